/*
 * An empty class with no members or behaviour.
 */
package app.calls.store;

public class AppDatabase {}
