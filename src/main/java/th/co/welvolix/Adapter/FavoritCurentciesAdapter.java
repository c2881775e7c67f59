/*
 * Shows a RecyclerView list of exchange-rate rows followed by one trailing row for adding
 * favorites. Each rate row displays its image through Picasso, its unit, and the denomination,
 * buying and selling values of its first RateModel. Tapping a row's denomination area opens
 * DenominationDialogFragment for that ExchangeRateModel. Tapping the trailing row opens
 * SetFavoriteDialogFragment, and that dialog's save callback is forwarded to the OnClickListener
 * given at construction. The list starts empty and is replaced by setDataList, which stores the
 * caller's list by reference and does not notify the RecyclerView, so the caller must do that
 * after a swap.
 */
package th.co.welvolix.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.velravik.mobile.superrichthailand.R;

import java.util.ArrayList;
import java.util.List;

import th.co.welvolix.Fragment.DenominationDialogFragment;
import th.co.welvolix.Fragment.SetFavoriteDialogFragment;
import th.co.welvolix.Model.ExchangeRateModel;
import th.co.welvolix.Model.RateModel;
import th.co.welvolix.Utility.Utils;

public class FavoritCurentciesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type for an exchange-rate entry; getItemViewType returns it for every position before
     * the trailing add row.
     */
    private static final int VIEW_TYPE_CURRENCIES = 1;
    /**
     * Row type for the single add-favorite row that always sits after the last data item.
     */
    private static final int VIEW_TYPE_ADD_FAVORITE = 2;
    int indexSelected = 0;
    private Context mContext;
    private FragmentManager mFragmentManager;
    /**
     * Read directly by getItemCount and onBindViewHolder, so changes the caller makes to the list
     * it passed in show up on the next layout or notify.
     */
    private List<ExchangeRateModel> dataList;
    private OnClickListener onClickListener;

    public FavoritCurentciesAdapter(Context context, FragmentManager fragmentManager, OnClickListener onClickListener) {
        this.mContext = context;
        this.dataList = new ArrayList<>();
        this.onClickListener = onClickListener;
        this.mFragmentManager = fragmentManager;
    }

    public int getIndexSelected() {
        return indexSelected;
    }

    public void setIndexSelected(int indexSelected) {
        this.indexSelected = indexSelected;
    }

    public List<ExchangeRateModel> getDataList() {
        return dataList;
    }

    public void setDataList(List<ExchangeRateModel> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        // The extra item is the add-favorite row, so an empty list still yields a count of 1 and
        // the add row is always shown.
        return dataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the data size is the last one: with 3 rates, positions 0 to 2 are
        // currency rows and position 3 is the add row.
        if (position == dataList.size()) {
            return VIEW_TYPE_ADD_FAVORITE;
        }
        return VIEW_TYPE_CURRENCIES;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than VIEW_TYPE_CURRENCIES gets the add-favorite layout, which pairs with
        // the two types getItemViewType can return.
        if (viewType == VIEW_TYPE_CURRENCIES) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_favorite_currencies, parent, false);
            CurrenciesViewHolder viewHolder = new CurrenciesViewHolder(view);
            return viewHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_add_favorite, parent, false);
            AddFavoriteViewHolder viewHolder = new AddFavoriteViewHolder(view);
            return viewHolder;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_CURRENCIES) {

            final ExchangeRateModel item = dataList.get(position);
            // Only the first RateModel is displayed; an entry whose rate list is empty skips all
            // text, image and click setup for its row.
            if (item.getRate().size() > 0) {

                final RateModel rate = item.getRate().get(0);

                CurrenciesViewHolder currenciesHolder = (CurrenciesViewHolder) holder;

                // fit() scales the image to the ImageView's measured size and centerCrop() fills
                // it by cropping the overflow; bg_load_pic shows while loading and again if the
                // load fails.
                Picasso.with(mContext).load(item.getImgUrl()).fit().centerCrop()
                        .placeholder(mContext.getResources().getDrawable(R.drawable.bg_load_pic))
                        .error(mContext.getResources().getDrawable(R.drawable.bg_load_pic))
                        .into(currenciesHolder.imgCounty);

                currenciesHolder.tvCounty.setText(item.getCUnit());
                currenciesHolder.tvDenomination.setText(rate.getDenom());
                // Buying and selling are both formatted by Utils.setCurenciesText with the same
                // rate digit value taken from this RateModel.
                currenciesHolder.tvBuying.setText(Utils.setCurenciesText(rate.getCBuying(), rate.getRateDigit()));
                currenciesHolder.tvSelling.setText(Utils.setCurenciesText(rate.getCSelling(), rate.getRateDigit()));

                // The listener captures this row's ExchangeRateModel, so the dialog opens for the
                // entry bound at the time of binding.
                currenciesHolder.viewDenomination.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialogDenomination(item);
                    }
                });
            }
        } else {
            // The whole add row is clickable, not one child view inside it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogSetFavorite();

                }
            });
        }
    }

    private void showDialogDenomination(ExchangeRateModel mExchangeRate) {
        DenominationDialogFragment fragment = DenominationDialogFragment.newInstance(mExchangeRate);
        fragment.show(mFragmentManager, "DenominationDialogFragment");
    }

    /**
     * Wraps the dialog's save callback so the adapter's own listener receives onSaveSetFavorite;
     * the adapter does not reload or refresh its list here, leaving that to the listener.
     */
    private void showDialogSetFavorite() {
        SetFavoriteDialogFragment fragment = SetFavoriteDialogFragment.newInstance(new SetFavoriteDialogFragment.OnClickListener() {
            @Override
            public void onSave() {
                onClickListener.onSaveSetFavorite();
            }
        });
        fragment.show(mFragmentManager, "SetFavoriteDialogFragment");
    }

    /**
     * Looks up the row's child views once when the row is inflated, so binding only sets their
     * content.
     */
    public static class CurrenciesViewHolder extends RecyclerView.ViewHolder {

        ImageView imgCounty;
        TextView tvCounty;
        TextView tvDenomination;
        TextView tvBuying;
        TextView tvSelling;
        ImageView btnDenomination;
        LinearLayout viewDenomination;

        public CurrenciesViewHolder(View itemView) {
            super(itemView);
            imgCounty = (ImageView) itemView.findViewById(R.id.img_county);
            tvCounty = (TextView) itemView.findViewById(R.id.tv_county);
            tvDenomination = (TextView) itemView.findViewById(R.id.tv_denomination);
            tvBuying = (TextView) itemView.findViewById(R.id.tv_buying);
            tvSelling = (TextView) itemView.findViewById(R.id.tv_selling);
            btnDenomination = (ImageView) itemView.findViewById(R.id.btn_denomination);
            viewDenomination = (LinearLayout) itemView.findViewById(R.id.view_denomination);
        }

    }

    public static class AddFavoriteViewHolder extends RecyclerView.ViewHolder {
        public AddFavoriteViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Implemented by the screen that owns this adapter, so it can react after the favorite
     * selection is saved in the dialog.
     */
    public interface OnClickListener {
        void onSaveSetFavorite();
    }
}
