/*
 * Holds one promotion's eight text fields and converts them to and from org.json objects, while
 * the SerializedName annotations give Gson the same keys. Because the fields are package-private,
 * PromotionModel$$Parcelable in the same package reads and assigns them directly. WeekDayModel
 * keeps private fields and is copied through InjectionUtil instead. Every value, isNew and the
 * date fields included, stays a raw String.
 */
package th.co.welvolix.Model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel
public class PromotionModel {

    @SerializedName("datetime")
     String datetime;

    public void setDatetime(String datetime){
        this.datetime = datetime;
    }
    public String getDatetime(){
        return this.datetime;
    }
    @SerializedName("description")
     String description;

    public void setDescription(String description){
        this.description = description;
    }
    public String getDescription(){
        return this.description;
    }
    @SerializedName("id")
     String id;

    public void setId(String id){
        this.id = id;
    }
    public String getId(){
        return this.id;
    }
    @SerializedName("imgUrl")
     String imgUrl;

    public void setImgUrl(String imgUrl){
        this.imgUrl = imgUrl;
    }
    public String getImgUrl(){
        return this.imgUrl;
    }
    @SerializedName("isNew")
     String isNew;

    public void setIsNew(String isNew){
        this.isNew = isNew;
    }
    public String getIsNew(){
        return this.isNew;
    }
    @SerializedName("subtitle")
     String subtitle;

    public void setSubtitle(String subtitle){
        this.subtitle = subtitle;
    }
    public String getSubtitle(){
        return this.subtitle;
    }
    @SerializedName("title")
     String title;

    public void setTitle(String title){
        this.title = title;
    }
    public String getTitle(){
        return this.title;
    }
    @SerializedName("validUntil")
     String validUntil;

    public void setValidUntil(String validUntil){
        this.validUntil = validUntil;
    }
    public String getValidUntil(){
        return this.validUntil;
    }

    /**
     * PromotionModel$$Parcelable.read builds each copy with this constructor before assigning
     * fields, so it has to stay.
     */
    public PromotionModel() {
    }

    public PromotionModel(JSONObject jsonObject) {
        // A null argument leaves every field null. Otherwise optString turns a missing key into an
        // empty string and never returns null.
        if (jsonObject == null) return;
        datetime = jsonObject.optString("datetime");
        description = jsonObject.optString("description");
        id = jsonObject.optString("id");
        imgUrl = jsonObject.optString("imgUrl");
        isNew = jsonObject.optString("isNew");
        subtitle = jsonObject.optString("subtitle");
        title = jsonObject.optString("title");
        validUntil = jsonObject.optString("validUntil");
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put with a null value removes the key instead of storing it, so a field still
        // null, as after the no-argument constructor, is left out of the output.
        try {
            jsonObject.put("datetime", datetime);
            jsonObject.put("description", description);
            jsonObject.put("id", id);
            jsonObject.put("imgUrl", imgUrl);
            jsonObject.put("isNew", isNew);
            jsonObject.put("subtitle", subtitle);
            jsonObject.put("title", title);
            jsonObject.put("validUntil", validUntil);
        } catch (JSONException e) {
            // The exception is only logged, and the object is returned with whatever keys were
            // already put.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
