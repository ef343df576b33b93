package app.calls.store;

import android.app.Application;
import android.os.AsyncTask;

import app.callhistory.CallRecord;
import app.settings.data.SettingsChangeMarker;

import jp.jallerex.smartfmc.shared.database.SmartFmcRoomDatabase;
import jp.jallerex.smartfmc.shared.database.SmartFmcRoomDatabase_Impl;

public class CallHistoryRepository implements SettingsChangeMarker {

  public CommandDatabaseContract dao;

  public CallHistoryRepository(Application application) {
    SmartFmcRoomDatabase_Impl db = (SmartFmcRoomDatabase_Impl) SmartFmcRoomDatabase.getInstance(application);
    // the DAO is created lazily once per database instance
    CommandDatabaseContract callHistoryDao;
    if (db.callHistoryDao != null) {
      callHistoryDao = db.callHistoryDao;
    } else {
      // db is the lock for every DAO slot on it, so this creation also waits on the other
      // repositories' creation.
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
    // Asynchronous; the record is written on a background thread after this returns.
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
      daoImpl.database.b();
      daoImpl.database.c();
      // i() follows only a normal insert, while the finally makes e() run after c() on every path.
      try {
        daoImpl.insertAdapter.e(callRecords[0]);
        daoImpl.database.i();
      } finally {
        daoImpl.database.e();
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
      daoImpl.database.b();
      daoImpl.database.c();
      try {
        // The delete matches on status alone, as bound by deleteAdapter.
        daoImpl.deleteAdapter.e(callRecords[0]);
        daoImpl.database.i();
      } finally {
        daoImpl.database.e();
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
      daoImpl.database.b();
      // Obtained before c() so the failure path can return it via c(statement).
      a.s.a.f.f_2 statement = daoImpl.deleteAllStatement.a();
      daoImpl.database.c();
      try {
        statement.g();
        daoImpl.database.i();
      } catch (Throwable e) {
        daoImpl.database.e();
        daoImpl.deleteAllStatement.c(statement);
        throw e;
      }
      daoImpl.database.e();
      // release the shared statement
      a.q.n deleteAll = daoImpl.deleteAllStatement;
      // Only the statement held in deleteAll.c gets its flag reset.
      if (statement == deleteAll.c) {
        deleteAll.a.set(false);
      }
      return null;
    }
  }
}
