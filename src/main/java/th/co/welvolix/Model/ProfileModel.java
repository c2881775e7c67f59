/*
 * Holds a user profile as twenty string fields and an int point, converting to and from JSON under
 * the same key names given in the Gson annotations. The JSON constructor reads all twenty-one keys
 * with optString or optInt, and toJsonObject writes the same twenty-one keys back. Unlike the
 * @Parcel models, this class carries no parcel marker. It offers a no-argument constructor for
 * building a profile field by field before toJsonObject.
 */
package th.co.welvolix.Model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileModel{
    @SerializedName("imgUrl")
    private String imgUrl;

    /**
     * The Java field is _id, but the JSON key is id in the annotation, the constructor and
     * toJsonObject. The accessors are named getId and setId, so only the field name differs.
     */
    @SerializedName("id")
    private String _id;

    @SerializedName("address")
    private String address;

    @SerializedName("birthDate")
    private String birthDate;

    @SerializedName("email")
    private String email;

    @SerializedName("fbAccessToken")
    private String fbAccessToken;

    @SerializedName("fbId")
    private String fbId;

    @SerializedName("firstName")
    private String firstName;

    /**
     * The field, the accessors (setIDCard and getIDCard) and the JSON key iDCard differ in case.
     * Any key renamed here must also be renamed in the constructor and in toJsonObject.
     */
    @SerializedName("iDCard")
    private String iDCard;

    @SerializedName("iDCardExp")
    private String iDCardExp;

    @SerializedName("iDCardImg")
    private String iDCardImg;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("mobileNo")
    private String mobileNo;

    @SerializedName("passportExp")
    private String passportExp;

    @SerializedName("passportImg")
    private String passportImg;

    @SerializedName("passportNo")
    private String passportNo;

    @SerializedName("password")
    private String password;

    @SerializedName("platform")
    private String platform;

    @SerializedName("deviceId")
    private String deviceId;

    /**
     * point is a primitive int, so it is never null. It is 0 after the no-argument constructor,
     * after a null json, or when the key is missing.
     */
    @SerializedName("point")
    private int point;

    @SerializedName("accessToken")
    private String accessToken;

    /**
     * setId writes the _id field, which is serialized under the key id.
     */
    public void setId(String id){
        this._id = id;
    }

    public String getId(){
        return this._id;
    }

    public void setImgUrl(String imgUrl){
        this.imgUrl = imgUrl;
    }

    public String getImgUrl(){
        return this.imgUrl;
    }

    public void setAddress(String address){
        this.address = address;
    }

    public String getAddress(){
        return this.address;
    }

    public void setBirthDate(String birthDate){
        this.birthDate = birthDate;
    }

    public String getBirthDate(){
        return this.birthDate;
    }

    public void setEmail(String email){
        this.email = email;
    }

    public String getEmail(){
        return this.email;
    }

    public void setFbAccessToken(String fbAccessToken){
        this.fbAccessToken = fbAccessToken;
    }

    public String getFbAccessToken(){
        return this.fbAccessToken;
    }

    public void setFbId(String fbId){
        this.fbId = fbId;
    }

    public String getFbId(){
        return this.fbId;
    }

    public void setFirstName(String firstName){
        this.firstName = firstName;
    }

    public String getFirstName(){
        return this.firstName;
    }

    public void setIDCard(String iDCard){
        this.iDCard = iDCard;
    }

    public String getIDCard(){
        return this.iDCard;
    }

    public void setIDCardExp(String iDCardExp){
        this.iDCardExp = iDCardExp;
    }

    public String getIDCardExp(){
        return this.iDCardExp;
    }

    public void setIDCardImg(String iDCardImg){
        this.iDCardImg = iDCardImg;
    }

    public String getIDCardImg(){
        return this.iDCardImg;
    }

    public void setLastName(String lastName){
        this.lastName = lastName;
    }

    public String getLastName(){
        return this.lastName;
    }

    public void setMobileNo(String mobileNo){
        this.mobileNo = mobileNo;
    }

    public String getMobileNo(){
        return this.mobileNo;
    }

    public void setPassportExp(String passportExp){
        this.passportExp = passportExp;
    }

    public String getPassportExp(){
        return this.passportExp;
    }

    public void setPassportImg(String passportImg){
        this.passportImg = passportImg;
    }

    public String getPassportImg(){
        return this.passportImg;
    }

    public void setPassportNo(String passportNo){
        this.passportNo = passportNo;
    }

    public String getPassportNo(){
        return this.passportNo;
    }

    public void setPassword(String password){
        this.password = password;
    }

    public String getPassword(){
        return this.password;
    }

    public void setPlatform(String platform){
        this.platform = platform;
    }

    public String getPlatform(){
        return this.platform;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Leaves every string field null and point at 0.
     */
    public ProfileModel() {
    }

    /**
     * A null json returns at once, leaving the strings null and point at 0.
     */
    public ProfileModel(JSONObject json) {
        if (json == null) {
            return;
        }

        // Each key read here must match the one written in toJsonObject and the @SerializedName
        // value. Otherwise a JSON round trip silently drops that field.
        this._id = json.optString("id");
        this.address = json.optString("address");
        this.birthDate = json.optString("birthDate");
        this.email = json.optString("email");
        this.fbAccessToken = json.optString("fbAccessToken");
        this.fbId = json.optString("fbId");
        this.firstName = json.optString("firstName");
        this.iDCard = json.optString("iDCard");
        this.iDCardExp = json.optString("iDCardExp");
        this.iDCardImg = json.optString("iDCardImg");
        this.lastName = json.optString("lastName");
        this.mobileNo = json.optString("mobileNo");
        this.passportExp = json.optString("passportExp");
        this.passportImg = json.optString("passportImg");
        this.passportNo = json.optString("passportNo");
        this.password = json.optString("password");
        this.platform = json.optString("platform");
        this.deviceId = json.optString("deviceId");
        // optInt gives 0 when the key is missing or its value cannot be read as a number, so 0 is
        // also what a bad value turns into.
        this.point = json.optInt("point");
        this.accessToken = json.optString("accessToken");
        // imgUrl is read last here but declared first in the class. The order of reads does not
        // matter, because each value is fetched by key.
        this.imgUrl = json.optString("imgUrl");
    }

    public JSONObject toJsonObject(){
        JSONObject jsonObject = new JSONObject();

        try {
            // String fields that are null are left out, because org.json drops a key put with
            // null. point is always written as a number, even when it is 0.
            jsonObject.put("id", this._id);
            jsonObject.put("address", this.address);
            jsonObject.put("birthDate", this.birthDate);
            jsonObject.put("email", this.email);
            jsonObject.put("fbAccessToken", this.fbAccessToken);
            jsonObject.put("fbId", this.fbId);
            jsonObject.put("firstName", this.firstName);
            jsonObject.put("iDCard", this.iDCard);
            jsonObject.put("iDCardExp", this.iDCardExp);
            jsonObject.put("iDCardImg", this.iDCardImg);
            jsonObject.put("lastName", this.lastName);
            jsonObject.put("mobileNo", this.mobileNo);
            jsonObject.put("passportExp", this.passportExp);
            jsonObject.put("passportImg", this.passportImg);
            jsonObject.put("passportNo", this.passportNo);
            jsonObject.put("password", this.password);
            jsonObject.put("platform", this.platform);
            jsonObject.put("deviceId", this.deviceId);
            // point goes in as an int, so the JSON holds a number, not a string.
            jsonObject.put("point", this.point);
            jsonObject.put("accessToken", this.accessToken);
            jsonObject.put("imgUrl", this.imgUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
