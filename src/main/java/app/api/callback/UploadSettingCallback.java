/*
 * Turns the Retrofit result of a settings upload into one listener call. A 2xx response passes its
 * body to onSuccess, and any other outcome passes a localized message to onError. A null listener
 * is allowed and is skipped.
 */
package app.api.callback;

import android.content.Context;
import android.util.Log;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.shared.api.response.BaseResponse;
import jp.jallerex.smartfmc.shared.api.response.UploadSettingResponse;

public final class UploadSettingCallback implements Callback<UploadSettingResponse> {
    /**
     * Raw-typed, so the BaseResponse view of the body can be passed on directly.
     */
    public final ResponseListener listener;
    public final Context context;

    public UploadSettingCallback(ResponseListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onResponse(Call<UploadSettingResponse> call, Response<UploadSettingResponse> response) {
        if (response.isSuccessful()){
            BaseResponse res = response.body();
            // Logs the server's message field before calling onSuccess with the whole response.
            Log.i("SmartFMC", "[uploadSetting]onResponse:" + res.message);
            if(listener != null) listener.onSuccess(res);
        } else {
            // Any non-2xx status gets the settings server-error text, and the body is not read.
            if(listener != null) listener.onError(context.getString(R.string.api_message_common_setting_server_error));
        }
    }

    @Override
    public void onFailure(Call<UploadSettingResponse> call, Throwable throwable) {
        // A transport or conversion failure maps to the network-error text.
        Log.e("SmartFMC", "[uploadSetting]onFailure:" + throwable.getMessage());
        if(listener != null) listener.onError(context.getString(R.string.api_message_common_network_error));
    }
}
