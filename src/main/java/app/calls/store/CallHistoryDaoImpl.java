package app.calls.store;

import app.callhistory.CallRecord;

/**
 * Column 1 always carries the status field; the CallHistoryQuery reader puts column id back into
 * status, so both sides must stay paired.
 */
public final class CallHistoryDaoImpl implements CommandDatabaseContract {
  public final a.q.i database;

  public final a.q.c_2<CallRecord> insertAdapter;

  public final a.q.b_2<CallRecord> deleteAdapter;

  public final a.q.n deleteAllStatement;

  public final AppDatabase dateConverter = new AppDatabase();

  public final CallTypeConverter typeConverter = new CallTypeConverter();

  public CallHistoryDaoImpl(a.q.i database) {
    this.database = database;
    this.insertAdapter = new a.q.c_2<CallRecord>(database) {
      @Override
      public String b() {
        // nullif turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT id. OR
        // IGNORE skips a record whose id already exists, without raising an error.
        return "INSERT OR IGNORE INTO `CallHistory` (`id`,`phoneNumber`,`date`,`type`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void d(a.s.a.f.f_2 stmt, CallRecord value) {
        // Leave status at 0 to get a fresh id.
        stmt.b.bindLong(1, value.status);
        if (value.number == null) {
          stmt.b.bindNull(2);
        } else {
          stmt.b.bindString(2, value.number);
        }
        Long _tmp;
        _tmp = value.date.getTime();
        if (_tmp == null) {
          stmt.b.bindNull(3);
        } else {
          stmt.b.bindLong(3, _tmp);
        }
        // the call type is stored as its ordinal
        stmt.b.bindLong(4, value.type.ordinal());
      }
    };
    this.deleteAdapter = new a.q.b_2<CallRecord>(database) {
      @Override
      public String b() {
        return "DELETE FROM `CallHistory` WHERE `id` = ?";
      }

      @Override
      public void d(a.s.a.f.f_2 stmt, CallRecord value) {
        // Rows are matched only by status against id; the other fields are not bound.
        stmt.b.bindLong(1, value.status);
      }
    };
    this.deleteAllStatement = new a.q.n(database) {
      @Override
      public String b() {
        final String _query = "DELETE FROM CallHistory";
        return _query;
      }
    };
  }
}
