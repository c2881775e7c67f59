/*
 * Covers the member's sign-in lifecycle against the local backend. A successful sign-in stores the
 * profile, reports the push token and lists rewards, and a reward's detail must survive a
 * recreation. Sign-in and sign-out are done with recreations while their dialogs are open, and
 * sign-in is retried after going offline. The tests also check the empty-field and wrong-password
 * alerts. Sign-out must end the session at the server yet keep the branch, favourites and notify
 * token stored on the device.
 */
package th.co.welvolix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velravik.mobile.superrichthailand.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import th.co.welvolix.Adapter.RewardAdapter;
import th.co.welvolix.Connection.MainConnection;
import th.co.welvolix.Fragment.RewardDetailDialogFragment;
import th.co.welvolix.Fragment.SignInDialogFragment;
import th.co.welvolix.Fragment.SignOutDialogFragment;
import th.co.welvolix.Grobal.DataCenter;
import th.co.welvolix.Grobal.RegistrationIntentService;
import th.co.welvolix.Model.BranchModel;
import th.co.welvolix.Model.ExchangeRateModel;
import th.co.welvolix.Model.ProfileModel;
import th.co.welvolix.Model.RewardModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in, rewards, sign out. */
public class MemberSignInTest extends MemberTestBase {

    @Test
    public void signInStoresProfileSendsPushTokenAndShowsRewards() throws Exception {
        String email = newEmail();
        registerAtBackend(email, "secret1");
        openMemberTab();
        // handleIntent runs the service synchronously, so the notify token is stored before
        // sign-in reads it.
        Robolectric.buildIntentService(RegistrationIntentService.class, new Intent(activity, RegistrationIntentService.class)).create().handleIntent();
        String token = DataCenter.getCurrentNotifyToken(activity);
        // Before sign-in the login banner is showing.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_banner_login).getVisibility());

        signIn(email, "secret1");
        ProfileModel stored = DataCenter.getCurrentUserProfile(activity);
        assertEquals(email, stored.getEmail());
        // The profile the server returns carries the token as deviceId, which shows sign-in sent
        // it.
        assertEquals("the server got the push token", token, stored.getDeviceId());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_banner_info).getVisibility());
        assertEquals("Somchai Jaidee", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        // A new account starts with 0 points.
        assertEquals("0", ((TextView) screen.findViewById(R.id.tv_total_point)).getText().toString());

        RecyclerView rewards = screen.findViewById(R.id.recyclerView);
        waitUntil("rewards", () -> rewards.getAdapter() != null && rewards.getAdapter().getItemCount() > 0);
        // The paused looper draws no frame: the list is laid out here so that its rows exist.
        rewards.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rewards.layout(0, 0, 480, 800);
        // The first row is clicked, and idling the looper opens that reward's detail dialog.
        rewards.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        RewardModel first = ((RewardAdapter) rewards.getAdapter()).getDataList().get(0);
        TextView points = view(dialog(RewardDetailDialogFragment.class)).findViewById(R.id.tv_branch);
        // The points line begins with the reward's point value and a space; a reward of 150 would
        // read "150 " followed by the rest.
        assertTrue(points.getText().toString().startsWith(first.getPoint() + " "));
        // The same check after recreation shows the dialog is rebuilt with the same reward.
        recreateMain();
        points = view(dialog(RewardDetailDialogFragment.class)).findViewById(R.id.tv_branch);
        assertTrue(points.getText().toString().startsWith(first.getPoint() + " "));
    }

    @Test
    public void signInAndOutAfterRecreationAndSignInRetryWhenOffline() throws Exception {
        String email = newEmail();
        registerAtBackend(email, "secret1");
        openMemberTab();
        click(screen, R.id.btn_signin);
        // Recreated while the sign-in dialog is open, so the form is taken from the new activity.
        recreateMain();
        View form = view(dialog(SignInDialogFragment.class));
        type(form, R.id.et_email, email);
        type(form, R.id.et_password, "secret1");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be put back before the retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the click leads to the retry alert instead of signing in.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(form, R.id.btn_signin);
        waitUntil("the retry dialog", () -> alert() != null);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The network is restored first, so the retry from the positive button can reach the
        // server.
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("sign in", () -> DataCenter.userLogedIn(activity) && find(activity.getSupportFragmentManager(), SignInDialogFragment.class) == null);
        assertEquals(email, DataCenter.getCurrentUserProfile(activity).getEmail());
        assertEquals("Somchai Jaidee", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());

        click(screen, R.id.btn_signout);
        // Recreated with the sign-out dialog open, whose button must still sign out.
        recreateMain();
        click(view(dialog(SignOutDialogFragment.class)), R.id.btn_signout);
        waitUntil("signed-out layout", () -> screen.findViewById(R.id.view_banner_login).getVisibility() == View.VISIBLE);
        assertNull(DataCenter.getCurrentUserProfile(activity));
    }

    @Test
    public void signInAlertsOnEmptyFieldAndShowsServersAnswerToWrongPassword() throws Exception {
        String email = newEmail();
        registerAtBackend(email, "secret1");
        openMemberTab();
        click(screen, R.id.btn_signin);
        View form = view(dialog(SignInDialogFragment.class));
        type(form, R.id.et_email, email);
        click(form, R.id.btn_signin);
        // Email alone is refused before any request, with the local missing-parameter alert.
        assertEquals(activity.getString(R.string.title_alert_have_not_login_param), alertMessage());
        closeAlert();

        type(form, R.id.et_password, "wrong");
        click(form, R.id.btn_signin);
        // On a wrong password the sign-in dialog closes too, and the server's message is then
        // shown as the alert.
        waitUntil("server's answer", () -> find(activity.getSupportFragmentManager(), SignInDialogFragment.class) == null);
        assertEquals("The email or password is incorrect.", alertMessage());
        // Nothing is stored and the login banner stays.
        assertNull(DataCenter.getCurrentUserProfile(activity));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_banner_login).getVisibility());
    }

    @Test
    public void signOutLogsOutAtServerAndClearsOnlyTheProfile() throws Exception {
        String email = newEmail();
        registerAtBackend(email, "secret1");
        openMemberTab();
        // Branch, favourites and notify token are stored before sign-in so that sign-out can be
        // shown to leave them.
        BranchModel branch = new BranchModel(null);
        branch.setBranchId("7");
        DataCenter.setCurrentBranch(activity, branch);
        DataCenter.setCurrentFavorite(activity, Collections.singletonList(new ExchangeRateModel(null)));
        DataCenter.setCurrentNotifyToken(activity, "device-token");
        signIn(email, "secret1");
        String accessToken = DataCenter.getCurrentUserProfile(activity).getAccessToken();
        assertNotNull(accessToken);

        signOut();
        assertNull(DataCenter.getCurrentUserProfile(activity));
        // The name field falls back to NAME once signed out.
        assertEquals("NAME", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_signout).getVisibility());
        assertEquals("7", DataCenter.getCurrentBranch(activity).getBranchId());
        assertEquals(1, DataCenter.getCurrentFavorite(activity).size());
        assertEquals("device-token", DataCenter.getCurrentNotifyToken(activity));

        // The old token is tried directly against the API; updateProfile with a one-field body is
        // enough to see whether the server still accepts it.
        Map<String, String> body = new HashMap<>();
        body.put("deviceId", "x");
        int code = MainConnection.getAPIClient(activity).updateProfile(accessToken, email, body).execute().body().getCode();
        // 20000 is the code this test treats as the request having been accepted.
        assertFalse("the old access token still works at the server", code == 20000);
    }
}
