/*
 * Hosts two tabs over a swipeable pager filled by PromotionAndNewsAdapter, restyles both tab
 * headers whenever the selection changes, and pushes detail screens when EventBus events ask for
 * them. The selected tab index is written in onSaveInstanceState, read back in onCreate into
 * currentIndexSelected, and selected again at the end of initialViewPager, so the same tab comes
 * back after the fragment is recreated. The fragment is an EventBus subscriber only while its view
 * exists: it registers in onCreateView and unregisters in onDestroyView. Detail screens go through
 * the child fragment manager and its back stack, so a back press pops them.
 */
package th.co.welvolix.Fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.velravik.mobile.superrichthailand.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import th.co.welvolix.Adapter.PromotionAndNewsAdapter;
import th.co.welvolix.Custom.CustomViewPager;
import th.co.welvolix.EventBus.EventChangePage;

public class PromotionAndNewsFragment extends RootFragment implements View.OnClickListener {

    /**
     * Bundle key under which the selected tab position is saved.
     */
    public static final String KEY_MAINFRAGEMENT_LAST_INDEX = "KEY_MAINFRAGEMENT_LAST_INDEX";

    private PromotionAndNewsAdapter mAdapter;
    private Context mContext;

    private ImageButton oBtnBack;

    private CustomViewPager mViewPager;

    private TabLayout mTabLayout;

    /**
     * Tab to select when the view is built: 0 by default, the saved position after recreation, and
     * kept current by the tab listener.
     */
    private int currentIndexSelected = 0;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State can be saved when no view was ever created, in which case mTabLayout is null and
        // nothing is stored.
        if (mTabLayout != null) {
            outState.putInt(KEY_MAINFRAGEMENT_LAST_INDEX, mTabLayout.getSelectedTabPosition());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // getInt returns 0 when the key is absent, which falls back to the first tab.
            currentIndexSelected = savedInstanceState.getInt(KEY_MAINFRAGEMENT_LAST_INDEX);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View myInflatedView = inflater.inflate(R.layout.fragment_promotion_and_news, container, false);

        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onCreateView from failing.
        if(!EventBus.getDefault().isRegistered(this))EventBus.getDefault().register(this);

        mViewPager = (CustomViewPager) myInflatedView.findViewById(R.id.pager);
        mTabLayout = (TabLayout) myInflatedView.findViewById(R.id.tab_layout);
        oBtnBack = (ImageButton) myInflatedView.findViewById(R.id.btn_back);

        initialViewPager();
        return myInflatedView;
    }

    @Override
    public void onDestroyView() {
        // Registered with the view in onCreateView, so unregistered with it.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void initialViewPager(){
        // The adapter supplies the pages, their titles and the custom header views used below.
        mAdapter = new PromotionAndNewsAdapter(Resources.getSystem(), getChildFragmentManager(), mContext);
        oBtnBack.setOnClickListener(this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setPagingEnabled(true);
        // setupWithViewPager creates one tab per adapter page; the loop then gives each tab the
        // adapter's custom view, which setTabUI later restyles.
        mTabLayout.setupWithViewPager(mViewPager);

        for(int i = 0 ; i < mTabLayout.getTabCount() ; i++){
            mTabLayout.getTabAt(i).setCustomView(mAdapter.getTabView(i));
        }

        // Keeps the tab indicator in step while the user swipes between pages.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        // A tap on a tab moves the pager through setCurrentItem and restyles both headers through
        // setTabUI.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                currentIndexSelected = position;
                mViewPager.setCurrentItem(position);
                setTabUI(currentIndexSelected);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // select() on a tab that is already selected fires onTabReselected, not onTabSelected;
        // with the default index 0 that is the case, so setTabUI is called directly. getTabAt
        // returns null for an index outside the tab count.
        TabLayout.Tab tab = mTabLayout.getTabAt(currentIndexSelected);
        tab.select();
        setTabUI(currentIndexSelected);
    }


    /**
     * Set tab interface on selected
     */
    private void setTabUI(final Integer position) {
        // Only positions 0 and 1 are handled; any other value leaves the headers unchanged. Each
        // branch gives the selected tab white text and its "head" icon and the other tab
        // primary-dark text and its green icon, so both tabs need custom views holding
        // textView_title and img_tab.
        switch (position) {
            case 0:
                View selectedPromotionTab = mTabLayout.getTabAt(0).getCustomView();
                TextView selectedPromotionTitle = (TextView)selectedPromotionTab.findViewById(R.id.textView_title);
                ImageView selectedPromotionIcon = (ImageView)selectedPromotionTab.findViewById(R.id.img_tab);

                selectedPromotionTitle.setTextColor(getResources().getColor(R.color.white));
                selectedPromotionIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_promotion_head));

                View unselectedNewsTab = mTabLayout.getTabAt(1).getCustomView();
                TextView unselectedNewsTitle = (TextView)unselectedNewsTab.findViewById(R.id.textView_title);
                ImageView unselectedNewsIcon = (ImageView)unselectedNewsTab.findViewById(R.id.img_tab);

                unselectedNewsTitle.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                unselectedNewsIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_news_green));
                break;
            case 1:
                View selectedNewsTab = mTabLayout.getTabAt(1).getCustomView();
                TextView selectedNewsTitle = (TextView)selectedNewsTab.findViewById(R.id.textView_title);
                ImageView selectedNewsIcon = (ImageView)selectedNewsTab.findViewById(R.id.img_tab);

                selectedNewsTitle.setTextColor(getResources().getColor(R.color.white));
                selectedNewsIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_news_head));

                View unselectedPromotionTab = mTabLayout.getTabAt(0).getCustomView();
                TextView unselectedPromotionTitle = (TextView)unselectedPromotionTab.findViewById(R.id.textView_title);
                ImageView unselectedPromotionIcon = (ImageView)unselectedPromotionTab.findViewById(R.id.img_tab);

                unselectedPromotionTitle.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                unselectedPromotionIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_promotion_green));
                break;
        }
    }


    @Override
    public void onClick(View view) {

        // The back button is the only view given this listener.
        switch (view.getId()){
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * With the default thread mode EventBus calls this on the thread that posted the event; any
     * eventId other than the two below is ignored.
     */
    @Subscribe
    public void EventChangePage(final EventChangePage event){
        switch (event.eventId){
            case "EVENT_SUB_SHOW_PROMOTION_DETAIL":
                goToPromotionDetail(event.position);
                break;
            case "EVENT_SUB_SHOW_NEWS_DETAIL":
                goToNewsDetail(event.position);
                break;
        }
    }

    private void goToPromotionDetail(final String position){
        PromotionDetailFragment mFragment = new PromotionDetailFragment();
        // The four animations are enter, exit, pop-enter and pop-exit; the back-stack entry makes
        // back reverse the replacement with the pop pair. The container is looked up by
        // com.google.android.material.R.id.content.
        getChildFragmentManager().beginTransaction().addToBackStack(null).setCustomAnimations(R.anim.pull_in_right,R.anim.push_out_left,R.anim.pull_in_left,R.anim.push_out_right).replace(com.google.android.material.R.id.content, mFragment).commit();
    }

    private void goToNewsDetail(final String position){
        NewsDetailFragment mFragment = new NewsDetailFragment();
        // Same transaction as for a promotion, but it places a NewsDetailFragment.
        getChildFragmentManager().beginTransaction().addToBackStack(null).setCustomAnimations(R.anim.pull_in_right,R.anim.push_out_left,R.anim.pull_in_left,R.anim.push_out_right).replace(com.google.android.material.R.id.content, mFragment).commit();
    }



}
