/*
 * Shows a currency converter dialog. On creation it fetches rates for the current branch's account
 * type, fills a branch spinner and a currency spinner from the response, and converts the typed
 * amount using the first rate entry of the selected currency. The rate callback, a spinner pick or
 * a tap on either mode button leads into stateBuying or stateSelling, which repaint the toggle,
 * write the rate line and call calcurateCurency; typing calls calcurateCurency directly. The state
 * they share is the mode stateDenomination, the parsed amount valueKey and the selected rate
 * mExchangeSelected. Picking a branch saves it through DataCenter and fetches again.
 */
package th.co.welvolix.Fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.velravik.mobile.superrichthailand.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import th.co.welvolix.Connection.MainConnection;
import th.co.welvolix.Connection.NoConnectivityException;
import th.co.welvolix.Grobal.DataCenter;
import th.co.welvolix.Grobal.NumberTextWatcherForThousand;
import th.co.welvolix.Grobal.TypeEnum;
import th.co.welvolix.Model.AllRateModel;
import th.co.welvolix.Model.BaseResponse;
import th.co.welvolix.Model.BranchModel;
import th.co.welvolix.Model.ExchangeRateModel;
import th.co.welvolix.Utility.Utils;

public class ConvertorDialogFragment extends DialogFragment implements View.OnClickListener,
        MaterialSpinner.OnItemSelectedListener, NumberTextWatcherForThousand.OnTextChanged{

    private View view;
    private TextView tvExchangeRate;
    private TextView tvResult;
    private TextView tvCurrentCurrency;
    private EditText etInputCurrency;
    private MaterialSpinner spinnerBranch;
    /**
     * Same order as the branch spinner's items, so a spinner position indexes this list; both are
     * set in the rate callback.
     */
    private List<BranchModel> mBranchList;

    private TextView tvBuying;
    private TextView tvSelling;
    private RelativeLayout btnBuying;
    private RelativeLayout btnSelling;
    private LinearLayout btnDenomination;

    /**
     * Amount from the input field; text that cannot be parsed, including empty text, leaves it at
     * 0.
     */
    private double valueKey = 0;
    private ImageButton btnClose;
    /**
     * Starts as Selling, so the first load converts from THB into the foreign unit until the
     * buying button is tapped.
     */
    private TypeEnum.StateExchangeType stateDenomination = TypeEnum.StateExchangeType.Selling;

    private MaterialSpinner spinnerCurrencies;
    /**
     * Same order as the currency spinner's items; a spinner position indexes this list.
     */
    private List<ExchangeRateModel> mExchangeRate;
    private ExchangeRateModel mExchangeSelected;

    /**
     * Account type sent with the rate request; it stays null when DataCenter has no current
     * branch.
     */
    private String mAccType;
    private OnClickListener onClickListener;
    private LinearLayout btnSelectBranch;
    private LinearLayout btnSelectCurrency;
    private double resultConvertor;

    private ProgressBar oProgressBar;


    /**
     * The listener can't go in the arguments Bundle, so the instance is retained: recreated after
     * a rotation, the dialog keeps it.
     */
    public static ConvertorDialogFragment newInstance(OnClickListener onClickListener){
        ConvertorDialogFragment f = new ConvertorDialogFragment();
        f.onClickListener = onClickListener;
        f.setRetainInstance(true);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_convertor_dialog, container);
        initUi();

        // Called in onCreateView, before the dialog takes this view as its content, which
        // requestFeature requires.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (DataCenter.getCurrentBranch(getActivity()) != null) {
            mAccType = DataCenter.getCurrentBranch(getActivity()).getAcctype();
        }
        // Runs even when mAccType is null; the progress bar stays visible until a callback hides
        // it.
        sendRequestGetRate(mAccType);
        return view;
    }

    @Override
    public void onPause() {
        // Hides the keyboard opened for the amount field so it does not stay up once the dialog is
        // paused.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etInputCurrency.getWindowToken(), 0);

        super.onPause();
    }

    private void initUi() {
        oProgressBar        = view.findViewById(R.id.progressBar);
        spinnerBranch       = (MaterialSpinner)view.findViewById(R.id.spinnerBranch);
        spinnerCurrencies   = (MaterialSpinner) view.findViewById(R.id.spinnerCurrencies);

        btnClose            = (ImageButton)view.findViewById(R.id.btn_close);
        btnSelectBranch     = (LinearLayout)view.findViewById(R.id.btn_select_branch);
        btnSelectCurrency   = (LinearLayout)view.findViewById(R.id.btn_select_currency);
        btnDenomination     = (LinearLayout) view.findViewById(R.id.view_denomination);
        btnBuying           = (RelativeLayout) view.findViewById(R.id.btn_cancel);
        btnSelling          = (RelativeLayout) view.findViewById(R.id.btn_selling);

        tvExchangeRate      = (TextView) view.findViewById(R.id.tv_exchange_rate);
        tvCurrentCurrency   = (TextView) view.findViewById(R.id.tv_current_currency);
        tvResult            = (TextView) view.findViewById(R.id.tv_result);
        tvBuying            = (TextView) view.findViewById(R.id.tv_buying);
        tvSelling           = (TextView) view.findViewById(R.id.tv_selling);
        etInputCurrency     = (EditText) view.findViewById(R.id.et_input_currency);


        btnClose.setOnClickListener(this);
        btnBuying.setOnClickListener(this);
        btnSelling.setOnClickListener(this);
        btnDenomination.setOnClickListener(this);

        etInputCurrency.addTextChangedListener(new NumberTextWatcherForThousand(etInputCurrency, this));


        spinnerBranch.setOnItemSelectedListener(this);
        spinnerCurrencies.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // btn_cancel is the id of the Buying toggle (btnBuying), not a cancel action.
            case R.id.btn_cancel:
                stateBuying();
                break;
            case R.id.btn_close:
                // Hides the keyboard before dismissing, as onPause also does.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etInputCurrency.getWindowToken(), 0);
                this.dismiss();
                break;
            case R.id.btn_selling:
                stateSelling();
                break;
            case R.id.view_denomination:
                // With no rates loaded yet there is no currency to count in notes.
                if (mExchangeSelected == null)
                    break;
                InputMethodManager immBte = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                immBte.hideSoftInputFromWindow(etInputCurrency.getWindowToken(), 0);
                // Dismisses first, then passes the selected rate on.
                this.dismiss();

                onClickListener.onTabDenominationConvertor(mExchangeSelected);
                break;
            default:break;
        }
    }

    @Override
    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
        switch (view.getId()){
            case R.id.spinnerBranch:
                // The branch spinner was filled from mBranchList in the same order, so position
                // picks the matching branch.
                mAccType = mBranchList.get(position).getAcctype();
                // Saved so that onCreateView, on the next opening, requests rates for this
                // branch's account type.
                DataCenter.setCurrentBranch(getActivity(), mBranchList.get(position));
                // The new response replaces both lists and resets the selected currency to the
                // first entry.
                sendRequestGetRate(mAccType);
                break;
            case R.id.spinnerCurrencies:
                mExchangeSelected = mExchangeRate.get(position);

                // Keeps the current mode and redraws the rate line and result for the new
                // currency.
                if (stateDenomination == TypeEnum.StateExchangeType.Buying) {
                    stateBuying();
                } else {
                    stateSelling();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTextChangedListener(CharSequence charSequence, int start, int before, int count) {
        // The text goes through trimCommaOfString before Double.valueOf parses it.
        String amount = NumberTextWatcherForThousand.trimCommaOfString(charSequence.toString());
        try {
            valueKey = Double.valueOf(amount);
        }catch (NumberFormatException ex){
            valueKey = 0;
        }
        // Recomputes on every edit, so the result follows each keystroke.
        calcurateCurency();
    }



    /**
     * Only the first rate entry is used. A zero rate shows "0.00" instead of dividing by zero or
     * printing a zero conversion. A non-zero AddRate scales the result. Buying: 100 × 35.5 = 3550
     * THB, or with AddRate 1000, 2000 × 0.6 / 1000 = 1.2 THB. Selling: 3550 / 35.5 = 100 units.
     * A currency with no rate entry shows "0.00" too.
     */
    private void calcurateCurency(){
        if(stateDenomination == TypeEnum.StateExchangeType.Buying){
            if(mExchangeSelected != null && mExchangeSelected.getRate().size() > 0 && mExchangeSelected.getRate().get(0).getCBuying() != 0){
                if(mExchangeSelected.getRate().get(0).getAddRate() == 0){
                    resultConvertor = valueKey*mExchangeSelected.getRate().get(0).getCBuying();
                }else {
                    resultConvertor = valueKey*mExchangeSelected.getRate().get(0).getCBuying()/mExchangeSelected.getRate().get(0).getAddRate();
                }
                // THB results use getPriceFormat, while foreign results use setCurenciesText with
                // the rate's own digit count.
                tvResult.setText(Utils.getPriceFormat(resultConvertor) +" "+ getActivity().getResources().getString(R.string.title_thb));
            }else{
                tvResult.setText(String.format("0.00 " + getActivity().getResources().getString(R.string.title_thb)));
            }

            // In buying mode the amount typed is in the foreign unit; in selling mode it is in
            // THB.
            if (mExchangeSelected != null) {
                tvCurrentCurrency.setText(mExchangeSelected.getCUnit());
            }
        }else{
            if(mExchangeSelected != null && mExchangeSelected.getRate().size() > 0 && mExchangeSelected.getRate().get(0).getCSelling() != 0){
                if(mExchangeSelected.getRate().get(0).getAddRate() == 0){
                    resultConvertor = valueKey/mExchangeSelected.getRate().get(0).getCSelling();
                }else {
                    resultConvertor = valueKey/mExchangeSelected.getRate().get(0).getCSelling()*mExchangeSelected.getRate().get(0).getAddRate();
                }
                tvResult.setText(Utils.setCurenciesText(resultConvertor, mExchangeSelected.getRate().get(0).getRateDigit()) +" "+ mExchangeSelected.getCUnit());
            }else{
                // With no currency selected the unit is left blank and only the zero is shown.
                tvResult.setText(String.format("0.00 " + (mExchangeSelected != null ? mExchangeSelected.getCUnit() : "")));
            }

            tvCurrentCurrency.setText(getActivity().getResources().getString(R.string.title_thb));
        }
    }

    /**
     * Marks Buying as the mode, colours the buying toggle green with white text and greys the
     * selling toggle, then writes the rate as one foreign unit equals N THB.
     */
    private void stateBuying(){
        stateDenomination = TypeEnum.StateExchangeType.Buying;
        btnBuying.setBackground(getResources().getDrawable(R.drawable.bg_round_corner_green));
        tvBuying.setTextColor(getResources().getColor(R.color.white));
        btnSelling.setBackground(getResources().getDrawable(R.drawable.bg_round_corner_gray));
        tvSelling.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

        if(mExchangeSelected != null && mExchangeSelected.getRate().size() > 0) {
            // VND and IDR get the label "(:1000)" after the unit; the amount shown is the rate
            // itself, unchanged.
            if (mExchangeSelected.getCUnit().equals("VND") || mExchangeSelected.getCUnit().equals("IDR")) {
                tvExchangeRate.setText("1 "+mExchangeSelected.getCUnit()+"(:1000)" + " = " + Utils.setCurenciesText(mExchangeSelected.getRate().get(0).getCBuying(), mExchangeSelected.getRate().get(0).getRateDigit()) + " " + getActivity().getResources().getString(R.string.title_thb));
            } else {
                tvExchangeRate.setText("1 "+mExchangeSelected.getCUnit() + " = " + Utils.setCurenciesText(mExchangeSelected.getRate().get(0).getCBuying(), mExchangeSelected.getRate().get(0).getRateDigit()) + " " + getActivity().getResources().getString(R.string.title_thb));
            }
        }
        // Recomputes so the result uses the buying rate and direction just set.
        calcurateCurency();
    }

    /**
     * Mirror of stateBuying: marks Selling as the mode, turns the selling toggle green and writes
     * the rate in reverse, as N THB equals one foreign unit, using CSelling.
     */
    private void stateSelling(){
        stateDenomination = TypeEnum.StateExchangeType.Selling;
        btnBuying.setBackground(getResources().getDrawable(R.drawable.bg_round_corner_gray));
        tvBuying.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        btnSelling.setBackground(getResources().getDrawable(R.drawable.bg_round_corner_green));
        tvSelling.setTextColor(getResources().getColor(R.color.white));


        if(mExchangeSelected != null && mExchangeSelected.getRate().size() > 0) {
            if (mExchangeSelected.getCUnit().equals("VND") || mExchangeSelected.getCUnit().equals("IDR")) {
                tvExchangeRate.setText(Utils.setCurenciesText(mExchangeSelected.getRate().get(0).getCSelling(), mExchangeSelected.getRate().get(0).getRateDigit()) + " " + getActivity().getResources().getString(R.string.title_thb) + " = " + "1 "+mExchangeSelected.getCUnit()+"(:1000)");
            } else {
                tvExchangeRate.setText(Utils.setCurenciesText(mExchangeSelected.getRate().get(0).getCSelling(), mExchangeSelected.getRate().get(0).getRateDigit()) + " " + getActivity().getResources().getString(R.string.title_thb) + " = " + "1 "+mExchangeSelected.getCUnit());
            }
        }
        // Recomputes so the result uses the selling rate and direction just set.
        calcurateCurency();
    }



    /**
     * Implemented by the host to receive the selected rate when the denomination view is tapped;
     * the call comes after the dialog is dismissed.
     */
    public interface OnClickListener{
        void onTabDenominationConvertor(ExchangeRateModel exchangeRate);
    }


    /**
     * Shows the progress bar and enqueues the rate request for the given account type and the app
     * language; the callback fills both spinners, picks a default branch and the first currency,
     * and reapplies the mode.
     */
    public void sendRequestGetRate(String branchesType) {
        // Taken at call time; the callbacks check it together with isAdded, so no views are
        // touched once the fragment is detached.
        final Activity activity = getActivity();
        oProgressBar.setVisibility(View.VISIBLE);
        Call<BaseResponse<AllRateModel>> call = MainConnection.getAPIClient(getActivity()).getRate(branchesType, Utils.getAppLanguage());
        call.enqueue(new Callback<BaseResponse<AllRateModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<AllRateModel>> call, Response<BaseResponse<AllRateModel>> response) {
                BaseResponse<AllRateModel> result = response.body();
                // An empty body is passed to onFailure as an HttpException built from the
                // response, so it gets the same message handling as a network error.
                if (result == null) { onFailure(call, new HttpException(response)); return; }
                if (activity != null && isAdded()) {
                    oProgressBar.setVisibility(View.GONE);
                    if (result.isSuccess()) {
                        AllRateModel rateBranch = result.getData();
                        // When the response has no exchange rate list, the spinners and selection
                        // keep their earlier contents; only the progress bar is hidden.
                        if(rateBranch.getExchangeRate()!= null){
                            mBranchList = rateBranch.getBranch();
                            mExchangeRate = rateBranch.getExchangeRate();
                            List<String> branchs = new ArrayList<>();

                            int positionDefault = 0;


                            // If several branches are favourites, the last one in the list becomes
                            // the default.
                            for (int i = 0; i < mBranchList.size(); i++) {
                                BranchModel branch = mBranchList.get(i);
                                if (DataCenter.isFavoriteBranch(getActivity(), branch.getBranchId())) {
                                    positionDefault = i;
                                }
                                branchs.add(branch.getBranchName());
                            }



                            // Set Spinner Currencies and set position selectedDefault
                            List<String> currencies = new ArrayList<>();
                            for (ExchangeRateModel ref : mExchangeRate) {
                                currencies.add(ref.getCUnit());
                            }

                            spinnerBranch.setItems(branchs);
                            spinnerBranch.setSelectedIndex(positionDefault);

                            spinnerCurrencies.setItems(currencies);
                            // With an empty currency list, mExchangeSelected keeps its earlier
                            // value.
                            if(mExchangeRate.size() > 0){
                                mExchangeSelected = mExchangeRate.get(0);
                            }
                            spinnerCurrencies.setSelectedIndex(0);


                            // Redraws the rate line and result with the freshly loaded rate in the
                            // current mode.
                            if (stateDenomination == TypeEnum.StateExchangeType.Buying) {
                                stateBuying();
                            } else {
                                stateSelling();
                            }

                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                            // Opens the keyboard so the amount can be typed straight away.
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        }
                    } else {
                        // The English description from the response is shown when the server
                        // reports failure.
                        Utils.showMessageOKCancel(getActivity(), result.getDescriptionEn(), null);
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseResponse<AllRateModel>> call, Throwable t) {
                if (activity != null && isAdded()) {
                    oProgressBar.setVisibility(View.GONE);
                    // Connectivity errors get a retry dialog that calls this method again with the
                    // current mAccType; other errors only show their message.
                    if (t instanceof NoConnectivityException) {
                        Utils.showMessageRetry(getActivity(), t.getMessage(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendRequestGetRate(mAccType);
                            }
                        });
                    } else {
                        Utils.showMessageOK(getActivity(), t.getMessage(), null);
                    }
                }
            }
        });
    }

}
