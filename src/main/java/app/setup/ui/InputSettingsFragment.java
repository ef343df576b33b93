/*
 * Setup screen for entering a PBX number and choosing a PBX type by hand. The spinner writes the
 * chosen PbxType into pbxType, and the start button calls savePbxSettings. For a known type,
 * savePbxSettings inserts the commands bundled in that type's raw XML resource. It then stores the
 * PBX number with fixed outline and add-sharp values and marks the introduction shown.
 * handleResult then either opens MainActivity and finishes the host activity, or shows an error
 * dialog.
 */
package app.setup.ui;

import androidx.lifecycle.ViewModelProvider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.settings.data.SettingsStore;

import com.tickaroo.tikxml.TikXml;

import okio.Okio;
import okio.Source;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.shared.MainActivity;
import jp.jallerex.smartfmc.shared.ProgressButton;
import jp.jallerex.smartfmc.shared.api.response.DownloadSettingResponse;

public class InputSettingsFragment extends Fragment {

  /**
   * Starts as ASPIRE to match the spinner's first item, so a save before any selection callback
   * still has a type.
   */
  public PbxType pbxType = PbxType.ASPIRE;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState
  ) {
    return inflater.inflate(R.layout.fragment_input_settings, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    InitialSettingsViewModel viewModel = new ViewModelProvider(this)
        .get(InitialSettingsViewModel.class);

    EditText pbxNumberEditText =
        view.findViewById(R.id.initial_settings_input_setting_pbx_num_edit_text);

    List<Map<String, String>> data = new ArrayList<>();

    // Items must be added in PbxType declaration order, since onItemSelected maps the position
    // straight into PbxType.values(). For example, position 1 gives SV8300.
    data.add(PbxType.ASPIRE.toSpinnerItem(getContext()));
    data.add(PbxType.SV8300.toSpinnerItem(getContext()));
    data.add(PbxType.OTHER.toSpinnerItem(getContext()));

    // The keys "title" and "description" must match those written by PbxType.toSpinnerItem. The
    // closed spinner uses simple_list_item_1, which has only text1, so it shows the title alone.
    SimpleAdapter adapter = new SimpleAdapter(
        getContext(),
        data,
        android.R.layout.simple_list_item_1,
        new String[]{"title", "description"},
        new int[]{android.R.id.text1, android.R.id.text2});
    // Drop-down rows use simple_list_item_2, so they show both the title and the description.
    adapter.setDropDownViewResource(android.R.layout.simple_list_item_2);

    final Spinner spinner = view.findViewById(R.id.initial_settings_input_setting_pbx_type_spinner);
    spinner.setAdapter(adapter);
    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        pbxType = PbxType.values()[position];
      }

      // Keeps the last chosen type when the selection is cleared.
      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });

    ProgressButton startInputSetting =
        view.findViewById(R.id.initial_settings_input_setting_start_button);
    startInputSetting.setButtonText(R.string.initial_settings_input_setting_start_button);
    startInputSetting.setProgressText(R.string.progress_button_progress_text);

    // findViewById on a view also matches the view itself, so this sets the click listener on
    // startInputSetting.
    startInputSetting.findViewById(R.id.initial_settings_input_setting_start_button)
        .setOnClickListener(v -> savePbxSettings(viewModel, pbxNumberEditText, v));
  }

  public void savePbxSettings(InitialSettingsViewModel viewModel, EditText
      pbxNumberEditText, View v) {

    ProgressButton b = (ProgressButton) v;
    // All work below runs inside the click handler, on the main thread.
    b.setProcessingState(true);
    Context applicationContext = getContext();

    String pbxNumber = pbxNumberEditText.getText().toString();
    PbxType selectedType = pbxType;
    // Known PBX types import the default commands bundled as a raw resource
    if (!selectedType.equals(PbxType.OTHER)) {
      // OTHER is skipped before this point, so its settingsRawRes of 0 is never opened.
      // try-with-resources closes the raw stream after parsing.
      try (Source source = Okio.source(
            applicationContext.getResources().openRawResource(selectedType.settingsRawRes))) {
        TikXml xml = new TikXml.Builder().build();
        // Only the commands list of the parsed response is used; its other fields are ignored
        // here.
        viewModel.applyCommands(xml.read(Okio.buffer(source), DownloadSettingResponse.class).commands);
      } catch (IOException ex) {
        // On a read failure no settings are stored and the introduction stays unmarked, so the
        // user can retry. Only IOException is caught here.
        handleResult(v, false,
            applicationContext.getString(R.string.initial_settings_input_setting_error));
        return;
      }
    }
    ((SettingsStore) viewModel.settings).setPbxNumber(pbxNumber);
    ((SettingsStore) viewModel.settings).setOutlineCommand("0");
    ((SettingsStore) viewModel.settings).setAddSharp(true);
    ((SettingsStore) viewModel.settings).setIntroductionShown();
    // The lines above store the PBX number as typed, even when empty, fix outline command to "0"
    // and add-sharp to on for manual setup, then mark the introduction shown.
    handleResult(v, true,
        applicationContext.getString(R.string.initial_settings_input_setting_success));
  }

  public void handleResult(View v, boolean success, String message) {
    ProgressButton b = (ProgressButton) v;
    // Clearing the progress state first leaves the button usable again while an error dialog
    // shows.
    b.setProcessingState(false);

    if (success) {
      Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
      startActivity(new Intent(getActivity(), MainActivity.class));
      // requireNonNull throws if the fragment has left its activity by now.
      Objects.requireNonNull(getActivity()).finish();
    } else {

      final androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder =
          new androidx.appcompat.app.AlertDialog.Builder(Objects.requireNonNull(getContext()));

      alertDialogBuilder.setMessage(message);

      alertDialogBuilder.setPositiveButton(R.string.dialog_fragment_button_label_text_ok, null);

      alertDialogBuilder.show();
    }
  }
}
