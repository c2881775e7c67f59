/*
 * Changes the signed-in user's password from a title-less dialog that takes the old password, a
 * new one and its confirmation. A save click validates the fields in onClick, disables both
 * buttons and calls sendRequestChangePassword. That sends the current profile's email from
 * DataCenter with the old and new passwords. The callback then dismisses and notifies the listener
 * on success, or turns the buttons back on and shows a message.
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
import th.co.welvolix.Grobal.DataCenter;
import th.co.welvolix.Model.BaseResponse;
import th.co.welvolix.Utility.Utils;

public class SetPasswordDialogFragment extends DialogFragment implements View.OnClickListener {

    private View view;
    private OnClickListener onClickListener;

    private RelativeLayout btnCancel, btnSave;

    private EditText etOldPass, etNewPass, etConfirmPass;
    private ProgressBar oProgressBar;
    private TextView tvTitleNewPass, tvTitleOldPass, tvTitleConfirmPass;

    /**
     * Called only after the server reports success, once the dialog has been dismissed.
     */
    public interface OnClickListener {
        void onSubmit();
    }

    public static SetPasswordDialogFragment newInstance(OnClickListener onClickListener) {
        SetPasswordDialogFragment fragment = new SetPasswordDialogFragment();
        fragment.onClickListener = onClickListener;
        // Retained across recreation, so the listener is kept.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_set_password_dialog, container);

        btnCancel = (RelativeLayout) view.findViewById(R.id.btn_cancel);
        btnSave = (RelativeLayout) view.findViewById(R.id.btn_save);
        oProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        etOldPass = (EditText) view.findViewById(R.id.et_old_password);
        etNewPass = (EditText) view.findViewById(R.id.et_new_password);
        etConfirmPass = (EditText) view.findViewById(R.id.et_confirm_password);

        tvTitleOldPass = (TextView) view.findViewById(R.id.tv_title_old);
        tvTitleNewPass = (TextView) view.findViewById(R.id.tv_title_new_password);
        tvTitleConfirmPass = (TextView) view.findViewById(R.id.tv_title_confirm);

        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Requested before the dialog's content is set, which DialogFragment does after
        // onCreateView returns; it removes the title bar.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // Cancel only dismisses; the listener is not called.
                dismiss();
                break;

            case R.id.btn_save:
                // Fields are checked old, new, then confirmation, stopping at the first failure;
                // only that field's title turns dark red and the others go back to black. Example:
                // old password filled and new one empty gives a red new-password title, black old
                // and confirmation titles, and no request.
                if (etOldPass.getText().toString() == null || etOldPass.getText().toString().equals("")) {
                    tvTitleOldPass.setTextColor(getResources().getColor(R.color.darkRed));
                    tvTitleNewPass.setTextColor(Color.BLACK);
                    tvTitleConfirmPass.setTextColor(Color.BLACK);
                    return;
                }

                if (etNewPass.getText().toString() == null || etNewPass.getText().toString().equals("")) {
                    tvTitleOldPass.setTextColor(Color.BLACK);
                    tvTitleNewPass.setTextColor(getResources().getColor(R.color.darkRed));
                    tvTitleConfirmPass.setTextColor(Color.BLACK);
                    return;
                }

                // The confirmation must exactly match the new password; whether the new password
                // equals the old one is not checked here.
                if (etConfirmPass.getText().toString() == null ||
                        etConfirmPass.getText().toString().equals("") ||
                        !etConfirmPass.getText().toString().equals(etNewPass.getText().toString())) {
                    tvTitleOldPass.setTextColor(Color.BLACK);
                    tvTitleNewPass.setTextColor(Color.BLACK);
                    tvTitleConfirmPass.setTextColor(getResources().getColor(R.color.darkRed));
                    return;
                }

                // Both buttons stay disabled until a failed response or onFailure turns them back
                // on.
                btnSave.setEnabled(false);
                btnCancel.setEnabled(false);
                sendRequestChangePassword();

                break;
        }
    }

    /**
     * Function Call API
     */
    private void sendRequestChangePassword() {
        oProgressBar.setVisibility(View.VISIBLE);

        // Body: the stored profile's email, the old password under "password" and the new one
        // under "newPassword"; the confirmation is never sent.
        HashMap<String, String> params = new HashMap<>();
        params.put("email", DataCenter.getCurrentUserProfile(getActivity()).getEmail());
        params.put("password", etOldPass.getText().toString());
        params.put("newPassword", etNewPass.getText().toString());

        MainConnection.getAPIClient(getActivity()).changePassword(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                final BaseResponse mResponse = response.body();
                // A missing body, as Retrofit gives for a non-2xx status, is routed to onFailure
                // as an HttpException so it is handled like any other failure.
                if (mResponse == null) { onFailure(call, new HttpException(response)); return; }
                oProgressBar.setVisibility(View.GONE);

                // On success the dialog is dismissed before the listener is told. Otherwise the
                // server's English description is shown and the fields stay as typed for another
                // try.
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
                // and resends with the fields' current values; any other error shows its message
                // with an OK button only.
                if (throwable instanceof NoConnectivityException) {
                    Utils.showMessageRetry(getActivity(), throwable.getMessage()
                            ,new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    btnSave.setEnabled(false);
                                    btnCancel.setEnabled(false);
                                    sendRequestChangePassword();
                                }
                            });
                }else {
                    Utils.showMessageOK(getActivity(), throwable.getMessage(), null);
                }

            }
        });
    }

}
