/*
 * Hosts the main screen: a pager of four content pages driven by a row of tab buttons, plus a more
 * overlay holding promotion and setting links and converter and call-center buttons. createLayout
 * binds the views and sends every click to onClick, and setViewPager attaches the adapter and
 * selects tab 0. setTab_Page both recolours the tabs and moves the pager, except that tab 4 only
 * toggles the overlay. The modeMore flag is retained across view rebuilds and read by both back
 * paths, so back first closes the overlay, then pops the child back stack, then leaves to the
 * activity; an EventBus event pushes a full currency list onto that stack.
 */
package th.co.welvolix.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velravik.mobile.superrichthailand.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import th.co.welvolix.Activity.PromotionAndNewsActivity;
import th.co.welvolix.Activity.SettingActivity;
import th.co.welvolix.Custom.CustomViewPager;
import th.co.welvolix.EventBus.EventChangePage;
import th.co.welvolix.Model.ExchangeRateModel;
import th.co.welvolix.Utility.Utils;

/**
 * A simple {@link Fragment} subclass.
 */
public class MainFragment extends RootFragment implements View.OnClickListener {

    /**
     * Single shared instance, created on the first getInstance call; every later call returns that
     * same object.
     */
    private static MainFragment instance = null;
    public static MainFragment getInstance() {
        if (null == instance) {
            instance = new MainFragment();
        }
        return instance;
    }

    // Field
    private ViewPagerAdapter mAdapter;
    private Context mContext;
    /**
     * True while the more overlay is shown. Only onTouchBtnMore writes it, and the back handlers,
     * onCreateView and tab 4 read it to decide between closing, restoring and toggling.
     */
    private Boolean modeMore = false;

    // UI reference
    private ImageButton btnConvertor, btnCallCenter;
    private LinearLayout viewBtnPromotion, viewBtnSetting;
    private RelativeLayout viewForMore;
    private RelativeLayout viewPopupMore;
    private FrameLayout btn_Tab0, btn_Tab1, btn_Tab2, btn_Tab3, btn_Tab4;
    private ImageView img_Tab0, img_Tab1, img_Tab2, img_Tab3, img_Tab4;
    private TextView nav_TitleTab0, nav_TitleTab1, nav_TitleTab2, nav_TitleTab3, nav_TitleTab4;
    private CustomViewPager mViewPager;

    public MainFragment() {
        // Required empty public constructor
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as modeMore across configuration changes, while
        // the views themselves are rebuilt in onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The hosting activity is kept as the context passed to the location check when tab 2 is
        // chosen.
        mContext = getActivity();

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        // register event bus
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered guard matters because a retained instance can reach onCreateView
            // again, and EventBus throws if the same subscriber registers twice.
            EventBus.getDefault().register(this);
        }

        // createLayout must run first, because onTouchBtnMore and setViewPager both use the views
        // it binds, and setViewPager ends by selecting tab 0.
        createLayout(rootView);
        // The retained modeMore outlives the view: the rebuilt overlay is shown as it was.
        onTouchBtnMore(modeMore);

