package th.co.welvolix.Custom;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import th.co.welvolix.Protocal.OnBackPressListener;

/**
 * Back handling for a fragment that hosts child fragments. The visible child that listens for back
 * gets the press first; if none handles it, the child back stack is popped.
 */
public class BackPressImpl implements OnBackPressListener {

    private Fragment parentFragment;

    public BackPressImpl(Fragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    /**
     * Returns false when no child handled the press and the child back stack is empty, so the
     * caller goes on with its own back behaviour.
     */
    @Override
    public boolean onBackPressed() {
        FragmentManager childFragmentManager = parentFragment.getChildFragmentManager();

        for (Fragment child : childFragmentManager.getFragments()) {
            if (child != null && child.isVisible() && child instanceof OnBackPressListener
                    && ((OnBackPressListener) child).onBackPressed()) {
                return true;
            }
        }

        if (childFragmentManager.getBackStackEntryCount() > 0) {
            childFragmentManager.popBackStack();
            return true;
        }
        return false;
    }
}
