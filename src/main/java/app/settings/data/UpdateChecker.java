/*
 * Member-less type by which view models hold a CommandRepository, cast back before use.
 */
package app.settings.data;

public interface UpdateChecker {
}
