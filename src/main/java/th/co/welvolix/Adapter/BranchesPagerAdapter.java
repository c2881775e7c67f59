/*
 * Supplies the pages of a branches ViewPager, one per position, where the position indexes
 * TypeEnum.BranchesType.values(). getItem builds a map fragment or a branch list fragment on first
 * request and caches it by the enum's key, and getTabView builds a custom tab label from the
 * enum's name. Fragments the pager currently holds are also tracked by position, added in
 * instantiateItem and dropped in destroyItem.
 */
package th.co.welvolix.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velravik.mobile.superrichthailand.R;

import java.util.HashMap;

import th.co.welvolix.Fragment.BranchesListFragment;
import th.co.welvolix.Fragment.MapBranchFragment;
import th.co.welvolix.Grobal.TypeEnum;

public class BranchesPagerAdapter extends FragmentPagerAdapter {

    /**
     * Keyed by the BranchesType key; getItem returns a fragment stored here instead of building a
     * new one.
     */
    public HashMap<String, Fragment> fragmentHashMap = new HashMap<String, Fragment>();
    /**
     * Holds only fragments currently instantiated, so getRegisteredFragment returns null for a
     * position not attached.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    private TextView tvTitle;
    private final Resources resources;
    private Context context;

    public BranchesPagerAdapter(final Resources resources, FragmentManager fm, Context context) {
        super(fm);
        this.resources = resources;
        this.context = context;
    }

    public View getTabView(int position) {
        TypeEnum.BranchesType branchesTypeEnum = TypeEnum.BranchesType.values()[position];

        // Inflated with no parent, so the layout root's own layout params are not applied here.
        View v = LayoutInflater.from(context).inflate(R.layout.item_branches_tabbar, null);
        tvTitle = v.findViewById(R.id.textView_title);
        tvTitle.setText(branchesTypeEnum.getName());

        return v;
    }

    @Override
    public Fragment getItem(int position) {
        TypeEnum.BranchesType branchesTypeEnum = TypeEnum.BranchesType.values()[position];

        String key = branchesTypeEnum.getKey();
        Fragment frag = this.fragmentHashMap.get(key);
        if (frag == null) {
            // Only the Map and Branches constants produce a fragment; any other constant leaves
            // frag null, and that null is stored and returned.
            switch (branchesTypeEnum) {
                case Map:
                    frag = new MapBranchFragment();
                    break;
                case Branches:
                    frag = new BranchesListFragment();
                    break;
            }
        }
        fragmentHashMap.put(key, frag);

        return frag;
    }

    @Override
    public int getCount() {
        // The page count comes from the Count constant's intValue, which must not exceed the
        // number of enum values or values()[position] throws.
        return TypeEnum.BranchesType.Count.intValue;
    }

    @Override
    public CharSequence getPageTitle(final int position) {

        return "TEST";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment)super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropped here so getRegisteredFragment stops returning a page the pager has released.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
