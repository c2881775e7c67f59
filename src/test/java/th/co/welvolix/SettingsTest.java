package th.co.welvolix;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velravik.mobile.superrichthailand.R;

import org.junit.Test;

import java.util.TimeZone;

import th.co.welvolix.Activity.MainActivity;
import th.co.welvolix.Activity.SettingActivity;
import th.co.welvolix.Fragment.HomeFragment;
import th.co.welvolix.Utility.DateFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (version, language) and the rules the language rests on. */
public class SettingsTest extends ScreenTestBase {

    private static String homeBranch(MainActivity main) {
        View home = find(main.getSupportFragmentManager(), HomeFragment.class).getView();
        waitUntil("home branches", () -> ((TextView) home.findViewById(R.id.spinner)).length() > 0);
        return ((TextView) home.findViewById(R.id.spinner)).getText().toString();
    }

    @Test
    public void settingsShowVersionKeepChosenLanguageAndOfferRestart() {
        MainActivity main = startMain();
        assertEquals("Head Office Silom", homeBranch(main));
        SettingActivity settings = openSettings(main);
        assertEquals("V.2.7(30)", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(R.id.en, ((RadioGroup) settings.findViewById(R.id.toggle_language)).getCheckedRadioButtonId());

        settings = choose(R.id.th);
        assertEquals(R.id.th, ((RadioGroup) settings.findViewById(R.id.toggle_language)).getCheckedRadioButtonId());
        click(settings.getWindow().getDecorView(), R.id.btn_back);
        AlertDialog offer = alert();
        assertTrue(offer.isShowing());
        assertEquals("RESTART", offer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertFalse(shadowOf(offer).isCancelable());

        assertEquals("สำนักงานใหญ่ สีลม", homeBranch(restart()));
    }

    @Test
    public void newMainActivityKeepsTheChosenLanguage() {
        MainActivity main = startMain();
        openSettings(main);
        choose(R.id.th);
        main = restart();
        assertEquals("th", main.getAppLanguage());
        assertEquals("th", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("หน้าแรก", ((TextView) main.findViewById(R.id.nav_TitleTab0)).getText().toString());
        // Thai month names in dates, read back from the stored language.
        assertTrue(DateFormatter.getDateTime("2024-06-01T09:00:00.000").matches("01 [\u0E00-\u0E7F.]+ 2024 09:00"));

        SettingActivity settings = openSettings(main);
        assertEquals(R.id.th, ((RadioGroup) settings.findViewById(R.id.toggle_language)).getCheckedRadioButtonId());
        choose(R.id.en);
        main = restart();
        assertEquals("en", main.getAppLanguage());
        assertEquals("Home", ((TextView) main.findViewById(R.id.nav_TitleTab0)).getText().toString());
        assertEquals("01 Jun 2024 09:00", DateFormatter.getDateTime("2024-06-01T09:00:00.000"));
    }

    @Test
    public void dateFormatterTakesDateAndTimeInBangkokTime() {
        startMain();
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // Late evening in Bangkok is still the same day, whatever the device's zone.
            assertEquals("01-06-2024", DateFormatter.getDateOnly("2024-06-01T23:30:05.120"));
            assertEquals("23:30:05", DateFormatter.getTimeOnly("2024-06-01T23:30:05.120"));
            // Without milliseconds, or with none at all, the parts are empty.
            assertEquals("", DateFormatter.getDateOnly("2024-06-01T23:30:05"));
            assertEquals("", DateFormatter.getTimeOnly(null));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
