/*
 * Groups a list of branches, a dateTime string and a list of popular exchange rates. The
 * constructor reads both arrays from a JSONObject into BranchModel and ExchangeRateModel lists,
 * and toJsonObject turns each element back through that element's own toJsonObject.
 */
package th.co.welvolix.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteRateModel {
    @SerializedName("branch")
    private List<BranchModel> branch;
    @SerializedName("dateTime")
    private String dateTime;
    @SerializedName("popularRate")
    private List<ExchangeRateModel> popularRate;

    public void setBranch(List<BranchModel> branch) {
        this.branch = branch;
    }

    public List<BranchModel> getBranch() {
        return branch;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setPopularRate(List<ExchangeRateModel> popularRate) {
        this.popularRate = popularRate;
    }

    public List<ExchangeRateModel> getPopularRate() {
        return popularRate;
    }

    /**
     * A null object leaves all three fields null.
     */
    public FavoriteRateModel(JSONObject object) {
        if (object == null) return;
        JSONArray branchJSONArray = object.optJSONArray("branch");
        // The branch list stays null when the key is missing or not an array; an empty array gives
        // an empty list.
        if (branchJSONArray != null){
            List<BranchModel>branchArrayList = new ArrayList<>();
            for (int i = 0; i <branchJSONArray.length(); i++) {
                // An element that is not an object yields a BranchModel built from null, so the
                // list keeps one entry for each array element.
                JSONObject branchJSONObject = branchJSONArray.optJSONObject(i);
                BranchModel itemBranch = new BranchModel(branchJSONObject);
                branchArrayList.add(itemBranch);
            }
            branch = branchArrayList;
        }
        // dateTime becomes "" when the key is missing, because optString falls back to an empty
        // string.
        dateTime = object.optString("dateTime");
        JSONArray popularRateJSONArray = object.optJSONArray("popularRate");
        if (popularRateJSONArray != null) {
            List<ExchangeRateModel>popularRateArrayList = new ArrayList<>();
            for (int i = 0; i <popularRateJSONArray.length(); i++) {
                JSONObject popularRateJSONObject = popularRateJSONArray.optJSONObject(i);
                ExchangeRateModel itemRate = new ExchangeRateModel(popularRateJSONObject);
                popularRateArrayList.add(itemRate);
            }
            popularRate = popularRateArrayList;
        }
    }

    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            // A null or empty list leaves the "branch" key out; the popular-rate list below
            // follows the same rule.
            if (branch != null && branch.size() > 0) {
                JSONArray branchJSONArray = new JSONArray();
                for (BranchModel branch : branch) {
                    branchJSONArray.put(branch.toJsonObject());
                }
                object.put("branch",branchJSONArray);
            }
            // A null dateTime, as left by a null source object, removes the key, because
            // JSONObject.put with a null value removes it.
            object.put("dateTime",dateTime);
            if (popularRate != null && popularRate.size() > 0) {
                JSONArray popularRateJSONArray = new JSONArray();
                for (ExchangeRateModel popularRate : popularRate) {
                    popularRateJSONArray.put(popularRate.toJsonObject());
                }
                object.put("popularRate",popularRateJSONArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
