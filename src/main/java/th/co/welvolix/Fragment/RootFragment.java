/*
 * Base fragment that keeps a container layout id and the child fragment currently shown in it,
 * both set by callers through the setters. A back press is handed to a new BackPressImpl built on
 * this fragment, and its boolean answer is returned as this fragment's own.
 */
package th.co.welvolix.Fragment;

import androidx.fragment.app.Fragment;

import th.co.welvolix.Custom.BackPressImpl;
import th.co.welvolix.Protocal.OnBackPressListener;

public class RootFragment extends Fragment implements OnBackPressListener {

    int layoutReplaceFragment;
    Fragment currentChildFragment;

    public int getLayoutReplaceFragment() {
        return layoutReplaceFragment;
    }

    public void setLayoutReplaceFragment(int layoutReplaceFragment) {
        this.layoutReplaceFragment = layoutReplaceFragment;
    }

    public Fragment getCurrentChildFragment() {
        return currentChildFragment;
    }

    public void setCurrentChildFragment(Fragment currentChildFragment) {
        this.currentChildFragment = currentChildFragment;
    }

    @Override
    public boolean onBackPressed() {
        return new BackPressImpl(this).onBackPressed();
    }
}
