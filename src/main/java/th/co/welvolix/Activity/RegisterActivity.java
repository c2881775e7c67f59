/*
 * Shows the registration fragment in the container of the settings layout, sliding in from the
 * right on open and out to the right on leaving. The fragment reference survives recreation by
 * being put in the saved state under a key and fetched back in onCreate, and each back press
 * reaches the fragment before the activity.
 */
package th.co.welvolix.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velravik.mobile.superrichthailand.R;

import th.co.welvolix.Fragment.RegisterFragment;

public class RegisterActivity extends AppCompatActivity {
    private RegisterFragment mRegisterFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

        if (savedInstanceState == null) {
            mRegisterFragment = new RegisterFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mRegisterFragment).commit();
        } else {
            // The manager restores the fragment; only the reference is fetched, by the key saved
            // below.
            mRegisterFragment = (RegisterFragment) getSupportFragmentManager().getFragment(savedInstanceState, "mRegisterFragment");
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "mRegisterFragment", mRegisterFragment);
    }

    @Override
    public void onBackPressed() {
        // The fragment returns true when it consumed the press; only otherwise does the activity
        // finish, with the reverse of the opening slide.
        if (!mRegisterFragment.onBackPressed()) {
            super.onBackPressed();
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }
    }
}
