/*
 * Runs the member screen, which has three display states: a reward list, a read-only profile and
 * an editable profile form. It moves between them from onClick, the hardware back key and the
 * network callbacks. Whether a user is signed in decides which banners show, and the profile saved
 * in DataCenter fills the labels, pictures and form fields. Submitting the form first uploads any
 * newly picked profile, ID card or passport picture and keeps the reply in imgModel, then sends
 * the profile update, which carries the returned image references. Pictures come from a
 * camera-or-gallery chooser and are re-encoded as JPEG into a cache temp file; linking Facebook
 * chains a login, a Graph "me" request and a server sync call, while sign-in, sign-out, password
 * and reward dialogs run in the child fragment manager.
 */
package th.co.welvolix.Fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.squareup.picasso.Picasso;
import com.velravik.mobile.superrichthailand.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import th.co.welvolix.Adapter.RewardAdapter;
import th.co.welvolix.Connection.MainConnection;
import th.co.welvolix.Connection.NoConnectivityException;
import th.co.welvolix.Custom.SPEditText;
import th.co.welvolix.Custom.SpacesItemDecoration;
import th.co.welvolix.Grobal.Constants;
import th.co.welvolix.Grobal.DataCenter;
import th.co.welvolix.Grobal.TypeEnum;
import th.co.welvolix.Model.BaseResponse;
import th.co.welvolix.Model.MediaModel;
import th.co.welvolix.Model.ProfileModel;
import th.co.welvolix.Model.RewardModel;
import th.co.welvolix.Utility.DateFormatter;
import th.co.welvolix.Utility.Utils;

/**
 * Acts as its own click, swipe-refresh and SPEditText back listener, so every view wired in
 * initialInterface ends up in the single onClick switch keyed by view id.
 */
public class MemberFragment extends RootFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, SPEditText.OnBackPressListener {
    /**
     * The three values stateMember can hold. onClick, onRefresh and the back-key listener branch
     * on them; setStateReward, setStateInfo and setStateEditInfo set them, and onCreateView and
     * the signed-out branch of setLayOutStateUser reset to the reward state.
     */
    private static final int STATE_REWARD = 1;
    private static final int STATE_INFO = 2;
    private static final int STATE_EDIT = 3;
    private Context mContext;
    /**
     * Shared by every request path. Each method that starts a request assigns a fresh dialog here,
     * except sendRequestUpdateProfile, which hides the dialog its caller opened: either the submit
     * branch of onClick or sendRequestUploadImage.
     */
    private ProgressDialog mProgressLoading;
    private int stateMember = STATE_REWARD;
    /**
     * Set by onClick just before openImageIntent is called. onActivityResult reads it to decide
     * which image view and which pending URI field receive the picked picture.
     */
    private TypeEnum.ImageChooseType mImageChooseType;
    /**
     * Created in initialInterface. onActivityResult hands results to it, and that is how the
     * Facebook login callback registered in the sync branch of onClick gets to run.
     */
    private CallbackManager fbCallbackManager;

    private ProfileModel mProfile;
    /**
     * Points at the temp file made by the latest openImageIntent call. onActivityResult writes the
     * JPEG to its path and then copies this URI into the slot chosen by mImageChooseType.
     */
    private Uri defaultOutPutImageUri;
    /**
     * Holds the server's reply to the latest image upload. generateModelForRegister copies each
     * non-null image reference from it into the profile update body.
     */
    private BaseResponse<MediaModel> imgModel;
    private DatePickerDialog datePickerDialog;
    /**
     * Read once in initialDatePickerDialog to give the picker its starting date, and overwritten
     * with each picked date before that date is formatted.
     */
    private Calendar myCalendar = Calendar.getInstance();
    /**
     * The field the shared date picker writes into. onClick points it at the birth date, ID card
     * expiry or passport expiry field before showing the dialog, and onDateSet fills whichever
     * field was set last.
     */
    private EditText etForDateShow;
    /**
     * Facebook user id and token captured in the Graph callback. sendRequestSyncFacebook sends
     * them and, on success, copies them into the stored profile.
     */
    private String mFbId;
    private String mFbToken;
    /**
     * Local pictures picked in edit mode that have not been uploaded yet. A non-null value in any
     * of them sends submit through sendRequestUploadImage, and setStateInfo clears all three.
     */
    private Uri profileImageUri, idCardImageUri, passportImageUri;

    private RecyclerView oRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RewardAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ScrollView oScrollView;
    private RelativeLayout oViewBannerInfo;
    private RelativeLayout oViewBannerSignIn;
    private RelativeLayout oViewBtnShowInfo;
    private RelativeLayout oViewBtnSignin;
    private ImageButton oBtnSignOut;
    private RelativeLayout oViewBtnEditProfile;
    private RelativeLayout oViewBtnSetPassword;
    private RelativeLayout oViewBtnCancel;
    private RelativeLayout oViewBtnSubmit;
    private RelativeLayout oViewBtnSyncFb;
    private RelativeLayout oViewSubmit;
    private TextView oTvUrl;
    private LinearLayout oViewReward;
    private LinearLayout oViewInfo;
    private LinearLayout oViewHowTo;
    private FrameLayout oViewBenefit;

    private ImageView oImgProfile;
    private ImageView oBtnChangeProfile;
    private ImageView oImgStatus;
    private ImageView oImgBtnShowInfo;
    private TextView oTvName;
    private TextView oTvPoint;
    private TextView oTvStatus;
    private TextView oBtnShowInfo;
    private SPEditText oEtUserName;
    private SPEditText oEtUserSureName;
    private SPEditText oEtUserBirthDate;
    private SPEditText oEtUserAddress;
    private SPEditText oEtUserMobile;
    private SPEditText oEtUserEmail;
    private SPEditText oEtUserIDCard;
    private SPEditText oEtUserIDCardExp;
    private SPEditText oEtUserPassport;
    private SPEditText oEtUserPassportExp;
    private ImageView oImgIDCard;
    private ImageView oImgPassport;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across configuration changes: the dialogs it opens are retained and call back into
        // this instance through their listeners.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member, container, false);
        // The hosting activity serves as the context for the adapter, the date picker, Picasso,
        // DataCenter and the content resolver used later.
        mContext = getActivity();
        // A rebuilt view shows the reward state, so the retained state starts there again.
        stateMember = STATE_REWARD;

