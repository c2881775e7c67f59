/*
 * Exercises the rate screens against the test server behind RatesTestBase. It covers home, the
 * see-all list, the rates tab with its denomination rows, and the favourite and denomination
 * dialogs. It also covers the convertor and note convertor, HTTP errors and the call centre. Most
 * tests begin with startHome, which starts MainActivity and waits for home and the rates tab to
 * load. The activity field must be reassigned after every recreate. A branch picked on one screen
 * is stored through DataCenter, so the other screens show it once they reload.
 */
package th.co.welvolix;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.velravik.mobile.superrichthailand.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import th.co.welvolix.Activity.MainActivity;
import th.co.welvolix.Fragment.CallCenterDialogFragment;
import th.co.welvolix.Fragment.ConvertorDialogFragment;
import th.co.welvolix.Fragment.DenominationConvertorDialogFragment;
import th.co.welvolix.Fragment.DenominationDialogFragment;
import th.co.welvolix.Fragment.ExchangeRateFragment;
import th.co.welvolix.Fragment.HomeFragment;
import th.co.welvolix.Fragment.MainFragment;
import th.co.welvolix.Fragment.SetFavoriteDialogFragment;
import th.co.welvolix.Grobal.DataCenter;
import th.co.welvolix.Model.ExchangeRateModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Home, see all, rates tab, favourites, denominations, convertors, call centre. */
public class RatesScreensTest extends RatesTestBase {

    /**
     * The running MainActivity, replaced after each recreate so that later clicks and
     * started-activity checks reach the live instance.
     */
    private MainActivity activity;

    /** Starts the app and lets the home and rates tab load their lists. */
    private RecyclerView startHome() {
        activity = startMain();
        RecyclerView favorites = HomeFragment.getInstance().getView().findViewById(R.id.recycle_favorite);
        // More than one row means at least one rate row has appeared besides the extra last row.
        waitUntil("home rates", () -> count(favorites) > 1);
        // The extra second lets delayed loads, such as the rates tab's, run before the test reads
        // them.
        idleFor(1000);
        return favorites;
    }

    private RecyclerView ratesTab() {
        // The singleton is read on each call, so after a recreate this finds the new tab's list.
        RecyclerView list = ExchangeRateFragment.getInstance().getView().findViewById(R.id.recyclerView);
        waitUntil("rates tab", () -> count(list) > 0);
        return list;
    }

    private FragmentManager mainChildren() {
        // Dialogs and pushed pages opened from the main screen live in this child manager, not the
        // activity's.
        return MainFragment.getInstance().getChildFragmentManager();
    }

    @Test
    public void homeShowsBranchRatesBannersAndReloadsForAChosenBranch() {
        RecyclerView favorites = startHome();
        View home = HomeFragment.getInstance().getView();
        // Four popular currencies plus one extra last row; tapping that row opens the favourite
        // chooser.
        assertEquals(5, count(favorites));
        assertEquals(Arrays.asList("USD", "EUR", "GBP", "JPY"), texts(favorites, R.id.tv_county, 4));
        assertEquals("35.50", text(row(favorites, 0), R.id.tv_buying));
        assertFalse(text(home, R.id.tv_date).isEmpty());
        assertFalse(text(home, R.id.tv_time).isEmpty());
        // Three banners give three pager pages and three indicator dots.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.pager_image_slide)).getAdapter().getCount());
        assertEquals(3, ((LinearLayout) home.findViewById(R.id.viewPagerCountDots)).getChildCount());
        MaterialSpinner branches = home.findViewById(R.id.spinner);
        // Four branches are listed; index 3 is Pattaya, whose branch id is 4.
        assertEquals(4, branches.getItems().size());
        assertEquals(9, count(ratesTab()));

        pick(branches, 3);
        // USD buys at 35.40 in Pattaya against 35.50 at Silom, so the new value shows that the new
        // branch has loaded.
        waitUntil("Pattaya rates on home", () -> text(row(favorites, 0), R.id.tv_buying).equals("35.40"));
        assertEquals("4", DataCenter.getCurrentBranch(activity).getBranchId());
        // Home's choice is stored, so the rates tab also reloads with Pattaya's eight currencies.
        waitUntil("Pattaya rates on the rates tab", () -> count(ratesTab()) == 8);

        // The refresh icon loads home again, which now finds a saved favourite.
        List<ExchangeRateModel> favorite = new Gson().fromJson("[{\"cUnit\":\"GBP\"}]",
                new TypeToken<List<ExchangeRateModel>>() {}.getType());
        DataCenter.setCurrentFavorite(activity, favorite);
        click(home, R.id.img_refresh);
        // GBP alone plus the extra row gives two rows, priced at Pattaya's rate because the branch
        // chosen above is still stored.
        waitUntil("refreshed home", () -> count(favorites) == 2);
        assertEquals("44.60", text(row(favorites, 0), R.id.tv_buying));
    }

