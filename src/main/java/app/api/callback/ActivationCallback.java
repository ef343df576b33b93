/*
 * Turns the Retrofit result of the activation request into one listener call. A 2xx response
 * passes its parsed body to onSuccess, and any other outcome passes a localized message to
 * onError. The listener may be null; then the result is only logged, where this code logs.
 */
package app.api.callback;

import android.content.Context;
import android.util.Log;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.shared.api.response.ActivationResponse;
import jp.jallerex.smartfmc.shared.api.response.BaseResponse;

public final class ActivationCallback implements Callback<ActivationResponse> {
    /**
     * Raw-typed, so onSuccess accepts the BaseResponse view of the body without a cast.
     */
    public final ResponseListener listener;
    /**
     * Used only to look up the error strings from resources.
     */
    public final Context context;

    public ActivationCallback(ResponseListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onResponse(Call<ActivationResponse> call, Response<ActivationResponse> response) {
        // When response.isSuccessful() is false, no body is read and the listener gets the activation
        // server-error text.
        if (response.isSuccessful()){
            BaseResponse res = (ActivationResponse) response.body();
            // Logs the server's message field, then passes the whole response to the listener.
            Log.i("SmartFMC", "[doneActivation]onResponse:" + res.message);
            if(listener != null) listener.onSuccess(res);
        } else {
            if(listener != null) listener.onError(context.getString(R.string.api_message_common_activation_server_error));
        }
    }

    @Override
    public void onFailure(Call<ActivationResponse> call, Throwable throwable) {
        // Reached when no HTTP response could be used, for example a connection or conversion
        // failure, so the generic network text is shown instead of the activation text.
        Log.e("SmartFMC", "[doneActivation]onFailure:" + throwable.getMessage());
        if(listener != null) listener.onError(context.getString(R.string.api_message_common_network_error));
    }
}
