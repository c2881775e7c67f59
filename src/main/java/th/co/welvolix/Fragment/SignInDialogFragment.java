/*
 * Sign-in dialog that logs the user in with email and password or with a Facebook account, then
 * registers the device's notification token with the server. Both paths meet in sendRequestLogin.
 * The Facebook path first gets a Graph id through setFacebookData and keeps it, with the access
 * token, in mFbId and mFbToken, which generateBodyLogin adds to the request. A successful login
 * saves the profile in DataCenter and chains into sendRequestUpdateToken, and only that call's
 * success reaches onLoginSuccess on the host's listener. Facebook results reach fbCallbackManager
 * through onActivityResult.
 */
package th.co.welvolix.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.velravik.mobile.superrichthailand.R;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import th.co.welvolix.Activity.RegisterActivity;
import th.co.welvolix.Connection.MainConnection;
import th.co.welvolix.Connection.NoConnectivityException;
import th.co.welvolix.Grobal.Constants;
import th.co.welvolix.Grobal.DataCenter;
import th.co.welvolix.Model.BaseResponse;
import th.co.welvolix.Model.ProfileModel;
import th.co.welvolix.Utility.Utils;

public class SignInDialogFragment extends DialogFragment implements View.OnClickListener {

    private View view;
    private Context mContext;
    private LoginButton oBtnFacbook;
    private RelativeLayout btnSignIn;
    private TextView btnRegister;
    private FrameLayout viewBtnFacebook;
    /**
     * Created in initailUi and fed by onActivityResult; the Facebook login callback is registered
     * on it when the Facebook button is pressed.
     */
    private CallbackManager fbCallbackManager;
    private OnClickListener onClickListener;
    private TextView btnForgotPassword;
    private ImageButton btnClose;
    /**
     * Set only after a Graph request succeeds and never cleared here, so once filled both values
     * go into every later login body from this instance.
     */
    private String mFbId;
    private String mFbToken;
    private EditText etEmail;
    private EditText etPassword;
    /**
     * Replaced by each sendRequestLogin call and hidden by whichever of the two requests ends the
     * flow.
     */
    private ProgressDialog mProgressLoading;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Context and listener are set directly on the instance, which is retained across recreation;
     * the context is taken again from the activity when the view is made. onClick calls the
     * listener for forgot-password without a null check, so one must be supplied here or through
     * setOnClickListener.
     */
    public static SignInDialogFragment newInstance(Context mContext, OnClickListener onClickListener) {
        SignInDialogFragment fragment = new SignInDialogFragment();
        fragment.mContext = mContext;
        fragment.onClickListener = onClickListener;
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sign_in_dialog, container);
        // The context passed to newInstance is replaced here by the current activity.
        mContext = getActivity();
        initailUi();
        // Removes the dialog's title bar; window features must be requested before the window gets
        // its content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    private void initailUi() {
        oBtnFacbook = (LoginButton) view.findViewById(R.id.fb_login_button);
        btnSignIn = (RelativeLayout) view.findViewById(R.id.btn_signin);
        btnRegister = (TextView) view.findViewById(R.id.btn_register);
        viewBtnFacebook = (FrameLayout) view.findViewById(R.id.view_btn_facebook);
        etEmail = (EditText) view.findViewById(R.id.et_email);
        etPassword = (EditText) view.findViewById(R.id.et_password);
        btnForgotPassword = (TextView) view.findViewById(R.id.btn_forgot);
        btnClose = (ImageButton) view.findViewById(R.id.btn_close);

