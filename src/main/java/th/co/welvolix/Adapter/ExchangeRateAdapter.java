/*
 * Shows a flat list that mixes currency rows and denomination rows, told apart by type: an
 * ExchangeRateModel becomes a main row showing its first rate, and any other element is bound as a
 * RateModel sub row. Tapping a main row whose currency has two or more rates expands it by
 * inserting its remaining rates into dataList just below it; at most one row is expanded, tracked
 * by indexShowingDeno. Expanding another row first removes every sub row, then adjusts the index
 * for the rows that vanished. Each change rebuilds the list with notifyDataSetChanged, which
 * rebinds every row so the positions captured by the click handlers stay current.
 */
package th.co.welvolix.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.velravik.mobile.superrichthailand.R;

import java.util.ArrayList;
import java.util.List;

import th.co.welvolix.Model.ExchangeRateModel;
import th.co.welvolix.Model.RateModel;
import th.co.welvolix.Utility.Utils;

public class ExchangeRateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Untyped since it holds ExchangeRateModel and RateModel elements side by side, in display
     * order.
     */
    private List dataList;
    private Context mContext;
    private FragmentManager mFragmentManager;
    /**
     * Position of the expanded main row, or -1 when none is expanded; its sub rows occupy the
     * positions right after it.
     */
    private int indexShowingDeno = -1;

    private static final int VIEW_TYPE_MAIN_CURRENCIES = 1;
    private static final int VIEW_TYPE_SUB_CURRENCIES = 2;

    /**
     * Does not notify the RecyclerView, so the caller must refresh after setting a list.
     */
    public void setDataList(List dataList) {
        this.dataList = dataList;
        // A new list has no expanded row.
        indexShowingDeno = -1;
    }

    public ExchangeRateAdapter(Context context, FragmentManager fragmentManager) {
        mContext = context;
        dataList = new ArrayList();
        mFragmentManager = fragmentManager;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any element that is not an ExchangeRateModel is treated as a sub row and later cast to
        // RateModel, so the list must hold only these two types.
        if (dataList.get(position) instanceof ExchangeRateModel) {
            return VIEW_TYPE_MAIN_CURRENCIES;
        } else {
            return VIEW_TYPE_SUB_CURRENCIES;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        if (viewType == VIEW_TYPE_MAIN_CURRENCIES) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_currencies, parent, false);
            viewHolder = new ExchangeRateAdapter.MainCurrenciesViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sub_currencies, parent, false);
            viewHolder = new ExchangeRateAdapter.SubCurrenciesViewHolder(itemView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == VIEW_TYPE_MAIN_CURRENCIES) {
            MainCurrenciesViewHolder mainCurrenciesViewHolder = (MainCurrenciesViewHolder) holder;
            final ExchangeRateModel exchangeRateModel = (ExchangeRateModel) dataList.get(position);

            // A currency with no rates skips filling the row's image and text; rate 0 is the one
            // shown collapsed, and the rest are the extra denominations.
            if (exchangeRateModel.getRate().size() > 0) {
                RateModel rateModel = exchangeRateModel.getRate().get(0);

                Picasso.with(mContext).load(exchangeRateModel.getImgUrl())
                        .placeholder(mContext.getResources().getDrawable(R.drawable.bg_load_pic))
                        .error(mContext.getResources().getDrawable(R.drawable.bg_load_pic))
                        .fit()
                        .centerCrop()
                        .into(mainCurrenciesViewHolder.imgCounty);

                mainCurrenciesViewHolder.tvCounty.setText(exchangeRateModel.getCUnit());
                mainCurrenciesViewHolder.tvFullCounty.setText(exchangeRateModel.getCountryName());

                mainCurrenciesViewHolder.tvDenomination.setText(rateModel.getDenom());
                mainCurrenciesViewHolder.tvBuying.setText(Utils.setCurenciesText(rateModel.getCBuying(), rateModel.getRateDigit()));
                mainCurrenciesViewHolder.tvSelling.setText(Utils.setCurenciesText(rateModel.getCSelling(), rateModel.getRateDigit()));
            }

            // The bottom line appears only on the expanded row.
            if (indexShowingDeno == position) {
                mainCurrenciesViewHolder.viewLineBottom.setVisibility(View.VISIBLE);
            } else {
                mainCurrenciesViewHolder.viewLineBottom.setVisibility(View.GONE);
            }

            if (exchangeRateModel.getRate().size() < 2) {
                mainCurrenciesViewHolder.btnDenomination.setVisibility(View.GONE);
                // Clearing the listener matters because holders are recycled and would otherwise
                // keep the click handler of an earlier expandable row.
                mainCurrenciesViewHolder.viewDenomination.setOnClickListener(null);
            } else {
                mainCurrenciesViewHolder.btnDenomination.setVisibility(View.VISIBLE);
                mainCurrenciesViewHolder.viewDenomination.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Three cases: with nothing expanded this row opens; tapping the expanded
                        // row closes it; tapping another row closes the old one and opens this
                        // one.
                        if (indexShowingDeno == -1) {
                            indexShowingDeno = position;
                            showDenomination(exchangeRateModel);
                        } else {
                            if (indexShowingDeno == position) {
                                indexShowingDeno = -1;
                                hideDenomination();
                            } else {
                                // Rows removed above the clicked item shift its position up
                                int dataRemoved = hideDenomination();
                                // Example: with [A, B, C] and A expanded over two extra rates the
                                // list is [A, r1, r2, B, C]; tapping C at 4 removes two rows, so C
                                // moves to 4 - 2 = 2. If the expanded row lies below the tapped
                                // one, the removed rows were below it too and the position stands.
                                if (indexShowingDeno > position) {
                                    indexShowingDeno = position;
                                } else {
                                    indexShowingDeno = position - dataRemoved;
                                }
                                showDenomination(exchangeRateModel);
                            }
                        }
                    }
                });
            }
        } else {
            ExchangeRateAdapter.SubCurrenciesViewHolder subCurrenciesViewHolder = (SubCurrenciesViewHolder) holder;
            final RateModel rateModel = (RateModel) dataList.get(position);

            subCurrenciesViewHolder.tvDenomination.setText(rateModel.getDenom());
            // Sub rows show the raw toString of the rates, unlike main rows, which format them
            // with setCurenciesText and the rate digits.
            subCurrenciesViewHolder.tvBuying.setText(rateModel.getCBuying().toString());
            subCurrenciesViewHolder.tvSelling.setText(rateModel.getCSelling().toString());
        }
    }

    // Inserts the extra denominations right below the expanded currency row
    private void showDenomination(ExchangeRateModel exchangeRateModel) {
        // Starts at index 1 because rate 0 is already on the main row; rate i goes to
        // indexShowingDeno + i, so indexShowingDeno must be set first, e.g. expanded at 5 with
        // three rates inserts at 6 and 7.
        for (int i = 1; i < exchangeRateModel.getRate().size(); i++) {
            RateModel rateModel = exchangeRateModel.getRate().get(i);
            dataList.add(indexShowingDeno + i, rateModel);
        }
        notifyDataSetChanged();
    }

    // Removes all denomination rows and returns how many were removed
    private int hideDenomination() {
        // Collected first and removed afterwards so the index loop does not skip elements as the
        // list shrinks.
        List dataListRemoved = new ArrayList();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i) instanceof RateModel) {
                dataListRemoved.add(dataList.get(i));
            }
        }
        dataList.removeAll(dataListRemoved);
        notifyDataSetChanged();
        // The count lets the caller shift a clicked position that lay below the removed rows.
        return dataListRemoved.size();
    }

    /**
     * viewDenomination is the tap target for expanding, btnDenomination is shown only when extra
     * rates exist, and viewLineBottom marks the expanded row.
     */
    public static class MainCurrenciesViewHolder extends RecyclerView.ViewHolder {
        ImageView imgCounty, btnDenomination;
        TextView tvCounty, tvFullCounty, tvDenomination, tvBuying, tvSelling;
        RelativeLayout viewDenomination;
        FrameLayout viewLineBottom;

        public MainCurrenciesViewHolder(View itemView) {
            super(itemView);
            imgCounty = itemView.findViewById(R.id.img_county);
            btnDenomination = itemView.findViewById(R.id.btn_denomination);
            tvCounty = itemView.findViewById(R.id.tv_county);
            tvFullCounty = itemView.findViewById(R.id.tv_full_county);
            tvDenomination = itemView.findViewById(R.id.tv_denomination);
            tvBuying = itemView.findViewById(R.id.tv_buying);
            tvSelling = itemView.findViewById(R.id.tv_selling);
            viewDenomination = itemView.findViewById(R.id.view_denomination);
            viewLineBottom = itemView.findViewById(R.id.viewLineBottom);
        }
    }

    public static class SubCurrenciesViewHolder extends RecyclerView.ViewHolder {
        ImageView imgCounty;
        TextView tvCounty, tvFullCounty, tvDenomination, tvBuying, tvSelling;
        RelativeLayout viewDenomination;

        public SubCurrenciesViewHolder(View itemView) {
            super(itemView);
            imgCounty = itemView.findViewById(R.id.img_county);
            tvCounty = itemView.findViewById(R.id.tv_county);
            tvFullCounty = itemView.findViewById(R.id.tv_full_county);
            tvDenomination = itemView.findViewById(R.id.tv_denomination);
            tvBuying = itemView.findViewById(R.id.tv_buying);
            tvSelling = itemView.findViewById(R.id.tv_selling);
            viewDenomination = itemView.findViewById(R.id.view_denomination);
        }
    }
}
