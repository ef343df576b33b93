/*
 * Member-less type by which SettingsViewModel holds a CallOptionRepository.
 */
package app.settings.data;

public interface SettingsOptions {
}
