/*
 * Holds one branch's id, name and account type as strings, converted to and from JSON either by
 * Gson through the annotated fields, as DataCenter does, or by hand with org.json. Both routes use
 * the same three key names.
 */
package th.co.welvolix.Model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class BranchModel {

    //Properties
    @SerializedName("branchId")
    private String branchId;
    @SerializedName("branchName")
    private String branchName;
    @SerializedName("acctype")
    private String acctype;

    //Methods
    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public String getBranchId() {
        return branchId;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setAcctype(String acctype) {
        this.acctype = acctype;
    }

    public String getAcctype() {
        return acctype;
    }

    public BranchModel(JSONObject itemJSON) {
        if (itemJSON == null)
            return;

        // Each missing key becomes an empty string; a null source leaves all three fields null.
        branchId = itemJSON.optString("branchId");
        branchName = itemJSON.optString("branchName");
        acctype = itemJSON.optString("acctype");

    }

    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            // Null fields are left out of the output, because org.json removes keys put with null.
            object.put("branchId", branchId);
            object.put("branchName", branchName);
            object.put("acctype", acctype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

}
