package app.api.callback;

import f.d_2;
import app.http.annotations.b_2;
import app.http.annotations.l;

import jp.jallerex.smartfmc.shared.api.response.ActivationResponse;
import jp.jallerex.smartfmc.shared.api.response.DownloadSettingResponse;
import jp.jallerex.smartfmc.shared.api.response.UpdateCheckResponse;
import jp.jallerex.smartfmc.shared.api.response.UploadSettingResponse;

/**
 * The parameter labels are separate string literals, so renaming a Java parameter leaves them
 * unchanged. For example, hash is labelled "hash_code".
 */
public interface ApiService {
    @f.j0.d_2
    @l("done_activation")
    d_2<ActivationResponse> doneActivation(
            @b_2("tel_num") String tel_num,
            @b_2("udid") String udid,
            @b_2("app") String app,
            @b_2("hash_code") String hash,
            @b_2("app_ver") String app_ver,
            @b_2("device") String device,
            @b_2("os_ver") String os_ver
    );

    /**
     * Takes app before tel_num, the reverse of doneActivation. Arguments are positional, so
     * callers must follow this order.
     */
    @f.j0.d_2
    @l("update_check")
    d_2<UpdateCheckResponse> updateCheck(
            @b_2("app") String app,
            @b_2("tel_num") String tel_num,
            @b_2("version") String version
    );

    @f.j0.d_2
    @l("download")
    d_2<DownloadSettingResponse> downloadSetting(
            @b_2("app") String app,
            @b_2("hash_code") String hash_code,
            @b_2("download_key") String download_key
    );

    /**
     * config is a single String, so any structured settings must already be text when passed in.
     */
    @f.j0.d_2
    @l("upload")
    d_2<UploadSettingResponse> uploadSetting(
            @b_2("app") String app,
            @b_2("hash_code") String hash_code,
            @b_2("config") String config
    );
}
