/*
 * Holds the app's shared compile-time values: item keys, the platform tag, numeric result codes,
 * image dimensions, date and time patterns, and key names. DataCenter uses the shared-preference
 * names as keys in its encrypted store, and RegistrationIntentService uses the notification names
 * as a preference key and as a local broadcast action.
 */
package th.co.welvolix.Grobal;

public class Constants {
    public static final String PROMOTION_ITEM = "promotion";
    public static final String NEWS_ITEM = "news";
    public static final String BRANCHES_ITEM = "branches";
    public static final String PLATFORM = "android";
    public static final int CODE_SUCCESS = 20000;
    public static final int CODE_REGISTER_SUCCESS = 20003;
    public static final int CODE_FORGOT_SUCCESS = 20005;

    public static final int CODE_INVALID = 40104;
    
    public static final int CODE_CHOOSE_IMAGE = 101;
    
    /**
     * Matches the standard HTTP 200 OK status.
     */
    public static final int HTTP_CODE_SUCCESS = 200;
    
    public static final String IMAGE_PART = "image/jpeg";

    /**
     * The landscape sizes keep a 16:9 shape: 640 by 360 exactly, and 200 by 113 because 200 × 9 /
     * 16 = 112.5, rounded up.
     */
    public static final int HEIGHT_IMAGE_LANSCAPE = 360;
    public static final int HEIGHT_IMAGE_LANSCAPE_PHOTO = 113;
    public static final int WIDTH_IMAGE_LANSCAPE = 640;
    public static final int WIDTH_IMAGE_LANSCAPE_PHOTO = 200;

    public static final int WIDTH_HEIGHT_SQUARE_IMAGE = 100;
    public static final int WIDTH_HEIGHT_SQUARE_IMAGE_SMALL = 60;
    
    /**
     * These use java.text date pattern letters; in DATE_FORMAT_SERVER1 the quoted 'T' is a literal
     * letter and SSS gives milliseconds.
     */
    public static final String DATE_FORMAT_PROFILE = "yyyy-MM-dd";
    public static final String DATE_FORMAT_SERVER1 = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    public static final String DATE_FORMAT_DISPLAY_DEFAULT = "dd-MM-yyyy";
    public static final String DATE_TIME_FORMAT_PROMOTION_NEWS = "dd MMM yyyy HH:mm";
    public static final String TIME_FORMAT_DISPLAY_DEFAULT = "HH:mm:ss";

    //Shared Prefs
    public static final String NAME_NOTI_TOKEN_SHARED_PREF = "notiToken";
    public static final String NAME_PROFILE_SHARED_PREF = "profile";
    public static final String NAME_BRANCH_SHARED_PREF = "branch";
    public static final String NAME_FAVAORITE_SHARED_PREF = "favorite";
    
    //Notification
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}
