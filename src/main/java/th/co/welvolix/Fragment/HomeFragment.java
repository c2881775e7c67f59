/*
 * Runs the home screen: a branch spinner, the last-update date and time, a horizontal list of
 * favourite currency rates and an auto-scrolling banner carousel with dot indicators. onCreateView
 * builds the views and then calls sendRequestGetHome with the current branch's account type. That
 * reply fills the spinner, the time and the banners, and it either shows the popular rates or,
 * when favourites are stored, calls sendRequestGetRate to narrow all rates down to those
 * favourites. Choosing a branch, tapping refresh or saving favourites sends these requests again
 * using mAccType. The most recently created view's instance is kept in a static field for
 * getInstance.
 */
package th.co.welvolix.Fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.velravik.mobile.superrichthailand.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import pl.pzienowicz.autoscrollviewpager.AutoScrollViewPager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import th.co.welvolix.Adapter.FavoritCurentciesAdapter;
import th.co.welvolix.Adapter.SlidingImageAdapter;
import th.co.welvolix.Connection.MainConnection;
import th.co.welvolix.Connection.NoConnectivityException;
import th.co.welvolix.Custom.SpacesItemDecoration;
import th.co.welvolix.EventBus.EventChangePage;
import th.co.welvolix.Grobal.DataCenter;
import th.co.welvolix.Model.AllRateModel;
import th.co.welvolix.Model.BaseResponse;
import th.co.welvolix.Model.BranchModel;
import th.co.welvolix.Model.ExchangeRateModel;
import th.co.welvolix.Model.HomeModel;
import th.co.welvolix.Utility.DateFormatter;
import th.co.welvolix.Utility.Utils;

public class HomeFragment extends RootFragment implements View.OnClickListener {

    /**
     * Static, so it is shared by all instances and replaced each time initUI runs.
     */
    private static AutoScrollViewPager mPager_slidingImage;
    /**
     * Set only in onCreateView, so getInstance returns null until a view has been created.
     */
    private static HomeFragment homeFragment;
    private LinearLayoutManager mLayoutManagerFavorite;
    private RecyclerView mRecycleFavorite;
    private TextView tvDate;
    private TextView tvTime;
    private TextView tvAllCurrencies;
    private RelativeLayout viewShowAllCurrencies;
    private ImageView imgRefresh;
    private SlidingImageAdapter mAdapter_slidingImage;
    private ProgressDialog mProgressLoading;
    /**
     * dotsCount and dots are always rebuilt together by setIndicatorSlidingImage; onPageSelected
     * indexes dots by page position, so both must match the adapter's page count.
     */
    private int dotsCount;
    private LinearLayout pager_indicator;
    private ImageView[] dots;
    private FavoritCurentciesAdapter mAdapterFavorite;

    private List<BranchModel> mBranchList;
    private MaterialSpinner spinnerBranch;
    /**
     * Account type of the current branch. It stays null when DataCenter holds no current branch,
     * and that null is then passed to both requests.
     */
    private String mAccType;

    public HomeFragment() {
        // Required empty public constructor
    }

    public static HomeFragment getInstance() {
        return homeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across rotation, as MainFragment is: the favourite dialog's listener reloads this
        // instance's rates.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        homeFragment = this;

        initUI(view);
        initFavoriteRecycle();
        initSlidingImage();
        if(DataCenter.getCurrentBranch(getActivity()) != null)
            mAccType = DataCenter.getCurrentBranch(getActivity()).getAcctype();

        sendRequestGetHome(mAccType);

        return view;
    }

    public void updateBranch() {
        if(DataCenter.getCurrentBranch(getActivity()) != null)
            mAccType = DataCenter.getCurrentBranch(getActivity()).getAcctype();

        sendRequestGetHome(mAccType);
    }

    private void initUI(View contentView) {

        tvDate = (TextView) contentView.findViewById(R.id.tv_date);
		tvTime = (TextView) contentView.findViewById(R.id.tv_time);
        imgRefresh = (ImageView) contentView.findViewById(R.id.img_refresh);
        mPager_slidingImage = (AutoScrollViewPager) contentView.findViewById(R.id.pager_image_slide);
        pager_indicator = (LinearLayout) contentView.findViewById(R.id.viewPagerCountDots);
        tvAllCurrencies = (TextView) contentView.findViewById(R.id.tv_see_all);
        viewShowAllCurrencies = (RelativeLayout) contentView.findViewById(R.id.viewSeeAll);
        mRecycleFavorite = (RecyclerView) contentView.findViewById(R.id.recycle_favorite);

        viewShowAllCurrencies.setOnClickListener(this);
        imgRefresh.setOnClickListener(this);

        spinnerBranch = (MaterialSpinner) contentView.findViewById(R.id.spinner);
    }

