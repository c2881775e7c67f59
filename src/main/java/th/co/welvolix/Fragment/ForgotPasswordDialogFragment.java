/*
 * Shows a dialog that takes an email address and posts it to the forgot-password endpoint through
 * the API client from MainConnection. A submit tap checks that the field is not empty, locks the
 * inputs and calls sendRequestForgotPassword, which shows the progress bar and queues the request.
 * A success code dismisses the dialog and passes the server text and the email to the
 * OnClickListener. Any other reply, or a failure, unlocks the inputs and shows a message, and a
 * connectivity failure also offers a retry. The listener must be set through newInstance or
 * setOnClickListener before a successful reply arrives, because onResponse calls it without a null
 * check.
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
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.velravik.mobile.superrichthailand.R;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import th.co.welvolix.Connection.MainConnection;
import th.co.welvolix.Connection.NoConnectivityException;
import th.co.welvolix.Grobal.Constants;
import th.co.welvolix.Model.BaseResponse;
import th.co.welvolix.Utility.Utils;

public class ForgotPasswordDialogFragment extends DialogFragment implements View.OnClickListener{

    private View view;
    private EditText etEmail;
    private RelativeLayout btnSubmit;
    private TextView tvTitle;
    private ImageButton btnClose;
    private ProgressBar oProgressBar;
    /**
     * Receives the outcome of a successful request: the server's English description and the email
     * that was submitted.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public ForgotPasswordDialogFragment() {
        // Required empty public constructor
    }

    /**
     * The listener is stored on the instance, which is retained across recreation so it keeps it.
     */
    public static ForgotPasswordDialogFragment newInstance(OnClickListener onClickListener) {
        ForgotPasswordDialogFragment fragment = new ForgotPasswordDialogFragment();
        fragment.onClickListener = onClickListener;
        fragment.setRetainInstance(true);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_forgot_password_dialog, container);

        oProgressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        btnSubmit = (RelativeLayout) view.findViewById(R.id.btn_submit);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        etEmail = (EditText) view.findViewById(R.id.et_email);
        btnClose = (ImageButton) view.findViewById(R.id.btn_close);

        btnSubmit.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        // Removes the dialog title bar; this runs before the dialog is shown, which is when a
        // window feature can still be requested.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return view;
    }

    private void sendRequestForgotPassword()
    {
        oProgressBar.setVisibility(View.VISIBLE);
        Map<String, String> param = new HashMap<>();
        // The text is sent as typed, with no trimming, so leading or trailing spaces reach the
        // server.
        param.put("email", etEmail.getText().toString());

        Call<BaseResponse> call = MainConnection.getAPIClient(getActivity()).forgotPassword(param);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse baseResponse = response.body();
                // A missing body, such as from a non-2xx reply, goes through onFailure as an
                // HttpException, so that case also hides the progress bar, unlocks the fields and
                // shows a message.
                if (baseResponse == null) { onFailure(call, new HttpException(response)); return; }
                oProgressBar.setVisibility(View.GONE);
                // Only this code counts as success; any other code keeps the dialog open so the
                // user can edit and resend.
                if (baseResponse.getCode() == Constants.CODE_FORGOT_SUCCESS)
                {
                    dismiss();
                    // The email is read from the field after dismiss(), so it is the same text
                    // that was sent.
                    onClickListener.onSubmit(baseResponse.getDescriptionEn(), etEmail.getText().toString());
                }
                else
                {
                    // Undoes the locking done in onClick so the user can correct the address.
                    btnSubmit.setEnabled(true);
                    etEmail.setEnabled(true);
                    Utils.showMessageOK(getActivity(), baseResponse.getDescriptionEn(), null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                oProgressBar.setVisibility(View.GONE);
                btnSubmit.setEnabled(true);
                etEmail.setEnabled(true);
                if (t instanceof NoConnectivityException) {
                    Utils.showMessageRetry(getActivity(), t.getMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The retry resends whatever the field holds when the user taps retry.
                            sendRequestForgotPassword();
                        }
                    });
                }
                else
                    Utils.showMessageOK(getActivity(), t.getMessage(), null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_submit:
                // An empty field only turns the title dark red and sends nothing; the next valid
                // submit sets it back to black.
                if (etEmail.getText().toString() == null || etEmail.getText().toString().equals("")) {
                    tvTitle.setTextColor(getResources().getColor(R.color.darkRed));
                    return;
                }

                // The inputs stay locked while the request is in flight so it cannot be sent
                // twice; only the failure and non-success paths unlock them.
                btnSubmit.setEnabled(false);
                etEmail.setEnabled(false);
                tvTitle.setTextColor(Color.BLACK);
                sendRequestForgotPassword();
                break;
        }
    }

    public interface OnClickListener {
        void onSubmit(String desc, String email);
    }
}
