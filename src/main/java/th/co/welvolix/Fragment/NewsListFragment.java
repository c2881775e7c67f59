/*
 * Shows a pull-to-refresh list of news items loaded from the API in the app's language, and opens
 * a detail screen when an item is tapped. onCreateView finds the list and refresh views and calls
 * initialInterface, which wires the RecyclerView to its adapter, shows the spinner and schedules
 * the first sendRequestGetNews one second later. A swipe-down runs the same request. Each result
 * either swaps in the new list and a click listener tied to it, or ends in onFailure, which stops
 * the spinner and shows a dialog. A tapped item reaches NewsDetailActivity as an extra.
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

import th.co.welvolix.Activity.NewsDetailActivity;
import th.co.welvolix.Adapter.NewsListAdapter;
import th.co.welvolix.Connection.MainConnection;
import th.co.welvolix.Connection.NoConnectivityException;
import th.co.welvolix.Custom.SpacesItemDecoration;
import th.co.welvolix.Model.BaseResponse;
import th.co.welvolix.Model.NewsModel;
import th.co.welvolix.Utility.Utils;

public class NewsListFragment extends RootFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Taken from the host activity in onCreateView, then used to build the layout manager and
     * adapter.
     */
    private Context mContext;

    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Built once per view; its data list and click listener are both replaced on every successful
     * load.
     */
    private NewsListAdapter mAdapter;

    private RecyclerView oRecyclerView;

    /**
     * Turned on by hand before the first load; every response and failure path turns it off again.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myInflatedView = inflater.inflate(R.layout.fragment_news_list, container, false);
        mContext = getActivity();
        oRecyclerView = (RecyclerView) myInflatedView.findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) myInflatedView.findViewById(R.id.swipeRefreshLayout);

        // Must run after both findViewById calls, because initialInterface configures both views.
        initialInterface();

        return myInflatedView;
    }

    private void initialInterface(){
        mLayoutManager = new LinearLayoutManager(mContext);

        mAdapter = new NewsListAdapter(mContext);

        int mSpaceItemInPixel = getResources().getDimensionPixelSize(R.dimen.space_grid_promotion_news);
        oRecyclerView.addItemDecoration(new SpacesItemDecoration(mSpaceItemInPixel));
        oRecyclerView.setItemAnimator(new DefaultItemAnimator());
        oRecyclerView.setLayoutManager(mLayoutManager);
        oRecyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The spinner's end offset is 24 dp converted to pixels and truncated by the cast, so at
        // density 2.0 it is 48 px and at 1.5 it is 36 px; the start offset is 0 and false means no
        // scaling.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // The layout shows the spinner by itself only for a user swipe, so the first load switches
        // it on here.
        mSwipeRefreshLayout.setRefreshing(true);
        // A Handler created without a looper uses the current thread's looper, here the main
        // thread, so the first request starts 1000 ms after the view is built.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                sendRequestGetNews();
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        // SwipeRefreshLayout has already shown its spinner for the swipe; the callbacks below hide
        // it.
        sendRequestGetNews();
    }

    public void sendRequestGetNews(){
        // Retrofit's enqueue runs asynchronously and on Android delivers both callbacks on the
        // main thread, so they can update the views directly.
        Call<BaseResponse<List<NewsModel>>> oCall = MainConnection.getAPIClient(getActivity()).getNews(Utils.getAppLanguage());


        oCall.enqueue(new Callback<BaseResponse<List<NewsModel>>>() {

            @Override
            public void onResponse(Call<BaseResponse<List<NewsModel>>> oCall, Response<BaseResponse<List<NewsModel>>> oResponse) {
                BaseResponse<List<NewsModel>> oNewsResponse = oResponse.body();
                // Retrofit leaves the body null for a non-2xx status, so that case is wrapped in
                // an HttpException and routed through onFailure; there the spinner stops and the
                // HTTP error message is shown. The return skips the success handling.
                if (oNewsResponse == null) { onFailure(oCall, new HttpException(oResponse)); return; }
                mSwipeRefreshLayout.setRefreshing(false);
                // isSuccess is the API's own status flag inside a parsed body, separate from the
                // HTTP status.
                if (oNewsResponse.isSuccess()) {
                    final List<NewsModel> newsList = oNewsResponse.getData();
                    mAdapter.setDataList(newsList);
                    // The listener captures this response's list, so a tapped position is looked
                    // up in the same list the adapter was just given.
                    mAdapter.setOnClickListener(new NewsListAdapter.OnClickListener() {
                        @Override
                        public void onClick(int postion) {
                            goToNewsDetail(newsList.get(postion));
                        }
                    });
                    // Tells the RecyclerView that every row may have changed, so it rebinds all
                    // rows from the new list.
                    mAdapter.notifyDataSetChanged();
                }else {
                    // An API-level failure shows the English description whatever the app
                    // language, with an OK button and no action.
                    Utils.showMessageOK(getActivity(), oNewsResponse.getDescriptionEn(), null);

                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<NewsModel>>> oCall, Throwable oThrowable) {
                // Runs first so the spinner also stops when this is reached from the null-body
                // branch in onResponse.
                mSwipeRefreshLayout.setRefreshing(false);

                // Only connectivity failures offer a retry, which sends the same request again.
                // Any other failure (an HTTP error status among them) shows its message with OK.
                if (oThrowable instanceof NoConnectivityException){
                    Utils.showMessageRetry(getActivity(), oThrowable.getMessage(), new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialogInterface, int i) {
                            sendRequestGetNews();
                        }
                    });
                } else {
                    Utils.showMessageOK(getActivity(), oThrowable.getMessage(), null);
                }
            }
        });
    }

    private void goToNewsDetail(NewsModel news){
        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
        // Parcels.wrap makes the model parcelable; NewsDetailActivity has to read the extra under
        // the key "news" and unwrap it.
        intent.putExtra("news", Parcels.wrap(news));
        startActivity(intent);
    }
}
