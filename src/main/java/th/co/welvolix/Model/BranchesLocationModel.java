/*
 * Holds one branch location: name and short name, address, phone, description, several map, shop
 * and image links, an open flag, latitude and longitude, an account type and nested operating
 * hours. It can be filled by Gson through the @SerializedName keys or by hand from a JSONObject,
 * and toJsonObject writes the same keys back. The @Parcel annotation pairs it with a Parcelable
 * wrapper that copies every field by name and needs the no-argument constructor.
 */
package th.co.welvolix.Model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * The Parcelable wrapper finds these fields by their names as strings, so renaming or adding a
 * field has to be matched there.
 */
@Parcel
public class BranchesLocationModel {
    @SerializedName("googleMap")
    private String googleMap;
    @SerializedName("address")
    private String address;
    @SerializedName("description")
    private String description;
    @SerializedName("lon")
    private double lon;
    @SerializedName("shopUrl")
    private String shopUrl;
    @SerializedName("acctype")
    private int acctype;
    @SerializedName("mapIcon")
    private String mapIcon;
    @SerializedName("imgUrl")
    private String imgUrl;
    @SerializedName("isOpen")
    private boolean isOpen;
    @SerializedName("operatingHours")
    private OperatingHourModel operatingHours;
    @SerializedName("mapUrl")
    private String mapUrl;
    @SerializedName("name")
    private String name;
    @SerializedName("tel")
    private String tel;
    @SerializedName("shortName")
    private String shortName;
    @SerializedName("lat")
    private double lat;

    public void setAcctype(int acctype) {
        this.acctype = acctype;
    }

    public int getAcctype() {
        return acctype;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setGoogleMap(String googleMap) {
        this.googleMap = googleMap;
    }

    public String getGoogleMap() {
        return googleMap;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isIsOpen() {
        return isOpen;
    }

    /**
     * The float argument is widened to double, so only float precision, about seven significant
     * digits, reaches the field.
     */
    public void setLat(float lat) {
        this.lat = lat;
    }

    public double getLat() {
        return lat;
    }

    /**
     * Like setLat, only float precision of the coordinate is kept.
     */
    public void setLon(float lon) {
        this.lon = lon;
    }

    public double getLon() {
        return lon;
    }

    public void setMapIcon(String mapIcon) {
        this.mapIcon = mapIcon;
    }

    public String getMapIcon() {
        return mapIcon;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setOperatingHours(OperatingHourModel operatingHours) {
        this.operatingHours = operatingHours;
    }

    public OperatingHourModel getOperatingHours() {
        return operatingHours;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTel() {
        return tel;
    }

    /**
     * Used by the Parcelable wrapper's read; fields keep their defaults until set: null strings
     * and operatingHours, 0 numbers and false for isOpen.
     */
    public BranchesLocationModel() {

    }

    /**
     * Reads each key from the JSON by hand; a missing key never throws but falls back to the opt
     * method's default.
     */
    public BranchesLocationModel(JSONObject object) {
        // A null object leaves every field at its default, including a null operatingHours.
        if (object == null) return;
        // optInt gives 0 when the key is missing or its value is not a number.
        acctype = object.optInt("acctype");
        // optString gives "" for a missing key, so after a non-null object no string field is
        // null.
        address = object.optString("address");
        description = object.optString("description");
        googleMap = object.optString("googleMap");
        imgUrl = object.optString("imgUrl");
        isOpen = object.optBoolean("isOpen");
        // optDouble gives NaN for a missing key; for example, JSON without "lat" leaves lat as
        // NaN, and toJsonObject then writes no "lat" key.
        lat = object.optDouble("lat");
        lon = object.optDouble("lon");
        mapIcon = object.optString("mapIcon");
        mapUrl = object.optString("mapUrl");
        name = object.optString("name");
        // An OperatingHourModel is always created here, even when the key is missing, in which
        // case it receives null.
        operatingHours = new OperatingHourModel(object.optJSONObject("operatingHours"));
        shopUrl = object.optString("shopUrl");
        shortName = object.optString("shortName");
        tel = object.optString("tel");
    }

    /**
     * Null string fields are left out of the output, because JSONObject.put with a null value
     * removes the key; so are a NaN lat and lon (key missing when parsed), which put rejects. A
     * JSONException from any put skips the remaining keys, and the partly filled object is still
     * returned.
     */
    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("acctype",acctype);
            object.put("address",address);
            object.put("description",description);
            object.put("googleMap",googleMap);
            object.put("imgUrl",imgUrl);
            object.put("isOpen",isOpen);
            if (!Double.isNaN(lat)) object.put("lat",lat);
            if (!Double.isNaN(lon)) object.put("lon",lon);
            object.put("mapIcon",mapIcon);
            object.put("mapUrl",mapUrl);
            object.put("name",name);
            // operatingHours must be set at this point: the JSON constructor with a non-null
            // object always sets it, while the no-argument constructor and a null object leave it
            // null.
            object.put("operatingHours", operatingHours.toJsonObject());
            object.put("shopUrl",shopUrl);
            object.put("shortName",shortName);
            object.put("tel",tel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
