/*
 * Holds one banner's content id, content type and image URL, converted to and from JSON either by
 * Gson through the annotated fields or by hand with org.json.
 */
package th.co.welvolix.Model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerModel {

    // Properties
    @SerializedName("contentId")
    private int contentId;
    @SerializedName("contentType")
    private String contentType;
    @SerializedName("imgUrl")
    private String imgUrl;

    // Methods
    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public BannerModel(JSONObject itemJSON) {
        if (itemJSON == null)
            return;

        // Missing keys give defaults: optInt yields 0 and optString yields an empty string. A null
        // source leaves contentId at 0 and both strings null.
        contentId = itemJSON.optInt("contentId");
        contentType = itemJSON.optString("contentType");
        imgUrl = itemJSON.optString("imgUrl");
    }

    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("contentId", contentId);
            // A null string is dropped from the output, since org.json removes a key put with
            // null.
            object.put("contentType", contentType);
            object.put("imgUrl", imgUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

}
