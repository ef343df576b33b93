/*
 * Holds Room's prepared writes for the commands table: an insert adapter, a delete-by-id adapter,
 * a full update adapter and a delete-all statement, all on one database. Each Command2 string
 * field goes to the column of the same name, and available is stored as 1 or 0. The command list
 * queries read these same columns back, so renaming a column here means changing them too.
 */
package app.calls.store;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.settings.ui.Command2;

/**
 * Holds the SQL and binder for each write on the commands table. createQuery() supplies the statement text
 * and bind() binds one Command2.
 */
public final class CommandDaoImpl implements CommandDao {
    /**
     * Passed to every adapter and used by the list queries to run their cursors.
     */
    public final RoomDatabase database;

    /**
     * Converts one Command2 into one INSERT and runs it.
     */
    public final EntityInsertionAdapter<Command2> insertAdapter;

    /**
     * Removes rows matched by the id of each given Command2.
     */
    public final EntityDeletionOrUpdateAdapter<Command2> deleteAdapter;

    /**
     * Rewrites every column of the row that has the entity's id.
     */
    public final EntityDeletionOrUpdateAdapter<Command2> updateAdapter;

    /**
     * Has no placeholders, and Room can reuse its compiled form across runs.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    public CommandDaoImpl(final RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<Command2>(__db) {
            @Override
            public String createQuery() {
                // nullif makes an id of 0 bind as NULL, so an entity still holding the default id
                // is inserted without an explicit key. OR IGNORE drops a row that would break a
                // constraint, such as a duplicate id, without raising an error.
                return "INSERT OR IGNORE INTO `commands` (`id`,`commandName`,`commandCategory`,`prefixNumber`,`targetNumber`,`postfixNumber`,`available`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Command2 value) {
                // Indexes 1 to 7 follow the column order in the query text; changing one means
                // changing the other.
                stmt.bindLong(1, value.id);
                // Each string field binds SQL NULL explicitly when it is null, rather than calling
                // bindString with null.
                if (value.commandName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.commandName);
                }
                if (value.commandCategory == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.commandCategory);
                }
                if (value.prefixNumber == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.prefixNumber);
                }
                if (value.targetNumber == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.targetNumber);
                }
                if (value.postfixNumber == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.postfixNumber);
                }
                // true is stored as 1 and false as 0; the readers map any nonzero value back to
                // true.
                stmt.bindLong(7, value.available ? 1L : 0L);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Command2>(__db) {
            @Override
            public String createQuery() {
                // Matches on id only, and an id with no row deletes nothing.
                return "DELETE FROM `commands` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Command2 value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Command2>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT stops the statement and undoes its changes if a constraint fails, such
                // as a new id that already exists.
                return "UPDATE OR ABORT `commands` SET `id` = ?,`commandName` = ?,`commandCategory` = ?,`prefixNumber` = ?,`targetNumber` = ?,`postfixNumber` = ?,`available` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Command2 value) {
                stmt.bindLong(1, value.id);
                if (value.commandName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.commandName);
                }
                if (value.commandCategory == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.commandCategory);
                }
                if (value.prefixNumber == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.prefixNumber);
                }
                if (value.targetNumber == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.targetNumber);
                }
                if (value.postfixNumber == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.postfixNumber);
                }
                stmt.bindLong(7, value.available ? 1L : 0L);
                // Index 8 fills the WHERE clause from the same id as index 1, so an update never
                // changes which id the row has.
                stmt.bindLong(8, value.id);
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // With no WHERE clause, this removes every row in the table.
                final String _query = "DELETE from commands";
                return _query;
            }
        };
    }
}
