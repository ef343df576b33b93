/*
 * An empty interface that declares no members.
 */
package app.calls.store;

public interface CommandDatabaseContract {}
