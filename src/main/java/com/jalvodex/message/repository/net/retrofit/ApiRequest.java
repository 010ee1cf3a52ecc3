/*
 * Declares the HTTP endpoints as a Retrofit interface. Each method returns a Call that the caller
 * must execute or enqueue. Most methods call one PHP script and choose the operation with a fixed
 * type query parameter. The others cover multipart uploads, documentation and location sending.
 * Paths with a leading slash resolve against the host root of the base URL, while
 * get_file_from_java.php resolves relative to the base URL's path.
 */
package com.jalvodex.message.repository.net.retrofit;

import com.jalvodex.message.repository.net.response.AccountInfoResponse;
import com.jalvodex.message.repository.net.response.ConfirmMessageDeliveryResponse;
import com.jalvodex.message.repository.net.response.DocumentationContentResponse;
import com.jalvodex.message.repository.net.response.DocumentationMenuResponse;
import com.jalvodex.message.repository.net.response.LoginResponse;
import com.jalvodex.message.repository.net.response.LogoutResponse;
import com.jalvodex.message.repository.net.response.MessageResponse;
import com.jalvodex.message.repository.net.response.SendDeviceInfoResponse;
import com.jalvodex.message.repository.net.response.SendLocationsResponse;
import com.jalvodex.message.repository.net.response.UploadMessageResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;

public interface ApiRequest {

    /**
     * Credentials and serialized device and client info go as GET query parameters, URL-encoded by
     * Retrofit, next to the fixed type=login.
     */
    @GET("/info/messanger_api.php?type=login")
    Call<LoginResponse> login(@Query("login") String login,
                              @Query("password") String password,
                              @Query("deviceInfo") String serializedDeviceInfo,
                              @Query("clientInfo") String serializedClientInfo,
                              @Query("gcmId") String gcmId);

    @GET("/info/messanger_api.php?type=registerDeviceInfo")
    Call<SendDeviceInfoResponse> sendDeviceInfo(@Query("token") String token,
                                                @Query("deviceInfo") String deviceInfo,
                                                @Query("clientInfo") String clientInfo,
                                                @Query("gcmId") String gcmId);

    /**
     * The argument named phone is sent under the key imei, and getLastMessage=true is always
     * added.
     */
    @GET("/info/messanger_api.php?type=isreg&getLastMessage=true")
    Call<AccountInfoResponse> getAccountInfo(@Query("imei") String phone,
                                             @Query("clientInfo") String clientInfo);

    @GET("/info/messanger_api.php?type=logout")
    Call<LogoutResponse> logout(@Query("token") String token);

    /**
     * Map entries become extra query parameters after type=get_messages; Retrofit rejects a map
     * holding a null key or value when the request is built.
     */
    @GET("/info/messanger_api.php?type=get_messages")
    Call<MessageResponse> getMessages(@QueryMap Map<String, String> parameters);

    /**
     * String fields come from Util.createStringPart and the file from Util.createFilePart.
     */
    @Multipart
    @POST("get_file_from_java.php")
    Call<UploadMessageResponse> uploadFile(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part partImage);

    @Multipart
    @POST("get_file_from_java.php")
    Call<UploadMessageResponse> uploadMessage(@PartMap Map<String, RequestBody> params);

    @Streaming
    @GET("/info/messanger_api.php?type=get_file")
    Call<ResponseBody> downloadFile(@Query("url") String url);

    /**
     * All ids go in one string parameter, send_ids.
     */
    @GET("/info/messanger_api.php?type=set_message_status_accepted_by_send_id")
    Call<ConfirmMessageDeliveryResponse> confirmMessageDelivery(@Query("token") String token, @Query("send_ids") String sendIds);

    @GET("/info/documentation_get_data.php?action=GET_CONTENT&editMode=0")
    @Streaming
    Call<DocumentationContentResponse> getDocumentationContent(@Query("itemIds") String itemIds);

    @GET("/info/documentation_get_data.php?action=GET_MENU")
    @Streaming
    Call<DocumentationMenuResponse> getDocumentationMenu();

    /**
     * Token and locations are sent form-encoded in the POST body, while type stays in the query
     * string.
     */
    @FormUrlEncoded
    @POST("/info/tracker_api.php?type=send_locations")
    Call<SendLocationsResponse> sendLocations(@Field("token") String token, @Field("locations") String locations);
}
