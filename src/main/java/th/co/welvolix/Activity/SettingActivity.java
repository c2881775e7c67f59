/*
 * Shows a SettingFragment in R.id.container inside an activity built on the localization library's
 * base class. setAppLanguage exposes that base class's setLanguage to other code. The fragment
 * reference is saved under "mSettingFragment" so a recreated activity reuses it, and Back goes to
 * the fragment first.
 */
package th.co.welvolix.Activity;

import android.os.Bundle;

import com.akexorcist.localizationactivity.LocalizationActivity;
import com.velravik.mobile.superrichthailand.R;

import th.co.welvolix.Fragment.SettingFragment;

public class SettingActivity extends LocalizationActivity {
    private static SettingActivity mSettingActivity;
    private SettingFragment mSettingFragment;

    public static SettingActivity getInstance() {
        return mSettingActivity;
    }
    /**
     * Passes the language string unchanged to the localization base class's setLanguage.
     */
    public void setAppLanguage(final String language) {
        setLanguage(language);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

        mSettingActivity = this;

        // A fresh start makes the fragment; otherwise the restored one is looked up by its saved
        // key.
        if (savedInstanceState == null) {
            mSettingFragment = new SettingFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mSettingFragment).commit();
        } else {
            mSettingFragment = (SettingFragment) getSupportFragmentManager().getFragment(savedInstanceState, "mSettingFragment");
        }

    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "mSettingFragment", mSettingFragment);

    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // If mSettingFragment is null, the whole condition is false and Back does nothing.
        if (mSettingFragment != null && !mSettingFragment.onBackPressed()) {
            super.onBackPressed();
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }
    }
}