        // set viewPager
        setViewPager();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, when getView() is available, so the root view takes focus again and
        // its key listener receives the back key.
        setOnBackPress();
    }

    @Override
    public void onDestroyView() {
        // Registered with the view in onCreateView, so unregistered with it.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    /**
     * Called by EventBus for each posted EventChangePage. Only the id EVENT_SHOW_ALL_CURRENCIES is
     * acted on, and any other id falls through the switch unhandled.
     */
    @Subscribe
    public void EventChangePage(EventChangePage event) {
        switch (event.eventId) {
            case "EVENT_SHOW_ALL_CURRENCIES":
                goToAllCurrencies();
                break;
        }
    }

    /**
     * Looks up every view in the inflated layout and routes the clicks of all ten clickable views,
     * five tabs and five overlay or action views, to onClick on this fragment.
     */
    private void createLayout(View v) {

        viewForMore = (RelativeLayout) v.findViewById(R.id.view_for_more);
        viewPopupMore = (RelativeLayout) v.findViewById(R.id.view_popup_more);
        /**set shadow on popup more**/
        ViewCompat.setElevation(viewPopupMore, 10);
        btnConvertor = (ImageButton) v.findViewById(R.id.btn_converter);
        btnCallCenter = (ImageButton) v.findViewById(R.id.btn_call_center);
        viewBtnPromotion = (LinearLayout) v.findViewById(R.id.view_promotion);
        viewBtnSetting = (LinearLayout) v.findViewById(R.id.view_setting);

        btn_Tab0 = (FrameLayout) v.findViewById(R.id.btn_Tab0);
        img_Tab0 = (ImageView) v.findViewById(R.id.img_Tab0);
        nav_TitleTab0 = (TextView) v.findViewById(R.id.nav_TitleTab0);
        btn_Tab1 = (FrameLayout) v.findViewById(R.id.btn_Tab1);
        img_Tab1 = (ImageView) v.findViewById(R.id.img_Tab1);
        nav_TitleTab1 = (TextView) v.findViewById(R.id.nav_TitleTab1);
        btn_Tab2 = (FrameLayout) v.findViewById(R.id.btn_Tab2);
        img_Tab2 = (ImageView) v.findViewById(R.id.img_Tab2);
        nav_TitleTab2 = (TextView) v.findViewById(R.id.nav_TitleTab2);
        btn_Tab3 = (FrameLayout) v.findViewById(R.id.btn_Tab3);
        img_Tab3 = (ImageView) v.findViewById(R.id.img_Tab3);
        nav_TitleTab3 = (TextView) v.findViewById(R.id.nav_TitleTab3);
        btn_Tab4 = (FrameLayout) v.findViewById(R.id.btn_Tab4);
        img_Tab4 = (ImageView) v.findViewById(R.id.img_Tab4);
        nav_TitleTab4 = (TextView) v.findViewById(R.id.nav_TitleTab4);

        mViewPager = (CustomViewPager) v.findViewById(R.id.Content);
        // With only four pages, a limit of four keeps every page alive once it is created, so
        // switching tabs does not destroy any of them.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setPagingEnabled(false);

        // set OnClickListener
        btnConvertor.setOnClickListener(this);
        btnCallCenter.setOnClickListener(this);
        viewBtnPromotion.setOnClickListener(this);
        viewBtnSetting.setOnClickListener(this);
        // Tapping the overlay's own background closes it.
        viewForMore.setOnClickListener(this);

        btn_Tab0.setOnClickListener(this);
        btn_Tab1.setOnClickListener(this);
        btn_Tab2.setOnClickListener(this);
        btn_Tab3.setOnClickListener(this);
        btn_Tab4.setOnClickListener(this);
    }

    /**
     * Most buttons close the overlay before acting. Tab 4 does not, because setTab_Page(4) itself
     * toggles the overlay, and the promotion and setting links close it inside their go-to
     * methods.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_Tab0:
                onTouchBtnMore(false);
                setTab_Page(0);
                break;
            case R.id.btn_Tab1:
                onTouchBtnMore(false);
                setTab_Page(1);
                break;
            case R.id.btn_Tab2:
                onTouchBtnMore(false);
                setTab_Page(2);
                Utils.checkEnableLocationService(mContext);
                break;
            case R.id.btn_Tab3:
                onTouchBtnMore(false);
                setTab_Page(3);
                break;
            case R.id.btn_Tab4:
                setTab_Page(4);
                break;

            case R.id.btn_converter:
                onTouchBtnMore(false);
                showDialogConvertor();
                break;

            case R.id.btn_call_center:
                onTouchBtnMore(false);
                showDialogCallCenter();
                break;

            case R.id.view_for_more:
                onTouchBtnMore(false);
                break;

            case R.id.view_promotion:
                goToPromotionPage();
                break;

            case R.id.view_setting:
                goToSettingPage();
                break;
        }
    }

    /**
     * Reached only through the converter dialog's callback, with the rate that dialog passes. It
     * is shown in the child fragment manager and is skipped when Utils.checkFragmentIsVisible
     * returns true for this dialog class.
     */
    private void showDialogDenominationCovertor(ExchangeRateModel mExchangeRate) {
        if (!Utils.checkFragmentIsVisible(this, DenominationConvertorDialogFragment.class)) {
            DenominationConvertorDialogFragment denominationConvertorDialogFragment =
                    DenominationConvertorDialogFragment.newInstance(mExchangeRate);
            denominationConvertorDialogFragment.show(getChildFragmentManager(), "DenominationConvertorDialogFragment");
        }
    }

    private void showDialogConvertor() {
        if (!Utils.checkFragmentIsVisible(this, ConvertorDialogFragment.class)) {
            // The listener chains the two dialogs: when the converter reports a denomination
            // request with its ExchangeRateModel, this fragment opens the denomination dialog, so
            // both live in the same child fragment manager.
            ConvertorDialogFragment convertorDialogFragment = ConvertorDialogFragment.newInstance(new ConvertorDialogFragment.OnClickListener() {
                @Override
                public void onTabDenominationConvertor(ExchangeRateModel mExchangeRate) {
                    showDialogDenominationCovertor(mExchangeRate);
                }
            });
            convertorDialogFragment.show(getChildFragmentManager(), "ConvertorDialogFragment");
        }
    }

    private void showDialogCallCenter() {
        if (!Utils.checkFragmentIsVisible(this, CallCenterDialogFragment.class)) {
            // Same guarded pattern as the converter; the dialog is created with a fixed number
            // string.
            CallCenterDialogFragment callCenterDialog = CallCenterDialogFragment.newInstance("+66 (0) 2000 0000");
            callCenterDialog.show(getChildFragmentManager(), "CallCenterDialogFragment");
        }
    }

    /**
     * Key events go to the focused view, so the root view is made focusable in touch mode and
     * given focus before the listener is attached.
     */
    private void setOnBackPress() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the release of the back key is handled; the press and every other key
                // return false and pass on. If the overlay is open it closes; otherwise an empty
                // child back stack hands back to the activity, and a non-empty one pops its top
                // entry, for example the currency list pushed by goToAllCurrencies.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    if(modeMore) {
                        onTouchBtnMore(false);
                    } else {

                        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
                            // close app
                            getActivity().onBackPressed();
                        } else {
                            getChildFragmentManager().popBackStack();
                        }
                    }
                    return true;
                }
                return false;
            }
        } );
    }

    @Override
    public boolean onBackPressed() {
        // The overlay closes first, as in the key listener.
        if (modeMore) {
            onTouchBtnMore(false);
            return true;
        }
        // Returns true only when it closed the overlay; every other case is left to RootFragment's
        // handling.
        return super.onBackPressed();
    }

    /**
     * The only writer of modeMore, which keeps the flag in step with the overlay's visibility.
     * GONE, rather than INVISIBLE, also frees the overlay's layout space.
     */
    private void onTouchBtnMore(boolean isShow) {
        if(isShow) {
            viewForMore.setVisibility(View.VISIBLE);
            modeMore = true;
        }
        else {
            viewForMore.setVisibility(View.GONE);
            modeMore = false;
        }
    }

    private void goToPromotionPage() {
        // Closes the overlay first, so it is not still open when the user comes back from the
        // started activity.
        onTouchBtnMore(false);
        startActivity(new Intent(getActivity(), PromotionAndNewsActivity.class));
    }

    private void goToSettingPage() {
        onTouchBtnMore(false);
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    /**
     * Each call builds a fresh ExchangeRateFragment and replaces the contents of the container
     * with id content in the child manager. addToBackStack lets the back handling above pop it,
     * and the four animations are the enter, exit, pop-enter and pop-exit transitions.
     */
    private void goToAllCurrencies() {
        ExchangeRateFragment exchangeRateFragment = new ExchangeRateFragment();
        // add exchangeRateFragment to back stack
        getChildFragmentManager().beginTransaction().addToBackStack(null).setCustomAnimations(R.anim.pull_in_right, R.anim.push_out_left, R.anim.pull_in_left, R.anim.push_out_right).replace(
                com.google.android.material.R.id.content, exchangeRateFragment).commit();
    }

    /**
     * Supplies the pager's pages and tracks the live ones. instantiateItem and destroyItem keep
     * registeredFragments in step, so getRegisteredFragment returns the current instance at a
     * position, or null when none is alive there.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        SparseArray<Fragment> registeredFragments = new SparseArray<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super either creates the page through getItem or reuses the one the fragment manager
            // already holds under its tag, so the map records whichever instance is really shown.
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

        @Override
        public Fragment getItem(int position) {
            Fragment frag;
            Bundle args = new Bundle();
            switch (position) {
                case 0:
                    frag = new HomeFragment();
                    frag.setArguments(args);
                    return frag;
                case 1:
                    frag = new ExchangeRateFragment();
                    frag.setArguments(args);
                    return frag;
                case 2:
                    frag = new BranchesFragment();
                    frag.setArguments(args);
                    return frag;
                case 3:
                    frag = new MemberFragment();
                    frag.setArguments(args);
                    return frag;
                default:
                    frag = new PromotionAndNewsFragment();
                    frag.setArguments(args);
                    return frag;
            }
        }

        @Override
        public int getCount() {
            // Four pages, matching tabs 0 to 3; tab 4 opens the overlay instead of a page.
            return 4;
        }
    }

    private void setViewPager() {

        // Built on getFragmentManager(), the manager that holds this fragment, so the pages are
        // added alongside MainFragment and not inside its child manager.
        mAdapter = new ViewPagerAdapter(getFragmentManager());

        final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                // Keeps the tab highlight in step when the page changes. Setting the page that is
                // already current does not fire another selection, so the setCurrentItem inside
                // setTab_Page does not loop back here.
                setTab_Page(pos);
            }

            @Override
            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        mViewPager.setAdapter(mAdapter);

        // change Tab page when first time
        setTab_Page(0);
    }

    /**
     * For tabs 0 to 3, the chosen button gets the bg_menu_hover drawable, the other three get
     * colorPrimaryDark, and the pager moves to that page; btn_Tab4's background is never changed.
     * Tab 4 leaves the page as it is and flips the overlay, and any other id does nothing.
     * Example: setTab_Page(2) lights btn_Tab2, darkens tabs 0, 1 and 3, and shows the branches
     * page.
     */
    private void setTab_Page(int tabId) {
        switch (tabId) {
            case 0:
                btn_Tab0.setBackground(getResources().getDrawable(R.drawable.bg_menu_hover));
                btn_Tab1.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                btn_Tab2.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                btn_Tab3.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

                mViewPager.setCurrentItem(tabId);
                break;
            case 1:
                btn_Tab0.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                btn_Tab1.setBackground(getResources().getDrawable(R.drawable.bg_menu_hover));
                btn_Tab2.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                btn_Tab3.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

                mViewPager.setCurrentItem(tabId);
                break;
            case 2:
                btn_Tab0.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                btn_Tab1.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                btn_Tab2.setBackground(getResources().getDrawable(R.drawable.bg_menu_hover));
                btn_Tab3.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

                mViewPager.setCurrentItem(tabId);
                break;
            case 3:
                btn_Tab0.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                btn_Tab1.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                btn_Tab2.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                btn_Tab3.setBackground(getResources().getDrawable(R.drawable.bg_menu_hover));

                mViewPager.setCurrentItem(tabId);
                break;
            case 4:
                // A toggle, so a second tap on tab 4 closes the overlay that the first tap opened.
                if (modeMore) {
                    onTouchBtnMore(false);
                } else {
                    onTouchBtnMore(true);
                }
                break;
        }
    }
}
