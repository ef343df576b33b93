/*
 * An empty interface that declares no operations.
 */
package app.calls.store;

public interface CallOptionDao {
}
