/*
 * Checks the arithmetic and formatting rules behind the rate screens. It covers the convertor and
 * the note convertor against rates quoted per 1000 units and rates of zero. It also covers the
 * thousand-separator text watcher, how a branch filters saved favourites, and the digit formats in
 * Utils. The screen tests start the app through startMain from RatesTestBase and wait for the
 * served rates. The last two tests call the watcher and Utils directly.
 */
package th.co.welvolix;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.velravik.mobile.superrichthailand.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import th.co.welvolix.Activity.MainActivity;
import th.co.welvolix.Fragment.ConvertorDialogFragment;
import th.co.welvolix.Fragment.DenominationConvertorDialogFragment;
import th.co.welvolix.Fragment.HomeFragment;
import th.co.welvolix.Fragment.MainFragment;
import th.co.welvolix.Grobal.DataCenter;
import th.co.welvolix.Grobal.NumberTextWatcherForThousand;
import th.co.welvolix.Model.ExchangeRateModel;
import th.co.welvolix.Utility.Utils;

import static org.junit.Assert.assertEquals;

/** The rules the rate screens rest on: convertor arithmetic, thousand separators, favourites, digits. */
public class RatesRulesTest extends RatesTestBase {

    /** Starts the app and opens the convertor on the first branch's rates. */
    private View openConvertor() {
        click(startMain().getWindow().getDecorView(), R.id.btn_converter);
        View convertor = find(MainFragment.getInstance().getChildFragmentManager(), ConvertorDialogFragment.class).getView();
        // Nine currencies make up the first branch's list.
        waitUntil("Silom rates", () -> loaded(convertor.findViewById(R.id.spinnerCurrencies), 9));
        return convertor;
    }

    @Test
    public void convertorHandlesAddRateZeroRatesAndUnreadableAmounts() {
        View convertor = openConvertor();
        MaterialSpinner currencies = convertor.findViewById(R.id.spinnerCurrencies);
        EditText amount = convertor.findViewById(R.id.et_input_currency);
        amount.setText("1000");
        idle();

        pick(currencies, 8); // VND, quoted per 1000 dong
        // 1000 baht at a selling rate of 1.45 per 1000 dong gives 1000 / 1.45 × 1000 = 689,655.17
        // dong, so the quoted unit of 1000 is multiplied back in.
        assertEquals("689,655.17 VND", text(convertor, R.id.tv_result));
        amount.setText(".");
        idle();
        // An amount that is only a decimal point reads as nothing and shows zero instead of an
        // error.
        assertEquals("0.00 VND", text(convertor, R.id.tv_result));
        amount.setText("1000");
        idle();

        // Pattaya lists eight currencies, and its zero rates must show 0.00 rather than an
        // infinite or invalid result.
        pick(convertor.findViewById(R.id.spinnerBranch), 3); // Pattaya: SGD not bought, VND not sold
        waitUntil("Pattaya rates", () -> loaded(currencies, 8));
        pick(currencies, 7);
        assertEquals("0.00 VND", text(convertor, R.id.tv_result));
        click(convertor, R.id.btn_cancel);
        // Cancel turns the convertor to buying: 1000 dong at 1.30 per 1000 gives 1.30 baht.
        assertEquals("1.30 THB", text(convertor, R.id.tv_result));
        pick(currencies, 6);
        // Index 6 is SGD at Pattaya, which is not bought, so its zero buying rate gives 0.00.
        assertEquals("0.00 THB", text(convertor, R.id.tv_result));
    }

    @Test
    public void denominationConvertorAppliesAddRateAsTheConvertorDoes() {
        View convertor = openConvertor();
        pick(convertor.findViewById(R.id.spinnerCurrencies), 8); // VND, quoted per 1000 dong
        click(convertor, R.id.view_denomination);
        View dialog = find(MainFragment.getInstance().getChildFragmentManager(), DenominationConvertorDialogFragment.class).getView();
        idleFor(200);
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        ((EditText) row(list, 0).findViewById(R.id.et_thb)).setText("1450");
        idle();
        // 1450 baht at 1.45 per 1000 dong is 1450 / 1.45 × 1000 = 1,000,000 dong, the same scaling
        // the convertor applies.
        assertEquals("1,000,000.00", text(row(list, 0), R.id.et_foreign_currency));

        click(dialog, R.id.btn_buying);
        ((EditText) row(list, 0).findViewById(R.id.et_thb)).setText("1000000");
        idle();
        // Bought at 1.36 per 1000, a million dong gives 1,000,000 / 1000 × 1.36 = 1,360 baht.
        assertEquals("1,360.00", text(row(list, 0), R.id.et_foreign_currency));
    }

