/*
 * Binds PromotionModel items into adapter_promotion rows. Each row has a cropped Picasso image,
 * title, subtitle, a "new" badge driven by the item's flag, and a posted-on line made from a
 * string resource plus DateFormatter output. A tap on a row's more-detail view passes the row
 * position to the OnClickListener set through setOnClickListener. The list begins empty and is
 * swapped by reference in setDataList, which leaves notifying the RecyclerView to the caller.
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

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.velravik.mobile.superrichthailand.R;

import java.util.ArrayList;
import java.util.List;

import th.co.welvolix.Model.PromotionModel;
import th.co.welvolix.Utility.DateFormatter;

public class PromotionListAdapter extends RecyclerView.Adapter<PromotionListAdapter.ViewHolder> {

    private Context mContext;
    private List<PromotionModel> dataList;
    private OnClickListener onClickListener;

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public List<PromotionModel> getDataList() {
        return dataList;
    }

    public void setDataList(List<PromotionModel> dataList) {
        this.dataList = dataList;
    }

    /**
     * The empty initial list means the RecyclerView shows no rows until setDataList is called and
     * the adapter is notified.
     */
    public PromotionListAdapter(Context context) {
        this.mContext = context;
        dataList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_promotion, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final PromotionModel item = dataList.get(position);

        // centerCrop() after fit() fills the whole ImageView and trims the overflow, so every
        // promotion image has the same framing regardless of its aspect ratio.
        Picasso.with(mContext).load(item.getImgUrl())
                .placeholder(mContext.getResources().getDrawable(R.drawable.bg_load_pic))
                .error(mContext.getResources().getDrawable(R.drawable.bg_load_pic))
                .fit().centerCrop().into(holder.imgProduct);

        // Visibility is set on every bind, VISIBLE only for the exact value "Y", so a recycled row
        // cannot keep a badge from an earlier item; GONE also removes the badge's space.
        holder.viewNew.setVisibility(item.getIsNew().equals("Y") ? View.VISIBLE : View.GONE);
        holder.tvName.setText(item.getTitle());
        holder.tvDetail.setText(item.getSubtitle());
        // Prefixes the formatted datetime with the localized posted-on label and a space.
        holder.tvDate.setText(mContext.getResources().getString(R.string.title_posted_on)+" "+DateFormatter.getDateTime(item.getDatetime()));

        // Only the more-detail area is clickable, and it reports the position as it was at bind
        // time.
        holder.viewMoreDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(position);
            }
        });

    }

    /**
     * Holds the child views of one promotion row so they are looked up once per inflated view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgProduct;
        TextView tvName;
        TextView tvDetail;
        TextView tvDate;
        FrameLayout viewNew;
        RelativeLayout viewMoreDetail;

        public ViewHolder(View itemView) {
            super(itemView);
            imgProduct = (ImageView) itemView.findViewById(R.id.img_product);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvDetail = (TextView) itemView.findViewById(R.id.tv_detail);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            viewNew = (FrameLayout) itemView.findViewById(R.id.view_new);
            viewMoreDetail = (RelativeLayout) itemView.findViewById(R.id.view_more);
        }
    }

    public interface OnClickListener {

        void onClick(int position);
    }
}
