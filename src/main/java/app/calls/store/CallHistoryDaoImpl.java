package app.calls.store;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.callhistory.CallRecord;

/**
 * Column 1 always carries the historyId field; the CallHistoryQuery reader puts column id back
 * into historyId, so both sides must stay paired.
 */
public final class CallHistoryDaoImpl implements CommandDatabaseContract {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<CallRecord> insertAdapter;

  public final EntityDeletionOrUpdateAdapter<CallRecord> deleteAdapter;

  public final SharedSQLiteStatement deleteAllStatement;

  public final AppDatabase dateConverter = new AppDatabase();

  public final CallTypeConverter typeConverter = new CallTypeConverter();

  public CallHistoryDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<CallRecord>(database) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT id. OR
        // IGNORE skips a record whose id already exists, without raising an error.
        return "INSERT OR IGNORE INTO `CallHistory` (`id`,`phoneNumber`,`date`,`type`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallRecord value) {
        // Leave historyId at 0 to get a fresh id.
        stmt.bindLong(1, value.historyId);
        if (value.number == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.number);
        }
        Long _tmp;
        _tmp = value.date.getTime();
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        // the call type is stored as its ordinal
        stmt.bindLong(4, value.type.ordinal());
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<CallRecord>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CallHistory` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallRecord value) {
        // Rows are matched only by historyId against id; the other fields are not bound.
        stmt.bindLong(1, value.historyId);
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CallHistory";
        return _query;
      }
    };
  }
}
