/*
 * Drives the signed-in member's profile screen against the local backend. The tests cover viewing
 * the stored details and photo preview, editing and saving with a new photo, and the order in
 * which the edit form rejects fields. They also cover changing the password and the
 * forgot-then-reset flow, using a code read from the server's printed mail. Each test registers a
 * fresh account and opens the member tab; before a request is made, it first taps once while the
 * server answers 404 and then again for the real answer. Recreations in the middle of flows check
 * that dialogs and their results survive a rotation.
 */
package th.co.welvolix;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.mobile.superrichthailand.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import th.co.welvolix.Fragment.DefaultDialogFragment;
import th.co.welvolix.Fragment.ForgotPasswordDialogFragment;
import th.co.welvolix.Fragment.ResetPasswordDialogFragment;
import th.co.welvolix.Fragment.SetPasswordDialogFragment;
import th.co.welvolix.Fragment.SignInDialogFragment;
import th.co.welvolix.Grobal.DataCenter;
import th.co.welvolix.Model.ProfileModel;
import th.co.welvolix.Utility.TouchImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Profile view and edit, change password, forgot and reset password. */
public class MemberProfileTest extends MemberTestBase {

    /**
     * Reads a TextView on the member screen; the screen field is replaced by recreateMain, so this
     * looks in whichever screen is current.
     */
    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits for the single-button dialog, checks its text and presses its button. */
    private void confirmDialog(String description) {
        waitUntil("dialog", () -> find(activity.getSupportFragmentManager(), DefaultDialogFragment.class) != null);
        View done = view(dialog(DefaultDialogFragment.class));
        assertEquals(description, ((TextView) done.findViewById(R.id.tv_description)).getText().toString());
        click(done, R.id.btn_submit);
    }

