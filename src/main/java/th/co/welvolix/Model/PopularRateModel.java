/*
 * Holds three strings and a list of RateModel, converting to and from JSONObject. The constructor
 * turns each element of the rate array into a RateModel, and toJsonObject reverses this by calling
 * each entry's toJsonObject. The class has no no-argument constructor and no @Parcel marker.
 */
package th.co.welvolix.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopularRateModel {

    @SerializedName("cUnit")
    private String cUnit;

    @SerializedName("countryName")
    private String countryName;

    @SerializedName("imgUrl")
    private String imgUrl;

    @SerializedName("rate")
    private List<RateModel> rate;

    public void setCUnit(String cUnit){
        this.cUnit = cUnit;
    }

    public String getCUnit(){
        return this.cUnit;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryName() {
        return this.countryName;
    }

    public void setImgUrl(String imgUrl){
        this.imgUrl = imgUrl;
    }

    public String getImgUrl(){
        return this.imgUrl;
    }

    public void setRate(List<RateModel> rate){
        this.rate = rate;
    }

    public List<RateModel> getRate(){
        return this.rate;
    }

    /**
     * This is the only constructor. A null json leaves every field null, rate included.
     */
    public PopularRateModel(JSONObject json){
        if (json == null) {
            return;
        }

        this.cUnit = json.optString("cUnit");
        this.countryName = json.optString("countryName");
        this.imgUrl = json.optString("imgUrl");
        // optJSONArray gives null when the key is missing or does not hold an array, and rate then
        // stays null.
        JSONArray jsonArray = json.optJSONArray("rate");

        if (jsonArray != null) {
            List<RateModel> objs = new ArrayList<RateModel>();

            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object element yields null, and it is still passed to RateModel, so the
                // list length always equals the array length. For example, an array of three items
                // where one is a number still gives three RateModel entries.
                JSONObject obj = jsonArray.optJSONObject(i);
                RateModel itemRate = new RateModel(obj);
                objs.add(itemRate);
            }

            this.rate = objs;
        }
    }

    public JSONObject toJsonObject(){
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("cUnit", this.cUnit);
            jsonObject.put("countryName", this.countryName);
            jsonObject.put("imgUrl", this.imgUrl);

            // A null or empty list omits the rate key entirely. So an empty list, written out and
            // read back through the constructor, comes back as null rather than as an empty list.
            if((this.rate != null) && (this.rate.size() > 0)){
                JSONArray jsonArray = new JSONArray();
                for(RateModel popularRate: this.rate){
                    jsonArray.put(popularRate.toJsonObject());
                }
                jsonObject.put("rate", jsonArray);
            }
        } catch (JSONException e) {
            // The exception is only printed, and the object is returned with the keys put so far.
            e.printStackTrace();
        }

        return jsonObject;
    }
}
