/*
 * Hosts MainFragment in a localization-aware activity and publishes the live instance through a
 * static accessor. Every onCreate sets up shared preferences and the Facebook SDK before inflating
 * the layout. A fresh start then adds a new fragment and starts RegistrationIntentService, while a
 * recreation fetches the fragment the manager restored under the key saved in onSaveInstanceState.
 * Back presses reach the fragment before the activity.
 */
package th.co.welvolix.Activity;

import android.content.Intent;
import android.os.Bundle;

import com.akexorcist.localizationactivity.LocalizationActivity;
import com.facebook.FacebookSdk;
import com.velravik.mobile.superrichthailand.R;

import th.co.welvolix.Fragment.MainFragment;
import th.co.welvolix.Grobal.DataCenter;
import th.co.welvolix.Grobal.RegistrationIntentService;

public class MainActivity extends LocalizationActivity {
    /**
     * Set in onCreate, so getInstance returns null until the first onCreate has run, and
     * afterwards returns the most recently created activity.
     */
    private static MainActivity mMainActivity;
    private MainFragment mMainFragment;

    public static MainActivity getInstance() {
        return mMainActivity;
    }

    /**
     * The language SettingActivity stores through setLanguage, as "th" or "en".
     */
    public String getAppLanguage() {
        return getCurrentLanguage().getLanguage();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainActivity = this;
        DataCenter.initialSharePrefs(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_main);

        if (savedInstanceState == null) {
            mMainFragment = MainFragment.getInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mMainFragment).commit();
            // Runs only on a fresh start, so a rotation does not start the service again.
            startService(new Intent(this, RegistrationIntentService.class));
        } else {
            mMainFragment = (MainFragment) getSupportFragmentManager().getFragment(savedInstanceState, "mMainFragment");
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "mMainFragment", mMainFragment);
    }

    @Override
    public void onBackPressed() {
        // The fragment consumes back first (an open child page or dialog); otherwise the app closes.
        if (!mMainFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
