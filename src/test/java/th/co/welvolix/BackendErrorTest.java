/*
 * Covers three ways a failed backend call reaches the user as an alert. With no network, the
 * dialog offers a retry that sends the request again. When the server refuses a request, its
 * descriptionEn is shown. When the promotion and news lists get HTTP 404, the status line is
 * shown. Location is granted before each test so that no permission prompt takes the alert's
 * place.
 */
package th.co.welvolix;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velravik.mobile.superrichthailand.R;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import th.co.welvolix.Activity.MainActivity;
import th.co.welvolix.Activity.PromotionAndNewsActivity;
import th.co.welvolix.Adapter.FavoritCurentciesAdapter;
import th.co.welvolix.Fragment.NewsListFragment;
import th.co.welvolix.Fragment.PromotionListFragment;
import th.co.welvolix.Grobal.DataCenter;
import th.co.welvolix.Model.BranchModel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BackendErrorTest extends AppTestBase {

    @Before
    public void grantLocation() {
        // Else the map page's permission request is the dialog on screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void offlineRequestOffersRetryThatSendsItAgain() {
        MainActivity activity = startMain();
        RecyclerView rates = activity.findViewById(R.id.recycle_favorite);
        // The home rates row always ends with its "add" tile.
        waitUntil("home rates", () -> rates.getAdapter().getItemCount() > 1);
        ((FavoritCurentciesAdapter) rates.getAdapter()).setDataList(new ArrayList<>());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored before the retry; setting a null
        // active network is what brings up the no-connection message.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(activity.getWindow().getDecorView(), R.id.img_refresh);
        waitUntil("the retry dialog", () -> alert() != null);
        assertEquals("No internet connection. Please check your network and try again.",
                shadowOf(alert()).getMessage().toString());
        // A count of 1 means only the add tile is left, so the failed refresh added no rates to
        // the list that was emptied just before it.
        assertEquals(1, rates.getAdapter().getItemCount());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The positive button is the retry, and it runs with the network restored, so the rates
        // row fills again.
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("home rates again", () -> rates.getAdapter().getItemCount() > 1);
    }

    @Test
    public void refusedRequestShowsTheServersDescription() {
        // This branch is built with the type ZZ, which the server does not accept. Shared
        // preferences are set up before it is saved as the current branch, so it is already stored
        // when MainActivity sends its first request.
        BranchModel gone = new Gson().fromJson("{\"branchId\":\"99\",\"acctype\":\"ZZ\"}", BranchModel.class);
        DataCenter.initialSharePrefs(RuntimeEnvironment.getApplication());
        DataCenter.setCurrentBranch(RuntimeEnvironment.getApplication(), gone);

        startMain();
        waitUntil("the server's answer", () -> alert() != null);
        // The alert's message is the server's descriptionEn word for word, not a text of the app's
        // own.
        assertEquals("Unknown branch type ZZ.", shadowOf(alert()).getMessage().toString());
    }

    @Test
    public void promotionsAndNewsAnsweredNotFoundShowTheError() {
        startMain();
        // The main screen's own requests go out first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        FragmentManager pages = start(Robolectric.buildActivity(PromotionAndNewsActivity.class)).getSupportFragmentManager();
        // Both lists ask one second after they show.
        serverAnswersNotFound();
        // The base URL is switched after both pages are created but before their one-second delay
        // runs out, so only the two list requests go to the path the server answers with 404.
        for (Class<? extends Fragment> page : Arrays.asList(PromotionListFragment.class, NewsListFragment.class)) {
            SwipeRefreshLayout spinner = find(pages, page).getView().findViewById(R.id.swipeRefreshLayout);
            // A spinner that has stopped means that page's answer was handled. Both pages are
            // awaited so that the alert checked below is the latest one after both failures.
            waitUntil("an answer", () -> !spinner.isRefreshing());
        }
        // A 404 answer has no body to read, so the message shown is the status code with its
        // reason phrase.
        assertEquals("HTTP 404 Not Found", shadowOf(alert()).getMessage().toString());
    }
}
