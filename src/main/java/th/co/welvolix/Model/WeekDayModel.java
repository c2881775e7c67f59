/*
 * Pairs a day string with a time string, read from and written to org.json objects.
 * WeekDayModel$$Parcelable copies it through Parcels and needs the no-argument constructor to do
 * so.
 */
package th.co.welvolix.Model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel
public class WeekDayModel {

    @SerializedName("day")
    private String day;

    public void setDay(String day) {
        this.day = day;
    }

    public String getDay() {
        return this.day;
    }

    @SerializedName("time")
    private String time;

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return this.time;
    }

    public WeekDayModel() {
    }

    public WeekDayModel(JSONObject jsonObject) {
        // A null argument leaves both fields null. Otherwise a missing key becomes an empty
        // string.
        if (jsonObject == null) return;
        day = jsonObject.optString("day");
        time = jsonObject.optString("time");
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null field makes put drop its key, so the output can lack day or time.
            jsonObject.put("day", day);
            jsonObject.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
