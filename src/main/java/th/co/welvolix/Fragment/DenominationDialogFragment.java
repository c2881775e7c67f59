/*
 * Shows a dialog listing the denomination rates of one exchange rate model, with Buying and
 * Selling buttons that restyle themselves, turn the arrow image and tell the adapter which side to
 * show. The first delayed fill and every mode change go through updateInterface, which stops the
 * refresh indicator, passes the mode to the adapter and reloads the same rate list. There are no
 * inputs or totals here; only the mode changes what the rows display.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velravik.mobile.superrichthailand.R;

import th.co.welvolix.Adapter.DenominationAdapter;
import th.co.welvolix.Grobal.TypeEnum;
import th.co.welvolix.Model.ExchangeRateModel;

public class DenominationDialogFragment extends DialogFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private Context mContext;
    private TextView tvBuying, tvSelling, tvTitleCurrency, tvHeaderCurency;
    private ImageView imgArrow;
    private ImageButton btnClose;
    private RelativeLayout btnBuying, btnSelling;
    private RecyclerView oRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private DenominationAdapter mAdapter;
    private ExchangeRateModel mExchangeRate;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private int stateDenomination = STATE_SELLING;

    private static final int STATE_BUYING = 0;
    private static final int STATE_SELLING = 1;

    /**
     * Create only through this factory. The rate model can't go in the arguments Bundle, so it
     * lives in a plain field of a retained instance, which keeps it when the dialog is recreated.
     */
    public static DenominationDialogFragment newInstance(ExchangeRateModel oExRate){
        DenominationDialogFragment oDialogFragment = new DenominationDialogFragment();
        oDialogFragment.mExchangeRate = oExRate;
        oDialogFragment.setRetainInstance(true);
        return oDialogFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built from the layout before any field is read, so initialInterface below
        // can use every found view.
        View rootView = inflater.inflate(R.layout.fragment_denomination_dialog,container);
        mContext = getActivity();
        btnBuying = (RelativeLayout)rootView.findViewById(R.id.btn_buying);
        btnSelling = (RelativeLayout)rootView.findViewById(R.id.btn_selling);
        tvBuying = (TextView) rootView.findViewById(R.id.tv_buying);
        tvSelling = (TextView) rootView.findViewById(R.id.tv_selling);
        tvTitleCurrency = (TextView) rootView.findViewById(R.id.tv_title_currency);
        tvHeaderCurency = (TextView) rootView.findViewById(R.id.tv_foreign_currency);
        imgArrow = (ImageView) rootView.findViewById(R.id.img_arrow_side);
        btnClose = (ImageButton) rootView.findViewById(R.id.btn_close);
        oRecyclerView = (RecyclerView)rootView.findViewById( R.id.recyclerView );
        mSwipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById( R.id.swipeRefreshLayout );
        btnBuying.setOnClickListener(this);
        btnSelling.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        // Window features must be requested before the dialog gets its content view, hence here
        // and not later.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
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
        // Hides the indicator only; the list comes from the model given at creation, so nothing is
        // fetched.
        mSwipeRefreshLayout.setRefreshing( false );
    }

    private void initialInterface() {

        // Both labels show the same currency unit.
        tvTitleCurrency.setText(mExchangeRate.getCUnit());
        tvHeaderCurency.setText(mExchangeRate.getCUnit());
        mLayoutManager = new LinearLayoutManager(mContext);
        // The adapter starts with no data; its mode and rates arrive only through updateInterface.
        mAdapter = new DenominationAdapter( mContext);

        oRecyclerView.setItemAnimator( new DefaultItemAnimator() );
        oRecyclerView.setLayoutManager( mLayoutManager );
        oRecyclerView.setAdapter( mAdapter );

        mSwipeRefreshLayout.setOnRefreshListener( this);
        // 24 dp becomes 72 px at a density of 3.0; this is the indicator's end offset.
        int swipeDist = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        mSwipeRefreshLayout.setProgressViewOffset(false, 0 , swipeDist);
        // Shown through the 500 ms wait before the first fill.
        mSwipeRefreshLayout.setRefreshing( true );

        // Fill the list after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first fill uses Selling, the same side stateDenomination starts with.
                updateInterface(TypeEnum.StateExchangeType.Selling);
            }
        }, 500);

    }

    private void stateBuying() {
        stateDenomination = STATE_BUYING;
        btnBuying.setBackground(getResources().getDrawable(R.drawable.bg_round_corner_green));
        tvBuying.setTextColor(getResources().getColor(R.color.white));
        btnSelling.setBackground(getResources().getDrawable(R.drawable.bg_round_corner_gray));
        tvSelling.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        // Buying shows the left-pointing arrow; stateSelling sets the right-pointing one.
        imgArrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_arrow_to_left));

        // Refills the list with the same rates; only the mode passed to the adapter differs.
        updateInterface(TypeEnum.StateExchangeType.Buying);

    }

    private void stateSelling() {
        stateDenomination = STATE_SELLING;
        btnBuying.setBackground(getResources().getDrawable(R.drawable.bg_round_corner_gray));
        tvBuying.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        btnSelling.setBackground(getResources().getDrawable(R.drawable.bg_round_corner_green));
        tvSelling.setTextColor(getResources().getColor(R.color.white));
        imgArrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_arrow_to_right));

        updateInterface(TypeEnum.StateExchangeType.Selling);
    }


    private void updateInterface(TypeEnum.StateExchangeType state){

        // This also ends the indicator started in initialInterface, since its delayed task calls
        // this method.
        mSwipeRefreshLayout.setRefreshing( false );

        // The mode is set before notifyDataSetChanged so the rebound rows read the new side.
        mAdapter.setStateExchange(state);
        mAdapter.setDataList(mExchangeRate.getRate());
        mAdapter.notifyDataSetChanged();
    }
}
