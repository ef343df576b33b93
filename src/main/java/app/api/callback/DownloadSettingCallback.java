/*
 * Turns the Retrofit result of a settings download into one listener call. A 2xx response passes
 * its body to onSuccess, and any other outcome passes a localized message to onError. A null
 * listener is allowed and is simply skipped.
 */
package app.api.callback;

import android.content.Context;
import android.util.Log;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.shared.api.response.BaseResponse;
import jp.jallerex.smartfmc.shared.api.response.DownloadSettingResponse;

public final class DownloadSettingCallback implements Callback<DownloadSettingResponse> {
    /**
     * Raw-typed, so the BaseResponse view of the body can be passed straight to onSuccess.
     */
    public final ResponseListener listener;
    public final Context context;

    public DownloadSettingCallback(ResponseListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onResponse(Call<DownloadSettingResponse> call, Response<DownloadSettingResponse> response) {
        if (response.isSuccessful()){
            // The response is read through its BaseResponse type, which is enough for logging the
            // message.
            BaseResponse res = response.body();
            Log.i("SmartFMC", "[downloadSetting]onResponse:" + res.message);
            if(listener != null) listener.onSuccess(res);
        } else {
            // Any non-2xx status gets the shared settings server-error text; the body is not read.
            if(listener != null) listener.onError(context.getString(R.string.api_message_common_setting_server_error));
        }
    }

    @Override
    public void onFailure(Call<DownloadSettingResponse> call, Throwable throwable) {
        // A transport or conversion failure gets the network-error text instead.
        Log.e("SmartFMC", "[downloadSetting]onFailure:" + throwable.getMessage());
        if(listener != null) listener.onError(context.getString(R.string.api_message_common_network_error));
    }
}
