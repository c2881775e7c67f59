/*
 * Holds one currency entry: its unit, a country name, an image link and a list of RateModel
 * entries. The constructor reads these from a JSONObject and toJsonObject writes them back under
 * the same keys, each rate going through its own RateModel conversion.
 */
package th.co.welvolix.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeRateModel {
    @SerializedName("cUnit")
    private String cUnit;
    @SerializedName("countryName")
    private String countryName;
    @SerializedName("imgUrl")
    private String imgUrl;
    @SerializedName("rate")
    private List<RateModel> rate;

    public void setCUnit(String cUnit) {
        this.cUnit = cUnit;
    }

    public String getCUnit() {
        return cUnit;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setRate(List<RateModel> rate) {
        this.rate = rate;
    }

    public List<RateModel> getRate() {
        return rate;
    }

    /**
     * There is no no-argument constructor; a null object leaves all four fields null.
     */
    public ExchangeRateModel(JSONObject object) {
        if (object == null) return;
        cUnit = object.optString("cUnit");
        countryName = object.optString("countryName");
        imgUrl = object.optString("imgUrl");
        JSONArray rateJSONArray = object.optJSONArray("rate");
        // rate stays null when the key is missing or not an array; an empty array gives an empty
        // list.
        if (rateJSONArray != null){
            List<RateModel>rateArrayList = new ArrayList<>();
            for (int i = 0; i <rateJSONArray.length(); i++) {
                // optJSONObject returns null for an element that is not an object, and a RateModel
                // is still built from it, so the list length always matches the array length.
                JSONObject rateJSONObject = rateJSONArray.optJSONObject(i);
                RateModel itemRate = new RateModel(rateJSONObject);
                rateArrayList.add(itemRate);
            }
            rate = rateArrayList;
        }
    }

    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("cUnit",cUnit);
            object.put("countryName",countryName);
            object.put("imgUrl",imgUrl);
            // A null or empty list leaves the "rate" key out, so an empty array read in comes back
            // out with no "rate" key at all.
            if (rate != null && rate.size() > 0) {
                JSONArray rateJSONArray = new JSONArray();
                for (RateModel rate : rate) {
                    rateJSONArray.put(rate.toJsonObject());
                }
                object.put("rate",rateJSONArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
