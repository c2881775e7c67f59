/*
 * Shows a dialog in which the user enters amounts for each denomination row of one foreign
 * currency and sees their converted sum. The adapter reports each row's result through
 * onTotalValueChange, which stores it in that row's RateModel and recalculates the total from all
 * rates. The Buying and Selling buttons switch the mode held in stateDenomination, restyle
 * themselves, zero every stored result and reset the total label, so rows and total start from
 * zero after each switch. The currency's rate list is handed to the adapter and its results are
 * changed in place.
 */
package th.co.welvolix.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velravik.mobile.superrichthailand.R;

import th.co.welvolix.Adapter.DenominationConvertorAdapter;
import th.co.welvolix.Grobal.TypeEnum;
import th.co.welvolix.Model.ExchangeRateModel;
import th.co.welvolix.Model.RateModel;
import th.co.welvolix.Utility.Utils;

/**
 * Acts as its own click, pull-to-refresh and adapter-change listener, so the adapter's callbacks
 * work directly on this instance's fields.
 */
public class DenominationConvertorDialogFragment extends DialogFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, DenominationConvertorAdapter.OnChangeListener {

    private Context mContext;
    private TextView tvBuying, tvSelling, tvTotal;
    private ImageButton btnClose;
    private RelativeLayout btnBuying, btnSelling;
    private RecyclerView oRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private DenominationConvertorAdapter mAdapter;
    private ExchangeRateModel foreignCurrency;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Decides both the adapter's mode and the unit calcurateTotal appends: THB for Buying, the
     * currency's own unit for Selling.
     */
    private TypeEnum.StateExchangeType stateDenomination = TypeEnum.StateExchangeType.Selling;

    /**
     * Create only through this factory. The currency can't go in the arguments bundle, so it is
     * kept in a plain field of a retained instance, which keeps it when the dialog is recreated.
     */
    public static DenominationConvertorDialogFragment newInstance(ExchangeRateModel oForeign){
        DenominationConvertorDialogFragment oDialogFragment = new DenominationConvertorDialogFragment();
        oDialogFragment.foreignCurrency = oForeign;
        oDialogFragment.setRetainInstance(true);
        return oDialogFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_denomination_convertor_dialog,container);
        // The activity is kept as the context for building the adapter and for resource lookups in
        // stateBuying and calcurateTotal.
        mContext = getActivity();
        btnBuying = (RelativeLayout)rootView.findViewById(R.id.btn_buying);
        btnSelling = (RelativeLayout)rootView.findViewById(R.id.btn_selling);
        tvBuying = (TextView) rootView.findViewById(R.id.tv_buying);
        tvSelling = (TextView) rootView.findViewById(R.id.tv_selling);
        tvTotal = (TextView) rootView.findViewById(R.id.tv_total);
        btnClose = (ImageButton) rootView.findViewById(R.id.btn_close);
        oRecyclerView = (RecyclerView)rootView.findViewById( R.id.recyclerView );
        mSwipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById( R.id.swipeRefreshLayout );
        btnBuying.setOnClickListener(this);
        btnSelling.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        // The title feature must be requested before the dialog gets its content, which is why it
        // is done here in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // initialInterface uses every view found above, so it has to run after all the lookups.
        initialInterface();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_buying:
                stateBuying();
                break;

            case R.id.btn_selling:
                stateSelling();
                break;

