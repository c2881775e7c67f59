package th.co.welvolix.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velravik.mobile.superrichthailand.R;

import org.parceler.Parcels;

import th.co.welvolix.Fragment.NewsDetailFragment;

public class NewsDetailActivity extends AppCompatActivity {
    private NewsDetailFragment mNewsDetailFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_detail);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

        if (savedInstanceState == null) {
            mNewsDetailFragment = new NewsDetailFragment();
            // The news item comes as a Parceler-wrapped "news" extra and is assigned before the
            // commit, so the fragment has it when its view is created.
            mNewsDetailFragment.mNews = Parcels.unwrap(getIntent().getParcelableExtra("news"));
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mNewsDetailFragment).commit();
        } else {
            mNewsDetailFragment = (NewsDetailFragment) getSupportFragmentManager().getFragment(savedInstanceState, "mNewsDetailFragment");
            // A recreated fragment has no news yet: the intent still holds it, and its view is made
            // later.
            mNewsDetailFragment.mNews = Parcels.unwrap(getIntent().getParcelableExtra("news"));
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "mNewsDetailFragment", mNewsDetailFragment);
    }

    @Override
    public void onBackPressed() {
        if (!mNewsDetailFragment.onBackPressed()) {
            super.onBackPressed();
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }
    }
}
