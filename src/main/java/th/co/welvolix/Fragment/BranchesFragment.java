/*
 * Hosts a tabbed branch screen. onCreateView inflates a ViewPager and TabLayout and builds a
 * BranchesPagerAdapter on the child fragment manager. It then runs a task whose background step is
 * empty, so the pager and tabs are linked in onPostExecute on the main thread. Each tab gets a
 * custom title view whose colour follows selection: white when selected, colorPrimaryDark
 * otherwise. One shared instance keeps the last selected tab index between views, and the static
 * branchesList holds the list that BranchesListFragment stores after a successful load.
 */
package th.co.welvolix.Fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velravik.mobile.superrichthailand.R;

import java.util.List;

import th.co.welvolix.Adapter.BranchesPagerAdapter;
import th.co.welvolix.Model.BranchesLocationModel;

public class BranchesFragment extends RootFragment {

    /**
     * Bundle key under which onSaveInstanceState stores the selected tab position.
     */
    public static final String KEY_MAINFRAGEMENT_LAST_INDEX = "KEY_MAINFRAGEMENT_LAST_INDEX";
    private static BranchesFragment instance = null;
    private Fragment currentFragment;
    private BranchesPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private Context mContext;
    private TabLayout mTabLayout;
    /**
     * Tab position to select when the tabs are next wired; the tab listener updates it.
     */
    private int currentIndexSelected = 0;

    /**
     * Shared through the class and written by BranchesListFragment after each successful branch
     * request; null until then.
     */
    public static List<BranchesLocationModel> branchesList;


    /**
     * Creates the fragment on the first call and returns that same object afterwards, so fields
     * such as currentIndexSelected outlive each of its views.
     */
    public static BranchesFragment getInstance() {
        if (instance == null) {
            instance = new BranchesFragment();
        }
        return instance;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Skips the save if no view was created, leaving the bundle without the key.
        if (mTabLayout != null)
            outState.putInt(KEY_MAINFRAGEMENT_LAST_INDEX, mTabLayout.getSelectedTabPosition());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext =getActivity();
        View view = inflater.inflate(R.layout.fragment_branches, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        // The child fragment manager nests the page fragments inside this one; the adapter is
        // given the system-wide Resources object, not the activity's.
        mAdapter = new BranchesPagerAdapter(Resources.getSystem(), getChildFragmentManager(), mContext);
        // The background step does nothing, so this only defers the pager wiring to onPostExecute
        // on the main thread, after this method has returned the view.
        new setAdapterTask().execute();
        return view;
    }

    private class setAdapterTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            // The screen may have been closed or turned meanwhile: a removed fragment wires nothing.
            if (!isAdded()) return;
            mViewPager.setAdapter(mAdapter);
            mTabLayout.setupWithViewPager(mViewPager);

            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                // Custom views are set after setupWithViewPager, because that call rebuilds the
                // tabs from the adapter and would drop views set earlier; getTabView(i) supplies
                // the textView_title that the listener recolours.
                mTabLayout.getTabAt(i).setCustomView(mAdapter.getTabView(i));
            }

            mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
            mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Stored so that wiring a later view reselects this tab.
                    currentIndexSelected = tab.getPosition();
                    mViewPager.setCurrentItem(tab.getPosition());

                    ((TextView) tab.getCustomView().findViewById(R.id.textView_title)).setTextColor(getResources().getColor(R.color.white));

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    ((TextView) tab.getCustomView().findViewById(R.id.textView_title)).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });


            // Needs currentIndexSelected to be below the tab count, otherwise getTabAt returns
            // null here.
            mTabLayout.getTabAt(currentIndexSelected).select();

            // Colours are set by hand because selecting a tab that is already selected, such as
            // tab 0 right after setup, reaches onTabReselected rather than onTabSelected. With
            // index 1, tab 1's title turns white and tab 0's turns colorPrimaryDark; index 2
            // leaves the colours as they are. Cases 0 and 1 need at least two tabs.
            switch (currentIndexSelected) {
                case 0:
                    ((TextView) mTabLayout.getTabAt(0).getCustomView().findViewById(R.id.textView_title)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView) mTabLayout.getTabAt(1).getCustomView().findViewById(R.id.textView_title)).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    break;
                case 1:
                    ((TextView) mTabLayout.getTabAt(1).getCustomView().findViewById(R.id.textView_title)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView) mTabLayout.getTabAt(0).getCustomView().findViewById(R.id.textView_title)).setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                    break;
                case 2:

                    break;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

    }
}
