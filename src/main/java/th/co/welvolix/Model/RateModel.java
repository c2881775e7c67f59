/*
 * Holds a rate record made of two Double rates, a timestamp, a denomination and two int settings,
 * built from an org.json object and turned back into one. resultCal is never read from JSON, so it
 * stays 0.0 until setResultCal stores a value worked out elsewhere.
 */
package th.co.welvolix.Model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class RateModel {

    /**
     * Boxed Double, so these rates can hold null, which rateDigit and addRate cannot.
     */
    @SerializedName("cBuying")
    private Double cBuying;

    @SerializedName("cSelling")
    private Double cSelling;

    @SerializedName("dateTime")
    private String dateTime;

    @SerializedName("denom")
    private String denom;

    @SerializedName("rateDigit")
    private int rateDigit;

    @SerializedName("addRate")
    private int addRate;

    @SerializedName("resultCal")
    private double resultCal;

    public void setCBuying(Double cBuying) {
        this.cBuying = cBuying;
    }

    public Double getCBuying() {
        return this.cBuying;
    }

    public void setCSelling(Double cSelling) {
        this.cSelling = cSelling;
    }

    public Double getCSelling() {
        return this.cSelling;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDateTime() {
        return this.dateTime;
    }

    public void setDenom(String denom) {
        this.denom = denom;
    }

    public String getDenom() {
        return this.denom;
    }

    public double getResultCal() {
        return resultCal;
    }

    public int getRateDigit() {
        return rateDigit;
    }

    public int getAddRate() {
        return addRate;
    }

    public void setAddRate(int addRate) {
        this.addRate = addRate;
    }

    public void setRateDigit(int rateDigit) {
        this.rateDigit = rateDigit;
    }

    public void setResultCal(double resultCal) {
        this.resultCal = resultCal;
    }

    /**
     * This is the only constructor. A null argument leaves both rates null and the ints 0.
     * Otherwise a missing or non-numeric key gives NaN from optDouble and 0 from optInt, so an
     * absent rate reads as NaN, not null.
     */
    public RateModel(JSONObject jsonObject) {
        if (jsonObject == null) return;
        cBuying = jsonObject.optDouble("cBuying");
        cSelling = jsonObject.optDouble("cSelling");
        dateTime = jsonObject.optString("dateTime");
        denom = jsonObject.optString("denom");
        rateDigit = jsonObject.optInt("rateDigit");
        addRate = jsonObject.optInt("addRate");
    }

    /**
     * Writes five keys. rateDigit and resultCal are not among them. A null rate drops its key. A
     * NaN or infinite rate makes put throw JSONException, which lands in the catch and leaves the
     * later keys unwritten.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cBuying", cBuying);
            jsonObject.put("cSelling", cSelling);
            jsonObject.put("dateTime", dateTime);
            jsonObject.put("denom", denom);
            jsonObject.put("addRate", addRate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
