/*
 * Runs the sign-up screen: it binds the form, can fill names and email from a Facebook login,
 * fills the date fields through one shared date picker, and takes ID card, passport and profile
 * photos from a camera-or-gallery chooser. Submitting first checks the form, then uploads the
 * photos, and posts the registration only after that upload succeeds, because
 * generateModelForRegister reads the image names the upload returned in imgModel. Fields shared
 * across callbacks carry state between these steps: which date field or image slot a pending pick
 * belongs to, the temp file a pick is written into, and the Facebook id, token and picture URL.
 * Most outcomes, failed or not, end with a Facebook logout.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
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

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import th.co.welvolix.Connection.MainConnection;
import th.co.welvolix.Connection.NoConnectivityException;
import th.co.welvolix.Grobal.Constants;
import th.co.welvolix.Grobal.DataCenter;
import th.co.welvolix.Grobal.TypeEnum;
import th.co.welvolix.Model.BaseResponse;
import th.co.welvolix.Model.MediaModel;
import th.co.welvolix.Model.ProfileModel;
import th.co.welvolix.Utility.Utils;

/**
 * Registered as the click listener for every interactive view in initailUi; onClick dispatches on
 * the view id.
 */
public class RegisterFragment extends RootFragment implements View.OnClickListener {
    private View rootView;
    private EditText oEmail, oPassword, oConfirmPassword, oName, oSurename, oBirthDate, oAddress, oTelephone, oIdCardNum, oIdCardExp, oPassportNum, oPassportExp;
    private ImageButton oBtnBack;
    private ImageView oImgIdCard, oImgPassport, oImgProfile, oBtnChangeImgProfile;
    private RelativeLayout oBtnSubmit;
    /**
     * One calendar serves all three date fields, so each pick overwrites the previous value; its
     * day at the time the dialog is built seeds the picker's initial date.
     */
    private Calendar myCalendar = Calendar.getInstance();
    private DatePickerDialog datePickerDialog;
    /**
     * Target of the next onDateSet; onClick sets it before showing the dialog, so the shared
     * dialog writes into whichever date field was tapped last.
     */
    private EditText etForDateShow;
    private Context mContext;
    /**
     * Set by onClick before the chooser opens and read in onActivityResult to decide which image
     * slot receives the picked file.
     */
    private TypeEnum.ImageChooseType mImageChooseType;
    /* Activity result */
    private Uri defaultOutPutImageUri, profileImageUri, idCardImageUri, passportImageUri;
    /**
     * Upload response; generateModelForRegister reads the ID card and passport image names from
     * it, so it must be set before the register request is built.
     */
    private BaseResponse<MediaModel> imgModel;
    private ProgressDialog mProgressLoading;

    private LoginButton oBtnFacbook;
    private CallbackManager fbCallbackManager;
    /**
     * Empty until a Facebook login completes; mImgProfileForRegister starts as the Facebook
     * picture URL and is replaced by the upload response's image URL when one is returned.
     */
    private String mFbId, mFbToken, mImgProfileForRegister;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across configuration changes: the success dialog is retained and calls back into
        // this instance through its listener.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register, container, false);
        // Views and mContext must be set before the date picker is built, because
        // initialDatePickerDialog passes mContext to the dialog.
        initailUi();
        initialDatePickerDialog();

