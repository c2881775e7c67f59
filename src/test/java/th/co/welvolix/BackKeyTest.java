/*
 * Checks how back is routed in MainActivity. A raw key event and onBackPressed each close the
 * all-currencies child page that opens inside MainFragment, and neither finishes the activity.
 * With the more overlay shown, back only hides it, and one more back finishes the activity.
 * Destroying the activity then unregisters MainFragment from the EventBus.
 */
package th.co.welvolix;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velravik.mobile.superrichthailand.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import th.co.welvolix.Activity.MainActivity;
import th.co.welvolix.Fragment.ExchangeRateFragment;
import th.co.welvolix.Fragment.MainFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BackKeyTest extends AppTestBase {

    /**
     * The page counts as shown while MainFragment's child manager holds an ExchangeRateFragment at
     * any depth, because find searches nested managers.
     */
    private static boolean allCurrenciesShown(MainFragment main) {
        return find(main.getChildFragmentManager(), ExchangeRateFragment.class) != null;
    }

    private static void openAllCurrencies(MainActivity activity) {
        click(activity.getWindow().getDecorView(), R.id.viewSeeAll);
        RecyclerView list = activity.findViewById(com.google.android.material.R.id.content).findViewById(R.id.recyclerView);
        // The list fills from a server answer, so the test waits for at least one row before it
        // presses back.
        waitUntil("all currencies", () -> list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void backClosesTheOpenedChildPageBeforeTheApp() {
        MainActivity activity = startMain();
        MainFragment main = MainFragment.getInstance();

        openAllCurrencies(activity);
        assertTrue(allCurrenciesShown(main));
        // The back key reaches MainFragment's key listener first.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(allCurrenciesShown(main));
        assertFalse(activity.isFinishing());

        // The activity's back goes through RootFragment's BackPressImpl.
        openAllCurrencies(activity);
        assertTrue(allCurrenciesShown(main));
        activity.onBackPressed();
        idle();
        assertFalse(allCurrenciesShown(main));
        assertFalse(activity.isFinishing());

        // With the "more" overlay open, back closes only the overlay.
        click(activity.getWindow().getDecorView(), R.id.btn_Tab4);
        // No idle runs between this call and the check, so hiding the overlay has to happen
        // synchronously inside onBackPressed.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.view_for_more).getVisibility());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // onBackPressed only marks the activity as finishing. It is destroyed by hand below and
        // removed from controllers so that the teardown does not destroy it a second time.
        assertTrue(activity.isFinishing());
        // Closed, the main page no longer listens for events.
        controllers.remove(0).pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(main));
    }
}
