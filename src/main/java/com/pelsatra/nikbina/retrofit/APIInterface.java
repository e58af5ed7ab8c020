/*
 * Declares the HTTP endpoints the app calls through Retrofit, which builds each request from the
 * method's annotations and parameters. Each method returns a Call that the caller runs, as
 * AddTicketActivity does with enqueue, and the converter reads the reply body into the declared
 * type. Four calls carry no Authorization header: forgetPassword, the login and register calls,
 * and getOption. In every other method the token is the last parameter. JSON bodies are model
 * objects passed with @Body, while ticket and transaction actions send plain form fields.
 */
package com.pelsatra.nikbina.retrofit;

import com.pelsatra.nikbina.models.CategoriesResult;
import com.pelsatra.nikbina.models.ChangePasswordRequest;
import com.pelsatra.nikbina.models.Charity;
import com.pelsatra.nikbina.models.ForgetPasswordRequest;
import com.pelsatra.nikbina.models.LoginUser;
import com.pelsatra.nikbina.models.LoginUserResult;
import com.pelsatra.nikbina.models.Option;
import com.pelsatra.nikbina.models.QuestionRequest;
import com.pelsatra.nikbina.models.QuestionResult;
import com.pelsatra.nikbina.models.RegisterUser;
import com.pelsatra.nikbina.models.RegisterUserResult;
import com.pelsatra.nikbina.models.SimpleMessage;
import com.pelsatra.nikbina.models.SyncCategory;
import com.pelsatra.nikbina.models.TestRequest;
import com.pelsatra.nikbina.models.TestResult;
import com.pelsatra.nikbina.models.Transaction;
import com.pelsatra.nikbina.models.User;
import com.pelsatra.nikbina.models.UserReportsResult;
import com.pelsatra.nikbina.models.VideoResult;
import com.pelsatra.nikbina.models.response.CreatTicketResponse;
import com.pelsatra.nikbina.models.response.GetTicketListResponse;
import com.pelsatra.nikbina.models.response.GetTicketSingleResponse;
import com.pelsatra.nikbina.models.response.QuestionListResponse;
import com.pelsatra.nikbina.models.response.SendMessageResponse;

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

    /**
     * The reply carries the access and refresh tokens that later calls need in their Authorization
     * header.
     */
    @POST("user/login")
    Call<LoginUserResult> LOGIN_USER_RESULT_CALL(@Body LoginUser user);

    /**
     * Only a RegisterUserResult is declared, so a reply of another shape must be read from
     * errorBody().
     */
    @POST("user/register")
    Call<RegisterUserResult> REGISTER_USER_CALL(@Body RegisterUser user);

    /**
     * Loads the signed-in user, with the nested viewer figures, from the token alone.
     */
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

    /**
     * The body holds email, password and password_confirmation, and the reply is read as a User.
     */
    @POST("password/reset")
    Call<User> changePassword(@Body ChangePasswordRequest request, @Header("Authorization") String token);

    /**
     * Returns the full category list; getUserSyncCategory returns only the user's own.
     * CategoriesResult compares by _id, so entries from the two lists can be matched with indexOf.
     */
    @GET("user/getCategories")
    Call<ArrayList<CategoriesResult>> getCategories(@Header("Authorization") String token);

    /**
     * Sent as the query ?test=<value> with no Authorization header.
     */
    @GET("getOption")
    Call<ArrayList<Option>> getOption(@Query("test") int test);

    /**
     * Answers must follow the order the questions were asked, one zero-based index per question.
     */
    @POST("user/answerTest")
    Call<TestResult> answerTest(@Body TestRequest request, @Header("Authorization") String token);

    /**
     * A POST, because the test _id and question ids go in a JSON body and not in the query.
     */
    @POST("user/getQuestionGroup")
    Call<QuestionResult> getQuestionGroup(@Body QuestionRequest request, @Header("Authorization") String token);

    /**
     * The body lists category _id strings, and the reply is read as a category list.
     */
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

    /**
     * The caller fills price, shaba and cardNumber; the reply is the Transaction the server
     * stored.
     */
    @POST("user/createTransaction")
    Call<Transaction> createTransaction(@Body Transaction request, @Header("Authorization") String token);

    /**
     * Form-encoded, so the id is sent in the body as a field named "id", not as JSON.
     */
    @FormUrlEncoded
    @POST("user/abortTransaction")
    Call<Transaction> abortTransaction(@Field("id") String id, @Header("Authorization") String token);

    /**
     * Posts the same Charity shape that getCharity returns, with the values as text.
     */
    @POST("user/createCharity")
    Call<Charity> createCharity(@Body Charity request, @Header("Authorization") String token);

    @GET("user/getReports")
    Call<ArrayList<UserReportsResult>> getReports(@Header("Authorization") String token);

    /**
     * Same element type as getReports, so both lists can feed the same per-day sums.
     */
    @GET("user/getMonthReports")
    Call<ArrayList<UserReportsResult>> getMonthReports(@Header("Authorization") String token);

    /**
     * Three separate file parts in one request, and each part's name comes from its own builder.
     */
    @Multipart
    @POST("user/verifyImages")
    Call<User> verifyImages(@Part MultipartBody.Part nationalCardFront, @Part MultipartBody.Part nationalCardBack, @Part MultipartBody.Part birthCertificate, @Header("Authorization") String token);

    @GET("user/getTickets")
    Call<ArrayList<GetTicketListResponse>> ticketList(@Header("Authorization") String token);

    /**
     * The ticket _id is sent as the query parameter ?id=<value>.
     */
    @GET("user/getTicket")
    Call<GetTicketSingleResponse> getTicketSingle(@Query("id") String id, @Header("Authorization") String token);

    /**
     * Form fields "message" and "ticket_id"; the ticket is named by its _id.
     */
    @FormUrlEncoded
    @POST("user/sendMessage")
    Call<SendMessageResponse> sendMessage(@Field("message") String message, @Field("ticket_id") String ticketId, @Header("Authorization") String token);

    /**
     * AddTicketActivity reads only the status code of this reply, never its body.
     */
    @FormUrlEncoded
    @POST("user/createTicket")
    Call<CreatTicketResponse> createTicket(@Field("subject") String subject, @Field("message") String message, @Header("Authorization") String token);

    /**
     * Returns the frequently asked questions, each with a title and a body.
     */
    @GET("user/getPopularQuestions")
    Call<ArrayList<QuestionListResponse>> questionList(@Header("Authorization") String token);
}
