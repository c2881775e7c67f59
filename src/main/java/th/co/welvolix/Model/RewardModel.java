package th.co.welvolix.Model;

import com.google.gson.annotations.SerializedName;

/**
 * One reward from getReward: the points it costs, its terms and its picture. Gson fills the
 * fields.
 */
public class RewardModel {

    @SerializedName("point")
    private int point;
    @SerializedName("description")
    private String description;
    @SerializedName("imgUrl")
    private String imgUrl;

    public int getPoint() {
        return point;
    }

    public String getDescription() {
        return description;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
