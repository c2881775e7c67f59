/*
 * Represents one rates payload made of a branch list, a date-time string and an exchange-rate
 * list. Gson maps it through the @SerializedName fields, while the JSONObject constructor and
 * toJsonObject convert it by hand with org.json using the same key names, handing each list
 * element to BranchModel or ExchangeRateModel.
 */
package th.co.welvolix.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllRateModel {
    //Properties
    @SerializedName("branch")
    private List<BranchModel> branch;
    @SerializedName("dateTime")
    private String dateTime;
    @SerializedName("exchangeRate")
    private List<ExchangeRateModel> exchangeRate;

    //Methods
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

    public void setExchangeRate(List<ExchangeRateModel> exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public List<ExchangeRateModel> getExchangeRate() {
        return exchangeRate;
    }

    public AllRateModel(JSONObject allRateJSON) {
        // A null source leaves every field null.
        if (allRateJSON == null)
            return;

        JSONArray branchJSONArray = allRateJSON.optJSONArray("branch");
        if (branchJSONArray != null) {
            ArrayList<BranchModel> iList = new ArrayList<>();
            for (int i = 0; i < branchJSONArray.length(); i++) {
                // optJSONObject gives null for a non-object element, and BranchModel then returns
                // early, so such an element becomes a branch with null fields instead of being
                // skipped.
                JSONObject item = branchJSONArray.optJSONObject(i);
                iList.add(new BranchModel(item));
            }
            branch = iList;
        }

        // optString yields an empty string for a missing key, so dateTime is non-null once a
        // non-null source gets this far.
        dateTime = allRateJSON.optString("dateTime");

        JSONArray exchangeRateJSONArray = allRateJSON.optJSONArray("exchangeRate");
        if (exchangeRateJSONArray != null) {
            ArrayList<ExchangeRateModel> iList = new ArrayList<>();
            for (int i = 0; i < exchangeRateJSONArray.length(); i++) {
                JSONObject item = exchangeRateJSONArray.optJSONObject(i);
                iList.add(new ExchangeRateModel(item));
            }
            exchangeRate = iList;
        }

    }

    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            // Null or empty lists are left out, so reading the result back yields a null list
            // rather than an empty one.
            if (branch != null && branch.size() > 0) {
                JSONArray list = new JSONArray();
                for (BranchModel item :
                        branch) {
                    list.put(item.toJsonObject());
                }
                object.put("branch", list);
            }

            // org.json removes a key put with a null value, so a null dateTime is omitted here and
            // reads back as an empty string.
            object.put("dateTime", dateTime);

            if (exchangeRate != null && exchangeRate.size() > 0) {
                JSONArray list = new JSONArray();
                for (ExchangeRateModel item :
                        exchangeRate) {
                    list.put(item.toJsonObject());
                }
                object.put("exchangeRate", list);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

}