    @Test
    public void seeAllPushesTheRateListOverHomeAndBackPopsIt() {
        startHome();
        RecyclerView tab = ratesTab();
        click(HomeFragment.getInstance().getView(), R.id.viewSeeAll);
        // See all puts a rate list into the content container of MainFragment's children; this
        // instance is separate from the rates tab.
        ExchangeRateFragment all = (ExchangeRateFragment) mainChildren().findFragmentById(R.id.content);
        idleFor(1000);
        RecyclerView list = all.getView().findViewById(R.id.recyclerView);
        // The pushed list shows the stored branch's nine currencies, Silom at this point.
        waitUntil("all currencies", () -> count(list) == 9);

        activity.onBackPressed();
        idle();
        // Back removes the pushed list and leaves no back stack entry.
        assertNull(mainChildren().findFragmentById(R.id.content));
        assertEquals(0, mainChildren().getBackStackEntryCount());

        // A branch chosen on home afterwards still reaches the rates tab.
        pick(HomeFragment.getInstance().getView().findViewById(R.id.spinner), 3);
        // tab was fetched before see all was opened, so this checks that the tab's own list still
        // follows branch changes.
        waitUntil("Pattaya rates on the rates tab", () -> count(tab) == 8);

        // Popped before its list loads, the list loads nothing.
        click(HomeFragment.getInstance().getView(), R.id.viewSeeAll);
        activity.onBackPressed();
        // The second covers the popped list's delayed load; the container must stay empty after
        // it.
        idleFor(1000);
        assertNull(mainChildren().findFragmentById(R.id.content));
    }

    @Test
    public void ratesTabListsBranchRatesExpandsDenominationsAndRefreshes() {
        startHome();
        click(activity.getWindow().getDecorView(), R.id.btn_Tab1);
        ExchangeRateFragment rates = ExchangeRateFragment.getInstance();
        RecyclerView list = ratesTab();
        assertEquals(9, count(list));
        assertFalse(text(rates.getView(), R.id.tv_date).isEmpty());
        MaterialSpinner branches = rates.getView().findViewById(R.id.spinner);
        assertEquals("Head Office Silom", branches.getText().toString());

        // Tapping USD's denomination area inserts three rows under it, taking the count from 9 to
        // 12, the first being the 50-20 note; a second tap folds them away.
        click(row(list, 0), R.id.view_denomination);
        assertEquals(12, count(list));
        assertEquals("50-20", text(row(list, 1), R.id.tv_denomination));
        click(row(list, 0), R.id.view_denomination);
        assertEquals(9, count(list));
        // Row 2 has no notes to list, so its button is hidden.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.btn_denomination).getVisibility());

        // Pull-to-refresh and the refresh button both load the list afresh.
        click(row(list, 4), R.id.view_denomination);
        // Row 4 unfolds a single extra row.
        assertEquals(10, count(list));
        // onRefresh is the pull-to-refresh callback; the reloaded list comes back folded, from 10
        // rows to 9.
        rates.onRefresh();
        waitUntil("pulled list", () -> count(list) == 9);
        click(row(list, 4), R.id.view_denomination);
        assertEquals(10, count(list));
        // The refresh button reloads in the same way, again folding the open row.
        click(rates.getView(), R.id.btn_refresh);
        waitUntil("refreshed list", () -> count(list) == 9);

        pick(branches, 3);
        waitUntil("Pattaya rates", () -> count(list) == 8);
        assertEquals("4", DataCenter.getCurrentBranch(activity).getBranchId());
        RecyclerView favorites = HomeFragment.getInstance().getView().findViewById(R.id.recycle_favorite);
        // A branch picked on the rates tab also reaches home.
        waitUntil("Pattaya rates on home", () -> text(row(favorites, 0), R.id.tv_buying).equals("35.40"));
    }

