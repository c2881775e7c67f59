/*
 * Lets the user pick up to five ExchangeRateModel entries as favorites. Each row shows an image,
 * the unit, the country name and, once picked, the item's 1-based order in the selection. The
 * selection lives in listSelected and is matched by object identity. Each tap toggles the tapped
 * item, passes the whole selection to the OnClickListener and redraws every row, so order numbers
 * and dimming stay current. Once five are picked, the checkbox of each unpicked row is dimmed and
 * tapping such a row leaves the selection unchanged.
 */
package th.co.welvolix.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.velravik.mobile.superrichthailand.R;

import java.util.ArrayList;
import java.util.List;

import th.co.welvolix.Model.ExchangeRateModel;

public class SetFavoriteAdapter extends RecyclerView.Adapter<SetFavoriteAdapter.ViewHolder> {

    private Context mContext;
    private List<ExchangeRateModel> dataList;
    private OnClickListener onClickListener;
    /**
     * Selection in the order picked; it starts empty and is not filled from dataList. The same
     * list instance is handed to the listener on every tap, so the receiver sees later changes to
     * it.
     */
    private List<ExchangeRateModel> listSelected = new ArrayList<>();

    public SetFavoriteAdapter(Context context, OnClickListener onClickListener) {
        this.mContext = context;
        this.onClickListener = onClickListener;
        this.dataList = new ArrayList<>();
    }

    /**
     * The current selection is not cleared here, so items picked from a previous list stay in
     * listSelected.
     */
    public void setDataList(List<ExchangeRateModel> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_set_favorite, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final ExchangeRateModel item = dataList.get(position);

        Picasso.with(mContext).load(item.getImgUrl())
                .placeholder(mContext.getResources().getDrawable(R.drawable.bg_load_pic))
                .error(mContext.getResources().getDrawable(R.drawable.bg_load_pic))
                .fit().centerCrop()
                .into(holder.imgCounty);

        holder.tvShortCounty.setText(item.getCUnit());
        holder.tvFullCounty.setText(item.getCountryName());
        // The box always gets the unselected drawable; a pick is shown through the order number
        // and the alpha instead.
        holder.btnSelect.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_none_select_box));

        // For example, the third item picked shows "3"; an unpicked item gets empty text, which
        // also clears a number left on a recycled row.
        if (getIndexSelected(item) == -1) {
            holder.tvNumSelect.setText("");
        } else {
            holder.tvNumSelect.setText(getIndexSelected(item) + "");

        }

        // The checkbox is dimmed to 0.5 only when five items are already picked and this one is
        // not among them; picked rows, and all rows while fewer than five are picked, stay at full
        // alpha.
        if (listSelected.size() >= 5) {
            if (!checkIsSelected(item)) {
                holder.btnSelect.setAlpha(0.5f);
            } else {
                holder.btnSelect.setAlpha(1f);
            }
        } else {
            holder.btnSelect.setAlpha(1f);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unpicking shifts later picks down by one: with four picks, removing the second
                // turns the third into 2 and the fourth into 3.
                if (checkIsSelected(item)) {
                    listSelected.remove(item);
                } else {
                    // Adding is refused once five are picked, but the listener is still called and
                    // the rows are still redrawn.
                    if (listSelected.size() < 5) {
                        listSelected.add(item);
                    }
                }
                onClickListener.onSelectFavorite(listSelected);
                // A full refresh is needed because one tap can change the order number and alpha
                // of other rows, not only the tapped one.
                notifyDataSetChanged();
            }
        });
    }


    /**
     * Compares with == (identity), so a different instance with the same content does not count as
     * selected.
     */
    private boolean checkIsSelected(ExchangeRateModel item) {
        boolean isSelected = false;
        for (ExchangeRateModel model : listSelected) {
            if (model == item) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    /**
     * Returns the item's 1-based place in the selection, or -1 when it is not picked: a match at
     * index 0 returns 1.
     */
    private int getIndexSelected(ExchangeRateModel item) {
        int index = -1;
        for (int i = 0; i < listSelected.size(); i++) {
            if (listSelected.get(i) == item) {
                index = i;
                index += 1;
                break;
            }
        }
        return index;
    }

    /**
     * Holds the checkbox, image, unit, country name and order-number views of one selectable row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView btnSelect;
        ImageView imgCounty;
        TextView tvShortCounty;
        TextView tvFullCounty;
        TextView  tvNumSelect;

        public ViewHolder(View itemView) {
            super(itemView);
            btnSelect = (ImageView) itemView.findViewById(R.id.btn_select);
            imgCounty = (ImageView) itemView.findViewById(R.id.img_county);
            tvShortCounty = (TextView) itemView.findViewById(R.id.tv_county);
            tvFullCounty = (TextView) itemView.findViewById(R.id.tv_full_county);
            tvNumSelect = (TextView) itemView.findViewById(R.id.tv_num_stack);
        }
    }

    /**
     * Receives the live selection list after every tap, whether or not the selection changed.
     */
    public interface OnClickListener {
        void onSelectFavorite(List<ExchangeRateModel> selectedList);
    }
}
