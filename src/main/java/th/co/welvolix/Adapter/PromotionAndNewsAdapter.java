package th.co.welvolix.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velravik.mobile.superrichthailand.R;

import java.util.HashMap;

import th.co.welvolix.Fragment.NewsListFragment;
import th.co.welvolix.Fragment.PromotionListFragment;
import th.co.welvolix.Grobal.TypeEnum;

/**
 * Pager with one page per PromotionAndNewsType value, in enum declaration order.
 */
public class PromotionAndNewsAdapter extends FragmentPagerAdapter {

    /**
     * Keyed by type key, so later getItem calls for the same type return the cached instance.
     */
    public HashMap<String, Fragment> fragmentHashMap = new HashMap<>();
    /**
     * Holds the fragments the pager has currently instantiated, by position. destroyItem removes
     * them.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
    private final Resources resources;
    private Context context;
    /**
     * These hold only the children of the most recently built tab view.
     */
    private TextView tvTitle;
    private ImageView imgTab;

    public PromotionAndNewsAdapter(final Resources resources, FragmentManager fm, Context context) {
        super(fm);
        this.resources = resources;
        this.context = context;
    }

    public View getTabView(int position) {
        // The enum's declaration order decides tab order. A position outside it throws
        // ArrayIndexOutOfBoundsException.
        TypeEnum.PromotionAndNewsType type = TypeEnum.PromotionAndNewsType.values()[position];
        // Inflating with a null parent means the root's layout params from XML are not applied.
        View v = LayoutInflater.from(context).inflate(R.layout.item_promotion_news_tabbar, null);
        tvTitle = (TextView) v.findViewById(R.id.textView_title);
        imgTab = (ImageView) v.findViewById(R.id.img_tab);
        tvTitle.setText(type.getName());
        imgTab.setImageDrawable(context.getResources().getDrawable(type.getDrawable()));
        return v;
    }

    @Override
    public Fragment getItem(int position) {

        TypeEnum.PromotionAndNewsType type = TypeEnum.PromotionAndNewsType.values()[position];
        String key = type.getKey();
        Fragment fragment = fragmentHashMap.get(key);

        if (fragment == null) {
            switch (type) {
                case Promotion:
                    fragment = new PromotionListFragment();
                    break;
                case News:
                    fragment = new NewsListFragment();
                    break;
                default:
                    fragment = null;
                    break;
            }
        }

        fragmentHashMap.put(key, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return TypeEnum.PromotionAndNewsType.Count.intValue;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return "TEST";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may return a fragment the FragmentManager already holds rather than a new one from
        // getItem. Recording that result tracks the fragment actually shown.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
