/*
 * Reads and writes the app's settings in the default SharedPreferences of the stored context,
 * under the keys the preference screen also uses. Each call fetches the preferences again, and
 * writes use apply(), which updates memory at once and saves to disk in the background.
 */
package app.settings.data;

import androidx.preference.PreferenceManager;

import android.content.Context;

public class SettingsStore implements SettingsAccessor {
    public Context context;

    public SettingsStore(Context context) {
        this.context = context;
    }

    public void setIntroductionShown() {
        PreferenceManager.getDefaultSharedPreferences(this.context).edit().putBoolean("UeDkUuvY6bHDpEc9pV6e", true).apply();
    }

    public String getActNumber() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getString("settings_act_number", "");
    }

    public String getOutlineCommand() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getString("settings_outline_command", "");
    }

    public String getPbxNumber() {
        // Dashes are removed on read, so "03-1234-5678" comes back as "0312345678".
        return PreferenceManager.getDefaultSharedPreferences(this.context).getString("settings_pbx_num", "").replaceAll("-", "");
    }

    public boolean hasActNumber() {
        // An unset key reads as empty, so this is false until some act number is saved.
        return PreferenceManager.getDefaultSharedPreferences(this.context).getString("settings_act_number", "").compareTo("") != 0;
    }

    public boolean isAddSharp() {
        // Defaults to true when never set, so the switch starts on.
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("settings_add_sharp", true);
    }

    public void setAddSharp(boolean b) {
        PreferenceManager.getDefaultSharedPreferences(this.context).edit().putBoolean("settings_add_sharp", b).apply();
    }

    public void setOutlineCommand(String command) {
        PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("settings_outline_command", command).apply();
    }

    public void setPbxNumber(String number) {
        PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("settings_pbx_num", number).apply();
    }

    public void saveLastUpdateCheck() {
        // Stores epoch milliseconds under a fixed key.
        long now = System.currentTimeMillis();
        PreferenceManager.getDefaultSharedPreferences(this.context).edit().putLong("jw9WykRdGP8Yx6h2HQvD", now).apply();
    }
}
