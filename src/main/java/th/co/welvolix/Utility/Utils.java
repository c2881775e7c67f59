/*
 * Static helpers used across screens: runtime permission checks, message dialogs, image preview
 * and scaling, location and connectivity checks, URL opening, language access, app restart and
 * number formatting. The three showMessage* methods share one static AlertDialog, so only one such
 * dialog exists at a time. checkUserPermission routes through showMessageOKCancel, so it is
 * affected by that sharing too. The language getter and setter delegate to the singleton instances
 * of MainActivity and SettingActivity, which must already exist when they are called. Each
 * location read builds a new TrackGPS.
 */
package th.co.welvolix.Utility;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velravik.mobile.superrichthailand.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.UUID;

import th.co.welvolix.Activity.MainActivity;
import th.co.welvolix.Activity.SettingActivity;
import th.co.welvolix.Fragment.DefaultDialogFragment;
import th.co.welvolix.Grobal.TrackGPS;

public class Utils {

    /**
     * Every requestPermissions call here uses this code, so the result reaches the activity's
     * onRequestPermissionsResult with 123.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * One dialog is shared by every showMessage* method. While it is set, a call shows that
     * existing dialog and ignores its own message and listener. It is cleared however it is
     * dismissed.
     */
    private static AlertDialog alertDialog;
    /**
     * Registered on each shared dialog. The identity check stops a late dismissal of an older
     * dialog from clearing a newer one stored in the field.
     */
    private static final DialogInterface.OnDismissListener CLEAR_ON_DISMISS = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (alertDialog == dialog) {
                alertDialog = null;
            }
        }
    };

    public static final String LANGUAGE_TH = "th";
    public static final String LANGUAGE_EN = "en";

    /**
     * Returns true only when the permission is already granted. Otherwise it starts a request and
     * returns false at once, so the caller has to act on the later permission result, not on this
     * value. When shouldShowRequestPermissionRationale is false, as on a first request or after
     * the user chose not to be asked again, it shows an OK/Cancel prompt and requests only on OK.
     * When it is true, it requests directly.
     */
    public static Boolean checkUserPermission(final Activity pContext, final String permission) {
        int permissionCheck = ContextCompat.checkSelfPermission(pContext, permission);
        boolean granted = permissionCheck == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(pContext, permission)) {
                showMessageOKCancel(pContext, "You need to allow Permission",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(pContext,
                                        new String[]{permission},
                                        REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        });
            } else {
                ActivityCompat.requestPermissions(pContext,
                        new String[]{permission},
                        REQUEST_CODE_ASK_PERMISSIONS);
            }

            return false;
        }
        return true;


    }


    /**
     * Builds the dialog with OK and Cancel only when none is stored. A stored dialog keeps its own
     * message and listener. OK runs okListener, which may be null, and then clears the field.
     * Cancel only dismisses, and CLEAR_ON_DISMISS clears the field then.
     */
    public static void showMessageOKCancel(final Activity pContext, String message, final DialogInterface.OnClickListener okListener) {
        if (alertDialog == null) {
            alertDialog = new android.app.AlertDialog.Builder(pContext)
                    .setMessage(message)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (okListener != null) {
                                // While okListener runs, this dialog is still stored and showing,
                                // so a showMessage* call made from inside the listener displays
                                // nothing new.
                                okListener.onClick(dialog, which);
                            }
                            alertDialog = null;
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .setOnDismissListener(CLEAR_ON_DISMISS)
                    .create();
        }
        // Prevents a second show when an earlier call has already put the stored dialog on screen.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }


    }



    /**
     * Single-button variant. With no Cancel button, the dialog can still be closed by back press
     * because it stays cancelable by default, and CLEAR_ON_DISMISS frees the field on that path
     * too.
     */
    public static void showMessageOK(final Activity pContext, String message, final DialogInterface.OnClickListener okListener) {
        if (alertDialog == null) {
            alertDialog = new android.app.AlertDialog.Builder(pContext)
                    .setMessage(message)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (okListener != null) {
                                okListener.onClick(dialog, which);
                            }

                            alertDialog = null;
                        }
                    })
                    .setOnDismissListener(CLEAR_ON_DISMISS)
                    .create();
        }
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }


    }



    /**
     * Same as showMessageOK, except the positive button text comes from the title_retry string
     * resource and so follows the app language.
     */
    public static void showMessageRetry(final Activity pContext, String message, final DialogInterface.OnClickListener okListener) {
        if (alertDialog == null) {
            alertDialog = new android.app.AlertDialog.Builder(pContext)
                    .setMessage(message)
                    .setPositiveButton(pContext.getResources().getString(R.string.title_retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (okListener != null) {
                                okListener.onClick(dialog, which);
                            }

                            alertDialog = null;
                        }
                    })
                    .setOnDismissListener(CLEAR_ON_DISMISS)
                    .create();
        }
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }


    }



    /**
     * Each call creates and shows a new fragment under the same tag. Unlike the showMessage*
     * methods, it never reuses an existing dialog.
     */
    public static void showDialogCustomSingleBtn(FragmentManager manager,String title,String description,
                                                 DefaultDialogFragment.OnClickListener onClickListener){
        DefaultDialogFragment defaultDialogFragment = DefaultDialogFragment.newInstance(title,description,onClickListener);
        defaultDialogFragment.show(manager,"DefaultDialogFragment");
    }

    public static void showFullScreenImage(Activity mContext,Drawable imgDrawable){
        // The translucent full-screen theme and a dimAmount of zero leave the screen behind
        // visible and undimmed.
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.preview_image);
        // The preview_image layout must hold iv_preview_image as a TouchImageView, or the
        // assignment fails with a cast error.
        TouchImageView previewView = dialog.findViewById(R.id.iv_preview_image);

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.dimAmount = 0f;
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        previewView.setImageDrawable(imgDrawable);

        dialog.show();
    }

    /**
     * The drawable is cast to BitmapDrawable, so any other drawable type throws
     * ClassCastException. widthDp and heighDp go to createScaledBitmap as pixel counts with no
     * density conversion, and filtering is off.
     */
    public static Bitmap resizeDrawableToBitmap(Context mContext, Drawable image, int widthDp, int heighDp ) {
        Bitmap bitmap = ((BitmapDrawable)image).getBitmap();
        Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmap, widthDp, heighDp, false);
        return bitmapResized;
    }

    /**
     * On KitKat and later it reads LOCATION_MODE. If that setting is missing, locationMode stays
     * 0, which equals LOCATION_MODE_OFF, so the method reports false. Earlier versions report
     * enabled when the list of allowed providers is non-empty.
     */
    public static boolean checkLocationServiceEnable(Context mContext){
        int locationMode = 0;
        String locationProviders;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            return  locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }else{
            locationProviders = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }

    }

    /**
     * Shows a prompt only when location is off. The positive button opens the system location
     * settings, and Cancel just closes the prompt. Nothing reports the outcome back, so a caller
     * that needs location has to check again afterwards.
     */
    public static void checkEnableLocationService(final Context mContext){

        if(!checkLocationServiceEnable(mContext)) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
            builder.setMessage(mContext.getResources().getString(R.string.gps_network_not_enabled));
            builder.setPositiveButton(mContext.getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    mContext.startActivity(viewIntent);

                }
            });
            builder.setNegativeButton(mContext.getString(R.string.title_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        }
    }

    /**
     * Puts a random UUID between tag and dataType, so dataType has to carry its own dot: tag img_
     * with .jpg gives img_<uuid>.jpg.
     */
    public static String getUniqueFilename(String tag,String dataType) {
        return tag + UUID.randomUUID().toString() + dataType;
    }

    public static void openWebBrowser(final Context mContext, String urlString){
        String completeUrlString = null;
        if (urlString.startsWith("https://") || urlString.startsWith("http://")) {
            completeUrlString = urlString;
        } else {
            completeUrlString = "http://" + urlString;
        }
        Intent gotoUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(completeUrlString));
        mContext.startActivity(gotoUrlIntent);

    }

    /**
     * Checks only the direct children of mFragment's child manager and returns true when any of
     * them is mClass or a subclass. This tests whether such a fragment is in that manager's list,
     * not whether it is on screen.
     */
    public static <T>boolean checkFragmentIsVisible(Fragment mFragment,Class<T> mClass){
        List<Fragment> fragments = mFragment.getChildFragmentManager().getFragments();
        if(fragments != null) {
            for(Fragment fragment : fragments){
                if(fragment != null && mClass.isAssignableFrom(fragment.getClass()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Needs MainActivity.getInstance to be set. DateFormatter calls this on every conversion.
     */
    public static String getAppLanguage(){
        return MainActivity.getInstance().getAppLanguage();
    }

    public static void setAppLanguage(final String language){
        SettingActivity.getInstance().setAppLanguage(language);
    }

    /**
     * Schedules MainActivity to launch about 100 ms later through an RTC alarm, then ends the
     * process with System.exit, so no code after this call runs. FLAG_CANCEL_CURRENT replaces any
     * earlier pending intent that uses the same id, 123456.
     */
    public static void restartApplication(final Context mContext){
        Intent mStartActivity = new Intent(mContext, MainActivity.class);
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(mContext, mPendingIntentId,    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }

    /**
     * Builds a new TrackGPS on every call. It returns 0 when no location can be obtained, and the
     * caller cannot tell that apart from a real latitude of 0. The tracker is stopped only on that
     * failure path.
     */
    public static double getCurrentLat(final Activity mContext){
        TrackGPS gps = new TrackGPS(mContext);
        if(gps.canGetLocation()){
            return gps.getLatitude();
        }else{
            gps.stopUsingGPS();
        }
        return 0;

    }

    /**
     * Works like getCurrentLat: a separate tracker per call, and 0 when no location is available.
     */
    public static double getCurrentLong(final Activity mContext){
        TrackGPS gps = new TrackGPS(mContext);
        if(gps.canGetLocation()){
            return gps.getLongitude();
        }else{
            gps.stopUsingGPS();
        }
        return 0;
    }


    /**
     * Returns kilometres: distanceTo gives metres as a float, which is then divided by 1000, so
     * points 1500 m apart give 1.5. The provider name given to Location does not affect the
     * distance.
     */
    public static double getDistance(final Context mContext,double initial_lat,double initial_long,double current_lat,double current_long){

        Location startLocation=new Location("locationA");
        startLocation.setLatitude(initial_lat);
        startLocation.setLongitude(initial_long);
        Location endLocation=new Location("locationA");
        endLocation.setLatitude(current_lat);
        endLocation.setLongitude(current_long);
        double distance=startLocation.distanceTo(endLocation)/1000;
        return distance;


    }


    /**
     * Looks only at the active network, and null, meaning no network, gives false. isConnected
     * reports the link state, not whether the internet can be reached.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();

    }


    /**
     * numOfDiget sets the decimal places: 1, 3, 4 or 5 give that many, and any other value gives
     * 2. With comma grouping, 1234.5 and 3 give 1,234.500. Separators follow the default locale. A
     * null Double throws, because format needs a number.
     */
    public static  String setCurenciesText(Double currenciesText, int numOfDiget) {
        String digitString = getFormatNumOfDigitRate(numOfDiget);
        DecimalFormat decimalFormat = new DecimalFormat(digitString);

        return  decimalFormat.format(currenciesText);
    }

    /**
     * Always prints two decimals with grouping, so 1234.5 gives 1,234.50. DecimalFormat rounds
     * half-even by default, so 0.125 gives 0.12.
     */
    public static  String getPriceFormat(double price_amount) {
        DecimalFormat twoDForm = new DecimalFormat("#,###,##0.00");

        return  twoDForm.format(price_amount);
    }

    /**
     * Case 2 and every value not listed, including 0 and negatives, keep the two-decimal default.
     */
    private static String getFormatNumOfDigitRate(int numofDigit) {
        String formatNumDigit = "#,###,##0.00";

        switch(numofDigit){
            case 1:
                formatNumDigit = "#,###,##0.0";
                break;
            case 3:
                formatNumDigit = "#,###,##0.000";
                break;
            case 4:
                formatNumDigit = "#,###,##0.0000";
                break;
            case 5:
                formatNumDigit = "#,###,##0.00000";
                break;

        }
        return formatNumDigit;
    }

}
