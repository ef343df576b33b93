package app.calls.store;

import a.q.b_2;
import a.q.c_2;
import a.q.i;
import a.q.n;
import a.s.a.f.f_2;

import app.settings.ui.CallOption;

/**
 * Holds the write SQL for the CallOption table. Fields map to columns out of name order: name to
 * callOptionName, number to prefix, prefix to postfix.
 */
public final class CallOptionDaoImpl implements CallOptionDao {
    public final i database;

    public final CallOptionTypeConverter converter = new CallOptionTypeConverter();

    public final c_2<CallOption> insertAdapter;

    public final b_2<CallOption> deleteAdapter;

    public final b_2<CallOption> updateAdapter;

    public final n deleteAllStatement;

    public CallOptionDaoImpl(final i __db) {
        this.database = __db;
        this.insertAdapter = new c_2<CallOption>(__db) {
            @Override
            public String b() {
                // nullif writes an id of 0 as NULL, and any other id as given. OR IGNORE drops a
                // conflicting row silently.
                return "INSERT OR IGNORE INTO `CallOption` (`id`,`callOptionName`,`prefix`,`postfix`,`optionType`,`available`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void d(f_2 stmt, CallOption value) {
                stmt.b.bindLong(1, (long) value.id);
                if (value.name == null) {
                    stmt.b.bindNull(2);
                } else {
                    stmt.b.bindString(2, value.name);
                }
                // number goes into the prefix column and prefix into the postfix column. The list
                // queries read them back with the same crossing.
                if (value.number == null) {
                    stmt.b.bindNull(3);
                } else {
                    stmt.b.bindString(3, value.number);
                }
                if (value.prefix == null) {
                    stmt.b.bindNull(4);
                } else {
                    stmt.b.bindString(4, value.prefix);
                }
                // The option type is stored as its ordinal.
                stmt.b.bindLong(5, value.kind.ordinal());
                // Stored as 1 or 0, and read back as true for any nonzero value.
                stmt.b.bindLong(6, value.enabled ? 1L : 0L);
            }
        };
        this.deleteAdapter = new b_2<CallOption>(__db) {
            @Override
            public String b() {
                // Matches on id only. The other fields of the CallOption are ignored.
                return "DELETE FROM `CallOption` WHERE `id` = ?";
            }

            @Override
            public void d(f_2 stmt, CallOption value) {
                stmt.b.bindLong(1, (long) value.id);
            }
        };
        this.updateAdapter = new b_2<CallOption>(__db) {
            @Override
            public String b() {
                // OR ABORT raises on a constraint violation. Parameter 7 repeats the id for the
                // WHERE, so the row keeps its id.
                return "UPDATE OR ABORT `CallOption` SET `id` = ?,`callOptionName` = ?,`prefix` = ?,`postfix` = ?,`optionType` = ?,`available` = ? WHERE `id` = ?";
            }

            @Override
            public void d(f_2 stmt, CallOption value) {
                stmt.b.bindLong(1, (long) value.id);
                if (value.name == null) {
                    stmt.b.bindNull(2);
                } else {
                    stmt.b.bindString(2, value.name);
                }
                if (value.number == null) {
                    stmt.b.bindNull(3);
                } else {
                    stmt.b.bindString(3, value.number);
                }
                if (value.prefix == null) {
                    stmt.b.bindNull(4);
                } else {
                    stmt.b.bindString(4, value.prefix);
                }
                // Ordinals follow the declaration order of CallOptionKind. Reordering or inserting
                // constants changes what already-stored rows mean.
                stmt.b.bindLong(5, value.kind.ordinal());
                stmt.b.bindLong(6, value.enabled ? 1L : 0L);
                stmt.b.bindLong(7, (long) value.id);
            }
        };
        this.deleteAllStatement = new n(__db) {
            @Override
            public String b() {
                // There is no WHERE clause, so every CallOption row is removed.
                final String _query = "DELETE FROM CallOption";
                return _query;
            }
        };
    }
}
