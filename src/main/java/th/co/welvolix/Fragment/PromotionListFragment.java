/*
 * Shows a pull-to-refresh list of promotions loaded from the API in the app's language, and opens
 * a promotion's detail screen when it is tapped. onCreateView finds the list and refresh views,
 * then initialInterface sets up the RecyclerView, shows the spinner and runs the first
 * sendRequestGetPromotions after a one-second delay. Pulling down repeats the request. A usable
 * response replaces the adapter's list and its click listener; any failure, including a response
 * without a body, ends in onFailure, which stops the spinner and shows a dialog. A tap sends the
 * chosen model to PromotionDetailActivity as a Parcels-wrapped extra.
 */
package th.co.welvolix.Fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velravik.mobile.superrichthailand.R;

import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import th.co.welvolix.Activity.PromotionDetailActivity;
import th.co.welvolix.Adapter.PromotionListAdapter;
import th.co.welvolix.Connection.MainConnection;
import th.co.welvolix.Connection.NoConnectivityException;
import th.co.welvolix.Custom.SpacesItemDecoration;
import th.co.welvolix.Model.BaseResponse;
import th.co.welvolix.Model.PromotionModel;
import th.co.welvolix.Utility.Utils;

public class PromotionListFragment extends RootFragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * The host activity, stored in onCreateView before initialInterface uses it.
     */
    private Context mContext;

    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Created once per view; setDataList and setOnClickListener replace its contents on each
     * successful load.
     */
    private PromotionListAdapter mAdapter;

    private RecyclerView oRecyclerView;

    /**
     * Switched on by hand before the first load and switched off by every branch of the callbacks.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myInflatedView = inflater.inflate(R.layout.fragment_promotion_list, container, false);
        mContext = getActivity();
        oRecyclerView = (RecyclerView) myInflatedView.findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) myInflatedView.findViewById(R.id.swipeRefreshLayout);

        // Has to come after the view lookups, since it configures both views.
        initialInterface();

        return myInflatedView;
    }

    private void initialInterface(){
        mLayoutManager = new LinearLayoutManager(mContext);

        mAdapter = new PromotionListAdapter(mContext);

        int mSpaceItemInPixel = getResources().getDimensionPixelSize(R.dimen.space_grid_promotion_news);
        oRecyclerView.addItemDecoration(new SpacesItemDecoration(mSpaceItemInPixel));
        oRecyclerView.setItemAnimator(new DefaultItemAnimator());
        oRecyclerView.setLayoutManager(mLayoutManager);
        oRecyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // The layout only shows its spinner for a user gesture, so the initial load turns it on
        // here.
        mSwipeRefreshLayout.setRefreshing(true);
        // A Handler built without a looper is bound to the main thread's looper here, so the
        // request is sent 1000 ms after the view is created.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                sendRequestGetPromotions();
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        // The layout already shows the spinner after a swipe; it is hidden when the request
        // finishes.
        sendRequestGetPromotions();
    }

    public void sendRequestGetPromotions(){
        // Retrofit delivers this call's callbacks on Android's main thread, which is why they can
        // touch the views.
        Call<BaseResponse<List<PromotionModel>>> oCall = MainConnection.getAPIClient(getActivity()).getPromotions(Utils.getAppLanguage());


        oCall.enqueue(new Callback<BaseResponse<List<PromotionModel>>>() {

            @Override
            public void onResponse(Call<BaseResponse<List<PromotionModel>>> oCall, Response<BaseResponse<List<PromotionModel>>> oResponse) {
                BaseResponse<List<PromotionModel>> oPromotionResponse = oResponse.body();
                // A non-2xx status leaves the body null, so it is turned into an HttpException and
                // handled by onFailure, which also stops the spinner; the return ends this branch.
                if (oPromotionResponse == null) { onFailure(oCall, new HttpException(oResponse)); return; }
                mSwipeRefreshLayout.setRefreshing(false);
                // isSuccess is the API's status flag inside the body, checked only after the HTTP
                // call itself produced a body.
                if (oPromotionResponse.isSuccess()) {
                    final List<PromotionModel> promotionsList = oPromotionResponse.getData();
                    mAdapter.setDataList(promotionsList);
                    // Bound to this response's list, so a tapped position indexes the same list
                    // now held by the adapter.
                    mAdapter.setOnClickListener(new PromotionListAdapter.OnClickListener() {
                        @Override
                        public void onClick(int postion) {
                            goToPromotionDetail(promotionsList.get(postion));
                        }
                    });
                    // Makes the RecyclerView rebind all rows from the list just set.
                    mAdapter.notifyDataSetChanged();
                }else {
                    // The English description is shown in every app language, with an OK button
                    // and no follow-up action.
                    Utils.showMessageOK(getActivity(), oPromotionResponse.getDescriptionEn(), null);

                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<PromotionModel>>> oCall, Throwable oThrowable) {
                // Stops the spinner, including when this runs from the null-body branch of
                // onResponse.
                mSwipeRefreshLayout.setRefreshing(false);

                // A retry is offered only for connectivity failures. Other errors (an HTTP error
                // status among them) show their message with OK.
                if (oThrowable instanceof NoConnectivityException){
                    Utils.showMessageRetry(getActivity(), oThrowable.getMessage(), new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialogInterface, int i) {
                            sendRequestGetPromotions();
                        }
                    });
                } else {
                    Utils.showMessageOK(getActivity(), oThrowable.getMessage(), null);
                }
            }
        });

    }


    private void goToPromotionDetail(PromotionModel promotion){
        Intent intent = new Intent(getActivity(), PromotionDetailActivity.class);
        // The model is wrapped with Parcels so it can travel in an Intent; PromotionDetailActivity
        // has to read the extra named "promotion" and unwrap it.
        intent.putExtra("promotion", Parcels.wrap(promotion));
        startActivity(intent);

    }

}
