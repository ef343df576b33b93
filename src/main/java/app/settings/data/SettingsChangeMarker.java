/*
 * Declares no members, so it serves only as a type to refer to.
 */
package app.settings.data;

public interface SettingsChangeMarker {
}
