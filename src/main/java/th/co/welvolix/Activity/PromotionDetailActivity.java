/*
 * Shows one PromotionDetailFragment in R.id.container and sets its mPromotion from the intent's
 * "promotion" extra, unwrapped with Parceler. The fragment reference is saved under
 * "mPromotionDetailFragment" for recreation. On both the fresh and the restored path, mPromotion
 * is assigned in onCreate. Back is offered to the fragment before the activity closes.
 */
package th.co.welvolix.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velravik.mobile.superrichthailand.R;

import org.parceler.Parcels;

import th.co.welvolix.Fragment.PromotionDetailFragment;

public class PromotionDetailActivity extends AppCompatActivity {
    /**
     * Overwritten by each onCreate; getInstance returns it, and it is null before the first
     * creation.
     */
    private static PromotionDetailActivity mPromotionDetailActivity;
    private PromotionDetailFragment mPromotionDetailFragment;

    public static PromotionDetailActivity getInstance() {
        return mPromotionDetailActivity;
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_detail);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

        mPromotionDetailActivity = this;

        if (savedInstanceState == null) {
            mPromotionDetailFragment = new PromotionDetailFragment();
            // The extra is unwrapped before the commit, so the promotion is set before the
            // transaction runs.
            mPromotionDetailFragment.mPromotion = Parcels.unwrap(getIntent().getParcelableExtra("promotion"));
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mPromotionDetailFragment).commit();
        } else {
            mPromotionDetailFragment = (PromotionDetailFragment) getSupportFragmentManager().getFragment(savedInstanceState, "mPromotionDetailFragment");
            // A recreated fragment has no promotion yet: the intent still holds it, and its view is
            // made later.
            mPromotionDetailFragment.mPromotion = Parcels.unwrap(getIntent().getParcelableExtra("promotion"));
        }

    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreate reads back when the activity is recreated.
        getSupportFragmentManager().putFragment(outState, "mPromotionDetailFragment", mPromotionDetailFragment);

    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // When the fragment returns true it has handled Back itself; otherwise the activity
        // finishes with the reverse slide animation.
        if (!mPromotionDetailFragment.onBackPressed()) {
            super.onBackPressed();
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }
    }
}
