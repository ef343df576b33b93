/*
 * Turns the Retrofit result of an update check into one listener call. A 2xx response passes its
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
import jp.jallerex.smartfmc.shared.api.response.UpdateCheckResponse;

public final class UpdateCheckCallback implements Callback<UpdateCheckResponse> {
    /**
     * Raw-typed, so onSuccess takes the BaseResponse view without a cast.
     */
    public final ResponseListener listener;
    public final Context context;

    public UpdateCheckCallback(ResponseListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onResponse(Call<UpdateCheckResponse> call, Response<UpdateCheckResponse> response) {
        if (response.isSuccessful()){
            BaseResponse res = response.body();
            // Logs the server's message field, then passes the full response on.
            Log.i("SmartFMC", "[updateCheck]onResponse:" + res.message);
            if(listener != null) listener.onSuccess(res);
        } else {
            // A non-2xx status reuses the settings server-error text, the same one the download
            // and upload callbacks use.
            if(listener != null) listener.onError(context.getString(R.string.api_message_common_setting_server_error));
        }
    }

    @Override
    public void onFailure(Call<UpdateCheckResponse> call, Throwable throwable) {
        // Reached when no usable HTTP response arrived, so the network-error text is shown.
        Log.e("SmartFMC", "[updateCheck]onFailure:" + throwable.getMessage());
        if(listener != null) listener.onError(context.getString(R.string.api_message_common_network_error));
    }
}
