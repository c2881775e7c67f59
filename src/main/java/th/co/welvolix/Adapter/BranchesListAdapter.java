/*
 * Binds a list of branch records to RecyclerView rows showing each branch's logo, name, open or
 * closed status, weekday and holiday hours, a closed remark and its distance from the device. The
 * owning activity fills the list through setDataList and registers an OnClickListener, and each
 * bound row reports taps back with its position as a string. Distance is worked out at bind time
 * from the current coordinates that Utils supplies, and only when Utils reports location services
 * enabled.
 */
package th.co.welvolix.Adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.velravik.mobile.superrichthailand.R;

import java.util.ArrayList;
import java.util.List;

import th.co.welvolix.Model.BranchesLocationModel;
import th.co.welvolix.Utility.Utils;

public class BranchesListAdapter extends RecyclerView.Adapter<BranchesListAdapter.ViewHolder> {
    /**
     * Starts as an empty list so getItemCount works before any data arrives.
     */
    private List<BranchesLocationModel> dataList;
    private Activity mContext;
    private OnClickListener onClickListener;
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Double longitudeGPS = location.getLongitude();
            Double latitudeGPS = location.getLatitude();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public List<BranchesLocationModel> getDataList() {
        return dataList;
    }

    /**
     * Replaces the list reference without notifying the RecyclerView, so the caller must trigger a
     * refresh afterwards for the rows to change.
     */
    public void setDataList(List<BranchesLocationModel> dataList) {
        this.dataList = dataList;
    }

    public BranchesListAdapter(Activity context) {
        mContext = context;
        dataList = new ArrayList();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @NonNull
    @Override
    public BranchesListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_branches_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The position is captured as a decimal string at bind time, e.g. row 3 gives "3", and
        // that is the value the row's click later passes out.
        final String indexSelected = position + "";
        BranchesLocationModel branchesLocationModel = dataList.get(position);

        Picasso.with(this.mContext).load(branchesLocationModel.getImgUrl()).into(holder.imgLogo);
        holder.tvBranchesName.setText(branchesLocationModel.getName());
        // One isIsOpen flag drives three things: an open branch shows the status icon, the
        // title_open text and colorPrimaryDark, while a closed one hides the icon and shows
        // title_close in darkRed.
        holder.imgStatus.setVisibility(branchesLocationModel.isIsOpen() ? View.VISIBLE : View.GONE);

        holder.tvStatus.setText(branchesLocationModel.isIsOpen() ? mContext.getResources().getString(R.string.title_open) : mContext.getResources().getString(R.string.title_close));
        holder.tvStatus.setTextColor(branchesLocationModel.isIsOpen() ? mContext.getResources().getColor(R.color.colorPrimaryDark) : mContext.getResources().getColor(R.color.darkRed));


        // Weekday hours are read with no null check, so each record's operating hours must carry a
        // weekday entry; the holiday entry and closed remark below are optional and leave their
        // fields blank when absent.
        holder.tvTitlePrimaryTime.setText(branchesLocationModel.getOperatingHours().getWeekdays().getDay());
        holder.tvPrimaryTime.setText(branchesLocationModel.getOperatingHours().getWeekdays().getTime());

        holder.tvTitleSecondTime.setText(branchesLocationModel.getOperatingHours().getHoliday() != null ? branchesLocationModel.getOperatingHours().getHoliday().getDay() : "");
        holder.tvSecondTime.setText(branchesLocationModel.getOperatingHours().getHoliday() != null ? branchesLocationModel.getOperatingHours().getHoliday().getTime() : "");
        holder.tvRemark.setText(branchesLocationModel.getOperatingHours().getClosed() != null ? branchesLocationModel.getOperatingHours().getClosed() : "");

        if (Utils.checkLocationServiceEnable(this.mContext)) {
            // The distance is formatted to two decimals in the default locale with the title_metre
            // text appended, e.g. 1234.567 becomes "1234.57" followed by that suffix.
            holder.tvDistance.setText(String.format("%.2f", Utils.getDistance(this.mContext, Utils.getCurrentLat(this.mContext), Utils.getCurrentLong(this.mContext), branchesLocationModel.getLat(), branchesLocationModel.getLon())) + this.mContext.getResources().getString(R.string.title_metre));
        } else {
            holder.tvDistance.setText("GPS disabled");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the listener registered through setOnClickListener, so one must be set
                // before any row can be tapped.
                onClickListener.onClick(indexSelected);
            }
        });
    }

    /**
     * Looks up the row's views once per inflated layout so binding does no view searches.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgLogo, imgStatus;
        TextView tvBranchesName, tvStatus, tvDistance, tvTitlePrimaryTime, tvTitleSecondTime, tvPrimaryTime, tvSecondTime, tvRemark;
        LinearLayout viewPrimaryTime, viewSecondTime;

        public ViewHolder(View itemView) {
            super(itemView);
            imgLogo = itemView.findViewById(R.id.img_logo);
            imgStatus = itemView.findViewById(R.id.img_status);
            tvBranchesName = itemView.findViewById(R.id.tv_branches_name);
            tvStatus = itemView.findViewById(R.id.tv_status);
            tvDistance = itemView.findViewById(R.id.tv_distance);
            tvTitlePrimaryTime = itemView.findViewById(R.id.tv_title_primary_time);
            tvTitleSecondTime = itemView.findViewById(R.id.tv_title_second_time);
            tvPrimaryTime = itemView.findViewById(R.id.tv_primary_time);
            tvSecondTime = itemView.findViewById(R.id.tv_second_time);
            tvRemark = itemView.findViewById(R.id.tv_remark);
            viewPrimaryTime = itemView.findViewById(R.id.view_primary_time);
            viewSecondTime = itemView.findViewById(R.id.view_second_time);
        }
    }

    /**
     * Receives the tapped row's position as a string rather than an int.
     */
    public interface OnClickListener {
        void onClick(String index);
    }
}