            case R.id.btn_close:
                dismiss();
                break;
        }

    }

    @Override
    public void onRefresh() {
        // Only hides the indicator: the rates come from the model given to newInstance, so there
        // is nothing to reload.
        mSwipeRefreshLayout.setRefreshing( false );
    }

    private void initialInterface() {

        mLayoutManager = new LinearLayoutManager(mContext);
        // The adapter starts in the state of stateDenomination, Selling unless a retained dialog
        // was switched before; re-applying it below makes the buttons and the total agree.
        mAdapter = new DenominationConvertorAdapter( mContext, foreignCurrency, stateDenomination, this);

        oRecyclerView.setItemAnimator( new DefaultItemAnimator() );
        oRecyclerView.setLayoutManager( mLayoutManager );
        oRecyclerView.setAdapter( mAdapter );

        mSwipeRefreshLayout.setOnRefreshListener( this);
        // Converts 24 dp to pixels for this screen; at density 2.0 that is 48 px, used as the
        // indicator's end offset.
        int swipeDist = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        mSwipeRefreshLayout.setProgressViewOffset(false, 0 , swipeDist);
        // stateBuying or stateSelling replace this text straight away with "0.0" and the mode's
        // unit.
        tvTotal.setText("0 " + getResources().getString(R.string.title_thb));
        // A recreated dialog's rows come back empty, so the results kept in the rates are zeroed
        // (the list is filled here already, and again after the delay below).
        if (stateDenomination == TypeEnum.StateExchangeType.Buying) {
            stateBuying();
        } else {
            stateSelling();
        }
        // The indicator shows until updateInterface stops it 200 ms later.
        mSwipeRefreshLayout.setRefreshing( true );

        // Fill the list after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread after 200 ms; with a null currency it only stops the
                // indicator.
                updateInterface();
            }
        }, 200);

    }

    private void stateBuying() {
        stateDenomination = TypeEnum.StateExchangeType.Buying;
        // Green background and white text mark the active button; stateSelling swaps these four
        // calls.
        btnBuying.setBackground(getResources().getDrawable(R.drawable.bg_round_corner_green));
        tvBuying.setTextColor(getResources().getColor(R.color.white));
        btnSelling.setBackground(getResources().getDrawable(R.drawable.bg_round_corner_gray));
        tvSelling.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        // Buying totals are in THB, so the reset label uses the THB title.
        tvTotal.setText("0.0 " + mContext.getResources().getString(R.string.title_thb));
        mAdapter.setStateDenomination(stateDenomination);
        // Zeroing keeps calcurateTotal from adding amounts entered under the other mode.
        for (RateModel r : foreignCurrency.getRate()){
            r.setResultCal(0);
        }
        mAdapter.setDataList(foreignCurrency.getRate());
        // Setting the adapter again makes the list rebind its rows from the updated data.
        oRecyclerView.setAdapter(mAdapter);
    }

    private void stateSelling() {
        stateDenomination = TypeEnum.StateExchangeType.Selling;
        btnBuying.setBackground(getResources().getDrawable(R.drawable.bg_round_corner_gray));
        tvBuying.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        btnSelling.setBackground(getResources().getDrawable(R.drawable.bg_round_corner_green));
        tvSelling.setTextColor(getResources().getColor(R.color.white));
        // Selling totals are in the currency's own unit from getCUnit.
        tvTotal.setText("0.0 " + foreignCurrency.getCUnit());
        mAdapter.setStateDenomination(stateDenomination);
        for (RateModel r : foreignCurrency.getRate()){
            r.setResultCal(0);
        }
        mAdapter.setDataList(foreignCurrency.getRate());
        oRecyclerView.setAdapter(mAdapter);
    }


    private void updateInterface(){

        mSwipeRefreshLayout.setRefreshing( false );

        // Only the fill is guarded; the indicator is stopped either way.
        if (foreignCurrency != null) {

            mAdapter.setDataList(foreignCurrency.getRate());
            mAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onTotalValueChange(double value, Integer position) {
        // position indexes the same rate list the adapter was given, so the row and the stored
        // result match; a value from row 2 goes into rate index 2 and the total is then
        // recomputed.
        foreignCurrency.getRate().get(position).setResultCal(value);
        calcurateTotal();
    }

    private void calcurateTotal(){
        // Sums every rate's stored result, and rows never edited add 0; results 100.0, 0 and 250.5
        // give 350.5.
        double total = 0;
        for(RateModel rate : foreignCurrency.getRate()){
            total += rate.getResultCal();
        }
        if (stateDenomination == TypeEnum.StateExchangeType.Buying){
            // Buying: the sum is formatted with getPriceFormat and followed by the THB title.
            tvTotal.setText(Utils.getPriceFormat(total) + " " + mContext.getResources().getString(R.string.title_thb));
        }else{
            // Selling: the digit count is read from the first rate and applied to the whole sum.
            tvTotal.setText(Utils.setCurenciesText(total, foreignCurrency.getRate().get(0).getRateDigit()) + " " + foreignCurrency.getCUnit());
        }

    }
}