        return rootView;
    }

    private void initailUi() {
        // Used later for dialogs, resources, the package manager and the content resolver; taken
        // from the activity the fragment is attached to.
        mContext = getActivity();
        oBtnFacbook = (LoginButton) rootView.findViewById(R.id.fb_login_button);
        oEmail = (EditText) rootView.findViewById(R.id.et_email);
        oPassword = (EditText) rootView.findViewById(R.id.et_password);
        oConfirmPassword = (EditText) rootView.findViewById(R.id.et_confirm_password);
        oName = (EditText) rootView.findViewById(R.id.et_user_name);
        oSurename = (EditText) rootView.findViewById(R.id.et_user_surename);
        oBirthDate = (EditText) rootView.findViewById(R.id.et_user_birthdate);
        oAddress = (EditText) rootView.findViewById(R.id.et_user_address);
        oTelephone = (EditText) rootView.findViewById(R.id.et_user_mobile);
        oIdCardNum = (EditText) rootView.findViewById(R.id.et_user_idcard);
        oIdCardExp = (EditText) rootView.findViewById(R.id.et_idcard_expire);
        oPassportNum = (EditText) rootView.findViewById(R.id.et_user_passport);
        oPassportExp = (EditText) rootView.findViewById(R.id.et_passport_expire);

        oImgProfile = (ImageView) rootView.findViewById(R.id.img_profile);
        oImgIdCard = (ImageView) rootView.findViewById(R.id.img_idcard);
        oImgPassport = (ImageView) rootView.findViewById(R.id.img_passport);
        oBtnChangeImgProfile = (ImageView) rootView.findViewById(R.id.img_btn_change_profile);
        oBtnBack = (ImageButton) rootView.findViewById(R.id.btn_back);
        oBtnSubmit = (RelativeLayout) rootView.findViewById(R.id.btn_submit);


        oIdCardExp.setOnClickListener(this);
        oPassportExp.setOnClickListener(this);
        oBirthDate.setOnClickListener(this);
        oBtnChangeImgProfile.setOnClickListener(this);
        oImgIdCard.setOnClickListener(this);
        oImgPassport.setOnClickListener(this);
        oBtnBack.setOnClickListener(this);
        oBtnSubmit.setOnClickListener(this);
        oBtnFacbook.setOnClickListener(this);

        // Receives the login result once onActivityResult forwards it; created here so it exists
        // before any Facebook login can start.
        fbCallbackManager = CallbackManager.Factory.create();
    }


    private void initialDatePickerDialog() {
        // One dialog instance serves all three date fields; only etForDateShow decides where its
        // result goes.
        datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int dayOfMonth) {
                myCalendar.set(selectedYear, selectedMonth, dayOfMonth);
                // Calendar months are zero-based, so selectedMonth 2 with dayOfMonth 7 is written
                // as yyyy-03-07; a fixed locale keeps the text format independent of device
                // settings.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                etForDateShow.setText(sdf.format(myCalendar.getTime()));
            }
        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_btn_change_profile:
                // Each image target records its slot first, then opens the same chooser; the
                // picked image arrives in onActivityResult.
                mImageChooseType = TypeEnum.ImageChooseType.Profile;
                openImageIntent();
                break;
            case R.id.img_idcard:
                mImageChooseType = TypeEnum.ImageChooseType.IDCard;
                openImageIntent();
                break;
            case R.id.img_passport:
                mImageChooseType = TypeEnum.ImageChooseType.Passport;
                openImageIntent();
                break;
            case R.id.et_idcard_expire:
                // Points the shared dialog at the tapped field before showing it.
                etForDateShow = oIdCardExp;
                datePickerDialog.show();
                break;
            case R.id.et_passport_expire:
                etForDateShow = oPassportExp;
                datePickerDialog.show();
                break;
            case R.id.et_user_birthdate:
                etForDateShow = oBirthDate;
                datePickerDialog.show();
                break;
            case R.id.btn_back:
                // Ends any Facebook session before leaving the screen.
                LoginManager.getInstance().logOut();
                getActivity().onBackPressed();
                break;
            case R.id.fb_login_button:
                // Login is only started when DataCenter reports no existing Facebook login;
                // results reach this callback through fbCallbackManager in onActivityResult, and
                // cancel or error leave the form unchanged.
                if (!DataCenter.getInstance().facebookLogedIn()) {
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("user_friends", "email", "public_profile", "user_birthday"));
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
                                public void onError(FacebookException exception) {
                                }
                            });
                }
                break;
            case R.id.btn_submit:
                // Upload starts only after every check passes; the registration itself is sent
                // from the upload's success callback.
                if (validateBeforeRegister()) {
                    sendRequestUploadImage();
                }
                break;
        }
    }

    private void setFacebookData(final LoginResult loginResult) {
        // Graph "me" request with the new token; the fields parameter asks for names, email,
        // gender and birthday, but only names and email are copied into the form.
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    Profile profile = Profile.getCurrentProfile();
                    // getString throws JSONException when a field is absent, so if the response
                    // has names but no email, the names are filled and the id, token and picture
                    // below are not stored.
                    if (profile.getId() != null) {
                        oName.setText(response.getJSONObject().getString("first_name"));
                        oSurename.setText(response.getJSONObject().getString("last_name"));
                        oEmail.setText(response.getJSONObject().getString("email"));

                        // Id and token are kept for the register request; the 200x200 picture URL
                        // becomes the profile image URL unless an upload later supplies one.
                        mFbId = profile.getId();
                        mFbToken = loginResult.getAccessToken().getToken();
                        mImgProfileForRegister = Profile.getCurrentProfile().getProfilePictureUri(200, 200).toString();
                        Picasso.with(mContext).load(Profile.getCurrentProfile().getProfilePictureUri(200, 200).toString()).fit().centerCrop().into(oImgProfile);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,email,first_name,last_name,gender, birthday");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Checks fields in form order and stops at the first failure, showing that field's alert and
     * returning false; the profile photo is optional, while ID card and passport photos must have
     * been picked.
     */
    private Boolean validateBeforeRegister() {
        if (oEmail.getText().toString() == null || oEmail.getText().toString().equals("")) {
            Utils.showMessageOK(getActivity(), mContext.getResources().getString(R.string.title_alert_have_not_email), null);
            return false;
        } else if (oPassword.getText().toString() == null || oPassword.getText().toString().equals("")) {
            Utils.showMessageOK(getActivity(), mContext.getResources().getString(R.string.title_alert_have_not_password), null);
            return false;
        } else if (oConfirmPassword.getText().toString() == null || oConfirmPassword.getText().toString().equals("") || !oConfirmPassword.getText().toString().equals(oPassword.getText().toString())) {
            Utils.showMessageOK(getActivity(), mContext.getResources().getString(R.string.title_alert_password_not_match), null);
            return false;
        } else if (oName.getText().toString() == null || oName.getText().toString().equals("")) {
            Utils.showMessageOK(getActivity(), mContext.getResources().getString(R.string.title_alert_have_not_your_name), null);
            return false;
        } else if (oSurename.getText().toString() == null || oSurename.getText().toString().equals("")) {
            Utils.showMessageOK(getActivity(), mContext.getResources().getString(R.string.title_alert_have_not_surname), null);
            return false;
        } else if (oBirthDate.getText().toString() == null || oBirthDate.getText().toString().equals("")) {
            Utils.showMessageOK(getActivity(), mContext.getResources().getString(R.string.title_alert_have_not_birthdate), null);
            return false;
        } else if (oAddress.getText().toString() == null || oAddress.getText().toString().equals("")) {
            Utils.showMessageOK(getActivity(), mContext.getResources().getString(R.string.title_alert_have_not_address), null);
            return false;
        } else if (oTelephone.getText().toString() == null || oTelephone.getText().toString().equals("") || oTelephone.getText().length() > 13 || oTelephone.getText().length() < 10) {
            Utils.showMessageOK(getActivity(), mContext.getResources().getString(R.string.title_alert_have_not_telephone), null);
            return false;
        } else if (oIdCardNum.getText().toString() == null || oIdCardNum.getText().toString().equals("") || oIdCardNum.getText().length() != 13) {
            Utils.showMessageOK(getActivity(), mContext.getResources().getString(R.string.title_alert_have_not_idcard_num), null);
            return false;
        } else if (oIdCardExp.getText().toString() == null || oIdCardExp.getText().toString().equals("")) {
            Utils.showMessageOK(getActivity(), mContext.getResources().getString(R.string.title_alert_have_not_idcard_expire), null);
            return false;
        } else if (oPassportNum.getText().toString() == null || oPassportNum.getText().toString().equals("")) {
            Utils.showMessageOK(getActivity(), mContext.getResources().getString(R.string.title_alert_have_not_passport_num), null);
            return false;
        } else if (oPassportExp.getText().toString() == null || oPassportExp.getText().toString().equals("")) {
            Utils.showMessageOK(getActivity(), mContext.getResources().getString(R.string.title_alert_have_not_passport_expire), null);
            return false;
        } else if (idCardImageUri == null) {
            Utils.showMessageOK(getActivity(), mContext.getResources().getString(R.string.title_alert_have_not_idcard_photo), null);
            return false;
        } else if (passportImageUri == null) {
            Utils.showMessageOK(getActivity(), mContext.getResources().getString(R.string.title_alert_have_not_passport_photo), null);
            return false;
        }

        return true;
    }

    /**
     * Builds the request from the current form text plus state left by earlier steps; no checks
     * are made here.
     */
    private ProfileModel generateModelForRegister() {
        ProfileModel requestRegister = new ProfileModel();
        requestRegister.setPlatform("android");
        requestRegister.setEmail(oEmail.getText().toString());
        requestRegister.setPassword(oPassword.getText().toString());
        requestRegister.setMobileNo(oTelephone.getText().toString());
        // Facebook id and token are set only when non-empty, so a form filled by hand sends
        // neither.
        if (mFbId != null && !mFbId.equals(""))
            requestRegister.setFbId(mFbId);
        if (mFbToken != null && !mFbToken.equals(""))
            requestRegister.setFbAccessToken(mFbToken);

        requestRegister.setFirstName(oName.getText().toString());
        requestRegister.setLastName(oSurename.getText().toString());
        requestRegister.setBirthDate(oBirthDate.getText().toString());
        requestRegister.setAddress(oAddress.getText().toString());
        requestRegister.setIDCard(oIdCardNum.getText().toString());
        requestRegister.setIDCardExp(oIdCardExp.getText().toString());
        // Image names come from the upload response; when imgModel, its data or the name is null,
        // an empty string is sent instead.
        requestRegister.setIDCardImg((imgModel != null && imgModel.getData() != null && imgModel.getData().getIDCardImg() != null) ? imgModel.getData().getIDCardImg() : "");
        requestRegister.setPassportImg((imgModel != null && imgModel.getData() != null && imgModel.getData().getPassportImg() != null) ? imgModel.getData().getPassportImg() : "");
        requestRegister.setPassportNo(oPassportNum.getText().toString());
        requestRegister.setPassportExp(oPassportExp.getText().toString());
        // Holds the upload's image URL if the upload returned one, else the Facebook picture URL,
        // else an empty string.
        requestRegister.setImgUrl((mImgProfileForRegister != null) ? mImgProfileForRegister : "");

        return requestRegister;
    }

    private void showDialogSuccess(String message) {
        // Shown in the child fragment manager; its button logs out of Facebook and finishes the
        // hosting activity, which ends the registration screen.
        DefaultDialogFragment.newInstance(getResources().getString(R.string.title_header_dialog_success), message, new DefaultDialogFragment.OnClickListener() {
            @Override
            public void onClick() {
                LoginManager.getInstance().logOut();
                getActivity().finish();
            }
        }).show(getChildFragmentManager(), "DefaultDialogFragment");
    }

    private void openImageIntent() {
        File imageFile;
        try {
            // Each chooser opening gets a new uniquely named file in the app cache, so the three
            // image slots never share a file.
            imageFile = File.createTempFile("tmp", ".jpg", mContext.getCacheDir());
        } catch (IOException e) {
            imageFile = null;
            e.printStackTrace();
            // No file to write the image into: the chooser is not opened.
            return;
        }

        // Determine Uri of camera image to save.
        defaultOutPutImageUri = Uri.fromFile(imageFile);

        // Camera.
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        // One explicit capture intent per camera app found, so each appears as its own entry
        // beside the gallery; none carries an output Uri, so a capture returns its image as a
        // bitmap in the "data" extra.
        final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = mContext.getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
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
        // A gallery pick returns the chosen image as a content Uri in the result's data.
        galleryIntent.setAction(Intent.ACTION_PICK);

        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");

        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

        // Handled in onActivityResult under CODE_CHOOSE_IMAGE, which writes into the file behind
        // defaultOutPutImageUri set above.
        startActivityForResult(chooserIntent, Constants.CODE_CHOOSE_IMAGE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, Facebook's and the chooser's alike.
        if (resultCode == Activity.RESULT_OK) {
            // Forwarded to the Facebook SDK so the login callback registered in onClick fires; it
            // receives every OK result, image picks included.
            fbCallbackManager.onActivityResult(requestCode, resultCode, data);

            if (requestCode == Constants.CODE_CHOOSE_IMAGE) {
                Bitmap bitmap;
                // Camera results carry a bitmap in the "data" extra; gallery picks carry a content
                // Uri that is opened and decoded in full.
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
                    bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor());
                    try {
                        fileDescriptor.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // Either source is re-encoded as JPEG at quality 100 into the temp file made
                    // when the chooser opened, so the uploaded file is a JPEG at that path.
                    FileOutputStream out = new FileOutputStream(new File(defaultOutPutImageUri.getPath()));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Nothing usable was written: the pick is dropped, not uploaded.
                    return;
                }

                // Any type other than Profile or IDCard lands in the passport slot; the ID card
                // and passport previews switch to FIT_CENTER after the load is queued.
                switch (mImageChooseType) {
                    case Profile:
                        profileImageUri = defaultOutPutImageUri;
                        Picasso.with(mContext).load(defaultOutPutImageUri).fit().centerCrop().into(oImgProfile);
                        break;
                    case IDCard:
                        idCardImageUri = defaultOutPutImageUri;
                        Picasso.with(mContext).load(defaultOutPutImageUri).fit().centerCrop().into(oImgIdCard);
                        oImgIdCard.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        break;
                    default:
                        passportImageUri = defaultOutPutImageUri;
                        Picasso.with(mContext).load(defaultOutPutImageUri).fit().centerCrop().into(oImgPassport);
                        oImgPassport.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        break;
                }

            }

        }
    }

    /**
     * ================================================ Request API ================================================
     */
    private void sendRequestUploadImage() {
        // Modal and not cancelable; hidden in whichever callback ends this call.
        mProgressLoading = ProgressDialog.show(mContext, "", "Loading...", false, false);

        // create part for file (photo, video, ...)
        RequestBody imgProfile = null;
        RequestBody imgIDcard = null;
        RequestBody imgPassport = null;
        // Missing images become null parts; after validation only the profile photo can be absent.
        if (profileImageUri != null)
            imgProfile = MainConnection.generateFilePart(profileImageUri);
        if (idCardImageUri != null)
            imgIDcard = MainConnection.generateFilePart(idCardImageUri);
        if (passportImageUri != null)
            imgPassport = MainConnection.generateFilePart(passportImageUri);

        // An empty map is passed as the last argument, so no extra fields go with the upload.
        Call<BaseResponse<MediaModel>> call = MainConnection.getAPIClient(getActivity()).uploadImage(imgProfile, imgIDcard, imgPassport, new HashMap());
        call.enqueue(new Callback<BaseResponse<MediaModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<MediaModel>> call, Response<BaseResponse<MediaModel>> response) {
                imgModel = response.body();
                // A response without a body is handled as a failure with an HttpException built
                // from the response, so the same hide, logout and message path runs.
                if (imgModel == null) { onFailure(call, new HttpException(response)); return; }
                mProgressLoading.hide();
                // The Facebook logout happens on a successful upload too, before registering.
                LoginManager.getInstance().logOut();

                if (imgModel.isSuccess()) {
                    // If the upload returned a URL for the profile image, it replaces the Facebook
                    // picture URL.
                    if (imgModel.getData().getImgUrl() != null)
                        mImgProfileForRegister = imgModel.getData().getImgUrl();

                    // The only place the register request is started.
                    sendRequestRegister();
                } else {
                    // Shows the server's English description of why the upload was refused.
                    Utils.showMessageOK(getActivity(), imgModel.getDescriptionEn(), null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<MediaModel>> call, Throwable t) {
                mProgressLoading.hide();
                LoginManager.getInstance().logOut();
                // Only a lack of connectivity offers a retry, which reruns the whole upload with
                // the current image Uris; other errors show their message once.
                if (t instanceof NoConnectivityException) {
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

    private void sendRequestRegister() {
        // A new progress dialog replaces the reference; the upload's dialog was hidden before this
        // call.
        mProgressLoading = ProgressDialog.show(mContext, "", "Loading...", false, false);

        MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");
        // The body is the model's JSON text sent as application/json.
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, String.valueOf(generateModelForRegister().toJsonObject()));

        Call<BaseResponse> call = MainConnection.getAPIClient(getActivity()).register(body);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse responseRegister = response.body();
                mProgressLoading.hide();

                // Success needs both the HTTP code and the app-level code; an HTTP success with
                // another code shows the server's description instead.
                if (response.code() == Constants.HTTP_CODE_SUCCESS) {
                    // On success the Facebook session is left open here; the success dialog's
                    // button logs out.
                    if (responseRegister.getCode() == Constants.CODE_REGISTER_SUCCESS) {
                        /* Show dialog success */
                        showDialogSuccess(responseRegister.getDescriptionEn());
                    } else {
                        LoginManager.getInstance().logOut();
                        Utils.showMessageOK(getActivity(), responseRegister.getDescriptionEn(), null);
                    }
                } else {
                    LoginManager.getInstance().logOut();
                    Utils.showMessageOK(getActivity(), response.message(), null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                mProgressLoading.hide();
                LoginManager.getInstance().logOut();
                // A retry rebuilds the body from the form fields as they are at that moment.
                if (t instanceof NoConnectivityException) {
                    Utils.showMessageRetry(getActivity(), t.getMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendRequestRegister();
                        }
                    });
                } else {
                    Utils.showMessageOK(getActivity(), t.getMessage(), null);
                }
            }
        });

    }

    /**
     * Sends only the form's email to updateUserActive and, on success, shows the success dialog
     * with the app's own text rather than the server's; it creates no progress dialog and hides
     * the one mProgressLoading refers to.
     */
    private void sendRequestUpdateUserActive() {
        HashMap<String, Object> data = new HashMap();
        data.put("email", oEmail.getText().toString());

        Call<BaseResponse> call = MainConnection.getAPIClient(getActivity()).updateUserActive(data);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse responseUpdate = response.body();
                mProgressLoading.hide();

                // Same two-level check as registration, except app-level success comes from
                // isSuccess rather than a specific code.
                if (response.code() == Constants.HTTP_CODE_SUCCESS) {
                    if (responseUpdate.isSuccess()) {
                        /* Show dialog success */
                        showDialogSuccess(getResources().getString(R.string.title_desc_dialog_success));
                    } else {
                        LoginManager.getInstance().logOut();
                        Utils.showMessageOK(getActivity(), responseUpdate.getDescriptionEn(), null);
                    }
                } else {
                    LoginManager.getInstance().logOut();
                    Utils.showMessageOK(getActivity(), response.message(), null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                mProgressLoading.hide();
                LoginManager.getInstance().logOut();
                // A retry resends the email currently in the form.
                if (t instanceof NoConnectivityException) {
                    Utils.showMessageRetry(getActivity(), t.getMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendRequestUpdateUserActive();
                        }
                    });
                } else {
                    Utils.showMessageOK(getActivity(), t.getMessage(), null);
                }
            }
        });


    }
}
