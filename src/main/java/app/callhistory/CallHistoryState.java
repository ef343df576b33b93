/*
 * Holds no state; both call-history view models create one as a field.
 */
package app.callhistory;

public class CallHistoryState {
}
