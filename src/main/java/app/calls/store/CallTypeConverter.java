/*
 * Declares no fields or methods; CallHistoryDaoImpl keeps one instance as typeConverter.
 */
package app.calls.store;

public class CallTypeConverter {
}
