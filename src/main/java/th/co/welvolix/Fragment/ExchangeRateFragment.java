/*
 * Shows the exchange rates of the selected branch, fetched from the server, together with the last
 * update date and time and a branch spinner. The first request runs one second after the view is
 * built, for the account type of the stored current branch; the refresh button, the pull gesture
 * and updateBranch repeat it the same way. Each successful reply rebuilds the spinner from the
 * returned branches, preselecting a favourite, and replaces the adapter's list. Picking a branch
 * stores it as current, requests its rates and tells the home screen's fragment to update its
 * branch.
 */
package th.co.welvolix.Fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.velravik.mobile.superrichthailand.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import th.co.welvolix.Adapter.ExchangeRateAdapter;
import th.co.welvolix.Connection.MainConnection;
import th.co.welvolix.Connection.NoConnectivityException;
import th.co.welvolix.Grobal.DataCenter;
import th.co.welvolix.Model.AllRateModel;
import th.co.welvolix.Model.BaseResponse;
import th.co.welvolix.Model.BranchModel;
import th.co.welvolix.Model.ExchangeRateModel;
import th.co.welvolix.Utility.DateFormatter;
import th.co.welvolix.Utility.Utils;

public class ExchangeRateFragment extends RootFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

    private View rootView;
    /**
     * Set in onCreateView. getInstance returns null until a view is first created, then the rates
     * tab's instance while it is added (a list pushed over home by "see all" does not replace it).
     */
    private static ExchangeRateFragment exchangeRateFragment;
    private Context mContext;
    private TextView tvDate, tvTime;
    private RecyclerView oRecyclerView;
    /**
     * Rates from the last successful reply, the same list handed to the adapter.
     */
    private List<ExchangeRateModel> exchangeRateList;
    private List<String> branchNameList;
    private RecyclerView.LayoutManager mLayoutManager;
    private ExchangeRateAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageButton oBtnBack, oBtnRefresh;
    private MaterialSpinner spinnerBranch;
    /**
     * Branches from the last successful reply; spinner positions index into it because the names
     * are added in the same order.
     */
    private List<BranchModel> mBranchList;
    /**
     * Account type sent with each request; it stays null until a branch is stored or picked.
     */
    private String mAccType;

    public static ExchangeRateFragment getInstance(){
        return exchangeRateFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_exchange_rate, container, false);
        mContext = getActivity();
        if (exchangeRateFragment == null || !exchangeRateFragment.isAdded())
            exchangeRateFragment = this;
        initialInterface();
        return rootView;
    }

    private void initialInterface() {
        tvDate = (TextView) rootView.findViewById(R.id.tv_date);
        tvTime = (TextView) rootView.findViewById(R.id.tv_time);
        oRecyclerView = (RecyclerView)rootView.findViewById( R.id.recyclerView );
        oBtnBack = (ImageButton)rootView.findViewById( R.id.btn_back );
        oBtnRefresh = (ImageButton)rootView.findViewById( R.id.btn_refresh );
        mSwipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById( R.id.swipeRefreshLayout );
        spinnerBranch = (MaterialSpinner)rootView.findViewById(R.id.spinner);

        mLayoutManager = new LinearLayoutManager(mContext);
        mAdapter = new ExchangeRateAdapter( mContext, getChildFragmentManager());

        oRecyclerView.setItemAnimator( new DefaultItemAnimator() );
        oRecyclerView.setLayoutManager( mLayoutManager );
        oRecyclerView.setAdapter( mAdapter );

        mSwipeRefreshLayout.setOnRefreshListener( this);
        int swipeDist = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        mSwipeRefreshLayout.setProgressViewOffset(false, 0 , swipeDist);

        branchNameList = new ArrayList<String>();

        // Fetching all rate
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Popped or recreated within the second, this fragment has nothing to load.
                if (!isAdded())
                    return;
                // With no stored branch, mAccType keeps its previous value, which is null on the
                // first load.
                if (DataCenter.getCurrentBranch(getActivity()) != null)
                    mAccType = DataCenter.getCurrentBranch(getActivity()).getAcctype();
                sendRequestGetRate(mAccType);
            }
        }, 1000);

        oBtnBack.setOnClickListener( this );
        oBtnRefresh.setOnClickListener( this );
    }

    private void initSpinnerBranch(List<BranchModel> branchs) {

        branchNameList.clear();
        // With no favourite the first branch is selected; with several, the last match wins since
        // index is overwritten, so favourites at 1 and 3 select 3.
        int index = 0;
        for (int i = 0; i < branchs.size(); i++) {
            BranchModel branch = branchs.get(i);
            if (DataCenter.isFavoriteBranch(getActivity(), branch.getBranchId()))
                index = i;

            branchNameList.add(branch.getBranchName());
        }

        // Names keep the order of branchs, so a spinner position is also an index into
        // mBranchList.
        spinnerBranch.setItems(branchNameList);

        spinnerBranch.setSelectedIndex(index);

        spinnerBranch.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {

            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {

                // Picks made while the branch list is empty do nothing.
                if (mBranchList.size() > 0) {
                    // Stored before the request, so a later updateBranch or retry uses the same
                    // branch.
                    DataCenter.setCurrentBranch(getActivity(), mBranchList.get(position));

                    mAccType = mBranchList.get(position).getAcctype();
                    sendRequestGetRate(mAccType);
                    // Tells HomeFragment's instance about the change; that instance must exist
                    // whenever a branch is picked here.
                    HomeFragment.getInstance().updateBranch();
                }
            }
        });
    }

    public void updateBranch(){
        // Reads the stored branch again before requesting, so a branch stored elsewhere is picked
        // up.
        if (DataCenter.getCurrentBranch(getActivity()) != null)
            mAccType = DataCenter.getCurrentBranch(getActivity()).getAcctype();
        sendRequestGetRate(mAccType);
    }

    private void setLastUpdateTime(String dateTime){
        // DateFormatter splits the server's single date-time string into the two labels.
        tvDate.setText(DateFormatter.getDateOnly(dateTime));
        tvTime.setText(DateFormatter.getTimeOnly(dateTime));
    }

    // request get all rate
    public void sendRequestGetRate(String accType) {

        // Stays on until onResponse or onFailure turns it off.
        mSwipeRefreshLayout.setRefreshing( true );

        // Requests the rates for accType in the app's current language; Retrofit runs the call off
        // the main thread and delivers the callbacks on it.
        Call<BaseResponse<AllRateModel>> call = MainConnection.getAPIClient(getActivity()).getRate(accType, Utils.getAppLanguage());
        call.enqueue(new Callback<BaseResponse<AllRateModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<AllRateModel>> call, Response<BaseResponse<AllRateModel>> response) {
                BaseResponse<AllRateModel> baseResponse = response.body();
                // A missing body, as with an error status, goes to onFailure as an HttpException,
                // so one path stops the indicator and shows the message.
                if (baseResponse == null) { onFailure(call, new HttpException(response)); return; }
                mSwipeRefreshLayout.setRefreshing(false);
                if (baseResponse.isSuccess()) {
                    AllRateModel allRateModel = baseResponse.getData();
                    // Without exchange rates the reply is ignored: branches, time and list keep
                    // their old values.
                    if (allRateModel.getExchangeRate() != null){
                        mBranchList = allRateModel.getBranch();
                        setLastUpdateTime(allRateModel.getDateTime());
                        // Rebuilt on every successful reply, so the selection goes back to the
                        // favourite rule in initSpinnerBranch.
                        initSpinnerBranch(mBranchList);
                        exchangeRateList = allRateModel.getExchangeRate();
                        mAdapter.setDataList(exchangeRateList);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A failure reported by the server shows its English description.
                    Utils.showMessageOKCancel(getActivity(), baseResponse.getDescriptionEn(), null);
                }

            }

            @Override
            public void onFailure(Call<BaseResponse<AllRateModel>> call, Throwable t) {
                mSwipeRefreshLayout.setRefreshing( false );
                // Offline errors get a retry dialog; any other error only gets an OK message.
                if (t instanceof NoConnectivityException){
                    Utils.showMessageRetry(getActivity(), t.getMessage(), new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Uses mAccType at tap time, not the accType of the failed call.
                            sendRequestGetRate(mAccType);
                        }
                    });
                }else{
                    Utils.showMessageOK(getActivity(), t.getMessage(), null);
                }

            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull does the same request as the refresh button: for the stored branch, which the
        // rebuilt spinner shows (it may have been changed in the convertor or the full list).
        updateBranch();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                // Back is left to the activity, which decides what to pop.
                getActivity().onBackPressed();
                break;

            case R.id.btn_refresh:
                updateBranch();
                break;
        }
    }
}
