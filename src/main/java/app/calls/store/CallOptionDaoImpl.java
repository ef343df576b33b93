/*
 * Holds Room's prepared writes for the CallOption table as four objects that share one database:
 * an insert, a delete by id, a full update and a delete-all statement. Each adapter pairs SQL text
 * from createQuery with a bind method that fills the placeholders from one CallOption. The list
 * query classes read rows back through the database and converter fields, so the field-to-column
 * mapping here must match theirs.
 */
package app.calls.store;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.settings.ui.CallOption;

public final class CallOptionDaoImpl implements CallOptionDao {
    public final RoomDatabase database;

    /**
     * Shared with the list queries, which use it to turn a stored ordinal back into a kind.
     */
    public final CallOptionTypeConverter converter = new CallOptionTypeConverter();

    public final EntityInsertionAdapter<CallOption> insertAdapter;

    public final EntityDeletionOrUpdateAdapter<CallOption> deleteAdapter;

    public final EntityDeletionOrUpdateAdapter<CallOption> updateAdapter;

    /**
     * Has no placeholders; running it removes every row of the table.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    public CallOptionDaoImpl(final RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<CallOption>(__db) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so an entity still holding the default id is
                // inserted without an explicit key. OR IGNORE silently skips a row that breaks a
                // constraint, such as a duplicate id.
                return "INSERT OR IGNORE INTO `CallOption` (`id`,`callOptionName`,`prefix`,`postfix`,`optionType`,`available`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CallOption value) {
                // Placeholder indexes follow the column list in the query, from 1 for id to 6 for
                // available.
                stmt.bindLong(1, value.id);
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                // The number field is written to the prefix column, and below prefix goes to
                // postfix. The list queries read them back the same way, so the round trip keeps
                // each value in its field.
                if (value.number == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.number);
                }
                if (value.prefix == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.prefix);
                }
                // The option type is stored as its ordinal.
                stmt.bindLong(5, value.kind.ordinal());
                // Booleans are stored as 1 or 0; the readers treat any nonzero value as true.
                stmt.bindLong(6, value.enabled ? 1L : 0L);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<CallOption>(__db) {
            @Override
            public String createQuery() {
                // Only the id is bound, so if no row has that id, nothing is deleted.
                return "DELETE FROM `CallOption` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CallOption value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<CallOption>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT stops this statement and undoes its changes when a constraint fails,
                // for example when the new id already belongs to another row.
                return "UPDATE OR ABORT `CallOption` SET `id` = ?,`callOptionName` = ?,`prefix` = ?,`postfix` = ?,`optionType` = ?,`available` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CallOption value) {
                stmt.bindLong(1, value.id);
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                if (value.number == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.number);
                }
                if (value.prefix == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.prefix);
                }
                // Stored as the ordinal, so reordering or inserting constants in CallOptionKind
                // changes how existing rows read back.
                stmt.bindLong(5, value.kind.ordinal());
                stmt.bindLong(6, value.enabled ? 1L : 0L);
                // Index 7 is the WHERE id, bound from the same field as index 1, so an update
                // never moves a row to a new id.
                stmt.bindLong(7, value.id);
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM CallOption";
                return _query;
            }
        };
    }
}
