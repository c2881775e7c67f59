/*
 * Shows the branch list in a RecyclerView inside a SwipeRefreshLayout and fetches it with
 * Retrofit. initialInterface wires the refresh layout and layout manager when the view is built. A
 * load starts on pull-to-refresh, or one second after the fragment is reported visible.
 * sendRequestGetBranches runs the spinner; on success it fills the adapter and publishes the list
 * to BranchesFragment.branchesList, and on failure it shows a dialog. Tapping a row opens
 * BranchDetailActivity for that branch.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velravik.mobile.superrichthailand.R;

import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import th.co.welvolix.Activity.BranchDetailActivity;
import th.co.welvolix.Adapter.BranchesListAdapter;
import th.co.welvolix.Connection.MainConnection;
import th.co.welvolix.Connection.NoConnectivityException;
import th.co.welvolix.Model.BaseResponse;
import th.co.welvolix.Model.BranchesLocationModel;
import th.co.welvolix.Utility.Utils;

public class BranchesListFragment extends RootFragment implements  SwipeRefreshLayout.OnRefreshListener {
    private View rootView;
    private Context mContext;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView oRecyclerView;
    private BranchesListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_branches_list, container, false);
        initialInterface();
        return rootView;
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        // Only a call with visible true loads, and each such call schedules a fresh request one
        // second later.
        if (visible) {
            // A Handler built with no looper posts to the calling thread's looper, which is the
            // main thread for lifecycle calls.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Turned or closed within the second, this fragment has nothing to load.
                    if (!isAdded())
                        return;
                    sendRequestGetBranches();
                }
            },1000);

        }
    }

    private void initialInterface() {
        mContext = getActivity();
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        oRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(mContext);

        // The adapter is not attached here; the RecyclerView gets it only after a successful
        // response.
        mAdapter = new BranchesListAdapter (getActivity());

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The spinner travels from 0 to 24dp below the top. At a density of 2.0, 24dp becomes 48
        // pixels.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));

        oRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onRefresh() {
      sendRequestGetBranches();
    }

    public void sendRequestGetBranches() {
        // Needs the view from onCreateView, since mSwipeRefreshLayout is set only in
        // initialInterface.
        mSwipeRefreshLayout.setRefreshing(true);
        // The request carries the language from Utils.getAppLanguage. enqueue runs it off the main
        // thread, and Retrofit on Android delivers the callbacks on the main thread.
        final Call<BaseResponse<List<BranchesLocationModel>>> call = MainConnection.getAPIClient(getActivity()).getBranches(Utils.getAppLanguage());
        call.enqueue(new Callback<BaseResponse<List<BranchesLocationModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<BranchesLocationModel>>> call, Response<BaseResponse<List<BranchesLocationModel>>> response) {
                final BaseResponse<List<BranchesLocationModel>> responseBody = response.body();
                // The spinner stops before the body is checked, so it stops for success and error
                // bodies alike.
                mSwipeRefreshLayout.setRefreshing(false);
                if (responseBody != null && responseBody.isSuccess() ) {
                    List<BranchesLocationModel> branchesList = responseBody.getData();
                    // Publishes the list through the static field, so BranchesFragment code can
                    // read it without a new request.
                    BranchesFragment.getInstance().branchesList = branchesList;
                    mAdapter.setDataList(branchesList);
                    // A new listener is set on each load and bound to this load's list, so a tap
                    // indexes the same list the adapter was just given.
                    mAdapter.setOnClickListener(new BranchesListAdapter.OnClickListener() {
                        @Override
                        public void onClick(String postion) {
                            // The position arrives as text: "2" opens the third branch.
                            // Integer.parseInt throws on text that is not a number.
                            goToBranchDetail(branchesList.get(Integer.parseInt(postion)));
                        }
                    });
                    oRecyclerView.setAdapter(mAdapter);
                } else {
                    // No body on HTTP error responses, fall back to the status message
                    Utils.showMessageOK(getActivity(), responseBody != null ? responseBody.getDescriptionEn() : response.message(), null);
                }
            }
            @Override
            public void onFailure(Call<BaseResponse<List<BranchesLocationModel>>> call, Throwable t) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Only connectivity failures offer a retry, and each retry tap issues a fresh call
                // through this same method.
                if (t instanceof NoConnectivityException) {
                    Utils.showMessageRetry(getActivity(), t.getMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendRequestGetBranches();
                        }
                    });
                } else {
                    Utils.showMessageOK(getActivity(), t.getMessage(), null);
                }
            }
        });
    }

    private void goToBranchDetail(final BranchesLocationModel branches) {
        final Intent intent = new Intent(getActivity(), BranchDetailActivity.class);
        // Parcels.wrap turns the branch into a Parcelable so it can travel as an intent extra
        // under the key "branches".
        intent.putExtra("branches", Parcels.wrap(branches));
        startActivity(intent);
    }
}
