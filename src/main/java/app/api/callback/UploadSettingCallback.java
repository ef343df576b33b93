package app.api.callback;

import android.content.Context;
import android.util.Log;

import f.c0;
import f.d_2;
import f.f_2;

import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.shared.api.response.BaseResponse;
import jp.jallerex.smartfmc.shared.api.response.UploadSettingResponse;

/**
 * Reports the settings upload to the listener as exactly one onSuccess or onError. A null listener
 * means the result is only logged.
 */
public final class UploadSettingCallback implements f_2<UploadSettingResponse> {
    public final ResponseListener listener;
    public final Context context;

    public UploadSettingCallback(ResponseListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void b(d_2<UploadSettingResponse> call, c0<UploadSettingResponse> response) {
        if (response.a()){
            BaseResponse res = (UploadSettingResponse) response.b;
            Log.i("SmartFMC", "[uploadSetting]onResponse:" + res.message);
            if(listener != null) listener.onSuccess(res);
        } else {
            // Uses the same setting server-error text as download and update-check, so the message
            // alone does not tell them apart.
            if(listener != null) listener.onError(context.getString(R.string.api_message_common_setting_server_error));
        }
    }

    @Override
    public void a(d_2<UploadSettingResponse> call, Throwable throwable) {
        Log.e("SmartFMC", "[uploadSetting]onFailure:" + throwable.getMessage());
        // A thrown failure maps to the network-error text, not the server-error one.
        if(listener != null) listener.onError(context.getString(R.string.api_message_common_network_error));
    }
}