    @Test
    public void savedFavouritesReplaceThePopularRatesInTheirOrder() {
        RecyclerView favorites = startHome();
        // Row 4 is the extra last row, which opens the favourite chooser.
        row(favorites, 4).performClick();
        idle();
        SetFavoriteDialogFragment dialog = find(HomeFragment.getInstance().getChildFragmentManager(), SetFavoriteDialogFragment.class);
        idleFor(500);
        RecyclerView list = dialog.getView().findViewById(R.id.recyclerView);
        waitUntil("rates to choose", () -> count(list) == 9);
        // Taps number the chosen rows in tap order: row 6 first, then row 1.
        row(list, 6).performClick();
        row(list, 1).performClick();
        idle();
        // Rows that were not tapped show an empty number.
        assertEquals(Arrays.asList("", "2", "", "", "", "", "1"), texts(list, R.id.tv_num_stack, 7));

        click(dialog.getView(), R.id.btn_save);
        // The saved list keeps tap order, so row 6's AUD comes first.
        assertEquals("AUD", DataCenter.getCurrentFavorite(activity).get(0).getCUnit());
        waitUntil("favourites on home", () -> count(favorites) == 3);
        // AUD, then EUR, plus the extra row makes three rows.
        assertEquals(Arrays.asList("AUD", "EUR"), texts(favorites, R.id.tv_county, 2));

        // Closed before its rates are asked for, the dialog asks for none.
        row(favorites, 2).performClick();
        idle();
        // The dialog is closed within the wait before its delayed load, and the wait after it lets
        // that load's time pass with the dialog gone.
        click(find(HomeFragment.getInstance().getChildFragmentManager(), SetFavoriteDialogFragment.class).getView(), R.id.btn_close);
        idleFor(500);
    }

