/*
 * Declares the server endpoints as a Retrofit interface. Each method POSTs a form-url-encoded body
 * to a path relative to the Retrofit base URL and returns an unstarted Call. The keys sent are the
 * names given in @Field, not the Java parameter names.
 */
package app.api.callback;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import jp.jallerex.smartfmc.shared.api.response.ActivationResponse;
import jp.jallerex.smartfmc.shared.api.response.DownloadSettingResponse;
import jp.jallerex.smartfmc.shared.api.response.UpdateCheckResponse;
import jp.jallerex.smartfmc.shared.api.response.UploadSettingResponse;

public interface ApiService {
    @FormUrlEncoded
    @POST("done_activation")
    Call<ActivationResponse> doneActivation(
            @Field("tel_num") String tel_num,
            @Field("udid") String udid,
            @Field("app") String app,
            @Field("hash_code") String hash,
            @Field("app_ver") String app_ver,
            @Field("device") String device,
            @Field("os_ver") String os_ver
    );

    @FormUrlEncoded
    @POST("update_check")
    Call<UpdateCheckResponse> updateCheck(
            @Field("app") String app,
            @Field("tel_num") String tel_num,
            @Field("version") String version
    );

    @FormUrlEncoded
    @POST("download")
    Call<DownloadSettingResponse> downloadSetting(
            @Field("app") String app,
            @Field("hash_code") String hash_code,
            @Field("download_key") String download_key
    );

    @FormUrlEncoded
    @POST("upload")
    Call<UploadSettingResponse> uploadSetting(
            @Field("app") String app,
            @Field("hash_code") String hash_code,
            @Field("config") String config
    );
}
