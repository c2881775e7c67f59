/*
 * Persists the signed-in user's profile, a favorite exchange-rate list, the selected branch and
 * the notification token in an encrypted preference store, keyed by the names in Constants.
 * Objects become JSON text through Gson before writing and are parsed back on reading, while the
 * token is stored as plain text. Every getter asks for an empty-string default, and the object
 * getters turn null or empty text into a null result, so an unset key reads as null. userLogedIn
 * and isFavoriteBranch are built on those getters rather than on separate state.
 */
package th.co.welvolix.Grobal;

import android.content.Context;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prashantsolanki.secureprefmanager.SecurePrefManager;
import com.prashantsolanki.secureprefmanager.SecurePrefManagerInit;

import java.lang.reflect.Type;
import java.util.List;

import th.co.welvolix.Model.BranchModel;
import th.co.welvolix.Model.ExchangeRateModel;
import th.co.welvolix.Model.ProfileModel;

public class DataCenter {

    //Statics
    private static DataCenter ourInstance = null;

    public static DataCenter getInstance() {
        if (ourInstance == null)
            ourInstance = new DataCenter();

        return ourInstance;
    }

    // methods
    public static void initialSharePrefs(Context context) {
        new SecurePrefManagerInit.Initializer(context)
                .useEncryption(true)
                .initialize();

    }

    public static void setCurrentUserProfile(Context mContext, ProfileModel mProfile) {
        // A null profile is written by Gson as the text null, which parses back to null on
        // reading.
        Gson gson = new Gson();
        String profileStr = gson.toJson(mProfile);
        SecurePrefManager.with(mContext)
                .set(Constants.NAME_PROFILE_SHARED_PREF)
                .value(profileStr)
                .go();
    }

    public static void setCurrentFavorite(Context mContext, List<ExchangeRateModel> favoriteList) {
        Gson gson = new Gson();
        String favoriteStr = gson.toJson(favoriteList);
        SecurePrefManager.with(mContext)
                .set(Constants.NAME_FAVAORITE_SHARED_PREF)
                .value(favoriteStr)
                .go();
    }

    public static void setCurrentBranch(Context mContext, BranchModel branch) {
        Gson gson = new Gson();
        String branchStr = gson.toJson(branch);
        SecurePrefManager.with(mContext)
                .set(Constants.NAME_BRANCH_SHARED_PREF)
                .value(branchStr)
                .go();
    }

    public static void setCurrentNotifyToken(Context mContext, String notiToken) {
        SecurePrefManager.with(mContext)
                .set(Constants.NAME_NOTI_TOKEN_SHARED_PREF)
                .value(notiToken)
                .go();
    }

    public static String getCurrentNotifyToken(Context mContext) {
        String notiToken = SecurePrefManager.with(mContext)
                .get(Constants.NAME_NOTI_TOKEN_SHARED_PREF)
                .defaultValue("")
                .go();
        return notiToken;
    }

    public static BranchModel getCurrentBranch(Context mContext) {
        String branchStr = SecurePrefManager.with(mContext)
                .get(Constants.NAME_BRANCH_SHARED_PREF)
                .defaultValue("")
                .go();

        // A key that was never written comes back as the empty default, so the caller gets null
        // instead of a parse of empty text.
        if (branchStr == null || branchStr.equals(""))
            return null;

        Gson gson = new Gson();
        BranchModel branch = gson.fromJson(branchStr, BranchModel.class);
        return branch;
    }

    public static List<ExchangeRateModel> getCurrentFavorite(Context mContext) {
        String favoriteStr = SecurePrefManager.with(mContext)
                .get(Constants.NAME_FAVAORITE_SHARED_PREF)
                .defaultValue("")
                .go();

        if (favoriteStr == null || favoriteStr.equals(""))
            return null;

        // The TypeToken keeps the generic element type, so Gson builds ExchangeRateModel objects
        // instead of untyped maps.
        Type listType = new TypeToken<List<ExchangeRateModel>>() {
        }.getType();
        List<ExchangeRateModel> favorite = new Gson().fromJson(favoriteStr, listType);
        return favorite;
    }

    public static void clearCurrentUserProfile(Context mContext) {
        // After removal getCurrentUserProfile returns null and userLogedIn reports false.
        SecurePrefManager.with(mContext).remove(Constants.NAME_PROFILE_SHARED_PREF).confirm();
    }

    public static ProfileModel getCurrentUserProfile(Context mContext) {
        String profileStr = SecurePrefManager.with(mContext)
                .get(Constants.NAME_PROFILE_SHARED_PREF)
                .defaultValue("")
                .go();

        if (profileStr == null || profileStr.equals(""))
            return null;

        Gson gson = new Gson();
        ProfileModel profile = gson.fromJson(profileStr, ProfileModel.class);
        return profile;
    }

    /**
     * Checks only the Facebook SDK's current access token, independent of the stored profile.
     */
    public Boolean facebookLogedIn() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    /**
     * A user counts as logged in exactly when the stored profile parses to a non-null object.
     */
    public static Boolean userLogedIn(Context mContext) {
        return getCurrentUserProfile(mContext) != null;
    }

    /**
     * True only when a branch is stored and its id string equals BranchId: a stored id of 12
     * matches "12" but not " 12". When a branch is stored, BranchId must not be null, because
     * equals is called on it.
     */
    public static Boolean isFavoriteBranch(Context mContext, String BranchId) {
        BranchModel branch = getCurrentBranch(mContext);
        if (branch != null && BranchId.equals(getCurrentBranch(mContext).getBranchId().toString())) {
            return true;
        }
        return false;
    }
}
