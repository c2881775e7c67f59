/*
 * Holds one news item as seven string fields, each annotated with the JSON key Gson uses for it,
 * and is marked @Parcel so the Parceler wrapper can move it through Android parcels. It can be
 * built from a JSONObject, and toJsonObject writes the same seven keys back, so the key names
 * match in both directions.
 */
package th.co.welvolix.Model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel
public class NewsModel {

    /**
     * The fields are package-private rather than private because NewsModel$$Parcelable in this
     * package reads and assigns them directly. Making them private would break that wrapper.
     */
    @SerializedName("datetime")
    String datetime;

    @SerializedName("description")
    String description;

    @SerializedName("id")
    String id;

    @SerializedName("imgUrl")
    String imgUrl;

    /**
     * isNew is kept as text, so the value is stored exactly as given and never parsed to a
     * boolean.
     */
    @SerializedName("isNew")
    String isNew;

    @SerializedName("subtitle")
    String subtitle;

    @SerializedName("title")
    String title;

    public void setDatetime(String datetime){
        this.datetime = datetime;
    }

    public String getDatetime(){
        return this.datetime;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public String getDescription(){
        return this.description;
    }

    public void setId(String id){
        this.id = id;
    }

    public String getId(){
        return this.id;
    }

    public void setImgUrl(String imgUrl){
        this.imgUrl = imgUrl;
    }

    public String getImgUrl(){
        return this.imgUrl;
    }

    public void setIsNew(String isNew){
        this.isNew = isNew;
    }

    public String getIsNew(){
        return this.isNew;
    }

    public void setSubtitle(String subtitle){
        this.subtitle = subtitle;
    }

    public String getSubtitle(){
        return this.subtitle;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public String getTitle(){
        return this.title;
    }

    /**
     * The parcel reader needs this no-argument constructor, because it creates an empty model and
     * then fills in the fields.
     */
    public NewsModel() {
    }

    /**
     * A null json leaves every field null. Otherwise optString turns a missing key into an empty
     * string, so every field set here ends up non-null.
     */
    public NewsModel(JSONObject json) {
        if (json == null) {
            return;
        }

        this.datetime = json.optString("datetime");
        this.description = json.optString("description");
        this.id = json.optString("id");
        this.imgUrl = json.optString("imgUrl");
        this.isNew = json.optString("isNew");
        this.subtitle = json.optString("subtitle");
        this.title = json.optString("title");
    }

    /**
     * org.json drops a key whose value is put as null, so fields that are null are left out of the
     * result.
     */
    public JSONObject toJsonObject(){
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("datetime", this.datetime);
            jsonObject.put("description", this.description);
            jsonObject.put("id", this.id);
            jsonObject.put("imgUrl", this.imgUrl);
            jsonObject.put("isNew", this.isNew);
            jsonObject.put("subtitle", this.subtitle);
            jsonObject.put("title", this.title);
            return jsonObject;
        } catch (JSONException e) {
            // If the exception occurs, it is only printed, and the object is returned with
            // whatever keys were put before it.
            e.printStackTrace();
        }

        return jsonObject;
    }
}
