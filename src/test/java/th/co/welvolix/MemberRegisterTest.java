/*
 * Tests registration opened from the sign-in dialog. In the first test, a full form with picked
 * dates and document photos is submitted, confirmed after a recreation and then used to sign in.
 * In the second, an empty form is filled field by field to check the order of its alerts, followed
 * by the two document photo checks. The form lives in its own RegisterActivity, while the later
 * sign-in uses the main activity's member screen.
 */
package th.co.welvolix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.velravik.mobile.superrichthailand.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import th.co.welvolix.Activity.RegisterActivity;
import th.co.welvolix.Fragment.DefaultDialogFragment;
import th.co.welvolix.Fragment.SignInDialogFragment;
import th.co.welvolix.Grobal.DataCenter;
import th.co.welvolix.Model.ProfileModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register from the sign-in dialog, and the order of its checks. */
public class MemberRegisterTest extends MemberTestBase {
    /**
     * Set by openRegister and replaced after recreate; form is that activity's decor view.
     */
    private RegisterActivity register;
    private View form;

    /**
     * The intent the sign-in dialog started is handed to buildActivity, so RegisterActivity
     * receives what the app sent.
     */
    private void openRegister() {
        openMemberTab();
        click(screen, R.id.btn_signin);
        click(view(dialog(SignInDialogFragment.class)), R.id.btn_register);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());
        register = start(Robolectric.buildActivity(RegisterActivity.class, started));
        form = register.getWindow().getDecorView();
    }

    /**
     * The values pass the form's checks, with a 10-digit mobile and a 13-digit ID card as in the
     * order test.
     */
    private void fillText(String email) {
        type(form, R.id.et_email, email);
        type(form, R.id.et_password, "pass12");
        type(form, R.id.et_confirm_password, "pass12");
        type(form, R.id.et_user_name, "Malee");
        type(form, R.id.et_user_surename, "Sukjai");
        type(form, R.id.et_user_address, "5 Sukhumvit Road");
        type(form, R.id.et_user_mobile, "0899999999");
        type(form, R.id.et_user_idcard, "3100700000001");
        type(form, R.id.et_user_passport, "BB765432");
    }

    @Test
    public void registerUploadsPhotosThenRegistersAndTheAccountCanSignIn() throws Exception {
        String email = newEmail();
        openRegister();
        fillText(email);
        // Months are zero-based in updateDate: 1992, 2, 9 is 9 March, so the field reads
        // 1992-03-09 as asserted below.
        pickDate(form, R.id.et_user_birthdate, 1992, 2, 9);
        pickDate(form, R.id.et_idcard_expire, 2029, 11, 1);
        pickDate(form, R.id.et_passport_expire, 2030, 0, 15);
        assertEquals("1992-03-09", ((TextView) form.findViewById(R.id.et_user_birthdate)).getText().toString());
        // The profile photo is optional: none is picked.
        pickPhoto(register, form, R.id.img_idcard, Color.GREEN);
        pickPhoto(register, form, R.id.img_passport, Color.BLUE);

        // The first submit meets the 404; the second is the real registration.
        clickWhileServerAnswersNotFound(form, R.id.btn_submit);
        click(form, R.id.btn_submit);
        waitUntil("registered", () -> find(register.getSupportFragmentManager(), DefaultDialogFragment.class) != null);
        // recreate returns a new RegisterActivity, so the dialog is looked up again in its
        // fragment manager.
        register = recreate(register);
        View done = view(find(register.getSupportFragmentManager(), DefaultDialogFragment.class));
        assertTrue(((TextView) done.findViewById(R.id.tv_description)).getText().toString().contains(email));
        click(done, R.id.btn_submit);
        // Confirming the dialog finishes RegisterActivity.
        assertTrue(register.isFinishing());

        // screen still belongs to the main activity from openRegister, so the sign-in happens
        // there.
        signIn(email, "pass12");
        ProfileModel stored = DataCenter.getCurrentUserProfile(activity);
        assertEquals("Malee", stored.getFirstName());
        // Only the leading date is compared.
        assertTrue(stored.getBirthDate().startsWith("1992-03-09"));
        assertTrue(stored.getIDCardImg().contains("/uploads/") && stored.getPassportImg().contains("/uploads/"));
    }

    @Test
    public void registerChecksFieldsInScreenOrderThenPhotos() {
        openRegister();
        // Dates are typed straight in here rather than picked. Confirm password alerts with the
        // mismatch message when empty and again on pass13, and pass12 then clears it.
        checkInOrder(form, R.id.btn_submit, new Object[][]{
                {R.id.et_email, R.string.title_alert_have_not_email, newEmail()},
                {R.id.et_password, R.string.title_alert_have_not_password, "pass12"},
                {R.id.et_confirm_password, R.string.title_alert_password_not_match, "pass13", "pass12"},
                {R.id.et_user_name, R.string.title_alert_have_not_your_name, "Malee"},
                {R.id.et_user_surename, R.string.title_alert_have_not_surname, "Sukjai"},
                {R.id.et_user_birthdate, R.string.title_alert_have_not_birthdate, "1992-03-09"},
                {R.id.et_user_address, R.string.title_alert_have_not_address, "5 Sukhumvit Road"},
                {R.id.et_user_mobile, R.string.title_alert_have_not_telephone, "081234567", "08123456789012", "0812345678"},
                {R.id.et_user_idcard, R.string.title_alert_have_not_idcard_num, "310070000000", "3100700000001"},
                {R.id.et_idcard_expire, R.string.title_alert_have_not_idcard_expire, "2029-12-01"},
                {R.id.et_user_passport, R.string.title_alert_have_not_passport_num, "BB765432"},
                {R.id.et_passport_expire, R.string.title_alert_have_not_passport_expire, "2030-01-15"},
        });
        // With every text field right, the next submit reaches the photo checks, ID card first.
        click(form, R.id.btn_submit);
        assertEquals(register.getString(R.string.title_alert_have_not_idcard_photo), alertMessage());
        closeAlert();
        // A picked image that can't be opened is dropped.
        click(form, R.id.img_idcard);
        // The picker is answered with a content URI as data instead of the bitmap extra that
        // pickPhoto returns.
        shadowOf(register).receiveResult(shadowOf(register).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/1")));
        click(form, R.id.btn_submit);
        assertEquals(register.getString(R.string.title_alert_have_not_idcard_photo), alertMessage());
        closeAlert();
        // A real bitmap for the ID card moves the check on to the passport photo.
        pickPhoto(register, form, R.id.img_idcard, Color.GREEN);
        click(form, R.id.btn_submit);
        assertEquals(register.getString(R.string.title_alert_have_not_passport_photo), alertMessage());
    }
}
