/*
 * Lets the user pick favorite exchange rates from a list in a title-less dialog and saves that
 * choice. onCreateView wires the buttons and calls initialInterface, which sets up the
 * RecyclerView with a SetFavoriteAdapter, shows the refresh spinner and, half a second later,
 * calls sendRequestGetRate to fill the adapter. The adapter reports each new selection through
 * onSelectFavorite, which replaces listFavorite. Only the save button writes that list to
 * DataCenter and then calls the listener's onSave.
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
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velravik.mobile.superrichthailand.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import th.co.welvolix.Adapter.SetFavoriteAdapter;
import th.co.welvolix.Connection.MainConnection;
import th.co.welvolix.Connection.NoConnectivityException;
import th.co.welvolix.Grobal.DataCenter;
import th.co.welvolix.Model.AllRateModel;
import th.co.welvolix.Model.BaseResponse;
import th.co.welvolix.Model.ExchangeRateModel;
import th.co.welvolix.Utility.Utils;

public class SetFavoriteDialogFragment extends DialogFragment implements View.OnClickListener, SetFavoriteAdapter.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private View view;
    private Context mContext;
    private OnClickListener onClickListener;

    private RecyclerView oRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private SetFavoriteAdapter mAdapter;
    private RelativeLayout btnCancel, btnSave;
    private ImageButton btnClose;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Starts empty, so saving before the adapter reports any selection passes an empty list to
     * DataCenter.
     */
    private List<ExchangeRateModel> listFavorite = new ArrayList<>();

    public interface OnClickListener {
        void onSave();
    }

    /**
     * The listener can't go in the arguments Bundle, so the instance is retained and keeps it when
     * the dialog is recreated.
     */
    public static SetFavoriteDialogFragment newInstance(OnClickListener onClickListener) {
        SetFavoriteDialogFragment fragment = new SetFavoriteDialogFragment();
        fragment.onClickListener = onClickListener;
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_set_fravorite_dialog, container);

        // Must be set before initialInterface, which builds the layout manager and adapter from
        // it.
        mContext = getActivity();

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        btnCancel = (RelativeLayout) view.findViewById(R.id.btn_cancel);
        btnSave = (RelativeLayout) view.findViewById(R.id.btn_save);
        btnClose = (ImageButton) view.findViewById(R.id.btn_close);

        oRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        initialInterface();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Close and cancel both only dismiss, leaving stored favorites and the listener untouched;
        // save stores the list, dismisses, then calls onSave.
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;

            case R.id.btn_save:
                DataCenter.setCurrentFavorite(getActivity(), listFavorite);
                dismiss();
                onClickListener.onSave();
                break;

            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onSelectFavorite(List<ExchangeRateModel> listFavorite) {
        this.listFavorite = listFavorite;
    }


    private void initialInterface() {
        mLayoutManager = new LinearLayoutManager(mContext);
        mAdapter = new SetFavoriteAdapter(mContext, this);
        oRecyclerView.setItemAnimator(new DefaultItemAnimator());
        oRecyclerView.setLayoutManager(mLayoutManager);
        oRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Sets the spinner's end position 24dp down, converted to pixels for the screen density:
        // at density 2.0 that is 48px.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // The spinner is on from the start and is cleared by either callback of
        // sendRequestGetRate.
        mSwipeRefreshLayout.setRefreshing(true);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Closed within the half second, the dialog has nothing to ask for.
                if (!isAdded())
                    return;
                sendRequestGetRate();
            }
        }, 500L);
    }

    /*
     * Swipe Refresh Layout
     */
    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void sendRequestGetRate() {
        // Asks for the rates with a null first argument and the app language from Utils.
        MainConnection.getAPIClient(getActivity()).getRate(null, Utils.getAppLanguage()).enqueue(new Callback<BaseResponse<AllRateModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<AllRateModel>> call, Response<BaseResponse<AllRateModel>> response) {
                BaseResponse<AllRateModel> baseResponse = response.body();
                // A missing body, as Retrofit gives for a non-2xx status, goes to onFailure so the
                // spinner and message are handled there.
                if (baseResponse == null) { onFailure(call, new HttpException(response)); return; }

                mSwipeRefreshLayout.setRefreshing(false);

                if (baseResponse.isSuccess()) {
                    AllRateModel allRateModel = baseResponse.getData();
                    // The adapter's data is replaced only when exchange rates are present; a null
                    // list keeps whatever rows were shown. notifyDataSetChanged redraws every row.
                    if (allRateModel.getExchangeRate() != null) {
                        mAdapter.setDataList(allRateModel.getExchangeRate());
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // The server's English description is shown with OK and Cancel, neither of
                    // which has an action.
                    Utils.showMessageOKCancel(getActivity(), baseResponse.getDescriptionEn(), null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<AllRateModel>> call, Throwable throwable) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Only a NoConnectivityException offers a retry, which repeats the same request;
                // other errors show their message with an OK button only.
                if (throwable instanceof NoConnectivityException) {
                    Utils.showMessageRetry(getActivity(), throwable.getMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendRequestGetRate();
                        }
                    });
                } else {
                    Utils.showMessageOK(getActivity(), throwable.getMessage(), null);
                }
            }
        });
    }

}
