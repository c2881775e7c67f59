/*
 * Checks the member area's Facebook paths in two halves. First it checks that the SDK is
 * initialised and that both Facebook buttons launch FacebookActivity for a result. Then it checks
 * that a Facebook id placed into MemberFragment and SignInDialogFragment by reflection is linked
 * to the signed-in account and later signs that account in. Private fields and request methods are
 * reached through ReflectionHelpers, so the names used here must match the app's own.
 */
package th.co.welvolix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.velravik.mobile.superrichthailand.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import th.co.welvolix.Activity.RegisterActivity;
import th.co.welvolix.Fragment.DefaultDialogFragment;
import th.co.welvolix.Fragment.SignInDialogFragment;
import th.co.welvolix.Grobal.DataCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Facebook's service cannot be reached here: the buttons are shown to start the SDK's login
 * screen; what the app does with a Facebook id afterwards is driven through its own methods.
 */
public class MemberFacebookTest extends MemberTestBase {

    /**
     * Takes the next activity started for result from the host's shadow; with none started the
     * result is null and the test fails on reading its intent.
     */
    private static void assertFacebookLoginStarted(Activity host) {
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void sdkIsInitialisedAtStartAndItsButtonsStartFacebookLogin() {
        openMemberTab();
        assertTrue(FacebookSdk.isInitialized());
        // A fresh start has no Facebook session in DataCenter.
        assertTrue(!DataCenter.getInstance().facebookLogedIn());

        click(screen, R.id.btn_signin);
        // The sign-in dialog's button is the first of the two launch points; RegisterActivity's,
        // checked next, is the second.
        click(view(dialog(SignInDialogFragment.class)), R.id.fb_login_button);
        assertFacebookLoginStarted(activity);

        RegisterActivity register = start(Robolectric.buildActivity(RegisterActivity.class));
        click(register.getWindow().getDecorView(), R.id.fb_login_button);
        assertFacebookLoginStarted(register);
    }

    @Test
    public void syncLinksFacebookAndTheFacebookIdThenSignsIn() throws Exception {
        // nanoTime makes the Facebook id differ on every run, so each run links an id not used
        // before.
        String email = newEmail(), fbId = "fb" + System.nanoTime();
        registerAtBackend(email, "secret1");
        openMemberTab();
        signIn(email, "secret1");
        assertNull(DataCenter.getCurrentUserProfile(activity).getFbId());
        click(screen, R.id.view_show_info);
        View sync = screen.findViewById(R.id.view_show_sync_fb);
        // The sync row shows while the account has no Facebook id; after the sync it must be GONE.
        assertEquals(View.VISIBLE, sync.getVisibility());
        click(screen, R.id.view_show_sync_fb);
        assertFacebookLoginStarted(activity);

        // What setFacebookData hands over after Facebook's Graph answer.
        ReflectionHelpers.setField(member, "mFbId", fbId);
        ReflectionHelpers.setField(member, "mFbToken", "fb-token-1");
        // Called directly because the Graph request that would normally lead here cannot run in
        // this test.
        ReflectionHelpers.callInstanceMethod(member, "sendRequestSyncFacebook");
        // The result dialog appearing is the sign that the server has answered the sync.
        waitUntil("synced", () -> find(activity.getSupportFragmentManager(), DefaultDialogFragment.class) != null);
        click(view(dialog(DefaultDialogFragment.class)), R.id.btn_submit);
        // After the dialog's button, the stored profile holds the new id.
        assertEquals(fbId, DataCenter.getCurrentUserProfile(activity).getFbId());
        assertEquals(View.GONE, sync.getVisibility());
        signOut();

        click(screen, R.id.btn_signin);
        SignInDialogFragment signIn = dialog(SignInDialogFragment.class);
        View form = view(signIn);
        type(form, R.id.et_email, email);
        type(form, R.id.et_password, "secret1");
        // With email and password typed and no Facebook id set, the body carries only the
        // email-login keys.
        Map<String, String> body = ReflectionHelpers.callInstanceMethod(signIn, "generateBodyLogin");
        assertEquals(new HashSet<>(Arrays.asList("platform", "email", "password")), body.keySet());
        // The fields are emptied before the Facebook values are set; the next body then holds
        // platform, fbId and fbAccessToken, with no email or password key.
        type(form, R.id.et_email, "");
        type(form, R.id.et_password, "");
        ReflectionHelpers.setField(signIn, "mFbId", fbId);
        ReflectionHelpers.setField(signIn, "mFbToken", "fb-token-2");
        body = ReflectionHelpers.callInstanceMethod(signIn, "generateBodyLogin");
        assertEquals(new HashSet<>(Arrays.asList("platform", "fbId", "fbAccessToken")), body.keySet());

        // Login is sent with only the Facebook id and token; the wait ends once a user is logged
        // in and the dialog has closed.
        ReflectionHelpers.callInstanceMethod(signIn, "sendRequestLogin");
        waitUntil("signed in by Facebook id", () -> DataCenter.userLogedIn(activity) && find(activity.getSupportFragmentManager(), SignInDialogFragment.class) == null);
        // The server matched the Facebook id to the account linked above, so the stored email is
        // the one registered.
        assertEquals(email, DataCenter.getCurrentUserProfile(activity).getEmail());
        assertNotNull(DataCenter.getCurrentUserProfile(activity).getAccessToken());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_signout).getVisibility());
    }
}
