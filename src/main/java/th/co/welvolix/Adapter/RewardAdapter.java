/*
 * Lists RewardModel entries as tiles that show a Picasso-loaded image and the reward's point value
 * as text. A tap anywhere on a tile hands the RewardModel itself, not its position, to the
 * listener set through setOnClickListener. The list starts empty and is swapped by reference in
 * setDataList, which does not notify the RecyclerView.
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

import th.co.welvolix.Model.RewardModel;

public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.ViewHolder> {

    private Context mContext;
    private List<RewardModel> dataList;
    private OnClickListener onClickListener;

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public List<RewardModel> getDataList() {
        return dataList;
    }

    public void setDataList(List<RewardModel> dataList) {
        this.dataList = dataList;
    }

    /**
     * Starts with an empty list, so no tiles are shown before setDataList supplies data.
     */
    public RewardAdapter(Context context) {
        this.mContext = context;
        dataList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_reward, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final RewardModel item = dataList.get(position);

        // fit() sizes the image to the ImageView without cropping; bg_load_pic covers both the
        // loading state and a failed load.
        Picasso.with(mContext).load(item.getImgUrl())
                .placeholder(mContext.getResources().getDrawable(R.drawable.bg_load_pic))
                .error(mContext.getResources().getDrawable(R.drawable.bg_load_pic))
                .fit().into(holder.imgReward);

        // String.valueOf converts the point value to a String first, so the CharSequence overload
        // of setText is the one used.
        holder.tvReward.setText(String.valueOf(item.getPoint()));

        // The click captures the bound model, so the listener receives the object directly and
        // does not need to look it up by position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(item);
            }
        });
    }

    /**
     * Keeps the point text and image views of one tile, found once when the tile is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvReward;
        ImageView imgReward;

        public ViewHolder(View itemView) {
            super(itemView);
            tvReward = (TextView) itemView.findViewById(R.id.tv_reward);
            imgReward = (ImageView) itemView.findViewById(R.id.img_reward);
        }
    }

    public interface OnClickListener {
        void onClick(RewardModel rewardModel);
    }

}
