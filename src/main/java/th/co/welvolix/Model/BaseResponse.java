package th.co.welvolix.Model;

import com.google.gson.annotations.SerializedName;

import th.co.welvolix.Grobal.Constants;

/**
 * Envelope of every backend answer: a result code, an English message and the payload.
 */
public class BaseResponse<T> {
    @SerializedName("code")
    private int code;
    @SerializedName("descriptionEn")
    private String descriptionEn;
    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getDescriptionEn() {
        return descriptionEn;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == Constants.CODE_SUCCESS;
    }
}
