/*
 * Sends an activation request and turns the reply into a success flag and a localized message for
 * the caller. activate builds a ResponseListener and enqueues the call with an ActivationCallback
 * wrapping it, so it returns before any reply arrives. On a successful response, onSuccess stores
 * the number in the default shared preferences under "settings_act_number". It then maps messageId
 * to a string and calls the listener. onError forwards the error text with success false.
 */
package app.start;

import a.b.k.s;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.preference.PreferenceManager;

import app.settings.data.SettingsAccessor;
import app.settings.data.SettingsStore;
import app.api.callback.ActivationCallback;
import app.api.callback.ResponseListener;

import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.shared.api.response.ActivationResponse;
import jp.jallerex.smartfmc.shared.api.response.BaseResponse;

public class ActivationViewModel extends AndroidViewModel {

  public interface ActivationResultListener {
    void onResult (boolean success, String message);
  }

  /**
   * The constructor sets this to a SettingsStore, and activate casts it back to SettingsStore to
   * reach its context, so any other SettingsAccessor here would fail that cast.
   */
  public SettingsAccessor repository;

  public void activate (final Context context, final String number, final ActivationResultListener listener) {
    ResponseListener l = new ResponseListener() {
      @Override
      public void onSuccess (Object responseObj) {
        BaseResponse res = (ActivationResponse) responseObj;
        if (res.isSuccess()) {
          // アクティベーションに成功した場合は引数で受け取ったアクティベーション番号を保存
          PreferenceManager.getDefaultSharedPreferences(((SettingsStore) repository).context).edit().putString("settings_act_number", number).apply();
        }
        // The message stays null for an empty messageId or an unlisted code such as "3" or "6";
        // the success flag comes from the response, not from the message.
        String message = null;
        if (!TextUtils.isEmpty(res.messageId)) {
          switch (res.messageId) {
            case "0":
              message = context.getString(R.string.api_message_activation_success_0);
              break;
            case "1":
              message = context.getString(R.string.api_message_activation_invalid_request_1);
              break;
            case "2":
              message = context.getString(R.string.api_message_activation_cannot_activation_2);
              break;
            case "4":
              message = context.getString(R.string.api_message_activation_disabled_activation_4);
              break;
            case "5":
              message = context.getString(R.string.api_message_activation_db_error_5);
              break;
            case "8":
              message = context.getString(R.string.api_message_activation_no_number_8);
              break;
          }
        }
        listener.onResult(res.isSuccess(), message);
      }

      @Override
      public void onError (String message) {
        listener.onResult(false, message);
      }
    };
    // The arguments are positional and must follow doneActivation's parameter order; the device
    // model and OS release are read from android.os.Build at call time.
    s.apiService().doneActivation(
      number,
      "",
      "SmartFMC Pro Android",
      "YOUR_APP_KEY",
      s.versionName(context),
      Build.MODEL,
      Build.VERSION.RELEASE
    ).enqueue(new ActivationCallback(l, context));
  }
  public ActivationViewModel (Application application) {
    super(application);
    repository = new SettingsStore(application);
  }
}
