/*
 * Drives the promotions and news screen from start to finish under Robolectric. The test switches
 * the app to Thai and opens the screen from the fourth tab. On each list page it loads the list,
 * pulls to refresh and opens one row's detail screen. loadAndRefresh and openDetail serve both
 * pages. openDetail needs the host activity because the detail screen is built from the intent the
 * host records, not launched by Robolectric. Helpers such as waitUntil, idle, start, find,
 * recreate and click come from ScreenTestBase.
 */
package th.co.welvolix;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.velravik.mobile.superrichthailand.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import th.co.welvolix.Activity.MainActivity;
import th.co.welvolix.Activity.NewsDetailActivity;
import th.co.welvolix.Activity.PromotionAndNewsActivity;
import th.co.welvolix.Activity.PromotionDetailActivity;
import th.co.welvolix.Fragment.NewsListFragment;
import th.co.welvolix.Fragment.PromotionAndNewsFragment;
import th.co.welvolix.Fragment.PromotionListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Promotions and news from the "more" overlay. */
public class PromotionNewsTest extends ScreenTestBase {

    /** A Thai month name. */
    private static final String THAI = "[\u0E00-\u0E7F.]+";

    /**
     * Returns a TextView's text as a plain String; the cast fails if the id names another kind of
     * view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for a list page's two items, pulls to refresh, and waits for the reload. */
    private static RecyclerView loadAndRefresh(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        waitUntil("list", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        SwipeRefreshLayout swipe = page.getView().findViewById(R.id.swipeRefreshLayout);
        // The adapter's list is kept by reference so the later check can prove that a new list
        // object replaced it, not just that there are still two rows.
        Object before = ReflectionHelpers.callInstanceMethod(list.getAdapter(), "getDataList");
        swipe.setRefreshing(true);
        // setRefreshing never notifies the refresh listener, so the private listener is fetched
        // and called by hand, as a real pull would call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // The page clears the spinner only when its reload ends, so this waits for the reload
        // itself.
        waitUntil("refresh", () -> !swipe.isRefreshing());
        assertTrue(before != ReflectionHelpers.callInstanceMethod(list.getAdapter(), "getDataList"));
        // Lets the rows rebind from the new list before the caller reads them.
        idle();
        return list;
    }

    /** Taps a row's "more" area and starts the detail screen it asks for. */
    private <T extends Activity> T openDetail(Activity host, RecyclerView list, int position, Class<T> type) {
        // findViewHolderForAdapterPosition finds only rows that are laid out, which is why
        // loadAndRefresh waited for two child views.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.view_more).performClick();
        idle();
        // Robolectric records started activities instead of launching them, so the detail screen
        // is built from the recorded intent, which carries the chosen item.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        T detail = start(Robolectric.buildActivity(type, started));
        ImageView picture = detail.findViewById(R.id.img_promo);
        // Picasso sizes the picture (fit) once the view is drawn, so frames must pass.
        waitUntil("picture", () -> {
            // Each poll moves the main looper on by 20 ms, so layout and draw passes run and the
            // image load can finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return picture.getDrawable() != null;
        });
        return detail;
    }

    @Test
    public void promotionsAndNewsListAndOpenTheirDetails() {
        // In Thai, chosen in the settings.
        openSettings(startMain());
        choose(R.id.th);
        // The chosen language takes effect only once MainActivity is started again.
        MainActivity main = restart();
        click(main.getWindow().getDecorView(), R.id.btn_Tab4);
        click(main.getWindow().getDecorView(), R.id.view_promotion);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PromotionAndNewsActivity.class.getName(), started.getComponent().getClassName());
        PromotionAndNewsActivity screen = start(Robolectric.buildActivity(PromotionAndNewsActivity.class, started));
        // One second lets the list pages' delayed first loads run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        RecyclerView promotions = loadAndRefresh(find(screen.getSupportFragmentManager(), PromotionListFragment.class));
        assertEquals("ปรับอัตราพิเศษสกุลเยน", text(promotions.getChildAt(1), R.id.tv_name));
        PromotionDetailActivity promotion = openDetail(screen, promotions, 0, PromotionDetailActivity.class);
        View root = promotion.getWindow().getDecorView();
        assertEquals("แลกเงินครบ 1,000 ดอลลาร์ รับแต้มสองเท่า", text(root, R.id.tv_promo_name));
        // The THAI pattern accepts any month spelling, while the day, year and time stay fixed.
        assertTrue(text(root, R.id.tv_post_date).matches("โพสต์เมื่อ 01 " + THAI + " 2024 09:00"));
        assertTrue(text(root, R.id.tv_valid_date).matches("ใช้ได้ถึง 31 " + THAI + " 2024 20:00"));
        assertEquals("สมาชิกที่แลกเงินดอลลาร์สหรัฐครบ 1,000 ดอลลาร์ในครั้งเดียว รับแต้มสะสมสองเท่า", text(root, R.id.tv_detail));
        // Turned, the screen shows the same promotion again.
        promotion = recreate(promotion);
        root = promotion.getWindow().getDecorView();
        assertEquals("แลกเงินครบ 1,000 ดอลลาร์ รับแต้มสองเท่า", text(root, R.id.tv_promo_name));
        click(root, R.id.btn_back);
        assertTrue(promotion.isFinishing());

        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        // Tab 1 holds the news page, so tapping it shows NewsListFragment.
        tabs.getTabAt(1).view.performClick();
        idle();
        RecyclerView news = loadAndRefresh(find(screen.getSupportFragmentManager(), NewsListFragment.class));
        // Position 1 is the second news row, so its item is the one the detail screen shows.
        NewsDetailActivity item = openDetail(screen, news, 1, NewsDetailActivity.class);
        root = item.getWindow().getDecorView();
        assertEquals("วันหยุดสงกรานต์", text(root, R.id.tv_promo_name));
        assertTrue(text(root, R.id.tv_post_date).matches("โพสต์เมื่อ 01 " + THAI + " 2024 08:00"));
        assertEquals("สาขาสุขุมวิทปิดให้บริการวันที่ 13 - 15 เมษายน", text(root, R.id.tv_detail));
        item = recreate(item);
        root = item.getWindow().getDecorView();
        assertEquals("วันหยุดสงกรานต์", text(root, R.id.tv_promo_name));
        click(root, R.id.btn_back);
        assertTrue(item.isFinishing());

        // The page of a closed screen no longer listens for events.
        PromotionAndNewsFragment page = find(screen.getSupportFragmentManager(), PromotionAndNewsFragment.class);
        recreate(screen);
        assertFalse(EventBus.getDefault().isRegistered(page));
    }
}
