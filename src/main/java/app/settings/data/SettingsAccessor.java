/*
 * Member-less type by which view models hold a SettingsStore and cast it back.
 */
package app.settings.data;

public interface SettingsAccessor {
}
