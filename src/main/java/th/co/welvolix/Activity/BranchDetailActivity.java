/*
 * Shows one BranchDetailFragment in R.id.container and hands it the branch data unwrapped from the
 * intent's "branches" extra. The fragment reference is saved under "mBranchDetailFragment", so a
 * recreated activity reuses the restored fragment. Back goes to the fragment first.
 */
package th.co.welvolix.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velravik.mobile.superrichthailand.R;

import org.parceler.Parcels;

import th.co.welvolix.Fragment.BranchDetailFragment;

public class BranchDetailActivity extends AppCompatActivity {
    /**
     * Set to the newest instance in onCreate; getInstance returns null before any instance has
     * been created.
     */
    private static BranchDetailActivity mBranchDetailActivity;
    private BranchDetailFragment mBranchDetailFragment;

    public static BranchDetailActivity getInstance() {
        return mBranchDetailActivity;
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_detail);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

        mBranchDetailActivity = this;

        // Only a fresh start builds the fragment; on recreation the fragment manager has already
        // restored it.
        if (savedInstanceState == null) {
            mBranchDetailFragment = new BranchDetailFragment();
            mBranchDetailFragment.branches = Parcels.unwrap(getIntent().getParcelableExtra("branches"));
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mBranchDetailFragment).commit();
        } else {
            mBranchDetailFragment = (BranchDetailFragment) getSupportFragmentManager().getFragment(savedInstanceState, "mBranchDetailFragment");
        }

    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "mBranchDetailFragment", mBranchDetailFragment);

    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // The activity finishes, sliding back the other way, only when the fragment returns false.
        if (!mBranchDetailFragment.onBackPressed()) {
            super.onBackPressed();
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }
    }
}
