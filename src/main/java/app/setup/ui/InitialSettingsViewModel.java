/*
 * Applies first-time setup from either a downloaded response or a bundled command list.
 * requestDownloadSettings enqueues a settings download. On a successful payload it stores the PBX
 * number, outline command and add-sharp flag, inserts the commands through applyCommands, and
 * marks the introduction as shown. applyCommands is public and final so InputSettingsFragment can
 * feed it commands read from a raw resource. Unlike DownloadSettingViewModel, nothing stored is
 * deleted first.
 */
package app.setup.ui;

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
import app.settings.ui.CallOption;
import app.settings.ui.Command2;

import java.util.List;

import jp.jallerex.smartfmc.shared.api.response.Command;
import jp.jallerex.smartfmc.shared.api.response.DownloadSettingResponse;

public class InitialSettingsViewModel extends AndroidViewModel {

  public interface InitialSettingsCallback {
    void onResult(boolean success, String message);
  }

  public SettingsAccessor settings;
  public UpdateChecker commandRepository;
  public CallOptionRepository callOptionRepository;

  public InitialSettingsViewModel(Application application) {
    super(application);

    settings = new SettingsStore(application);
    commandRepository = new CommandRepository(application);
    callOptionRepository = new CallOptionRepository(application);
  }

  public void requestDownloadSettings(
      final Context applicationContext,
      String accountKey,
      final InitialSettingsCallback callback
  ) {

    final ResponseListener listener = new ResponseListener() {
      @Override
      public void onSuccess(Object data) {
        DownloadSettingResponse payload = (DownloadSettingResponse) data;

        // On an unsuccessful payload nothing is stored and the introduction stays unmarked, but
        // the callback still gets false and the result message. Add-sharp is on only for the exact
        // string "1".
        if (payload.isSuccess()) {
          ((SettingsStore) settings).setPbxNumber(payload.pbxNum);
          ((SettingsStore) settings).setOutlineCommand(payload.outlineCommand);
          ((SettingsStore) settings).setAddSharp(TextUtils.equals(payload.addSharp, "1"));
          // The introduction is marked shown only after commands are applied, so an exception
          // while inserting leaves it unset.
          applyCommands(payload.commands);
          ((SettingsStore) settings).setIntroductionShown();
        }
        callback.onResult(payload.isSuccess(), payload.getResultMessage(applicationContext));
      }

      @Override
      public void onError(String message) {
        // Errors write nothing and report false with the error message.
        callback.onResult(false, message);
      }
    };

    String appKey = "YOUR_APP_KEY";
    String appName = "SmartFMC Pro Android";

    // Returns after enqueueing; callback is reached only through listener.
    a.b.k.s.apiService()
        .downloadSetting(appName, appKey, accountKey)
        .enqueue(new DownloadSettingCallback(listener, applicationContext));
  }

  /**
   * A null list does nothing. Each entry of type "4" becomes a Command2 and any other type a
   * CallOption, and active must be exactly "1" for the flag to be true.
   */
  public final void applyCommands(List<Command> apiCommand) {
    //コマンドの適応
    if (apiCommand != null) {
      for (Command command : apiCommand) {
        //ダイヤル欄
        if ("4".equals(command.type)) {
          Command2 c2 = new Command2(
              command.name, command.category, command.prefix, command.target, command.postfix,
              TextUtils.equals(command.active, "1"));
          ((CommandRepository) commandRepository).insertCommand(c2);
        } else {
          //発信オプション欄
          CallOption callOption = new CallOption(
              command.name, command.prefix, command.postfix, command.getType(),
              TextUtils.equals(command.active, "1"));
          // number takes command.prefix and prefix takes command.postfix, following the CallOption
          // constructor's argument order.
          callOptionRepository.insertCallOption(callOption);
        }
      }
    }
  }
}
