package com.pelsatra.nikbina.Retrofit;

import com.pelsatra.nikbina.Model.CategoriesResult;
import com.pelsatra.nikbina.Model.ChangePasswordRequest;
import com.pelsatra.nikbina.Model.Charity;
import com.pelsatra.nikbina.Model.ForgetPasswordRequest;
import com.pelsatra.nikbina.Model.LoginUser;
import com.pelsatra.nikbina.Model.LoginUserResult;
import com.pelsatra.nikbina.Model.Option;
import com.pelsatra.nikbina.Model.QuestionRequest;
import com.pelsatra.nikbina.Model.QuestionResult;
import com.pelsatra.nikbina.Model.RegisterUser;
import com.pelsatra.nikbina.Model.RegisterUserResult;
import com.pelsatra.nikbina.Model.SimpleMessage;
import com.pelsatra.nikbina.Model.SyncCategory;
import com.pelsatra.nikbina.Model.TestRequest;
import com.pelsatra.nikbina.Model.TestResult;
import com.pelsatra.nikbina.Model.Transaction;
import com.pelsatra.nikbina.Model.User;
import com.pelsatra.nikbina.Model.UserReportsResult;
import com.pelsatra.nikbina.Model.VideoResult;

import java.util.ArrayList;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Endpoint paths have no leading slash, so Retrofit resolves them beneath BASE_URL, which ends
 * with "/". Every Authorization value is sent exactly as passed, so any scheme prefix must already
 * be in the string.
 */
public interface APIInterface {

    /**
     * Needs no token, like login, register and getOption.
     */
    @POST("user/resend")
    Call<SimpleMessage> forgetPassword(@Body ForgetPasswordRequest request);

    @POST("user/login")
    Call<LoginUserResult> LOGIN_USER_RESULT_CALL(@Body LoginUser user);

    @POST("user/register")
    Call<RegisterUserResult> REGISTER_USER_CALL(@Body RegisterUser user);

    @GET("user/show")
    Call<User> USER_CALL(@Header("Authorization") String token);

    @Multipart
    @POST("uploadAvatar")
    Call<SimpleMessage> uploadAvatar(@Part MultipartBody.Part file, @Header("Authorization") String token);

    /**
     * Reuses RegisterUser as the body, and the reply is read as a User.
     */
    @POST("user/edit")
    Call<User> editProfile(@Body RegisterUser user, @Header("Authorization") String token);

    @POST("password/reset")
    Call<User> changePassword(@Body ChangePasswordRequest request, @Header("Authorization") String token);

    @GET("user/getCategories")
    Call<ArrayList<CategoriesResult>> getCategories(@Header("Authorization") String token);

    /**
     * Sent as the query ?test=<value> with no Authorization header.
     */
    @GET("getOption")
    Call<ArrayList<Option>> getOption(@Query("test") int test);

    @POST("user/answerTest")
    Call<TestResult> answerTest(@Body TestRequest request, @Header("Authorization") String token);

    @POST("user/getQuestionGroup")
    Call<QuestionResult> getQuestionGroup(@Body QuestionRequest request, @Header("Authorization") String token);

    @POST("user/syncCategory")
    Call<ArrayList<CategoriesResult>> syncCategory(@Body SyncCategory categories, @Header("Authorization") String token);

    @GET("user/getUserSyncCategory")
    Call<ArrayList<CategoriesResult>> getUserSyncCategory(@Header("Authorization") String token);

    @GET("user/getVideos")
    Call<VideoResult> getVideos(@Header("Authorization") String token);

    @GET("user/getCharity")
    Call<Charity> getCharity(@Header("Authorization") String token);

    @GET("user/getTransactions")
    Call<ArrayList<Transaction>> getTransactions(@Header("Authorization") String token);

    @POST("user/createTransaction")
    Call<Transaction> createTransaction(@Body Transaction request, @Header("Authorization") String token);

    @FormUrlEncoded
    @POST("user/abortTransaction")
    Call<Transaction> abortTransaction(@Field("id") String id, @Header("Authorization") String token);

    @POST("user/createCharity")
    Call<Charity> createCharity(@Body Charity request, @Header("Authorization") String token);

    @GET("user/getReports")
    Call<ArrayList<UserReportsResult>> getReports(@Header("Authorization") String token);

    @GET("user/getMonthReports")
    Call<ArrayList<UserReportsResult>> getMonthReports(@Header("Authorization") String token);

    /**
     * Three separate file parts in one request, and each part's name comes from its own builder.
     */
    @Multipart
    @POST("user/verifyImages")
    Call<User> verifyImages(@Part MultipartBody.Part nationalImage1, @Part MultipartBody.Part nationalImage2, @Part MultipartBody.Part NationalImageSecond, @Header("Authorization") String token);
}