        // The order matters: views must be found before listeners are attached, and all of them
        // must exist before setLayOutStateUser fills them and may start the reward request.
        matchingInterface(view);
        initialInterface();
        initialDatePickerDialog();

        setLayOutStateUser();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The key listener on the root view is installed again on each resume, so the view takes
        // focus again and keeps receiving the back key.
        setOnBackPress();
    }

    /**
     * Binds every view field by id. Later methods use these fields without null checks, so they
     * must be bound before initialInterface runs.
     */
    private void matchingInterface(View rootView) {
        oRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        oScrollView = (ScrollView) rootView.findViewById(R.id.scrollview);
        oViewReward = (LinearLayout) rootView.findViewById(R.id.view_reward);
        oViewInfo = (LinearLayout) rootView.findViewById(R.id.view_info);
        oViewBannerInfo = (RelativeLayout) rootView.findViewById(R.id.view_banner_info);
        oViewBannerSignIn = (RelativeLayout) rootView.findViewById(R.id.view_banner_login);
        oViewHowTo = (LinearLayout) rootView.findViewById(R.id.viewHowTo);
        oViewBenefit = (FrameLayout) rootView.findViewById(R.id.viewBenefit);
        oViewSubmit = (RelativeLayout) rootView.findViewById(R.id.view_submit);
        oViewBtnShowInfo = (RelativeLayout) rootView.findViewById(R.id.view_show_info);
        oViewBtnSetPassword = (RelativeLayout) rootView.findViewById(R.id.btn_set_password);
        oViewBtnEditProfile = (RelativeLayout) rootView.findViewById(R.id.btn_edit_profile);
        oViewBtnSubmit = (RelativeLayout) rootView.findViewById(R.id.btn_submit);
        oViewBtnCancel = (RelativeLayout) rootView.findViewById(R.id.btn_cancel);
        oViewBtnSyncFb = (RelativeLayout) rootView.findViewById(R.id.view_show_sync_fb);

        oImgProfile = (ImageView) rootView.findViewById(R.id.img_profile);
        oBtnChangeProfile = (ImageView) rootView.findViewById(R.id.img_btn_change_profile);
        oImgStatus = (ImageView) rootView.findViewById(R.id.img_status);
        oImgBtnShowInfo = (ImageView) rootView.findViewById(R.id.img_show_info);

        oTvName = (TextView) rootView.findViewById(R.id.tv_name);
        oTvPoint = (TextView) rootView.findViewById(R.id.tv_total_point);
        oTvStatus = (TextView) rootView.findViewById(R.id.tv_status);
        oTvUrl = (TextView) rootView.findViewById(R.id.tv_url_supperrich);
        oBtnShowInfo = (TextView) rootView.findViewById(R.id.tv_title_show_info);
        oViewBtnSignin = (RelativeLayout) rootView.findViewById(R.id.btn_signin);
        oBtnSignOut = (ImageButton) rootView.findViewById(R.id.btn_signout);

        oImgIDCard = (ImageView) rootView.findViewById(R.id.img_idcard);
        oImgPassport = (ImageView) rootView.findViewById(R.id.img_passport);
        oEtUserName = (SPEditText) rootView.findViewById(R.id.tv_user_name);
        oEtUserSureName = (SPEditText) rootView.findViewById(R.id.tv_user_surename);
        oEtUserBirthDate = (SPEditText) rootView.findViewById(R.id.tv_user_birthdate);
        oEtUserAddress = (SPEditText) rootView.findViewById(R.id.tv_user_address);
        oEtUserMobile = (SPEditText) rootView.findViewById(R.id.tv_user_mobile);
        oEtUserEmail = (SPEditText) rootView.findViewById(R.id.tv_user_email);
        oEtUserIDCard = (SPEditText) rootView.findViewById(R.id.tv_user_idcard);
        oEtUserIDCardExp = (SPEditText) rootView.findViewById(R.id.tv_user_idcard_exp);
        oEtUserPassport = (SPEditText) rootView.findViewById(R.id.tv_user_passport);
        oEtUserPassportExp = (SPEditText) rootView.findViewById(R.id.tv_user_passport_exp);
    }

    private void initialInterface() {
        oViewBtnSetPassword.setOnClickListener(this);
        oViewBtnEditProfile.setOnClickListener(this);
        oBtnChangeProfile.setOnClickListener(this);
        oViewBtnShowInfo.setOnClickListener(this);
        oViewBtnSubmit.setOnClickListener(this);
        oViewBtnCancel.setOnClickListener(this);
        oViewBtnSignin.setOnClickListener(this);
        oViewBtnSyncFb.setOnClickListener(this);
        oBtnSignOut.setOnClickListener(this);

        oImgProfile.setOnClickListener(this);
        oImgIDCard.setOnClickListener(this);
        oImgPassport.setOnClickListener(this);

        oEtUserIDCardExp.setOnClickListener(this);
        oEtUserPassportExp.setOnClickListener(this);
        oEtUserBirthDate.setOnClickListener(this);

        oTvUrl.setOnClickListener(this);

        // The adapter is created once here but is only attached to the list after a successful
        // reward reply with at least one item.
        mLayoutManager = new LinearLayoutManager(mContext);
        mAdapter = new RewardAdapter(mContext);
        int spacing = getResources().getDimensionPixelSize(R.dimen.space_grid_reward);
        oRecyclerView.addItemDecoration(new SpacesItemDecoration(spacing));
        oRecyclerView.setLayoutManager(mLayoutManager);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Moves the refresh spinner's end position down by 24 dp converted to pixels; at a display
        // density of 3.0 that is 72 px.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        // Must exist before any activity result arrives, because onActivityResult forwards every
        // successful result to it without a null check.
        fbCallbackManager = CallbackManager.Factory.create();
    }

    private void initialDatePickerDialog() {
        // create an OnDateSetListener
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker reports a zero-based month, the same base Calendar.set expects, so it
                // is passed on unchanged; the MM pattern then prints it one-based, for example
                // month index 2 becomes "03".
                myCalendar.set(year, monthOfYear, dayOfMonth);
                String myFormat = "yyyy-MM-dd";
                // Locale.US fixes the digits and symbols of the printed date, whatever the device
                // language is.
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                etForDateShow.setText(sdf.format(myCalendar.getTime()));
            }
        };
        // One dialog is built and reused for all three date fields; only etForDateShow changes
        // between uses.
        datePickerDialog = new DatePickerDialog(mContext, dateSetListener,
                // set DatePickerDialog to point to today's date when it loads up
                myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Reads the saved profile from DataCenter into mProfile, so every caller sees the latest
     * stored copy. Because it also rewrites every form field, calling it throws away any unsaved
     * edits.
     */
    private void updateUi() {
        mProfile = DataCenter.getCurrentUserProfile(mContext);

        if (mProfile != null) {
            oTvName.setText(mProfile.getFirstName() + " " + mProfile.getLastName());
            // Appending an empty string forces the String overload of setText, so the number
            // itself is shown, whatever numeric type getPoint returns.
            oTvPoint.setText(mProfile.getPoint()+"");

            // The default profile drawable is shown while the picture loads and again if the load
            // fails.
            Picasso.with(mContext).load(mProfile.getImgUrl())
                    .placeholder(getResources().getDrawable(R.drawable.pic_defult_profile))
                    .error(getResources().getDrawable(R.drawable.pic_defult_profile))
                    .fit().centerCrop()
                    .into(oImgProfile);

            // ID card and passport pictures load the same way, but with the generic loading
            // background as both placeholder and error image.
            Picasso.with(mContext).load(mProfile.getIDCardImg())
                    .placeholder(getResources().getDrawable(R.drawable.bg_load_pic))
                    .error(getResources().getDrawable(R.drawable.bg_load_pic))
                    .fit().centerCrop()
                    .into(oImgIDCard);

            Picasso.with(mContext).load(mProfile.getPassportImg())
                    .placeholder(getResources().getDrawable(R.drawable.bg_load_pic))
                    .error(getResources().getDrawable(R.drawable.bg_load_pic))
                    .fit().centerCrop()
                    .into(oImgPassport);

            oImgIDCard.setScaleType(ImageView.ScaleType.FIT_CENTER);
            oImgPassport.setScaleType(ImageView.ScaleType.FIT_CENTER);


            oEtUserName.setText(mProfile.getFirstName());
            oEtUserSureName.setText(mProfile.getLastName());
            oEtUserBirthDate.setText(DateFormatter.getDateProfile(mProfile.getBirthDate()));
            oEtUserAddress.setText(mProfile.getAddress());
            oEtUserMobile.setText(mProfile.getMobileNo());
            oEtUserEmail.setText(mProfile.getEmail());
            oEtUserIDCard.setText(mProfile.getIDCard());
            oEtUserIDCardExp.setText(DateFormatter.getDateProfile(mProfile.getIDCardExp()));
            oEtUserPassport.setText(mProfile.getPassportNo());
            oEtUserPassportExp.setText(DateFormatter.getDateProfile(mProfile.getPassportExp()));

            // The sync button is offered only while the profile has no Facebook id. A successful
            // sync stores the id, so the button disappears the next time this method runs.
            oViewBtnSyncFb.setVisibility(mProfile.getFbId()!=null?View.GONE:View.VISIBLE);
        }else{
            // With no stored profile only the name and profile picture are reset; the points text
            // and the form fields keep whatever they already held.
            oTvName.setText("NAME");
            oImgProfile.setImageDrawable(getResources().getDrawable(R.drawable.pic_defult_profile));
        }
    }

    /**
     * Installs the back-key handling on the root view. The view must be focusable in touch mode
     * and focused, or its OnKeyListener never receives the key.
     */
    private void setOnBackPress() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of the back key is handled, so one press acts once instead of
                // once for down and once for up. The key-down still returns false.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // In edit mode the back key cancels editing the same way the cancel button
                    // does, returning to the read-only profile with the saved values.
                    if (stateMember == STATE_EDIT) {
                        setStateInfo();
                    } else {
                        // With no child back-stack entries the press goes on to the activity;
                        // otherwise the top child entry is popped and the activity is not told.
                        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
                            getActivity().onBackPressed();
                        } else {
                            getChildFragmentManager().popBackStack();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onRefresh() {
        // Only the reward state has anything to reload. In the other states the spinner the
        // gesture just started is stopped at once, so it does not keep spinning.
        if (stateMember == STATE_REWARD) {
            sendRequestReward();
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_signin:
                showDialogSignIn();
                break;
            case R.id.btn_signout:
                showDialogSignOutInfo();
                break;
            case R.id.img_btn_change_profile:
                mImageChooseType = TypeEnum.ImageChooseType.Profile;
                openImageIntent();
                break;
            case R.id.view_show_info:
                // The same button opens the profile from the reward state and returns to rewards
                // from both the info and edit states. updateUi runs first, so unsaved form edits
                // are overwritten before the reward view shows.
                if (stateMember == STATE_REWARD) {
                    setStateInfo();
                } else {
                    updateUi();
                    setStateReward();
                }

                break;
            case R.id.view_show_sync_fb:
                // Login starts only when DataCenter reports no Facebook session. The result later
                // reaches onActivityResult, goes through fbCallbackManager to onSuccess, and then
                // into setFacebookData.
                if (!DataCenter.getInstance().facebookLogedIn()){
                    LoginManager.getInstance().logInWithReadPermissions(MemberFragment.this, Arrays.asList("user_friends", "email", "public_profile","user_birthday"));
                    // The callback is registered right after the login starts; it is still in time
                    // because the result arrives later, from onActivityResult.
                    LoginManager.getInstance().registerCallback(fbCallbackManager,
                            new FacebookCallback<LoginResult>() {
                                @Override
                                public void onSuccess(LoginResult loginResult) {
                                    setFacebookData(loginResult);
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onError(FacebookException error) {
                                }
                            });
                }
                break;
            case R.id.btn_edit_profile:
                if (stateMember == STATE_EDIT) {
                    setStateInfo();
                } else {
                    setStateEditInfo();
                }
                break;
            case R.id.btn_set_password:
                showDialogSetPassword();
                break;
            case R.id.btn_submit:
                // Nothing is sent until validation passes. With any picked picture the upload runs
                // first and chains into the update; otherwise this branch opens the progress
                // dialog itself, because sendRequestUpdateProfile never opens one.
                if (validateBeforeRegister()) {
                    if (profileImageUri != null || idCardImageUri != null || passportImageUri != null) {
                        sendRequestUploadImage();
                    } else {
                        mProgressLoading = ProgressDialog.show(getActivity(), "", "Loading...", false, false);
                        sendRequestUpdateProfile();
                    }
                }
                break;
            case R.id.btn_cancel:
                setStateInfo();
                break;
            case R.id.tv_url_supperrich:
                Utils.openWebBrowser(getActivity(), getResources().getString(R.string.title_supperrich_url));
                break;
            case R.id.tv_user_birthdate:
                // Each date field first becomes the picker's target, so the shared onDateSet
                // listener writes into the field that was tapped.
                etForDateShow = oEtUserBirthDate;
                datePickerDialog.show();
                break;
            case R.id.tv_user_idcard_exp:
                etForDateShow = oEtUserIDCardExp;
                datePickerDialog.show();
                break;
            case R.id.tv_user_passport_exp:
                etForDateShow = oEtUserPassportExp;
                datePickerDialog.show();
                break;

            case R.id.img_idcard:
                // In edit mode, tapping a document picture picks a replacement; in the other
                // states it enlarges the current drawable.
                if (stateMember == STATE_EDIT) {
                    mImageChooseType = TypeEnum.ImageChooseType.IDCard;
                    openImageIntent();
                } else {
                    Utils.showFullScreenImage(getActivity(), oImgIDCard.getDrawable());
                }
                break;
            case R.id.img_passport:
                if (stateMember == STATE_EDIT) {
                    mImageChooseType = TypeEnum.ImageChooseType.Passport;
                    openImageIntent();
                } else {
                    Utils.showFullScreenImage(getActivity(), oImgPassport.getDrawable());
                }
                break;
            case R.id.img_profile:
                // In edit mode this tap does nothing; a new profile picture is chosen through the
                // change button, which is visible only in that state.
                if (stateMember != STATE_EDIT){
                    Utils.showFullScreenImage(getActivity(), oImgProfile.getDrawable());
                }
                break;
        }
    }

    /**
     * The signed-in branch shows the reward list, the info banner and the sign-out button, then
     * fetches rewards. The signed-out branch hides them, shows the sign-in banner and how-to
     * section, and forces the reward state and its button label.
     */
    private void setLayOutStateUser() {
        if (DataCenter.userLogedIn(mContext)) {
            updateUi();
            oViewReward.setVisibility(View.VISIBLE);
            oViewBannerInfo.setVisibility(View.VISIBLE);
            oViewBannerSignIn.setVisibility(View.GONE);
            oBtnSignOut.setVisibility(View.VISIBLE);
            oViewBenefit.setVisibility(View.VISIBLE);
            oViewHowTo.setVisibility(View.GONE);
            sendRequestReward();
        } else {
            oViewReward.setVisibility(View.GONE);
            oViewBannerInfo.setVisibility(View.GONE);
            oViewBannerSignIn.setVisibility(View.VISIBLE);
            oBtnSignOut.setVisibility(View.GONE);
            oViewBenefit.setVisibility(View.VISIBLE);
            oViewHowTo.setVisibility(View.VISIBLE);
            oViewInfo.setVisibility(View.GONE);
            // Resetting the state here makes a later sign-in start from the reward view instead of
            // an info or edit state left over from the previous user.
            stateMember = STATE_REWARD;
            oBtnShowInfo.setText(getResources().getString(R.string.title_show_detail));
            updateUi();
        }
    }

    /**
     * Shows the benefit and reward sections and hides the info and submit rows. The form fields'
     * enabled state is left unchanged.
     */
    private void setStateReward() {
        stateMember = STATE_REWARD;
        oBtnChangeProfile.setVisibility(View.GONE);
        oViewBenefit.setVisibility(View.VISIBLE);
        oViewHowTo.setVisibility(View.GONE);
        oViewReward.setVisibility(View.VISIBLE);
        oViewInfo.setVisibility(View.GONE);
        oViewSubmit.setVisibility(View.GONE);
        oBtnShowInfo.setText(getResources().getString(R.string.title_show_detail));
    }

    /**
     * Enters the read-only profile view. It reloads the saved profile, which reverts any edits,
     * and drops pending pictures, so it also serves to cancel an edit.
     */
    private void setStateInfo() {
        stateMember = STATE_INFO;
        updateUi();

        // Clearing these keeps pictures picked during an abandoned edit from being uploaded on a
        // later submit.
        profileImageUri = null;
        passportImageUri = null;
        idCardImageUri = null;

        oViewBenefit.setVisibility(View.GONE);
        oViewHowTo.setVisibility(View.GONE);
        oViewReward.setVisibility(View.GONE);
        oViewSubmit.setVisibility(View.GONE);
        oViewInfo.setVisibility(View.VISIBLE);
        oBtnChangeProfile.setVisibility(View.GONE);
        oBtnShowInfo.setText(getResources().getString(R.string.title_hide_detail));

        // A white background marks the edit button as inactive; setStateEditInfo switches it to
        // light gray.
        oViewBtnEditProfile.setBackgroundColor(getResources().getColor(R.color.white));
        oEtUserName.setBackgroundColor(Color.TRANSPARENT);
        oEtUserSureName.setBackgroundColor(Color.TRANSPARENT);
        oEtUserBirthDate.setBackgroundColor(Color.TRANSPARENT);
        oEtUserAddress.setBackgroundColor(Color.TRANSPARENT);
        oEtUserMobile.setBackgroundColor(Color.TRANSPARENT);
        oEtUserEmail.setBackgroundColor(Color.TRANSPARENT);
        oEtUserIDCard.setBackgroundColor(Color.TRANSPARENT);
        oEtUserIDCardExp.setBackgroundColor(Color.TRANSPARENT);
        oEtUserPassport.setBackgroundColor(Color.TRANSPARENT);
        oEtUserPassportExp.setBackgroundColor(Color.TRANSPARENT);

        // Disabled views do not deliver clicks, so the date fields open the picker only in edit
        // mode.
        oEtUserName.setEnabled(false);
        oEtUserSureName.setEnabled(false);
        oEtUserBirthDate.setEnabled(false);
        oEtUserAddress.setEnabled(false);
        oEtUserMobile.setEnabled(false);
        oEtUserEmail.setEnabled(false);
        oEtUserIDCard.setEnabled(false);
        oEtUserIDCardExp.setEnabled(false);
        oEtUserPassport.setEnabled(false);
        oEtUserPassportExp.setEnabled(false);

        // The IME back listeners are detached here; setStateEditInfo attaches them again.
        oEtUserName.setOnEditTextImeBackListener(null);
        oEtUserSureName.setOnEditTextImeBackListener(null);
        oEtUserBirthDate.setOnEditTextImeBackListener(null);
        oEtUserAddress.setOnEditTextImeBackListener(null);
        oEtUserMobile.setOnEditTextImeBackListener(null);
        oEtUserEmail.setOnEditTextImeBackListener(null);
        oEtUserIDCard.setOnEditTextImeBackListener(null);
        oEtUserPassport.setOnEditTextImeBackListener(null);

    }

    /**
     * Turns the form editable. The email field is never enabled or given the edit background, so
     * the email passed to the update request stays the stored one.
     */
    private void setStateEditInfo() {
        stateMember = STATE_EDIT;
        oViewSubmit.setVisibility(View.VISIBLE);
        oBtnChangeProfile.setVisibility(View.VISIBLE);
        oViewBtnEditProfile.setBackgroundColor(getResources().getColor(R.color.lightGray));

        oEtUserName.setBackground(getResources().getDrawable(R.drawable.bg_gray_border));
        oEtUserSureName.setBackground(getResources().getDrawable(R.drawable.bg_gray_border));
        oEtUserBirthDate.setBackground(getResources().getDrawable(R.drawable.bg_gray_border));
        oEtUserAddress.setBackground(getResources().getDrawable(R.drawable.bg_gray_border));
        oEtUserMobile.setBackground(getResources().getDrawable(R.drawable.bg_gray_border));
        oEtUserIDCard.setBackground(getResources().getDrawable(R.drawable.bg_gray_border));
        oEtUserIDCardExp.setBackground(getResources().getDrawable(R.drawable.bg_gray_border));
        oEtUserPassport.setBackground(getResources().getDrawable(R.drawable.bg_gray_border));
        oEtUserPassportExp.setBackground(getResources().getDrawable(R.drawable.bg_gray_border));

        oEtUserName.setEnabled(true);
        oEtUserSureName.setEnabled(true);
        oEtUserBirthDate.setEnabled(true);
        oEtUserAddress.setEnabled(true);
        oEtUserMobile.setEnabled(true);
        oEtUserIDCard.setEnabled(true);
        oEtUserIDCardExp.setEnabled(true);
        oEtUserPassport.setEnabled(true);
        oEtUserPassportExp.setEnabled(true);


        oEtUserName.setOnEditTextImeBackListener(this);
        oEtUserSureName.setOnEditTextImeBackListener(this);
        oEtUserBirthDate.setOnEditTextImeBackListener(this);
        oEtUserAddress.setOnEditTextImeBackListener(this);
        oEtUserMobile.setOnEditTextImeBackListener(this);
        oEtUserIDCard.setOnEditTextImeBackListener(this);
        oEtUserPassport.setOnEditTextImeBackListener(this);

    }

    private void openImageIntent() {
        // Determine Uri of camera image to save.
        File imageFile = null;
        try {
            // A new temp file is created in the cache directory on each call. If it cannot be
            // created, the chooser is not opened and the pending URIs stay as they were.
            imageFile = File.createTempFile("tmp", ".jpg", mContext.getCacheDir());
        } catch (IOException e) {
            e.printStackTrace();
            // No file to write the image into: the chooser is not opened.
            return;
        }

        // A file URI is used here only to recover the local path later; onActivityResult writes
        // the image to defaultOutPutImageUri.getPath().
        defaultOutPutImageUri = Uri.fromFile(imageFile);

        // Camera.
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = mContext.getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // One explicit intent is built for each camera activity found, so each camera app appears
        // as its own entry in the chooser next to the gallery targets.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            cameraIntents.add(intent);
        }

        // Filesystem.
        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        // ACTION_PICK with an image MIME type lists gallery-style apps, and the result comes back
        // as a content URI in data.getData().
        galleryIntent.setAction(Intent.ACTION_PICK);

        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");

        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

        // The result returns to this fragment's onActivityResult with CODE_CHOOSE_IMAGE as the
        // request code.
        startActivityForResult(chooserIntent, Constants.CODE_CHOOSE_IMAGE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored entirely. Successful ones go to the Facebook
        // callback manager first, whatever their request code, since its login result also arrives
        // here.
        if (resultCode == Activity.RESULT_OK) {
            fbCallbackManager.onActivityResult(requestCode, resultCode, data);

            if (requestCode == Constants.CODE_CHOOSE_IMAGE) {
                Bitmap bitmap = null;
                // Camera apps started without EXTRA_OUTPUT return a small bitmap in the "data"
                // extra; gallery picks carry a content URI instead.
                if (data.hasExtra("data")) {
                    bitmap = (Bitmap) data.getExtras().get("data");
                } else {
                    AssetFileDescriptor fileDescriptor = null;
                    try {
                        fileDescriptor = mContext.getContentResolver().openAssetFileDescriptor(data.getData(), "r");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // The picked content can't be opened: the pick is dropped.
                        return;
                    }
                    // The picked image is decoded at its full stored size, then the descriptor is
                    // closed whether or not decoding succeeded.
                    bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor());
                    try {
                        fileDescriptor.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Write the chosen image to the temp file as JPEG
                try {
                    FileOutputStream out = new FileOutputStream(new File(defaultOutPutImageUri.getPath()));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Nothing usable was written: the pick is dropped, not uploaded.
                    return;
                }

                // Only Profile and IDCard have their own cases; every other choose type lands in
                // default and is treated as the passport picture.
                switch (mImageChooseType) {
                    case Profile:
                        profileImageUri = defaultOutPutImageUri;
                        // The picture is shown from the temp file at once, but it reaches the
                        // server only when the form is submitted.
                        Picasso.with(mContext).load(defaultOutPutImageUri).
                                fit().centerCrop()
                                .into(oImgProfile);
                        break;
                    case IDCard:
                        idCardImageUri = defaultOutPutImageUri;
                        Picasso.with(mContext).load(defaultOutPutImageUri).
                                fit().centerCrop()
                                .into(oImgIDCard);
                        oImgIDCard.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        break;
                    default:
                        passportImageUri = defaultOutPutImageUri;
                        Picasso.with(mContext).load(defaultOutPutImageUri).
                                fit().centerCrop()
                                .into(oImgPassport);
                        oImgPassport.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            }
        }
    }

    /**
     * Sends a Graph "me" request with the new login's token. The callback ignores the returned
     * JSON and takes the user id from Profile.getCurrentProfile and the token from the login
     * result, then starts the server sync.
     */
    private void setFacebookData(final LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        final Profile profile = Profile.getCurrentProfile();

                        // The sync request is sent only when an id is present; otherwise the
                        // callback ends quietly and mFbId and mFbToken keep their earlier values.
                        if (profile.getId() != null) {
                            mFbId = profile.getId();
                            mFbToken = loginResult.getAccessToken().getToken();
                            sendRequestSyncFacebook();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Names the user fields the Graph API should return; the callback here reads only the
        // current profile's id.
        parameters.putString("fields", "id,email,first_name,last_name,gender, birthday");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Checks the fields in screen order and shows a message only for the first one that fails,
     * returning false; true means every check passed. Email is not checked, since it cannot be
     * edited.
     */
    private Boolean validateBeforeRegister() {
        if (oEtUserName.getText().toString() == null || oEtUserName.getText().toString().equals("")) {
            Utils.showMessageOK(getActivity(), mContext.getResources().getString(R.string.title_alert_have_not_your_name), null);
        } else if (oEtUserSureName.getText().toString() == null || oEtUserSureName.getText().toString().equals("")) {
            Utils.showMessageOK(getActivity(), mContext.getResources().getString(R.string.title_alert_have_not_surname), null);
        } else if (oEtUserBirthDate.getText().toString() == null || oEtUserBirthDate.getText().toString().equals("")) {
            Utils.showMessageOK(getActivity(), mContext.getResources().getString(R.string.title_alert_have_not_birthdate), null);
        } else if (oEtUserAddress.getText().toString() == null || oEtUserAddress.getText().toString().equals("")) {
            Utils.showMessageOK(getActivity(), mContext.getResources().getString(R.string.title_alert_have_not_address), null);
        } else if (oEtUserMobile.getText().toString() == null || oEtUserMobile.getText().toString().equals("") || oEtUserMobile.getText().length() > 13 || oEtUserMobile.getText().length() < 10) {
            Utils.showMessageOK(getActivity(), mContext.getResources().getString(R.string.title_alert_have_not_telephone), null);
        } else if (oEtUserIDCard.getText().toString() == null || oEtUserIDCard.getText().toString().equals("") || oEtUserIDCard.getText().length() != 13) {
            Utils.showMessageOK(getActivity(), mContext.getResources().getString(R.string.title_alert_have_not_idcard_num), null);
        } else if (oEtUserIDCardExp.getText().toString() == null || oEtUserIDCardExp.getText().toString().equals("")) {
            Utils.showMessageOK(getActivity(), mContext.getResources().getString(R.string.title_alert_have_not_idcard_expire), null);
        } else if (oEtUserPassport.getText().toString() == null || oEtUserPassport.getText().toString().equals("")) {
            Utils.showMessageOK(getActivity(), mContext.getResources().getString(R.string.title_alert_have_not_passport_num), null);
        } else if (oEtUserPassportExp.getText().toString() == null || oEtUserPassportExp.getText().toString().equals("")) {
            Utils.showMessageOK(getActivity(), mContext.getResources().getString(R.string.title_alert_have_not_passport_expire), null);
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onImeBack(SPEditText ctrl, String text) {
    }


    private void showDialogRewardInfo(RewardModel mReward) {
        // The reward dialog is shown only when Utils.checkFragmentIsVisible returns false for its
        // class, so repeated taps go through that check first.
        if (!Utils.checkFragmentIsVisible(this, RewardDetailDialogFragment.class)) {
            RewardDetailDialogFragment.newInstance(mReward).show(getChildFragmentManager(), "RewardDetailDialogFragment");
        }
    }

    private void showDialogSignIn() {
        if (!Utils.checkFragmentIsVisible(this, SignInDialogFragment.class)) {
            // On a successful login the layout switches to signed in and the reward list is
            // requested; the forgot-password link opens the forgot-password dialog.
            SignInDialogFragment.newInstance(mContext, new SignInDialogFragment.OnClickListener() {
                @Override
                public void onLoginSuccess() {
                    setLayOutStateUser();
                    sendRequestReward();
                }

                @Override
                public void onForgotPassword() {
                    showDialogForgotPassword();
                }
            }).show(getChildFragmentManager(), "SignInDialogFragment");
        }

    }

    private void showDialogSignOutInfo() {
        // Unlike the other dialogs, this one has no visibility check. Confirming it starts the
        // logout request.
        SignOutDialogFragment.newInstance(new SignOutDialogFragment.OnClickListener() {
            @Override
            public void onSignOut() {
                sendRequestLogout();
            }
        }).show(getChildFragmentManager(), "SignOutDialogFragment");
    }


    /**
     * Opened only from the forgot-password success message, with the email entered there, and
     * shown only when the same visibility check passes.
     */
    private void showDialogResetPassword(final String email) {
        if (!Utils.checkFragmentIsVisible(this, ResetPasswordDialogFragment.class)) {
            ResetPasswordDialogFragment.newInstance(new ResetPasswordDialogFragment.OnClickListener() {
                @Override
                public void onSubmit() {
                    Utils.showDialogCustomSingleBtn(getChildFragmentManager(), getResources().getString(R.string.title_head_success), getResources().getString(R.string.title_detail_set_password), null);
                }
            }, email).show(getChildFragmentManager(), "ResetPasswordDialogFragment");
        }
    }

    private void showDialogSetPassword() {
        SetPasswordDialogFragment.newInstance(new SetPasswordDialogFragment.OnClickListener() {
            @Override
            public void onSubmit() {
                Utils.showDialogCustomSingleBtn(getChildFragmentManager(), getResources().getString(R.string.title_head_success), getResources().getString(R.string.title_detail_set_password), null);
            }
        }).show(getChildFragmentManager(), "SetPasswordDialogFragment");
    }

    /**
     * Chains the recovery flow: forgot password, then a message with the server text, then the
     * reset dialog for the same email, then a success message.
     */
    private void showDialogForgotPassword() {
        ForgotPasswordDialogFragment.newInstance(new ForgotPasswordDialogFragment.OnClickListener() {
            @Override
            public void onSubmit(String messageSuccess, final String email) {
                Utils.showDialogCustomSingleBtn(getChildFragmentManager(), getResources().getString(R.string.title_head_forgot_password), messageSuccess, new DefaultDialogFragment.OnClickListener() {
                    @Override
                    public void onClick() {
                        showDialogResetPassword(email);
                    }
                });
            }
        }).show(getChildFragmentManager(), "ForgotPasswordDialogFragment");
    }

    /**
     * Builds the update body from the current form text, using the server's field names. Email is
     * not included because it is sent as a separate request argument.
     */
    private HashMap generateModelForRegister() {
        HashMap mBody = new HashMap<String, String>();
        mBody.put("mobileNo", oEtUserMobile.getText().toString());
        mBody.put("firstName", oEtUserName.getText().toString());
        mBody.put("lastName", oEtUserSureName.getText().toString());
        mBody.put("birthDate", oEtUserBirthDate.getText().toString());
        mBody.put("address", oEtUserAddress.getText().toString());
        mBody.put("iDCard", oEtUserIDCard.getText().toString());
        mBody.put("iDCardExp", oEtUserIDCardExp.getText().toString());
        mBody.put("passportNo", oEtUserPassport.getText().toString());
        mBody.put("passportExp", oEtUserPassportExp.getText().toString());

        // Each image reference is added only when present. imgModel is kept between submits, so
        // references from an earlier upload in this fragment are sent again on later updates that
        // upload nothing.
        if (imgModel != null && imgModel.getData() != null && imgModel.getData().getIDCardImg() != null) {
            mBody.put("iDCardImg", imgModel.getData().getIDCardImg());
        }

        if (imgModel != null && imgModel.getData() != null && imgModel.getData().getPassportImg() != null) {
            mBody.put("passportImg", imgModel.getData().getPassportImg());
        }

        if (imgModel != null && imgModel.getData() != null && imgModel.getData().getImgUrl() != null) {
            mBody.put("imgUrl", imgModel.getData().getImgUrl());
        }

        return mBody;
    }


    /**
     * Uploads only the pictures that were picked: each absent one is sent as a null part, and for
     * each present one the body carries the profile's current reference under the same key.
     */
    private void sendRequestUploadImage() {
        mProgressLoading = ProgressDialog.show(mContext, "", "Loading...", false, false);

        HashMap<String, String> mBody = new HashMap<String, String>();
        RequestBody profileImage =null ,idCardImage = null ,passportImage = null ;
        if (profileImageUri != null) {
            profileImage= MainConnection.generateFilePart(profileImageUri);
            mBody.put("imgUrl", mProfile.getImgUrl());
        }

        if (idCardImageUri != null) {
            idCardImage = MainConnection.generateFilePart(idCardImageUri);
            mBody.put("iDCardImg", mProfile.getIDCardImg());
        }

        if (passportImageUri != null) {
            passportImage = MainConnection.generateFilePart(passportImageUri);
            mBody.put("passportImg", mProfile.getPassportImg());
        }

        MainConnection.getAPIClient(getActivity()).uploadImage(profileImage, idCardImage, passportImage, mBody).enqueue(new Callback<BaseResponse<MediaModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<MediaModel>> call, Response<BaseResponse<MediaModel>> response) {
                imgModel = response.body();
                // A null body, as Retrofit gives for non-2xx replies, is sent through onFailure as
                // an HttpException, so it shares the hide-and-report path.
                if (imgModel == null) { onFailure(call, new HttpException(response)); return; }
                if (imgModel.isSuccess()) {
                    // On success the update is chained with the progress dialog still showing;
                    // sendRequestUpdateProfile hides it when its own reply arrives.
                    sendRequestUpdateProfile();
                } else {
                    mProgressLoading.hide();
                    Utils.showMessageOK(getActivity(), imgModel.getDescriptionEn(), null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<MediaModel>> call, Throwable t) {
                mProgressLoading.hide();
                // Every upload failure also signs out of Facebook before the error is shown.
                LoginManager.getInstance().logOut();
                if (t instanceof NoConnectivityException) {
                    // For a connectivity error the retry button reruns the whole upload, which
                    // opens a fresh progress dialog.
                    Utils.showMessageRetry(getActivity(), t.getMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendRequestUploadImage();
                        }
                    });
                } else {
                    Utils.showMessageOK(getActivity(), t.getMessage(), null);
                }
            }
        });

    }

    private void sendRequestUpdateProfile() {
        // Sends the stored access token and email as separate arguments, alongside the body from
        // generateModelForRegister, which includes any references just uploaded.
        MainConnection.getAPIClient(getActivity()).updateProfile(mProfile.getAccessToken(), mProfile.getEmail(), generateModelForRegister()).enqueue(new Callback<BaseResponse<ProfileModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<ProfileModel>> call, Response<BaseResponse<ProfileModel>> response) {
                BaseResponse<ProfileModel> object = response.body();
                mProgressLoading.hide();
                // The reply is treated as successful only if both the HTTP code equals
                // HTTP_CODE_SUCCESS and the body's own success flag is set; other codes show the
                // HTTP status message.
                if (response.code() == Constants.HTTP_CODE_SUCCESS) {
                    if (object.isSuccess()) {
                        // The returned profile is saved first, so the setStateInfo call behind the
                        // confirmation button reloads the server's copy into the form.
                        DataCenter.setCurrentUserProfile(mContext, object.getData());
                        Utils.showDialogCustomSingleBtn(getChildFragmentManager(), getResources().getString(R.string.title_head_success), getResources().getString(R.string.title_detail_update_profile), new DefaultDialogFragment.OnClickListener() {
                            @Override
                            public void onClick() {
                                setStateInfo();
                            }
                        });

                    } else {
                        Utils.showMessageOK(getActivity(), object.getDescriptionEn(), null);
                    }
                } else {
                    Utils.showMessageOK(getActivity(), response.message(), null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<ProfileModel>> call, Throwable t) {
                mProgressLoading.hide();
                if (t instanceof NoConnectivityException) {
                    Utils.showMessageRetry(getActivity(), t.getMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry sends the update again, but it opens no new progress dialog,
                            // because this method never opens one.
                            sendRequestUpdateProfile();
                        }
                    });
                } else {
                    Utils.showMessageOK(getActivity(), t.getMessage(), null);
                }
            }

        });

    }

    /**
     * Sends only the stored email. On success it clears the saved profile, signs out of Facebook
     * and redraws the signed-out layout.
     */
    private void sendRequestLogout() {

        mProgressLoading = ProgressDialog.show(getActivity(), "", "Loading...", false, false);

        HashMap<String, String> mBody = new HashMap<String, String>();
        mBody.put("email", mProfile.getEmail());

        MainConnection.getAPIClient(getActivity()).logout(mBody).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse object = response.body();
                mProgressLoading.hide();
                if (response.code() == Constants.HTTP_CODE_SUCCESS) {
                    if (object.isSuccess()) {
                        // Clearing the stored profile before setLayOutStateUser runs makes
                        // DataCenter.userLogedIn take the signed-out branch.
                        DataCenter.clearCurrentUserProfile(mContext);
                        LoginManager.getInstance().logOut();
                        mProfile =null;
                        setLayOutStateUser();
                    } else {
                        Utils.showMessageOK(getActivity(), object.getDescriptionEn(), null);
                    }
                } else {
                    Utils.showMessageOK(getActivity(), response.message(), null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                mProgressLoading.hide();
                if (t instanceof NoConnectivityException) {
                    Utils.showMessageRetry(getActivity(), t.getMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendRequestLogout();
                        }
                    });
                } else {
                    Utils.showMessageOK(getActivity(), t.getMessage(), null);
                }
            }
        });
    }

    private void sendRequestReward() {
        // The spinner is started here as well as by the swipe gesture, so calls from sign-in and
        // layout changes also show loading.
        mSwipeRefreshLayout.setRefreshing(true);
        // The reward list is requested in the app's current language, which is the only argument.
        MainConnection.getAPIClient(getActivity()).getReward(Utils.getAppLanguage()).enqueue(new Callback<BaseResponse<List<RewardModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<RewardModel>>> call, Response<BaseResponse<List<RewardModel>>> response) {
                BaseResponse<List<RewardModel>> object = response.body();
                mSwipeRefreshLayout.setRefreshing(false);

                if (response.code() == Constants.HTTP_CODE_SUCCESS) {
                    if (object.isSuccess()) {
                        // An empty list hides the whole reward section instead of showing an empty
                        // list; with one or more items the section is shown and filled.
                        if (object.getData().size() > 0) {
                            oViewReward.setVisibility(View.VISIBLE);
                            mAdapter.setDataList(object.getData());
                            // Tapping an item opens its detail dialog. The listener and adapter
                            // are set again on every successful load, replacing the previous data.
                            mAdapter.setOnClickListener(new RewardAdapter.OnClickListener() {
                                @Override
                                public void onClick(RewardModel mReward) {
                                    showDialogRewardInfo(mReward);
                                }
                            });
                            oRecyclerView.setAdapter(mAdapter);
                        } else {
                            oViewReward.setVisibility(View.GONE);
                        }
                    } else {
                        Utils.showMessageOK(getActivity(), object.getDescriptionEn(), null);
                    }
                } else {
                    Utils.showMessageOK(getActivity(), response.message(), null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<RewardModel>>> call, Throwable t) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (t instanceof NoConnectivityException) {
                    Utils.showMessageRetry(getActivity(), t.getMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendRequestReward();
                        }
                    });
                } else {
                    Utils.showMessageOK(getActivity(), t.getMessage(), null);
                }
            }
        });
    }


    /**
     * Links the signed-in account to the Facebook id and token captured by setFacebookData,
     * sending the stored access token and email alongside them.
     */
    private void sendRequestSyncFacebook() {

        mProgressLoading = ProgressDialog.show(getActivity(), "", "Loading...", false, false);

        HashMap<String, String> mBody = new HashMap<String, String>();
        mBody.put("fbId", mFbId);
        mBody.put("fbAccessToken", mFbToken);

        MainConnection.getAPIClient(getActivity()).syncFacebook(mProfile.getAccessToken(),  mProfile.getEmail(), mBody).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse object = response.body();
                mProgressLoading.hide();
                if (response.code() == Constants.HTTP_CODE_SUCCESS) {
                    if (object.isSuccess()) {
                        // On success the profile is updated locally with the sent id and token
                        // rather than from the reply, then saved, so updateUi hides the sync
                        // button afterwards.
                        mProfile.setFbId(mFbId);
                        mProfile.setFbAccessToken(mFbToken);
                        DataCenter.setCurrentUserProfile(mContext, mProfile);
                        Utils.showDialogCustomSingleBtn(getChildFragmentManager(), getResources().getString(R.string.title_head_success), getResources().getString(R.string.title_detail_sync_fb), new DefaultDialogFragment.OnClickListener() {
                            @Override
                            public void onClick() {
                                setStateInfo();
                            }
                        });
                    } else {
                        // Every failure path, including a server refusal, signs out of Facebook
                        // before the message is shown, so the next tap on the sync button starts a
                        // fresh login.
                        LoginManager.getInstance().logOut();
                        Utils.showMessageOK(getActivity(), object.getDescriptionEn(), null);
                    }
                } else {
                    LoginManager.getInstance().logOut();
                    Utils.showMessageOK(getActivity(), response.message(), null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                LoginManager.getInstance().logOut();
                mProgressLoading.hide();
                if (t instanceof NoConnectivityException) {
                    Utils.showMessageRetry(getActivity(), t.getMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry sends the same stored id and token again without a new
                            // Facebook login.
                            sendRequestSyncFacebook();
                        }
                    });
                } else {
                    Utils.showMessageOK(getActivity(), t.getMessage(), null);
                }
            }
        });
    }


}