        oBtnFacbook.setOnClickListener(this);
        btnSignIn.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnForgotPassword.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().getApplicationContext().INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open as the dialog appears; onClick hides it again from both
        // fields before acting on any button.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        fbCallbackManager = CallbackManager.Factory.create();
    }

    private void goToRegisterPage() {
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etEmail.getWindowToken(), 0);
        imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
        switch (view.getId()) {
            case R.id.fb_login_button:
                // Nothing happens when DataCenter already reports a Facebook login.
                if (!DataCenter.getInstance().facebookLogedIn()) {
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(
                            "user_friends",
                            "email",
                            "public_profile",
                            "user_birthday"));
                    // Registered on the same manager every time the button is pressed, after the
                    // login screen is requested; results arrive later through onActivityResult.
                    LoginManager.getInstance().registerCallback(fbCallbackManager,
                            new FacebookCallback<LoginResult>() {
                                @Override
                                public void onSuccess(LoginResult loginResult) {
                                    setFacebookData(loginResult);
                                }

                                @Override
                                public void onCancel() {
                                    Log.e("FacebookLogin", "onCancel");
                                }

                                @Override
                                public void onError(FacebookException exception) {
                                    Log.e("FacebookLogin", "onError" + exception);
                                }
                            });
                }
                break;
            case R.id.btn_signin:
                if (validateFeild()) {
                    sendRequestLogin();
                }
                break;
            case R.id.btn_register:
                dismiss();
                goToRegisterPage();
                break;
            case R.id.btn_forgot:
                dismiss();
                // Called with no null check, so a listener must have been set before this link is
                // used.
                onClickListener.onForgotPassword();
                break;
            case R.id.btn_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    private void setFacebookData(final LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (object != null) {
                            try {
                                JSONObject json = response.getJSONObject();
                                // getString throws JSONException when "id" is absent, which leads
                                // to a Facebook logout and a try-again message instead of a login.
                                mFbId = json.getString("id");
                                mFbToken = loginResult.getAccessToken().getToken();
                                sendRequestLogin();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LoginManager.getInstance().logOut();
                                Utils.showMessageOKCancel(getActivity(), getResources().getString(R.string.title_please_try_again), null);
                            }
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Requests several profile fields from Graph, though the callback above reads only id from
        // the response.
        parameters.putString("fields", "id,email,first_name,last_name,gender, birthday");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private boolean validateFeild() {
        // Both fields must be non-empty; a value of only spaces passes. The Facebook path skips
        // this check and calls sendRequestLogin directly.
        if (etEmail.getText().toString() == null || etEmail.getText().toString().equals("") || etPassword.getText().toString() == null || etPassword.getText().toString().equals("")) {
            Utils.showMessageOK(getActivity(),getActivity().getResources().getString(R.string.title_alert_have_not_login_param),null);
            return false;
        }
        return true;
    }

    /**
     * "platform" is always present and the other keys depend on state. A Facebook login with empty
     * fields sends {platform, fbId, fbAccessToken}; a plain login sends {platform, email,
     * password}; if both were filled, all five keys are sent.
     */
    private HashMap generateBodyLogin() {
        HashMap map = new HashMap();
        map.put("platform", "android");

        // Both values are needed; one without the other adds neither key.
        if (mFbId != null && mFbToken != null) {
            map.put("fbId", mFbId);
            map.put("fbAccessToken", mFbToken);
        }
        if (etEmail.getText().toString() != null && !etEmail.getText().toString().equals("")) {
            map.put("email", etEmail.getText().toString());
        }

        if (etPassword.getText().toString() != null && !etPassword.getText().toString().equals("")) {
            map.put("password", etPassword.getText().toString());
        }
        return map;
    }

    /**
     * The progress dialog shown here stays up through sendRequestUpdateToken and is hidden there
     * or on any failure. Every failure path logs out of Facebook and dismisses this dialog, except
     * a missing connection: the dialog stays open so that Retry runs in it.
     */
    private void sendRequestLogin() {
        mProgressLoading = ProgressDialog.show(getActivity(), "", "Loading...", false, false);
        MainConnection.getAPIClient(getActivity()).login(generateBodyLogin()).enqueue(new Callback<BaseResponse<ProfileModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<ProfileModel>> call, Response<BaseResponse<ProfileModel>> response) {
                // body() is read first but dereferenced only after the status code matches
                // Constants.HTTP_CODE_SUCCESS.
                BaseResponse<ProfileModel> mBaseResponse = response.body();
                if (response.code() == Constants.HTTP_CODE_SUCCESS) {
                    if (mBaseResponse.isSuccess()) {
                        // Saved before the token update because sendRequestUpdateToken reads the
                        // access token and email back from DataCenter.
                        DataCenter.setCurrentUserProfile(mContext, mBaseResponse.getData());
                        // The progress dialog is left showing; sendRequestUpdateToken hides it.
                        sendRequestUpdateToken();
                    } else {
                        mProgressLoading.hide();
                        dismiss();
                        LoginManager.getInstance().logOut();
                        Utils.showMessageOK(getActivity(), mBaseResponse.getDescriptionEn(), null);
                    }
                } else {
                    mProgressLoading.hide();
                    dismiss();
                    LoginManager.getInstance().logOut();
                    Utils.showMessageOK(getActivity(), response.message(), null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<ProfileModel>> call, Throwable t) {
                mProgressLoading.hide();
                LoginManager.getInstance().logOut();
                if (t instanceof NoConnectivityException) {
                    Utils.showMessageRetry(getActivity(), t.getMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry runs the whole login again with a newly built body and a new
                            // progress dialog, so it uses the current field values.
                            sendRequestLogin();
                        }
                    });
                } else {
                    dismiss();
                    Utils.showMessageOK(getActivity(), t.getMessage(), null);
                }
            }
        });
    }

    /**
     * Sends the stored notification token as deviceId, authenticated with the access token and
     * email of the profile saved by sendRequestLogin. Any response hides the progress dialog. On
     * success the returned profile overwrites the stored one, the listener gets onLoginSuccess and
     * the dialog closes. Failures log out of Facebook but do not clear the stored profile.
     */
    private void sendRequestUpdateToken() {
        ProfileModel data = DataCenter.getCurrentUserProfile(mContext);
        HashMap map = new HashMap();
        map.put("deviceId", DataCenter.getCurrentNotifyToken(mContext));
        MainConnection.getAPIClient(getActivity()).updateProfile(data.getAccessToken(), data.getEmail(), map).enqueue(new Callback<BaseResponse<ProfileModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<ProfileModel>> call, Response<BaseResponse<ProfileModel>> response) {
                BaseResponse<ProfileModel> mBaseResponse = response.body();
                mProgressLoading.hide();
                if (response.code() == Constants.HTTP_CODE_SUCCESS) {
                    if (mBaseResponse.isSuccess()) {
                        DataCenter.setCurrentUserProfile(mContext, mBaseResponse.getData());
                        // The listener runs before dismiss, while the dialog is still attached.
                        onClickListener.onLoginSuccess();
                        dismiss();
                    } else {
                        dismiss();
                        LoginManager.getInstance().logOut();
                        Utils.showMessageOK(getActivity(), mBaseResponse.getDescriptionEn(), null);
                    }
                } else {
                    dismiss();
                    LoginManager.getInstance().logOut();
                    Utils.showMessageOK(getActivity(), response.message(), null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<ProfileModel>> call, Throwable t) {
                mProgressLoading.hide();
                LoginManager.getInstance().logOut();
                if (t instanceof NoConnectivityException) {
                    Utils.showMessageRetry(getActivity(), t.getMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry repeats only this update; the login request is not sent again.
                            sendRequestUpdateToken();
                        }
                    });
                } else {
                    dismiss();
                    Utils.showMessageOK(getActivity(), t.getMessage(), null);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are passed to the Facebook manager; other result codes stop here.
        if (resultCode == Activity.RESULT_OK) {
            fbCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Host callbacks: onLoginSuccess comes after both the login and the token update succeed, and
     * onForgotPassword after the dialog has closed from its forgot-password link.
     */
    public interface OnClickListener {
        void onLoginSuccess();

        void onForgotPassword();
    }
}
