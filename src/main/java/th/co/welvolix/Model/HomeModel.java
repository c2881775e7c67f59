/*
 * Holds a list of banners and one FavoriteRateModel stored under the "exchangeRate" key. The
 * constructor reads both from a JSONObject, and toJsonObject writes them back, passing each part
 * through its own conversion.
 */
package th.co.welvolix.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeModel {
    @SerializedName("banner")
    private List<BannerModel> banner;
    @SerializedName("exchangeRate")
    private FavoriteRateModel exchangeRate;

    public void setBanner(List<BannerModel> banner) {
        this.banner = banner;
    }

    public List<BannerModel> getBanner() {
        return banner;
    }

    public void setExchangeRate(FavoriteRateModel exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public FavoriteRateModel getExchangeRate() {
        return exchangeRate;
    }

    /**
     * A null object leaves both banner and exchangeRate null.
     */
    public HomeModel(JSONObject object) {
        if (object == null) return;
        JSONArray bannerJSONArray = object.optJSONArray("banner");
        if (bannerJSONArray != null) {
            List<BannerModel>bannerModelArrayList = new ArrayList<>();
            for (int i = 0; i <bannerJSONArray.length(); i++) {
                // A non-object element becomes a BannerModel built from null, so the list length
                // matches the array length.
                JSONObject bannerJSONObject = bannerJSONArray.optJSONObject(i);
                BannerModel banner = new BannerModel(bannerJSONObject);
                bannerModelArrayList.add(banner);
            }
            this.banner = bannerModelArrayList;
        }
        // exchangeRate is built even when the key is missing; it then has all fields null, and
        // toJsonObject writes it as "exchangeRate":{}.
        exchangeRate = new FavoriteRateModel(object.optJSONObject("exchangeRate"));
    }

    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            // A null or empty banner list leaves the "banner" key out.
            if (banner != null && banner.size() > 0) {
                JSONArray bannerModelJSONArray = new JSONArray();
                for (BannerModel banner : banner) {
                    bannerModelJSONArray.put(banner.toJsonObject());
                }
                object.put("banner", bannerModelJSONArray);
            }
            // exchangeRate is null only when built from a null object or after
            // setExchangeRate(null); it is then left out.
            if (exchangeRate != null)
                object.put("exchangeRate",exchangeRate.toJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