    @Test
    public void thousandSeparatorsGroupTheIntegerPartAndKeepTheCursor() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        List<String> reported = new ArrayList<>();
        // The watcher rewrites the field with commas and passes each change made to the field on
        // to the given callback.
        field.addTextChangedListener(new NumberTextWatcherForThousand(field,
                (s, start, before, count) -> reported.add(s.toString())));

        field.setText("1234567.5");
        assertEquals("1,234,567.5", field.getText().toString());
        // The callback hears the typed text once and without commas; the watcher's own rewrite is
        // not reported.
        assertEquals(Arrays.asList("1234567.5"), reported);

        field.setText("999");
        field.setSelection(0);
        field.getText().insert(0, "1");
        assertEquals("1,999", field.getText().toString());
        // The cursor sat after the inserted 1, at offset 1, and the new comma before 999 moves it
        // to 2.
        assertEquals(2, field.getSelectionEnd()); // still before the same three digits

        field.getText().delete(0, 1);
        // Removing the leading digit leaves three digits, which need no comma.
        assertEquals("999", field.getText().toString());
        assertEquals("1234.50", NumberTextWatcherForThousand.trimCommaOfString("1,234.50"));
    }

    @Test
    public void favouritesKeepTheirOrderAndDropCurrenciesTheBranchLacks() {
        MainActivity activity = startMain();
        RecyclerView favorites = HomeFragment.getInstance().getView().findViewById(R.id.recycle_favorite);
        waitUntil("home rates", () -> count(favorites) > 1);
        List<ExchangeRateModel> chosen = new Gson().fromJson("[{\"cUnit\":\"KRW\"},{\"cUnit\":\"AUD\"},{\"cUnit\":\"USD\"}]",
                new TypeToken<List<ExchangeRateModel>>() {}.getType());
        // Saved order is KRW, AUD, USD.
        DataCenter.setCurrentFavorite(activity, chosen);

        pick(HomeFragment.getInstance().getView().findViewById(R.id.spinner), 3); // Pattaya has no KRW
        waitUntil("favourites", () -> count(favorites) == 3);
        // KRW is dropped and the rest keep their saved order; the list has one row beyond the
        // currencies, so two names give a count of 3.
        assertEquals(Arrays.asList("AUD", "USD"), texts(favorites, R.id.tv_county, 2));
        assertEquals("23.10", text(row(favorites, 0), R.id.tv_buying));
    }

    @Test
    public void digitFormatsFollowTheRateDigitAndPricesKeepTwoDecimals() {
        // The second argument sets the number of decimal places, and grouping applies to the
        // integer part only.
        assertEquals("1,234.6", Utils.setCurenciesText(1234.56789, 1));
        assertEquals("1,234.57", Utils.setCurenciesText(1234.56789, 2));
        assertEquals("1,234.568", Utils.setCurenciesText(1234.56789, 3));
        assertEquals("1,234.5679", Utils.setCurenciesText(1234.56789, 4));
        assertEquals("1,234.56789", Utils.setCurenciesText(1234.56789, 5));
        // A digit of 0 falls back to two decimals.
        assertEquals("1,234.57", Utils.setCurenciesText(1234.56789, 0));
        // 0.125 is exact in binary, so showing 0.12 means the tie rounds to the even digit rather
        // than up.
        assertEquals("0.12", Utils.setCurenciesText(0.125, 2));
        assertEquals("1,234,567.80", Utils.getPriceFormat(1234567.8));
        assertEquals("0.00", Utils.getPriceFormat(0));
    }
}
