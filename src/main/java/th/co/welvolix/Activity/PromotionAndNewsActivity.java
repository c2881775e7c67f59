/*
 * Shows a PromotionAndNewsFragment in R.id.container, with no data passed from the intent. The
 * fragment reference is saved under "mPromotionAndNewsFragment" so a recreated activity keeps the
 * restored fragment. Back is offered to the fragment before the activity closes.
 */
package th.co.welvolix.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velravik.mobile.superrichthailand.R;

import th.co.welvolix.Fragment.PromotionAndNewsFragment;

public class PromotionAndNewsActivity extends AppCompatActivity {
    /**
     * Assigned in each onCreate, so getInstance returns the newest instance, or null before the
     * first.
     */
    private static PromotionAndNewsActivity mPromotionAndNewsActivity;
    private PromotionAndNewsFragment mPromotionAndNewsFragment;

    public static PromotionAndNewsActivity getInstance() {
        return mPromotionAndNewsActivity;
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_and_news);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

        mPromotionAndNewsActivity = this;

        // A null bundle means a first launch, so the fragment is made and added here.
        if (savedInstanceState == null) {
            mPromotionAndNewsFragment = new PromotionAndNewsFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mPromotionAndNewsFragment).commit();
        } else {
            mPromotionAndNewsFragment = (PromotionAndNewsFragment) getSupportFragmentManager().getFragment(savedInstanceState, "mPromotionAndNewsFragment");
        }

    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        getSupportFragmentManager().putFragment(outState, "mPromotionAndNewsFragment", mPromotionAndNewsFragment);

    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // A false result means the fragment did not consume Back, so the activity closes with the
        // reverse slide.
        if (!mPromotionAndNewsFragment.onBackPressed()) {
            super.onBackPressed();
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }
    }
}
