/*
 * Gives the app one call-history DAO per database and writes call records off the main thread
 * through AsyncTask subclasses, each of which runs one write inside its own transaction. Only the
 * insert has a method here; the delete tasks are public static classes that a caller builds with
 * the DAO and executes itself. Each task casts the DAO back to CallHistoryDaoImpl to reach its
 * database and adapters.
 */
package app.calls.store;

import android.app.Application;
import android.os.AsyncTask;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.callhistory.CallRecord;
import app.settings.data.SettingsChangeMarker;

import jp.jallerex.smartfmc.shared.database.SmartFmcRoomDatabase;
import jp.jallerex.smartfmc.shared.database.SmartFmcRoomDatabase_Impl;

public class CallHistoryRepository implements SettingsChangeMarker {

  public CommandDatabaseContract dao;

  public CallHistoryRepository(Application application) {
    // The cast is needed because the lazily created DAO field lives on the generated database
    // class.
    SmartFmcRoomDatabase_Impl db = (SmartFmcRoomDatabase_Impl) SmartFmcRoomDatabase.getInstance(application);
    // the DAO is created lazily once per database instance
    CommandDatabaseContract callHistoryDao;
    // Unsynchronized first check, then a re-check under a lock on db, so two threads racing here
    // build only one DAO and both receive it.
    if (db.callHistoryDao != null) {
      callHistoryDao = db.callHistoryDao;
    } else {
      synchronized (db) {
        if (db.callHistoryDao == null) {
          db.callHistoryDao = new CallHistoryDaoImpl(db);
        }
        callHistoryDao = db.callHistoryDao;
      }
    }
    dao = callHistoryDao;
  }

  public void insertCallHistory(CallRecord callRecord) {
    // execute() returns at once; the insert finishes later on the task's thread, and its outcome
    // is not reported back.
    new InsertCallHistoryTask(dao).execute(callRecord);
  }

  public static class InsertCallHistoryTask extends AsyncTask<CallRecord, Void, Void> {

    public CommandDatabaseContract dao;

    public InsertCallHistoryTask(CommandDatabaseContract dao) {
      this.dao = dao;
    }

    @Override
    public Void doInBackground(CallRecord[] callRecords) {
      CallHistoryDaoImpl daoImpl = (CallHistoryDaoImpl) dao;
      daoImpl.database.assertNotSuspendingTransaction();
      daoImpl.database.beginTransaction();
      // setTransactionSuccessful() follows only a normal insert, while the finally makes endTransaction() run after beginTransaction() on every path.
      try {
        // Only the first record is used, and an empty array throws here. The statement binds
        // historyId through nullif(?, 0) with INSERT OR IGNORE: a record with historyId 0 gets a
        // new id, while one whose historyId is already taken is skipped without error.
        daoImpl.insertAdapter.insert(callRecords[0]);
        daoImpl.database.setTransactionSuccessful();
      } finally {
        daoImpl.database.endTransaction();
      }
      return null;
    }
  }

  public static class DeleteCallHistoryTask extends AsyncTask<CallRecord, Void, Void> {

    public CommandDatabaseContract dao;

    public DeleteCallHistoryTask(CommandDatabaseContract dao) {
      this.dao = dao;
    }

    @Override
    public Void doInBackground(CallRecord[] callRecords) {
      CallHistoryDaoImpl daoImpl = (CallHistoryDaoImpl) dao;
      daoImpl.database.assertNotSuspendingTransaction();
      daoImpl.database.beginTransaction();
      try {
        // The delete matches on historyId alone, as bound by deleteAdapter.
        daoImpl.deleteAdapter.handle(callRecords[0]);
        daoImpl.database.setTransactionSuccessful();
      } finally {
        daoImpl.database.endTransaction();
      }
      return null;
    }
  }

  public static class DeleteAllCallHistoryTask extends AsyncTask<Void, Void, Void> {

    public CommandDatabaseContract dao;

    public DeleteAllCallHistoryTask(CommandDatabaseContract dao) {
      this.dao = dao;
    }

    @Override
    public Void doInBackground(Void[] Void) {
      CallHistoryDaoImpl daoImpl = (CallHistoryDaoImpl) dao;
      daoImpl.database.assertNotSuspendingTransaction();
      // Obtained before beginTransaction() so the failure path can return it via release(statement).
      SupportSQLiteStatement statement = daoImpl.deleteAllStatement.acquire();
      daoImpl.database.beginTransaction();
      try {
        // Removes every CallHistory row in one statement.
        statement.executeUpdateDelete();
        daoImpl.database.setTransactionSuccessful();
      } catch (Throwable e) {
        daoImpl.database.endTransaction();
        daoImpl.deleteAllStatement.release(statement);
        throw e;
      }
      daoImpl.database.endTransaction();
      // release the shared statement
      daoImpl.deleteAllStatement.release(statement);
      return null;
    }
  }
}
