/*
 * Concrete Room database for the three tables CallHistory, CallOption and commands.
 * createOpenHelper hands schema creation and opening to CallDatabaseDelegate at schema version 1,
 * along with an identity hash that Room checks against the stored schema. That delegate calls back
 * into internalInitInvalidationTracker and getCallbacks, which is why both are public.
 * clearAllTables empties the tables in one transaction and then compacts the file.
 */
package jp.jallerex.smartfmc.shared.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.calls.store.CallDatabaseDelegate;
import app.calls.store.CallOptionDao;
import app.calls.store.CommandDao;
import app.calls.store.CommandDatabaseContract;

import java.util.List;

public final class SmartFmcRoomDatabase_Impl extends SmartFmcRoomDatabase {
  public volatile CallOptionDao callOptionDao;

  public volatile CommandDao commandDao;

  public volatile CommandDatabaseContract callHistoryDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration,
        new CallDatabaseDelegate(this, 1), "6575f3c1fe6963fda067f8e8de57776e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Writes to these tables notify observers; the names must match the created table names
    // exactly, or changes to that table go unreported.
    return new InvalidationTracker(this, "CallHistory", "CallOption", "commands");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CallHistory`");
      _db.execSQL("DELETE FROM `CallOption`");
      _db.execSQL("DELETE FROM `commands`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in the finally block, whether or not the deletes committed: a full WAL checkpoint
      // writes the logged changes into the main database file before VACUUM rebuilds it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped while an outer transaction is still
      // open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Public for CallDatabaseDelegate.onOpen, which lives outside this class: keeps the opened
   * database and starts the invalidation tracker on it.
   */
  @Override
  public void internalInitInvalidationTracker(SupportSQLiteDatabase db) {
    mDatabase = db;
    super.internalInitInvalidationTracker(db);
  }

  /**
   * The builder's callbacks, for CallDatabaseDelegate.onCreate / onOpen.
   */
  public List<Callback> getCallbacks() {
    return mCallbacks;
  }
}
