/*
 * Lists the denominations of one currency, each row pairing its denomination label with a rate
 * formatted by Utils.setCurenciesText to that rate's digit count. Which rate appears depends on
 * the stateExchange set by the caller: the buying rate under Buying, the selling rate otherwise.
 * Neither setter notifies the RecyclerView, so a refresh must follow a change.
 */
package th.co.welvolix.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velravik.mobile.superrichthailand.R;

import java.util.ArrayList;
import java.util.List;

import th.co.welvolix.Grobal.TypeEnum;
import th.co.welvolix.Model.RateModel;
import th.co.welvolix.Utility.Utils;

public class DenominationAdapter extends RecyclerView.Adapter<DenominationAdapter.ViewHolder> {

    private List<RateModel> dataList;
    private Context mContext;
    /**
     * Unset until setStateExchange is called; while it is null, rows show the selling rate.
     */
    private TypeEnum.StateExchangeType stateExchange;

    public void setDataList(List<RateModel> dataList) {
        this.dataList = dataList;
    }

    public void setStateExchange(TypeEnum.StateExchangeType stateExchange) {
        this.stateExchange = stateExchange;
    }

    /**
     * Starts with an empty list so the adapter can be attached before data arrives.
     */
    public DenominationAdapter(Context context) {
        mContext = context;
        dataList = new ArrayList();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public DenominationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_denomination, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RateModel rateModel = dataList.get(position);

        holder.tvForeign.setText(rateModel.getDenom());

        // Any state other than Buying, null included, falls through to the selling rate.
        if (stateExchange == TypeEnum.StateExchangeType.Buying) {
            holder.tvThai.setText(Utils.setCurenciesText(rateModel.getCBuying(), rateModel.getRateDigit()));
        } else {
            holder.tvThai.setText(Utils.setCurenciesText(rateModel.getCSelling(), rateModel.getRateDigit()));
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvThai, tvForeign;

        public ViewHolder(View itemView) {
            super(itemView);
            tvThai = itemView.findViewById(R.id.tv_thai);
            tvForeign = itemView.findViewById(R.id.tv_foreign);
        }
    }
}
