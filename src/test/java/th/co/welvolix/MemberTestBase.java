package th.co.welvolix;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velravik.mobile.superrichthailand.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import th.co.welvolix.Activity.MainActivity;
import th.co.welvolix.Connection.MainConnection;
import th.co.welvolix.Fragment.ExchangeRateFragment;
import th.co.welvolix.Fragment.MemberFragment;
import th.co.welvolix.Fragment.SignInDialogFragment;
import th.co.welvolix.Fragment.SignOutDialogFragment;
import th.co.welvolix.Model.ProfileModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Member area helpers: tab 3, the member's dialogs, sign in and out through them, photo and date picks. */
public abstract class MemberTestBase extends AppTestBase {
    protected MainActivity activity;
    protected MemberFragment member;
    protected View screen;

    protected static String newEmail() {
        return "m" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    /** A member made at the backend the way RegisterFragment posts it: no profile photo, document photos at the server. */
    protected static ProfileModel registerAtBackend(String email, String password) throws Exception {
        ProfileModel p = new ProfileModel();
        p.setPlatform("android");
        p.setEmail(email);
        p.setPassword(password);
        p.setFirstName("Somchai");
        p.setLastName("Jaidee");
        p.setBirthDate("1990-05-17");
        p.setAddress("1 Rama I Road");
        p.setMobileNo("0812345678");
        p.setIDCard("1234567890123");
        p.setIDCardExp("2030-01-31");
        p.setPassportNo("AA123456");
        p.setPassportExp("2031-02-28");
        String img = "http://localhost:" + server.getPort() + "/img/3366aa-40x40.png";
        p.setImgUrl("");
        p.setIDCardImg(img);
        p.setPassportImg(img);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), p.toJsonObject().toString());
        assertEquals(20003, MainConnection.getAPIClient(RuntimeEnvironment.getApplication()).register(body).execute().body().getCode());
        return p;
    }

    /** Starts the app and opens the member tab. */
    protected void openMemberTab() {
        // The map page, made with the pager, would otherwise ask for location in the shared alert.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        activity = startMain();
        click(activity.getWindow().getDecorView(), R.id.btn_Tab3);
        member = find(activity.getSupportFragmentManager(), MemberFragment.class);
        assertNotNull("MemberFragment not in the pager", member);
        screen = member.getView();
    }

    /** The rates page loads a second after its view is made: before a recreation or a server error, it is let load. */
    private void waitForRatesPage() {
        View rates = find(activity.getSupportFragmentManager(), ExchangeRateFragment.class).getView();
        waitUntil("rates page", () -> ((RecyclerView) rates.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
    }

    /** Recreates the main activity as a rotation does and finds the member screen again. */
    protected void recreateMain() {
        waitForRatesPage();
        activity = recreate(activity);
        member = find(activity.getSupportFragmentManager(), MemberFragment.class);
        screen = member.getView();
    }

    /** Taps while the server answers 404: the alert must say so; then the server answers again. */
    protected void clickWhileServerAnswersNotFound(View root, int id) throws Exception {
        waitForRatesPage();
        serverAnswersNotFound();
        click(root, id);
        waitUntil("the error", () -> alert() != null);
        assertEquals("HTTP 404 Not Found", alertMessage());
        closeAlert();
        pointAppAtBackend();
    }

    protected <T extends DialogFragment> T dialog(Class<T> cls) {
        T found = find(activity.getSupportFragmentManager(), cls);
        assertNotNull(cls.getSimpleName() + " not showing", found);
        return found;
    }

    protected static View view(DialogFragment dialog) {
        return dialog.getDialog().getWindow().getDecorView();
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static String alertMessage() {
        AlertDialog alert = alert();
        assertNotNull("no alert", alert);
        return String.valueOf(shadowOf(alert).getMessage());
    }

    /** Closes the shown alert with its OK button. */
    protected static void closeAlert() {
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected void signIn(String email, String password) {
        click(screen, R.id.btn_signin);
        View form = view(dialog(SignInDialogFragment.class));
        type(form, R.id.et_email, email);
        type(form, R.id.et_password, password);
        click(form, R.id.btn_signin);
        waitUntil("sign in", () -> find(activity.getSupportFragmentManager(), SignInDialogFragment.class) == null);
    }

    protected void signOut() {
        click(screen, R.id.btn_signout);
        click(view(dialog(SignOutDialogFragment.class)), R.id.btn_signout);
        waitUntil("signed-out layout", () -> screen.findViewById(R.id.view_banner_login).getVisibility() == View.VISIBLE);
    }

    /** Taps an image view that opens the picker, then answers it as a camera does: a bitmap in "data". */
    protected static void pickPhoto(Activity host, View root, int id, int color) {
        click(root, id);
        ShadowActivity.IntentForResult picker = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        shadowOf(host).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        idle();
    }

    /**
     * Empties every field of the steps, then makes them right one by one in their order: each submit
     * before a field is right must alert that field. A step is {field, alert, wrong values..., right value}.
     */
    protected static void checkInOrder(View form, int submit, Object[][] steps) {
        for (Object[] step : steps)
            type(form, (int) step[0], "");
        for (Object[] step : steps) {
            for (int i = 1; i < step.length; i++) {
                if (i > 1)
                    type(form, (int) step[0], (String) step[i]);
                if (i == step.length - 1)
                    break;
                click(form, submit);
                assertEquals(form.getContext().getString((int) step[1]), alertMessage());
                closeAlert();
            }
        }
    }

    protected static void pickDate(View root, int id, int year, int month, int day) {
        click(root, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
