/*
 * Shares one call-option DAO per database and offers a live view of the CallOption table plus
 * background writes. observeCallOptions() returns LiveData that Room's invalidation tracker reruns
 * whenever CallOption changes, so writes made by the tasks below reach observers without any extra
 * call. Insert, update, delete and delete-all each run on an AsyncTask inside their own
 * transaction. Each task casts the DAO to CallOptionDaoImpl to reach its database and statements.
 */
package app.calls.store;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.settings.data.SettingsOptions;
import app.settings.ui.CallOption;

import java.util.List;

import jp.jallerex.smartfmc.shared.database.SmartFmcRoomDatabase;
import jp.jallerex.smartfmc.shared.database.SmartFmcRoomDatabase_Impl;

public class CallOptionRepository implements SettingsOptions {

  public CallOptionDao dao;

  public CallOptionRepository(Application application) {
    SmartFmcRoomDatabase_Impl db = (SmartFmcRoomDatabase_Impl) SmartFmcRoomDatabase.getInstance(application);
    // the DAO is created lazily once per database instance
    CallOptionDao callOptionDao;
    // Checked once without a lock and again while holding db, so concurrent callers end up with
    // the same DAO object.
    if (db.callOptionDao != null) {
      callOptionDao = db.callOptionDao;
    } else {
      synchronized (db) {
        if (db.callOptionDao == null) {
          db.callOptionDao = new CallOptionDaoImpl(db);
        }
        callOptionDao = db.callOptionDao;
      }
    }
    dao = callOptionDao;
  }

  /**
   * 設定オプションを監視する
   *
   * @return 設定オプション
   */
  public LiveData<List<CallOption>> observeCallOptions() {
    CallOptionDaoImpl daoImpl = (CallOptionDaoImpl) this.dao;
    // Zero bind arguments, because the query has no placeholders.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CallOption", 0);
    // The table name given here is what the tracker watches, so it must match the table the query
    // reads. false means the query does not run inside a transaction, and each call builds a new
    // LiveData around a freshly acquired query.
    return daoImpl.database.getInvalidationTracker().createLiveData(new String[]{"CallOption"}, false, new CallOptionListQuery(daoImpl, query));
  }

  /**
   * 設定オプションを新規登録する
   *
   * @param option 登録する設定オプション
   */
  public void insertCallOption(CallOption option) {
    // Returns before the row is written; the task runs the insert on its own thread.
    new InsertCallOptionTask(dao).execute(option);
  }

   /**
  * 設定オプションを新規登録するタスククラス
  */
  public static class InsertCallOptionTask extends AsyncTask<CallOption, Void, Void> {

    public CallOptionDao dao;

    public InsertCallOptionTask(CallOptionDao dao) {
      this.dao = dao;
    }

    @Override
    public Void doInBackground(CallOption[] setting) {
      // Only setting[0] is written; further elements are ignored, and an empty array throws at the
      // index.
      CallOptionDaoImpl daoImpl = (CallOptionDaoImpl) dao;
      daoImpl.database.assertNotSuspendingTransaction();
      daoImpl.database.beginTransaction();
      // endTransaction() sits in finally so it follows beginTransaction() even when the adapter throws, and setTransactionSuccessful() runs only
      // after a normal return.
      try {
        daoImpl.insertAdapter.insert(setting[0]);
        daoImpl.database.setTransactionSuccessful();
      } finally {
        daoImpl.database.endTransaction();
      }
      return null;
    }
  }

  public static class DeleteCallOptionTask extends AsyncTask<CallOption, Void, Void> {

    public CallOptionDao dao;

    public DeleteCallOptionTask(CallOptionDao dao) {
      this.dao = dao;
    }

    @Override
    public Void doInBackground(CallOption[] setting) {
      CallOptionDaoImpl daoImpl = (CallOptionDaoImpl) dao;
      daoImpl.database.assertNotSuspendingTransaction();
      daoImpl.database.beginTransaction();
      try {
        // Same bracket as the insert: setTransactionSuccessful() only on success, endTransaction() always.
        daoImpl.deleteAdapter.handle(setting[0]);
        daoImpl.database.setTransactionSuccessful();
      } finally {
        daoImpl.database.endTransaction();
      }
      return null;
    }
  }

  public static class UpdateCallOptionTask extends AsyncTask<CallOption, Void, Void> {

    public CallOptionDao dao;
    public UpdateCallOptionTask(CallOptionDao dao) {
      this.dao = dao;
    }
  
    @Override
    public Void doInBackground(CallOption[] options) {
      CallOptionDaoImpl daoImpl = (CallOptionDaoImpl) dao;
      daoImpl.database.assertNotSuspendingTransaction();
      daoImpl.database.beginTransaction();
      try {
        // Only the first option goes through the DAO's updateAdapter, inside the same transaction
        // bracket as the other writes.
        daoImpl.updateAdapter.handle(options[0]);
        daoImpl.database.setTransactionSuccessful();
      } finally {
        daoImpl.database.endTransaction();
      }
      return null;
    }
  }

  /**
   * テーブル内前削除するタスククラス
   */
  public static class DeleteAllCallOptionsTask extends AsyncTask<Void, Void, Void> {

    public CallOptionDao dao;

    public DeleteAllCallOptionsTask(CallOptionDao dao) {
      this.dao = dao;
    }

    @Override
    public Void doInBackground(Void[] Void) {
      CallOptionDaoImpl daoImpl = (CallOptionDaoImpl) dao;
      daoImpl.database.assertNotSuspendingTransaction();
      // Taken before beginTransaction(), so the catch below can pass this same statement to release(statement) before
      // rethrowing.
      SupportSQLiteStatement statement = daoImpl.deleteAllStatement.acquire();
      daoImpl.database.beginTransaction();
      try {
        // Runs the DAO's shared delete-all statement, which is held by the DAO and reused across
        // calls.
        statement.executeUpdateDelete();
        daoImpl.database.setTransactionSuccessful();
      } catch (Throwable e) {
        daoImpl.database.endTransaction();
        daoImpl.deleteAllStatement.release(statement);
        throw e;
      }
      // On success the transaction ends before the statement is released, the same order the
      // failure path uses.
      daoImpl.database.endTransaction();
      // release the shared statement
      daoImpl.deleteAllStatement.release(statement);
      return null;
    }
  }
}
