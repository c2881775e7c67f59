/*
 * Builds a converter row for each denomination of one foreign currency: the user types an amount
 * in the row's first field and the converted amount appears in its second. The direction comes
 * from stateDenomination: under Selling the input is labelled THB and the output carries the
 * foreign unit, otherwise the reverse. Each keystroke goes through a comma-stripping
 * NumberTextWatcherForThousand, is parsed into valueKey, converted by calcurateCurency against
 * that row's rate and reported to the OnChangeListener with the row's position. valueKey,
 * resultConvertor and currentRate are shared by all rows and hold whatever the latest bind or
 * keystroke left in them.
 */
package th.co.welvolix.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velravik.mobile.superrichthailand.R;

import java.util.ArrayList;
import java.util.List;

import th.co.welvolix.Grobal.NumberTextWatcherForThousand;
import th.co.welvolix.Grobal.TypeEnum;
import th.co.welvolix.Model.ExchangeRateModel;
import th.co.welvolix.Model.RateModel;
import th.co.welvolix.Utility.Utils;

public class DenominationConvertorAdapter extends RecyclerView.Adapter<DenominationConvertorAdapter.ViewHolder> {
    private ExchangeRateModel foreignCurrency;
    private TypeEnum.StateExchangeType stateDenomination;
    private RateModel currentRate;
    private List<RateModel> dataList;
    /**
     * Last parsed input from whichever row was edited most recently; 0.0 when the text is empty or
     * not a number.
     */
    private double valueKey = 0.0;
    private double resultConvertor = 0.0;
    private Context mContext;
    private OnChangeListener onChangeListener;

    public DenominationConvertorAdapter(Context context, ExchangeRateModel foreignCurrency, TypeEnum.StateExchangeType stateDenomination, OnChangeListener onChangeListener) {
        mContext = context;
        this.foreignCurrency = foreignCurrency;
        this.stateDenomination = stateDenomination;
        this.onChangeListener = onChangeListener;
        dataList = new ArrayList();
    }

    public void setDataList(List<RateModel> dataList) {
        this.dataList = dataList;
    }

    /**
     * Changes the direction for later binds and keystrokes only; rows already bound keep their
     * labels until rebound.
     */
    public void setStateDenomination(TypeEnum.StateExchangeType stateDenomination) {
        this.stateDenomination = stateDenomination;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public DenominationConvertorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_denomination_convertor, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // currentRate is overwritten here and again in calcurateCurency, so it refers to the row
        // handled last.
        currentRate = dataList.get(position);

        if (stateDenomination == TypeEnum.StateExchangeType.Selling) {
            holder.tvTitleInput.setText("THB");
            holder.tvOutputCurrency.setText(foreignCurrency.getCUnit());
            holder.tvOutputDenomination.setText(currentRate.getDenom());
            // The denomination label sits on the output side when selling and on the input side
            // otherwise, and the other side is cleared so a recycled row shows no stale label.
            holder.tvInputDenomination.setText("");
        } else {
            holder.tvTitleInput.setText(foreignCurrency.getCUnit());
            holder.tvOutputCurrency.setText("THB");
            holder.tvOutputDenomination.setText("");
            holder.tvInputDenomination.setText(currentRate.getDenom());
        }

        // A recycled row view keeps the watcher of its earlier row: it is swapped for this row's.
        holder.etCurrent.removeTextChangedListener(holder.watcher);
        holder.etCurrent.addTextChangedListener(holder.watcher = new NumberTextWatcherForThousand(holder.etCurrent, new NumberTextWatcherForThousand.OnTextChanged() {
            @Override
            public void onTextChangedListener(CharSequence s, int start, int before, int count) {
                // Commas are removed before parsing, e.g. "1,250.5" becomes 1250.5; an empty field
                // throws NumberFormatException and yields 0.0.
                String value = NumberTextWatcherForThousand.trimCommaOfString(s.toString());
                try {
                    valueKey = Double.valueOf(value);
                } catch (NumberFormatException e) {
                    valueKey = 0.0;
                }
                // The position captured at bind selects the rate, and the result is written to
                // this same row's second field.
                calcurateCurency(holder.etForeign, position);
            }
        }));
    }

    private void calcurateCurency(EditText etForeign, int position) {
        currentRate = dataList.get(position);

        // Buying multiplies and selling divides, e.g. 100 × 35.5 = 3550 and 3550 / 35.5 = 100. A
        // zero rate gives 0 rather than a division by zero. A non-zero addRate scales the result
        // as in the convertor: buying divides by it, selling multiplies by it.
        int addRate = (currentRate.getAddRate() == 0) ? 1 : currentRate.getAddRate();
        if (stateDenomination == TypeEnum.StateExchangeType.Buying) {
            resultConvertor = (currentRate.getCBuying().doubleValue() == 0.0) ? 0.0 : valueKey * currentRate.getCBuying() / addRate;
            // Buying output goes through getPriceFormat, while selling output below is formatted
            // to the row's rate digits.
            etForeign.setText(Utils.getPriceFormat(resultConvertor));
        } else {
            resultConvertor = (currentRate.getCSelling().doubleValue() == 0.0) ? 0.0 : valueKey / currentRate.getCSelling() * addRate;
            etForeign.setText(Utils.setCurenciesText(resultConvertor, currentRate.getRateDigit()));
        }
        // Fired on every keystroke, including a 0.0 result when the field is cleared; the listener
        // passed to the constructor must not be null.
        onChangeListener.onTotalValueChange(resultConvertor, position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgArrowSide;
        TextView tvOutputCurrency, tvOutputDenomination, tvInputDenomination, tvTitleInput;
        EditText etCurrent, etForeign;
        /**
         * The watcher currently attached to etCurrent, kept so the next bind can detach it before
         * attaching its own.
         */
        NumberTextWatcherForThousand watcher;

        public ViewHolder(View itemView) {
            super(itemView);
            imgArrowSide = itemView.findViewById(R.id.img_arrow_side);
            tvOutputCurrency = itemView.findViewById(R.id.tv_output_currency);
            tvOutputDenomination = itemView.findViewById(R.id.tv_output_denomination);
            tvInputDenomination = itemView.findViewById(R.id.tv_input_denomination);
            tvTitleInput = itemView.findViewById(R.id.tv_title_input);
            etCurrent = itemView.findViewById(R.id.et_thb);
            etForeign = itemView.findViewById(R.id.et_foreign_currency);
        }
    }

    /**
     * Receives each new converted amount with the index of the row it came from.
     */
    public interface OnChangeListener {
        void onTotalValueChange(double totalValue, Integer position);
    }
}
