package app.calls.store;

import a.q.b_2;
import a.q.c_2;
import a.q.i;
import a.q.n;
import a.s.a.f.f_2;

import app.settings.ui.Command2;

/**
 * Holds the SQL and binder for each write on the commands table. b() supplies the statement text
 * and d() binds one Command2.
 */
public final class CommandDaoImpl implements CommandDao {
    public final i database;

    public final c_2<Command2> insertAdapter;

    public final b_2<Command2> deleteAdapter;

    public final b_2<Command2> updateAdapter;

    public final n deleteAllStatement;

    public CommandDaoImpl(final i __db) {
        this.database = __db;
        this.insertAdapter = new c_2<Command2>(__db) {
            @Override
            public String b() {
                // nullif writes an id of 0 as NULL, and any other id as given. OR IGNORE skips a
                // row that breaks a constraint without raising.
                return "INSERT OR IGNORE INTO `commands` (`id`,`commandName`,`commandCategory`,`prefixNumber`,`targetNumber`,`postfixNumber`,`available`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void d(f_2 stmt, Command2 value) {
                // Bind indexes are 1-based and must match the column order in the SQL above. Seven
                // placeholders means seven binds.
                stmt.b.bindLong(1, (long) value.id);
                // A null string is bound as SQL NULL rather than skipped, so the later indexes
                // keep their positions.
                if (value.commandName == null) {
                    stmt.b.bindNull(2);
                } else {
                    stmt.b.bindString(2, value.commandName);
                }
                if (value.commandCategory == null) {
                    stmt.b.bindNull(3);
                } else {
                    stmt.b.bindString(3, value.commandCategory);
                }
                if (value.prefixNumber == null) {
                    stmt.b.bindNull(4);
                } else {
                    stmt.b.bindString(4, value.prefixNumber);
                }
                if (value.targetNumber == null) {
                    stmt.b.bindNull(5);
                } else {
                    stmt.b.bindString(5, value.targetNumber);
                }
                if (value.postfixNumber == null) {
                    stmt.b.bindNull(6);
                } else {
                    stmt.b.bindString(6, value.postfixNumber);
                }
                // Stored as 1 or 0. The list queries read any nonzero value back as true.
                stmt.b.bindLong(7, value.available ? 1L : 0L);
            }
        };
        this.deleteAdapter = new b_2<Command2>(__db) {
            @Override
            public String b() {
                // Matches on id alone, so the other fields of the passed Command2 have no effect.
                return "DELETE FROM `commands` WHERE `id` = ?";
            }

            @Override
            public void d(f_2 stmt, Command2 value) {
                stmt.b.bindLong(1, (long) value.id);
            }
        };
        this.updateAdapter = new b_2<Command2>(__db) {
            @Override
            public String b() {
                // OR ABORT makes a constraint violation fail this statement with an error instead
                // of silently skipping it.
                return "UPDATE OR ABORT `commands` SET `id` = ?,`commandName` = ?,`commandCategory` = ?,`prefixNumber` = ?,`targetNumber` = ?,`postfixNumber` = ?,`available` = ? WHERE `id` = ?";
            }

            @Override
            public void d(f_2 stmt, Command2 value) {
                stmt.b.bindLong(1, (long) value.id);
                if (value.commandName == null) {
                    stmt.b.bindNull(2);
                } else {
                    stmt.b.bindString(2, value.commandName);
                }
                if (value.commandCategory == null) {
                    stmt.b.bindNull(3);
                } else {
                    stmt.b.bindString(3, value.commandCategory);
                }
                if (value.prefixNumber == null) {
                    stmt.b.bindNull(4);
                } else {
                    stmt.b.bindString(4, value.prefixNumber);
                }
                if (value.targetNumber == null) {
                    stmt.b.bindNull(5);
                } else {
                    stmt.b.bindString(5, value.targetNumber);
                }
                if (value.postfixNumber == null) {
                    stmt.b.bindNull(6);
                } else {
                    stmt.b.bindString(6, value.postfixNumber);
                }
                stmt.b.bindLong(7, value.available ? 1L : 0L);
                // Parameter 8 is the WHERE id. It repeats parameter 1, so the SET never moves a
                // row to another id.
                stmt.b.bindLong(8, (long) value.id);
            }
        };
        this.deleteAllStatement = new n(__db) {
            @Override
            public String b() {
                // There is no WHERE clause, so every row in commands is removed.
                final String _query = "DELETE from commands";
                return _query;
            }
        };
    }
}
