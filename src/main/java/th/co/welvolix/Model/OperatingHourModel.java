/*
 * Holds opening-hour data as a closed string plus two WeekDayModel values, holiday and weekdays.
 * It maps to JSON in both directions and is marked @Parcel. The JSON constructor hands each nested
 * object to WeekDayModel's JSONObject constructor, and toJsonObject calls each nested model's own
 * toJsonObject.
 */
package th.co.welvolix.Model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel
public class OperatingHourModel {
    @SerializedName("closed")
    private String closed;

    @SerializedName("holiday")
    private WeekDayModel holiday;

    @SerializedName("weekdays")
    private WeekDayModel weekdays;

    public void setClosed(String closed){
        this.closed = closed;
    }

    public String getClosed(){
        return this.closed;
    }

    public void setHoliday(WeekDayModel holiday){
        this.holiday = holiday;
    }

    public WeekDayModel getHoliday(){
        return this.holiday;
    }

    public void setWeekdays(WeekDayModel weekdays){
        this.weekdays = weekdays;
    }

    public WeekDayModel getWeekdays(){
        return this.weekdays;
    }
    /**
     * The parcel reader uses this constructor to create an empty model and then sets its fields by
     * reflection.
     */
    public OperatingHourModel() {
    }

    public OperatingHourModel(JSONObject json) {
        if (json == null) {
            return;
        }

        this.closed = json.optString("closed");
        // holiday and weekdays always get a new WeekDayModel here, even when the key is missing
        // and optJSONObject passes null to that constructor.
        this.holiday = new WeekDayModel(json.optJSONObject("holiday"));
        this.weekdays = new WeekDayModel(json.optJSONObject("weekdays"));
    }

    public JSONObject toJsonObject(){
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("closed", this.closed);
            // Both nested models must be non-null before this is called, which holds after the
            // JSON constructor but not after the no-argument one.
            jsonObject.put("holiday", this.holiday.toJsonObject());
            jsonObject.put("weekdays", this.weekdays.toJsonObject());
            return jsonObject;
        } catch (JSONException e) {
            // The exception is only printed, and the partly filled object is still returned below.
            e.printStackTrace();
        }

        return jsonObject;
    }
}
