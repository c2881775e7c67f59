/*
 * Holds three image links: an ID card image, a general image and a passport image. They are read
 * from a JSONObject and written back under the same keys.
 */
package th.co.welvolix.Model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaModel {
    @SerializedName("iDCardImg")
    private String iDCardImg;
    @SerializedName("imgUrl")
    private String imgUrl;
    @SerializedName("passportImg")
    private String passportImg;

    public void setIDCardImg(String iDCardImg) {
        this.iDCardImg = iDCardImg;
    }

    public String getIDCardImg() {
        return iDCardImg;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setPassportImg(String passportImg) {
        this.passportImg = passportImg;
    }

    public String getPassportImg() {
        return passportImg;
    }

    /**
     * A null object leaves all three fields null; otherwise a missing key becomes "" through
     * optString.
     */
    public MediaModel(JSONObject object) {
        if (object == null) return;
        iDCardImg = object.optString("iDCardImg");
        imgUrl = object.optString("imgUrl");
        passportImg = object.optString("passportImg");
    }

    /**
     * Null fields are left out, because put with a null value removes the key, while "" is written
     * as is; so JSON lacking "imgUrl" comes back out with "imgUrl":"".
     */
    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("iDCardImg",iDCardImg);
            object.put("imgUrl",imgUrl);
            object.put("passportImg",passportImg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
