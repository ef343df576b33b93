/*
 * Lists the selectable PBX types, each with title and description string resources and a raw
 * resource of default settings. OTHER has 0 for that resource, so callers must test for OTHER
 * before opening it. Declaration order is the spinner order that InputSettingsFragment relies on.
 */
package app.setup.ui;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import jp.jallerex.smartfmc.R;

public enum PbxType {
  ASPIRE(R.string.initial_settings_pbx_type_aspire,
      R.string.initial_settings_pbx_type_aspire_description,
      R.raw.default_settings_aspire),
  SV8300(R.string.initial_settings_pbx_type_sv8300,
      R.string.initial_settings_pbx_type_sv8300_description,
      R.raw.default_settings_sv8300),
  OTHER(R.string.initial_settings_pbx_type_other,
      R.string.initial_settings_pbx_type_other_description,
      0);

  public int titleRes;
  public int descriptionRes;
  public int settingsRawRes;

  PbxType(int titleRes, int descriptionRes, int settingsRawRes) {
    this.titleRes = titleRes;
    this.descriptionRes = descriptionRes;
    this.settingsRawRes = settingsRawRes;
  }

  public Map<String, String> toSpinnerItem(Context applicationContext) {
    // The keys "title" and "description" are the ones the spinner's SimpleAdapter reads.
    HashMap<String, String> out = new HashMap<>();
    out.put("title", applicationContext.getString(titleRes));
    out.put("description", applicationContext.getString(descriptionRes));
    return out;
  }
}
