/*
 * Collects a new password, its confirmation and an authentication code in a title-less dialog,
 * then sends them with the email from the arguments to the reset-password endpoint. A save click
 * runs the field checks in onClick, disables both buttons and calls sendRequestResetPassword. The
 * Retrofit callback then either dismisses the dialog and notifies the listener, or turns the
 * buttons back on and shows a message. Both buttons stay disabled while a request is in flight, so
 * the dialog cannot start a second one or be cancelled mid-request.
 */
package th.co.welvolix.Fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.velravik.mobile.superrichthailand.R;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import th.co.welvolix.Connection.MainConnection;
import th.co.welvolix.Connection.NoConnectivityException;
import th.co.welvolix.Model.BaseResponse;
import th.co.welvolix.Utility.Utils;

public class ResetPasswordDialogFragment extends DialogFragment implements View.OnClickListener {

    private View view;
    private OnClickListener onClickListener;

    private RelativeLayout btnCancel, btnSave;

    private ProgressBar  oProgressBar;
    private EditText etNewPass, etAuthenCode, etConfirmPass;
    private TextView tvTitleNewPass, tvTitleConfirmPass, tvTitleAuthenCode;

    /**
     * Implemented by the caller; its one method is invoked after the dialog has already been
     * dismissed.
     */
    public interface OnClickListener {

        void onSubmit();
    }

    /**
     * Sets the listener on the new instance, which is retained across recreation, and the email in
     * the arguments Bundle. The listener's onSubmit runs only after a successful reset.
     */
    public static ResetPasswordDialogFragment newInstance(OnClickListener onClickListener, String email) {
        ResetPasswordDialogFragment fragment = new ResetPasswordDialogFragment();
        fragment.onClickListener = onClickListener;
        Bundle args = new Bundle();
        args.putString("email", email);
        fragment.setArguments(args);
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_reset_password_dialog, container);

        btnCancel = (RelativeLayout) view.findViewById(R.id.btn_cancel);
        btnSave = (RelativeLayout) view.findViewById(R.id.btn_save);
        oProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        etNewPass = (EditText) view.findViewById(R.id.et_new_password);
        etConfirmPass = (EditText) view.findViewById(R.id.et_confirm_password);
        etAuthenCode = (EditText) view.findViewById(R.id.et_authen_code);

        tvTitleNewPass = (TextView) view.findViewById(R.id.tv_title_new_password);
        tvTitleConfirmPass = (TextView) view.findViewById(R.id.tv_title_confirm);
        tvTitleAuthenCode = (TextView) view.findViewById(R.id.tv_title_authen);

        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Hides the dialog's title bar; window features must be requested before the dialog's
        // content is set, which DialogFragment does after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel only dismisses; the listener is not called.
            case R.id.btn_cancel:
                dismiss();
                break;

            case R.id.btn_save:
                // Checks run in field order and stop at the first failure. Only the failing
                // field's title turns dark red and the other two go back to black, so one
                // highlight shows at a time. Example: new password "abc" and confirmation "abd"
                // pass this check, fail the next one on the mismatch, turn only the confirmation
                // title red, and send nothing.
                if (etNewPass.getText().toString() == null || etNewPass.getText().toString().equals("")) {
                    tvTitleNewPass.setTextColor(getResources().getColor(R.color.darkRed));
                    tvTitleConfirmPass.setTextColor(Color.BLACK);
                    tvTitleAuthenCode.setTextColor(Color.BLACK);
                    return;
                }

                // The confirmation fails when it is empty or differs from the new password by
                // exact, case-sensitive string comparison.
                if (etConfirmPass.getText().toString() == null ||
                        etConfirmPass.getText().toString().equals("") ||
                        !etConfirmPass.getText().toString().equals(etNewPass.getText().toString())) {
                    tvTitleNewPass.setTextColor(Color.BLACK);
                    tvTitleConfirmPass.setTextColor(getResources().getColor(R.color.darkRed));
                    tvTitleAuthenCode.setTextColor(Color.BLACK);
                    return;
                }

                // Only emptiness is checked here; whether the code is right is decided by the
                // server.
                if (etAuthenCode.getText().toString() == null || etAuthenCode.getText().toString().equals("")) {
                    tvTitleNewPass.setTextColor(Color.BLACK);
                    tvTitleConfirmPass.setTextColor(Color.BLACK);
                    tvTitleAuthenCode.setTextColor(getResources().getColor(R.color.darkRed));
                    return;
                }

                // Disabled before the call; a failed response, onFailure, or the retry path are
                // what turn them back on.
                btnSave.setEnabled(false);
                btnCancel.setEnabled(false);
                sendRequestResetPassword();
                break;
        }
    }

    /**
     * Function Call API
     */
    private void sendRequestResetPassword() {
        // Shown here and hidden on every callback path, including the empty-body path through
        // onFailure.
        oProgressBar.setVisibility(View.VISIBLE);

        // Request body: the email given to newInstance, the new password and the authentication
        // code. The confirmation is never sent; it is only compared locally.
        HashMap<String, String> params = new HashMap<>();
        params.put("email", getArguments().getString("email"));
        params.put("password", etNewPass.getText().toString());
        params.put("authcode", etAuthenCode.getText().toString());

        MainConnection.getAPIClient(getActivity()).resetPassword(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                final BaseResponse mResponse = response.body();
                // Retrofit leaves the body null for a non-2xx status, so that case is routed to
                // onFailure as an HttpException and handled like any other failure.
                if (mResponse == null) { onFailure(call, new HttpException(response)); return; }
                oProgressBar.setVisibility(View.GONE);

                // On success the dialog is dismissed before the listener is told. Otherwise the
                // server's English description is shown and the user can edit the fields and save
                // again.
                if (mResponse.isSuccess()) {
                    dismiss();
                    onClickListener.onSubmit();
                } else {
                    btnSave.setEnabled(true);
                    btnCancel.setEnabled(true);
                    Utils.showMessageOK(getActivity(), mResponse.getDescriptionEn(), null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable throwable) {
                oProgressBar.setVisibility(View.GONE);
                btnSave.setEnabled(true);
                btnCancel.setEnabled(true);
                // Only a NoConnectivityException offers a retry, which disables the buttons again
                // and repeats the whole request with the fields' current values; any other error
                // shows its message with an OK button only.
                if (throwable instanceof NoConnectivityException) {
                    Utils.showMessageRetry(getActivity(), throwable.getMessage()
                            ,new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    btnSave.setEnabled(false);
                                    btnCancel.setEnabled(false);
                                    sendRequestResetPassword();
                                }
                            });
                }else {
                    Utils.showMessageOK(getActivity(), throwable.getMessage(), null);
                }

            }
        });
    }

}