    @Test
    public void profileShowsStoredDetailsPreviewsPhotoAndSavesAnEdit() throws Exception {
        String email = newEmail();
        // The returned model is kept so the ID card image can be compared after the edit, which
        // must leave it as it was.
        ProfileModel registered = registerAtBackend(email, "secret1");
        openMemberTab();
        signIn(email, "secret1");
        click(screen, R.id.view_show_info);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_info).getVisibility());
        // These are the values registerAtBackend sent, shown back after sign-in.
        assertEquals("Somchai", text(R.id.tv_user_name));
        assertEquals("1990-05-17", text(R.id.tv_user_birthdate));
        assertEquals(email, text(R.id.tv_user_email));
        assertEquals("2031-02-28", text(R.id.tv_user_passport_exp));

        click(screen, R.id.img_profile);
        Dialog preview = ShadowDialog.getLatestDialog();
        TouchImageView full = preview.findViewById(R.id.iv_preview_image);
        // assertSame checks that the preview uses the very Drawable of the profile image, not a
        // reloaded copy.
        assertSame(((ImageView) screen.findViewById(R.id.img_profile)).getDrawable(), full.getDrawable());
        preview.dismiss();

        click(screen, R.id.btn_edit_profile);
        // Edit mode enables the fields; after the save the address is disabled again.
        assertTrue(screen.findViewById(R.id.tv_user_address).isEnabled());
        type(screen, R.id.tv_user_address, "99 Silom Road");
        pickPhoto(activity, screen, R.id.img_btn_change_profile, Color.MAGENTA);
        // The first tap meets the 404 and its alert; the second, made after the server answers
        // again, is the real save.
        clickWhileServerAnswersNotFound(screen, R.id.btn_submit);
        click(screen, R.id.btn_submit);
        // Recreating only once the result dialog is up checks that the dialog outlives the
        // rotation and is still the one confirmed.
        waitUntil("dialog", () -> find(activity.getSupportFragmentManager(), DefaultDialogFragment.class) != null);
        recreateMain();
        confirmDialog(activity.getString(R.string.title_detail_update_profile));

        ProfileModel stored = DataCenter.getCurrentUserProfile(activity);
        assertEquals("99 Silom Road", stored.getAddress());
        // The picked magenta bitmap was uploaded, so the image URL now points under /uploads/.
        assertTrue(stored.getImgUrl().contains("/uploads/"));
        assertEquals(registered.getIDCardImg(), stored.getIDCardImg());
        assertEquals("99 Silom Road", text(R.id.tv_user_address));
        assertFalse(screen.findViewById(R.id.tv_user_address).isEnabled());
    }

    @Test
    public void profileSubmitChecksFieldsInScreenOrder() throws Exception {
        String email = newEmail();
        registerAtBackend(email, "secret1");
        openMemberTab();
        signIn(email, "secret1");
        click(screen, R.id.view_show_info);
        click(screen, R.id.btn_edit_profile);
        // Each row is {field, alert, wrong values..., right value}. Traced for the mobile row: a
        // submit with it empty, then with 9 digits (081234567), then with 14 digits
        // (08123456789012) each gives the telephone alert, and 10 digits (0812345678) clears it.
        // The ID card row rejects 12 digits and takes 13. Rows with no wrong values alert only
        // while empty.
        checkInOrder(screen, R.id.btn_submit, new Object[][]{
                {R.id.tv_user_name, R.string.title_alert_have_not_your_name, "Somchai"},
                {R.id.tv_user_surename, R.string.title_alert_have_not_surname, "Jaidee"},
                {R.id.tv_user_birthdate, R.string.title_alert_have_not_birthdate, "1990-05-17"},
                {R.id.tv_user_address, R.string.title_alert_have_not_address, "1 Rama I Road"},
                {R.id.tv_user_mobile, R.string.title_alert_have_not_telephone, "081234567", "08123456789012", "0812345678"},
                {R.id.tv_user_idcard, R.string.title_alert_have_not_idcard_num, "123456789012", "1234567890123"},
                {R.id.tv_user_idcard_exp, R.string.title_alert_have_not_idcard_expire, "2030-01-31"},
                {R.id.tv_user_passport, R.string.title_alert_have_not_passport_num, "AA123456"},
                {R.id.tv_user_passport_exp, R.string.title_alert_have_not_passport_expire, "2031-02-28"},
        });
    }

    @Test
    public void changePasswordIsCheckedByServerAndTheNewOneSignsIn() throws Exception {
        String email = newEmail();
        registerAtBackend(email, "secret1");
        openMemberTab();
        signIn(email, "secret1");
        click(screen, R.id.view_show_info);
        click(screen, R.id.btn_set_password);
        recreateMain();
        View form = view(dialog(SetPasswordDialogFragment.class));
        // Only the old password is wrong and new and confirm agree, so the refusal has to come
        // from the server.
        type(form, R.id.et_old_password, "not-it");
        type(form, R.id.et_new_password, "secret2");
        type(form, R.id.et_confirm_password, "secret2");
        clickWhileServerAnswersNotFound(form, R.id.btn_save);
        click(form, R.id.btn_save);
        // The save button coming back enabled is taken as the server's answer having arrived.
        waitUntil("server's answer", () -> form.findViewById(R.id.btn_save).isEnabled());
        // The alert shows the server's own message text.
        assertEquals("The current password is incorrect.", alertMessage());
        closeAlert();

        // New and confirm still hold secret2 from before; only the old password is corrected.
        type(form, R.id.et_old_password, "secret1");
        click(form, R.id.btn_save);
        confirmDialog(activity.getString(R.string.title_detail_set_password));
        signOut();
        // Signing in with the new password shows the server stored it.
        signIn(email, "secret2");
        assertEquals(email, DataCenter.getCurrentUserProfile(activity).getEmail());
    }

    @Test
    public void forgotPasswordMailsACodeThatResetsThePassword() throws Exception {
        String email = newEmail();
        registerAtBackend(email, "secret1");
        openMemberTab();
        click(screen, R.id.btn_signin);
        // Forgot password is reached from the sign-in dialog without signing in.
        click(view(dialog(SignInDialogFragment.class)), R.id.btn_forgot);
        View form = view(dialog(ForgotPasswordDialogFragment.class));
        // A refused email can be mended in the same dialog.
        type(form, R.id.et_email, "x" + email);
        click(form, R.id.btn_submit);
        waitUntil("server's answer", () -> form.findViewById(R.id.btn_submit).isEnabled());
        assertEquals("No member is registered with this email.", alertMessage());
        closeAlert();
        // After the refusal the email field is editable again for a second try.
        assertTrue(form.findViewById(R.id.et_email).isEnabled());
        clickWhileServerAnswersNotFound(form, R.id.btn_submit);
        type(form, R.id.et_email, email);
        // The stand-in's "mail" is a line it prints.
        PrintStream stdout = System.out;
        ByteArrayOutputStream mail = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer at once, so the code is there by the time
        // the dialog shows.
        System.setOut(new PrintStream(mail, true));
        try {
            click(form, R.id.btn_submit);
            waitUntil("mail sent", () -> find(activity.getSupportFragmentManager(), DefaultDialogFragment.class) != null);
        } finally {
            // Restored in finally so a failed wait does not leave System.out pointing at the
            // buffer for later tests.
            System.setOut(stdout);
        }
        // The email is quoted so its dots match literally; group 1 holds the digits after "code
        // is".
        Matcher code = Pattern.compile("\\[mail to " + Pattern.quote(email) + "\\] .* code is (\\d+)").matcher(mail.toString());
        assertTrue(mail.toString(), code.find());
        confirmDialog("A reset code has been sent to " + email + ".");

        // The recreation falls between the two dialogs, and the reset dialog must be found in the
        // new activity.
        recreateMain();
        View reset = view(dialog(ResetPasswordDialogFragment.class));
        type(reset, R.id.et_new_password, "fresh9");
        type(reset, R.id.et_confirm_password, "fresh9");
        // The x prefix makes the code wrong while new and confirm match, so only the server can
        // refuse it.
        type(reset, R.id.et_authen_code, "x" + code.group(1));
        clickWhileServerAnswersNotFound(reset, R.id.btn_save);
        click(reset, R.id.btn_save);
        waitUntil("server's answer", () -> reset.findViewById(R.id.btn_save).isEnabled());
        assertEquals("The reset code is incorrect.", alertMessage());
        closeAlert();
        type(reset, R.id.et_authen_code, code.group(1));
        click(reset, R.id.btn_save);
        confirmDialog(activity.getString(R.string.title_detail_set_password));

        // No sign-out is needed first, because the member was never signed in during this test.
        signIn(email, "fresh9");
        assertEquals(email, DataCenter.getCurrentUserProfile(activity).getEmail());
        // A hidden login banner means the screen has switched to the signed-in layout.
        assertNotEquals(View.VISIBLE, screen.findViewById(R.id.view_banner_login).getVisibility());
    }
}