    private void initFavoriteRecycle()
    {
        // When favourites are saved in the adapter, the rates are reloaded for the current account
        // type so the list shows the new choice.
        mAdapterFavorite =  new FavoritCurentciesAdapter(getActivity(), getChildFragmentManager(), new FavoritCurentciesAdapter.OnClickListener() {
            @Override
            public void onSaveSetFavorite() {
                sendRequestGetRate(mAccType);
            }
        });

        mLayoutManagerFavorite = new LinearLayoutManager(this.getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // The spacing decoration is added once for each new RecyclerView, because this runs once
        // for each onCreateView.
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.space_grid);
        mRecycleFavorite.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        mRecycleFavorite.setClipToPadding(true);
        mRecycleFavorite.setLayoutManager(mLayoutManagerFavorite);
        mRecycleFavorite.setAdapter(mAdapterFavorite);
    }

    /**
     * Adds branch names in list order and preselects the last branch marked as a favourite. For
     * example, if branches 1 and 3 are favourites, index 3 is selected; if none are, index 0 is
     * selected.
     */
    private void initSpinnerBranch(List<BranchModel> branchList)
    {
        List<String> branches = new ArrayList<>();
        int favorite = 0;
        for(int i = 0; i < branchList.size(); i++) {
            BranchModel branchModel = branchList.get(i);
            if (DataCenter.isFavoriteBranch(getActivity(), branchModel.getBranchId()))
                favorite = i;
            branches.add(branchModel.getBranchName());
        }

        spinnerBranch.setItems(branches);
        spinnerBranch.setSelectedIndex(favorite);
        // position indexes mBranchList directly, which works because the names were added in the
        // same order.
        spinnerBranch.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // Guards against an empty branch list before indexing it.
                if (mBranchList.size() > 0) {
                    DataCenter.setCurrentBranch(getActivity(), mBranchList.get(position));
                    mAccType = mBranchList.get(position).getAcctype();
                    sendRequestGetHome(mAccType);

                    // Also asks the exchange-rate screen to update its branch, so both screens
                    // follow the new selection.
                    ExchangeRateFragment.getInstance().updateBranch();
                }
            }
        });
    }

    private void initSlidingImage() {
        mAdapter_slidingImage = new SlidingImageAdapter(getActivity());
        mPager_slidingImage.setAdapter(mAdapter_slidingImage);
        mPager_slidingImage.setCurrentItem(0);
        // Slides change every 4000 ms and cycle back to the first slide after the last.
        mPager_slidingImage.setInterval(4000);
        mPager_slidingImage.setCycle(true);
        mPager_slidingImage.startAutoScroll(4000);
        mPager_slidingImage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // A page change can arrive after the fragment is detached, and getResources()
                // would then throw, so the callback stops here.
                if (!isAdded())
                    return;

                for (int i = 0; i < dotsCount; i++) {
                    dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
                }
                // Skips highlighting when the adapter has no pages and dots is empty.
                if (dots.length > 0) {
                    dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        setIndicatorSlidingImage();
    }

    /**
     * Creates one dot per adapter page and highlights the current page. For example, with 3
     * banners and page 0 current, it shows three dots with the first one selected. It runs again
     * after banners load because the page count changes then.
     */
    private void setIndicatorSlidingImage()
    {
        dotsCount = mAdapter_slidingImage.getCount();

        dots = new ImageView[dotsCount];
        pager_indicator.removeAllViews();
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(getActivity());
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, not dp.
            params.setMargins(4, 0, 4, 0);
            pager_indicator.addView(dots[i], params);
        }

        if (dots.length > 0) {
            dots[mPager_slidingImage.getCurrentItem()].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_refresh:
                // The spinner is rebuilt on the stored branch (the convertor may have changed it),
                // so its rates are loaded.
                updateBranch();
                break;
            case R.id.viewSeeAll:
                // The page switch is requested as an EventBus event, and a subscriber elsewhere
                // acts on this string.
                EventBus.getDefault().post(new EventChangePage("EVENT_SHOW_ALL_CURRENCIES"));
                break;
        }
    }

    private void setLastUpdateTime(String datetimeString)
    {
        tvDate.setText(DateFormatter.getDateOnly(datetimeString));
        tvTime.setText(DateFormatter.getTimeOnly(datetimeString));
    }

    public void sendRequestGetHome(final String acctype)
    {
        // Opens a progress dialog that the user cannot cancel, so input is blocked until a reply
        // or failure hides it.
        mProgressLoading = ProgressDialog.show(getActivity(), "", "Loading...", false,false);

        Call<BaseResponse<HomeModel>> call = MainConnection.getAPIClient(getActivity()).getHome(acctype, Utils.getAppLanguage());
        call.enqueue(new Callback<BaseResponse<HomeModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<HomeModel>> call, Response<BaseResponse<HomeModel>> response) {
                BaseResponse<HomeModel> baseResponse = response.body();
                mProgressLoading.hide();
                if (baseResponse != null && baseResponse.isSuccess()) {
                    HomeModel homeModel = baseResponse.getData();

                    if (homeModel.getExchangeRate() != null)
                    {
                        mBranchList = homeModel.getExchangeRate().getBranch();
                        initSpinnerBranch(mBranchList);
                        setLastUpdateTime(homeModel.getExchangeRate().getDateTime());
                        // Popular rates are shown only when no favourites are stored; otherwise a
                        // second request loads all rates and fills the list from them.
                        if (DataCenter.getCurrentFavorite(getActivity()) == null || DataCenter.getCurrentFavorite(getActivity()).size() == 0)
                        {
                            mAdapterFavorite.setDataList(homeModel.getExchangeRate().getPopularRate());
                            mAdapterFavorite.notifyDataSetChanged();
                        }
                        else
                        {
                            sendRequestGetRate(acctype);
                        }
                    }

                    if (homeModel.getBanner() != null)
                    {
                        mAdapter_slidingImage.setBannerList(homeModel.getBanner());
                        mAdapter_slidingImage.notifyDataSetChanged();
                        // Rebuilds the dots because the new banner list changes the page count.
                        setIndicatorSlidingImage();
                    }

                }
                else if (baseResponse != null)
                    Utils.showMessageOK(getActivity(), baseResponse.getDescriptionEn(), null);
            }

            @Override
            public void onFailure(Call<BaseResponse<HomeModel>> call, Throwable t) {
                mProgressLoading.hide();

                if (t instanceof NoConnectivityException) {
                    Utils.showMessageRetry(getActivity(), t.getMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The retry uses the mAccType field as it stands when the user taps,
                            // not the acctype argument of the failed call.
                            sendRequestGetHome(mAccType);
                        }
                    });
                }
                else
                    Utils.showMessageOK(getActivity(), t.getMessage(), null);
            }
        });
    }

    public void sendRequestGetRate(final String acctype)
    {
        mProgressLoading = ProgressDialog.show(getActivity(), "", "Loading...", false,false);

        Call<BaseResponse<AllRateModel>> call = MainConnection.getAPIClient(getActivity()).getRate(acctype, Utils.getAppLanguage());
        call.enqueue(new Callback<BaseResponse<AllRateModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<AllRateModel>> call, Response<BaseResponse<AllRateModel>> response) {
                BaseResponse<AllRateModel> baseResponse = response.body();
                // A missing body goes through onFailure as an HttpException, so that path hides
                // the dialog and shows the error.
                if (baseResponse == null) { onFailure(call, new HttpException(response)); return; }
                mProgressLoading.hide();
                if (baseResponse.isSuccess()) {
                    AllRateModel allRateModel = baseResponse.getData();
                    if (allRateModel.getExchangeRate() != null) {

                        List<ExchangeRateModel> favoriteRateList = new ArrayList<>();
                        List<ExchangeRateModel> currentFavoriteList = DataCenter.getCurrentFavorite(getActivity());
                        // The outer loop keeps the order of the stored favourites. For each
                        // favourite, every rate with the same CUnit is added. For example,
                        // favourites [USD, JPY] and rates [JPY, EUR, USD] give [USD, JPY]. A
                        // favourite with no matching rate is left out.
                        for (ExchangeRateModel favorite : currentFavoriteList) {
                            for (ExchangeRateModel rate : allRateModel.getExchangeRate()) {
                                if (favorite.getCUnit().equals(rate.getCUnit()))
                                {
                                    favoriteRateList.add(rate);
                                }
                            }
                        }

                        mAdapterFavorite.setDataList(favoriteRateList);
                        mAdapterFavorite.notifyDataSetChanged();
                    }
                }
                else
                    Utils.showMessageOKCancel(getActivity(), baseResponse.getDescriptionEn(), null);
            }

            @Override
            public void onFailure(Call<BaseResponse<AllRateModel>> call, Throwable t) {
                mProgressLoading.hide();

                if (t instanceof NoConnectivityException) {
                    Utils.showMessageRetry(getActivity(), t.getMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Unlike the home retry, this one reuses the account type captured
                            // when the request was first made.
                            sendRequestGetRate(acctype);
                        }
                    });
                }
                else
                    Utils.showMessageOK(getActivity(), t.getMessage(), null);
            }
        });
    }
}
