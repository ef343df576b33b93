/*
 * Downloads an account's settings from the API and replaces the stored setup with them.
 * requestDownloadSettings enqueues one request. On a successful response it stores the PBX number,
 * outline command and add-sharp flag, deletes all stored commands and call options, then inserts
 * each downloaded command as either a dial entry or a call option. Both listener methods finish by
 * calling the given DownloadResultCallback.
 */
package app.settings.ui;

import androidx.lifecycle.AndroidViewModel;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import app.api.callback.DownloadSettingCallback;
import app.api.callback.ResponseListener;
import app.calls.store.CallOptionRepository;
import app.calls.store.CommandRepository;
import app.settings.data.SettingsAccessor;
import app.settings.data.SettingsStore;
import app.settings.data.UpdateChecker;

import java.util.List;

import jp.jallerex.smartfmc.shared.api.response.Command;
import jp.jallerex.smartfmc.shared.api.response.DownloadSettingResponse;

public class DownloadSettingViewModel extends AndroidViewModel {

  public SettingsAccessor settings;
  public UpdateChecker commandRepository;
  public CallOptionRepository callOptionRepository;

  public DownloadSettingViewModel(Application application) {
    super(application);

    settings = new SettingsStore(application);
    commandRepository = new CommandRepository(application);
    callOptionRepository = new CallOptionRepository(application);
  }

  public void requestDownloadSettings(
      final Context applicationContext,
      String accountKey,
      final DownloadResultCallback downloadResult
  ) {

    final ResponseListener listener = new ResponseListener() {
      @Override
      public void onSuccess(Object data) {
        DownloadSettingResponse payload = (DownloadSettingResponse) data;

        // An unsuccessful payload leaves settings and lists untouched but still reaches the
        // callback below with false and its result message. Add-sharp is stored as on only for the
        // exact string "1"; null or any other value stores false.
        if (payload.isSuccess()) {
          // DownloadSettingの結果をAppの設定に反映する
          ((SettingsStore) settings).setPbxNumber(payload.pbxNum);
          ((SettingsStore) settings).setOutlineCommand(payload.outlineCommand);
          ((SettingsStore) settings).setAddSharp(TextUtils.equals(payload.addSharp, "1"));

          // 既存のCommandとCallOptionをすべて削除する
          new CommandRepository.DeleteAllCommandsTask(((CommandRepository) commandRepository).dao).execute();
          // The deletes run even when payload.commands is null, so a successful payload without
          // commands leaves both lists emptied.
          new CallOptionRepository.DeleteAllCallOptionsTask(callOptionRepository.dao).execute();

          //コマンドの適応
          final List<Command> apiCommand = payload.commands;
          if (apiCommand != null) {
            for (Command command : apiCommand) {
              //ダイヤル欄
              if ("4".equals(command.type)) {
                // Type "4" entries become Command2 dial rows; every other type, null included,
                // becomes a CallOption. In both cases active must equal "1" for the last argument
                // to be true. For example, type "4" with active "0" gives a Command2 built with
                // false.
                Command2 c2 = new Command2(
                    command.name, command.category, command.prefix, command.target, command.postfix,
                    TextUtils.equals(command.active, "1"));
                ((CommandRepository) commandRepository).insertCommand(c2);
              } else {
                //発信オプション欄
                CallOption callOption = new CallOption(
                    command.name, command.prefix, command.postfix, command.getType(),
                    TextUtils.equals(command.active, "1"));
                // Through the constructor's argument order, the CallOption gets command.prefix as
                // number and command.postfix as prefix.
                callOptionRepository.insertCallOption(callOption);
              }
            }
          }
        }

        // Download setting の結果をコールバックする
        downloadResult.onResult(payload.isSuccess(), payload.getResultMessage(applicationContext));
      }

      @Override
      public void onError(String message) {
        // Errors skip every write and report false with the listener's message.
        downloadResult.onResult(false, message);
      }
    };

    String appKey = "YOUR_APP_KEY";
    String appName = "SmartFMC Pro Android";

    // The method returns once the request is enqueued; results reach downloadResult only through
    // listener.
    a.b.k.s.apiService()
        .downloadSetting(appName, appKey, accountKey)
        .enqueue(new DownloadSettingCallback(listener, applicationContext));
  }

  public boolean isConfigured() {
    // Throws ClassCastException if settings has been replaced by a SettingsAccessor that is not a
    // SettingsStore.
    return ((SettingsStore) settings).hasActNumber();
  }

  public interface DownloadResultCallback {
    void onResult(boolean success, String message);
  }
}
