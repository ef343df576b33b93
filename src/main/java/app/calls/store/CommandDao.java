package app.calls.store;

/**
 * Declares no methods; the repositories cast to CommandDaoImpl for its adapters and database.
 */
public interface CommandDao {
}