    @Test
    public void favouriteDenominationsShowSellingThenBuying() {
        RecyclerView favorites = startHome();
        // Row 0 is USD.
        click(row(favorites, 0), R.id.view_denomination);
        DenominationDialogFragment dialog = find(HomeFragment.getInstance().getChildFragmentManager(), DenominationDialogFragment.class);
        idleFor(500);
        RecyclerView list = dialog.getView().findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("100", "50-20", "10-5", "2-1"), texts(list, R.id.tv_foreign, 4));
        // Selling uses one rate, 35.62, for every USD note.
        assertEquals(Arrays.asList("35.62", "35.62", "35.62", "35.62"), texts(list, R.id.tv_thai, 4));
        click(dialog.getView(), R.id.btn_buying);
        // Buying rates differ by note, with larger notes bought at higher rates.
        assertEquals(Arrays.asList("35.50", "35.40", "35.05", "34.60"), texts(list, R.id.tv_thai, 4));
    }

    /** Opens the convertor and waits for the rates of the stored branch. */
    private View openConvertor(int currencies) {
        click(activity.getWindow().getDecorView(), R.id.btn_converter);
        View convertor = find(mainChildren(), ConvertorDialogFragment.class).getView();
        // The count passed in is the stored branch's currency count: nine for Silom, eight for
        // Pattaya.
        waitUntil("convertor rates", () -> loaded(convertor.findViewById(R.id.spinnerCurrencies), currencies));
        return convertor;
    }

    @Test
    public void convertorTurnsTheTypedAmountIntoBuyingAndSellingResults() {
        startHome();
        View convertor = openConvertor(9);
        EditText amount = convertor.findViewById(R.id.et_input_currency);
        amount.setText("1234.5");
        idle();
        // The watcher on the amount field adds the thousand comma while typing.
        assertEquals("1,234.5", amount.getText().toString());
        // Selling: 1234.5 / 35.62 = 34.657 USD, shown as 34.66.
        assertEquals("34.66 USD", text(convertor, R.id.tv_result));
        click(convertor, R.id.btn_cancel);
        // Cancel switches to buying: 1234.5 × 35.50 = 43,824.75 baht.
        assertEquals("43,824.75 THB", text(convertor, R.id.tv_result));

        pick(convertor.findViewById(R.id.spinnerBranch), 3);
        // At Pattaya USD buys at 35.40: 1234.5 × 35.40 = 43,701.30.
        waitUntil("Pattaya rates", () -> text(convertor, R.id.tv_result).equals("43,701.30 THB"));
        assertEquals("4", DataCenter.getCurrentBranch(activity).getBranchId());
        pick(convertor.findViewById(R.id.spinnerCurrencies), 2);
        // Currency 2 at Pattaya buys at 44.60: 1234.5 × 44.60 = 55,058.70.
        assertEquals("55,058.70 THB", text(convertor, R.id.tv_result));

        // Refreshed, home and the rates tab name the branch chosen here and show its rates.
        click(convertor, R.id.btn_close);
        View home = HomeFragment.getInstance().getView();
        click(home, R.id.img_refresh);
        // The branch picked in the convertor is stored, so home names Pattaya once reloaded.
        waitUntil("home reloaded", () -> ((MaterialSpinner) home.findViewById(R.id.spinner)).getText().toString().equals("Pattaya Branch"));
        assertEquals("35.40", text(row(home.findViewById(R.id.recycle_favorite), 0), R.id.tv_buying));
        View rates = ExchangeRateFragment.getInstance().getView();
        click(rates, R.id.btn_refresh);
        waitUntil("rates reloaded", () -> ((MaterialSpinner) rates.findViewById(R.id.spinner)).getText().toString().equals("Pattaya Branch"));
        assertEquals(8, count(ratesTab()));
    }

    /** The alert for the server's HTTP 404, closed with OK. */
    private void notFoundShown() {
        waitUntil("the HTTP error", () -> alert() != null);
        assertEquals("HTTP 404 Not Found", shadowOf(alert()).getMessage().toString());
        // OK must be pressed so the shared alert is free for the next message.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void rateRequestsAnsweredWithAnHttpErrorShowIt() {
        RecyclerView favorites = startHome();
        // Clears the location request that fills the shared alert first.
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // the map tab's location request
        idle();
        // The tab loads before the server starts answering 404, so only the refresh meets the
        // error.
        ratesTab();
        serverAnswersNotFound();
        click(ExchangeRateFragment.getInstance().getView(), R.id.btn_refresh);
        notFoundShown();

        click(activity.getWindow().getDecorView(), R.id.btn_converter);
        View convertor = find(mainChildren(), ConvertorDialogFragment.class).getView();
        notFoundShown();
        // With no rates there is no currency to count in notes.
        click(convertor, R.id.view_denomination);
        // With no rates loaded, the denomination tap opens nothing.
        assertNull(find(mainChildren(), DenominationConvertorDialogFragment.class));
        click(convertor, R.id.btn_close);

        row(favorites, 4).performClick();
        idleFor(500);
        // The favourite chooser's rate request fails as well.
        notFoundShown();
        // Saving makes its own request, which meets the same 404.
        click(find(HomeFragment.getInstance().getChildFragmentManager(), SetFavoriteDialogFragment.class).getView(), R.id.btn_save);
        notFoundShown();
    }

    @Test
    public void rateDialogsComeBackAfterRotation() {
        click(row(startHome(), 0), R.id.view_denomination);
        // Recreating while the denomination dialog is open must restore it.
        activity = recreate(activity);
        // A second passes after each rotation, so the pages' delayed loads run before the next.
        idleFor(1000);
        View denominations = find(HomeFragment.getInstance().getChildFragmentManager(), DenominationDialogFragment.class).getView();
        // The restored dialog opens on selling, with USD at 35.62.
        assertEquals("35.62", text(row(denominations.findViewById(R.id.recyclerView), 0), R.id.tv_thai));
        click(denominations, R.id.btn_close);

        RecyclerView favorites = HomeFragment.getInstance().getView().findViewById(R.id.recycle_favorite);
        // Recreation reloads home, so its five rows are awaited again.
        waitUntil("home rates", () -> count(favorites) == 5);
        row(favorites, 4).performClick();
        idle();
        activity = recreate(activity);
        idleFor(1000);
        View favourite = find(HomeFragment.getInstance().getChildFragmentManager(), SetFavoriteDialogFragment.class).getView();
        RecyclerView choices = favourite.findViewById(R.id.recyclerView);
        waitUntil("rates to choose", () -> count(choices) == 9);
        // Only row 6 is saved, so home shows one currency plus the extra row.
        row(choices, 6).performClick();
        click(favourite, R.id.btn_save);
        RecyclerView saved = HomeFragment.getInstance().getView().findViewById(R.id.recycle_favorite);
        waitUntil("the favourite on home", () -> count(saved) == 2);

        openConvertor(9);
        activity = recreate(activity);
        idleFor(1000);
        View convertor = find(mainChildren(), ConvertorDialogFragment.class).getView();
        // The convertor loads its rates again after recreation.
        waitUntil("convertor rates", () -> loaded(convertor.findViewById(R.id.spinnerCurrencies), 9));
        click(convertor, R.id.view_denomination);
        View notes = find(mainChildren(), DenominationConvertorDialogFragment.class).getView();
        idleFor(200);
        // Buying is chosen before typing, so the recreated dialog must keep that direction.
        click(notes, R.id.btn_buying);
        ((EditText) row(notes.findViewById(R.id.recyclerView), 0).findViewById(R.id.et_thb)).setText("10");
        idle();
        // Rows come back empty, in the direction chosen: the total counts only what is typed again.
        activity = recreate(activity);
        idleFor(1000);
        notes = find(mainChildren(), DenominationConvertorDialogFragment.class).getView();
        ((EditText) row(notes.findViewById(R.id.recyclerView), 1).findViewById(R.id.et_thb)).setText("10");
        idle();
        // Only row 1's new entry counts: 10 × 35.40 = 354.00 baht; the 10 typed in row 0 before
        // rotation is gone.
        assertEquals("354.00 THB", text(notes, R.id.tv_total));
        click(notes, R.id.btn_selling);
        // Switching direction resets the total to zero.
        assertEquals("0.0 USD", text(notes, R.id.tv_total));
    }

    @Test
    public void denominationConvertorSumsTheCountsOfEachNote() {
        startHome();
        click(openConvertor(9), R.id.view_denomination);
        // Opening the note convertor closes the convertor.
        assertNull(find(mainChildren(), ConvertorDialogFragment.class));
        DenominationConvertorDialogFragment dialog = find(mainChildren(), DenominationConvertorDialogFragment.class);
        idleFor(200);
        RecyclerView list = dialog.getView().findViewById(R.id.recyclerView);
        assertEquals(4, count(list));
        ((EditText) row(list, 0).findViewById(R.id.et_thb)).setText("3562");
        ((EditText) row(list, 1).findViewById(R.id.et_thb)).setText("712.4");
        idle();
        assertEquals("100.00", text(row(list, 0), R.id.et_foreign_currency));
        // 3562 baht at 35.62 is 100 dollars, and row 1's 712.4 baht adds 20, for 120.
        assertEquals("120.00 USD", text(dialog.getView(), R.id.tv_total));

        // With no row views kept aside for their own rows, scrolling a list one row high a row at a
        // time hands row views on to other rows.
        int height = row(list, 0).getHeight();
        // With no cached row views, each view scrolled off is recycled at once for the next row.
        list.setItemViewCacheSize(0);
        // The list is made exactly one row tall, so only one row is laid out at a time.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, height);
        for (int i = 0; i < 3; i++)
            list.scrollBy(0, height);
        ((EditText) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.et_thb)).setText("35.62");
        idle();
        // Row 3 adds 35.62 / 35.62 = 1 dollar, for 121 in all, so no earlier amount was lost or
        // counted twice through the reused views.
        assertEquals("121.00 USD", text(dialog.getView(), R.id.tv_total));

        click(dialog.getView(), R.id.btn_buying);
        // The total starts from zero after switching to buying.
        assertEquals("0.0 THB", text(dialog.getView(), R.id.tv_total));
        ((EditText) row(list, 0).findViewById(R.id.et_thb)).setText("10");
        idle();
        // Ten notes in row 0 bought at 35.50 give 355.00 baht.
        assertEquals("355.00 THB", text(dialog.getView(), R.id.tv_total));
    }

    /** The next call started, passing over the permission requests started before it. */
    private Intent nextCall() {
        // Each call removes one intent from Robolectric's record; intents that are not calls are
        // thrown away, and the result is null once none remain.
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null)
            if (Intent.ACTION_CALL.equals(intent.getAction()))
                return intent;
        return null;
    }

    @Test
    public void callCentreAsksForThePhonePermissionThenCalls() {
        startHome();
        // The map tab asks for location at start through the same shared alert: cancelled, it
        // leaves the next message its own.
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        click(activity.getWindow().getDecorView(), R.id.btn_call_center);
        View dialog = find(mainChildren(), CallCenterDialogFragment.class).getView();
        // The dialog shows the number in its display form.
        assertEquals("+66 (0) 2000 0000", text(dialog, R.id.tv_mobile_num));

        click(dialog, R.id.btn_call);
        AlertDialog ask = alert();
        // Without CALL_PHONE the tap first shows this message; OK then asks for the permission.
        assertEquals("You need to allow Permission", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // No call intent is started while the permission is missing.
        assertNull(nextCall());

        // Grants the permission directly, as if the user had allowed it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(dialog, R.id.btn_call);
        Intent call = nextCall();
        assertNotNull(call);
        // The dialled URI drops the "(0)" and the spaces around it but keeps the inner space.
        assertEquals("tel:+662000 0000", call.getData().toString());
        // Turned, the dialog still calls the number.
        activity = recreate(activity);
        // The permission stays granted, so after recreation the tap calls at once.
        click(find(mainChildren(), CallCenterDialogFragment.class).getView(), R.id.btn_call);
        assertEquals("tel:+662000 0000", nextCall().getData().toString());
    }
}
