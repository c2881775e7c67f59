/*
 * Declares the backend endpoints for Retrofit, and MainConnection.getAPIClient turns it into a
 * working client whose JSON bodies and replies go through Gson. Content reads are GETs with a lang
 * query, plus acctype for home and rates. Member actions are POSTs with JSON bodies built from
 * maps. Each call is wrapped in BaseResponse, typed where the reply carries a model and raw for
 * register, password, logout, Facebook and active calls.
 */
package th.co.welvolix.Connection;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

import th.co.welvolix.Model.AllRateModel;
import th.co.welvolix.Model.BaseResponse;
import th.co.welvolix.Model.BranchesLocationModel;
import th.co.welvolix.Model.HomeModel;
import th.co.welvolix.Model.MediaModel;
import th.co.welvolix.Model.NewsModel;
import th.co.welvolix.Model.ProfileModel;
import th.co.welvolix.Model.PromotionModel;
import th.co.welvolix.Model.RewardModel;

/**
 * The backend's REST API. A null query or header value is left out of the request.
 */
public interface APIInterface {

    /**
     * Paths are relative to the base URL, so getHome(type, "th") requests
     * api/home?acctype=<type>&lang=th.
     */
    @GET("api/home")
    Call<BaseResponse<HomeModel>> getHome(@Query("acctype") String acctype, @Query("lang") String lang);

    @GET("api/rates")
    Call<BaseResponse<AllRateModel>> getRate(@Query("acctype") String acctype, @Query("lang") String lang);

    @GET("api/branches")
    Call<BaseResponse<List<BranchesLocationModel>>> getBranches(@Query("lang") String lang);

    @GET("api/promotions")
    Call<BaseResponse<List<PromotionModel>>> getPromotions(@Query("lang") String lang);

    @GET("api/news")
    Call<BaseResponse<List<NewsModel>>> getNews(@Query("lang") String lang);

    @GET("api/rewards")
    Call<BaseResponse<List<RewardModel>>> getReward(@Query("lang") String lang);

    /**
     * The map is written as one JSON object, with each entry as a string field.
     */
    @POST("api/member/login")
    Call<BaseResponse<ProfileModel>> login(@Body Map<String, String> body);

    /**
     * Takes a ready-made RequestBody, which is sent as given with no conversion.
     */
    @POST("api/member/register")
    Call<BaseResponse> register(@Body RequestBody body);

    /**
     * Identifies the member by the accessToken and email headers rather than by the body.
     */
    @POST("api/member/profile")
    Call<BaseResponse<ProfileModel>> updateProfile(@Header("accessToken") String accessToken, @Header("email") String email, @Body Map<String, String> body);

    /**
     * Each image part is optional; a null part is not sent. The map's values go as text parts.
     */
    @Multipart
    @POST("api/member/upload")
    Call<BaseResponse<MediaModel>> uploadImage(@Part("imgUrl\"; filename=\"imgUrl.jpg") RequestBody profileImage,
                                               @Part("iDCardImg\"; filename=\"iDCardImg.jpg") RequestBody idCardImage,
                                               @Part("passportImg\"; filename=\"passportImg.jpg") RequestBody passportImage,
                                               @PartMap Map<String, String> body);

    @POST("api/member/password/change")
    Call<BaseResponse> changePassword(@Body Map<String, String> body);

    @POST("api/member/password/forgot")
    Call<BaseResponse> forgotPassword(@Body Map<String, String> body);

    @POST("api/member/password/reset")
    Call<BaseResponse> resetPassword(@Body Map<String, String> body);

    @POST("api/member/logout")
    Call<BaseResponse> logout(@Body Map<String, String> body);

    /**
     * Uses the same header identification as updateProfile.
     */
    @POST("api/member/facebook")
    Call<BaseResponse> syncFacebook(@Header("accessToken") String accessToken, @Header("email") String email, @Body Map<String, String> body);

    /**
     * Object values let the body carry non-string JSON values such as numbers or booleans.
     */
    @POST("api/member/active")
    Call<BaseResponse> updateUserActive(@Body Map<String, Object> body);
}
