package app.calls.store;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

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
    if (db.callOptionDao != null) {
      callOptionDao = db.callOptionDao;
    } else {
      // Synchronizing on the shared db instance keeps one CallOptionDaoImpl per database. The
      // repeated null check covers a thread that lost the race while waiting for the lock.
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
    a.q.k query = a.q.k.t("SELECT * FROM CallOption", 0);
    // The table name passed here must match the one in the query text above, CallOption with that
    // casing.
    return daoImpl.database.e.b(new String[]{"CallOption"}, false, new CallOptionQuery(daoImpl, query));
  }

  /**
   * 設定オプションを新規登録する
   *
   * @param option 登録する設定オプション
   */
  public void insertCallOption(CallOption option) {
    // The insert runs on a background AsyncTask, so callers cannot assume the row exists once this
    // returns.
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
      CallOptionDaoImpl daoImpl = (CallOptionDaoImpl) dao;
      daoImpl.database.b();
      daoImpl.database.c();
      // e() sits in finally so it follows c() even when the adapter throws, and i() runs only
      // after a normal return.
      try {
        daoImpl.insertAdapter.e(setting[0]);
        daoImpl.database.i();
      } finally {
        daoImpl.database.e();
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
      daoImpl.database.b();
      daoImpl.database.c();
      try {
        // Same bracket as the insert: i() only on success, e() always.
        daoImpl.deleteAdapter.e(setting[0]);
        daoImpl.database.i();
      } finally {
        daoImpl.database.e();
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
      daoImpl.database.b();
      daoImpl.database.c();
      try {
        // Only options[0] is updated; the call order matches the other tasks here.
        daoImpl.updateAdapter.e(options[0]);
        daoImpl.database.i();
      } finally {
        daoImpl.database.e();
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
      daoImpl.database.b();
      // Taken before c(), so the catch below can pass this same statement to c(statement) before
      // rethrowing.
      a.s.a.f.f_2 statement = daoImpl.deleteAllStatement.a();
      daoImpl.database.c();
      try {
        statement.g();
        daoImpl.database.i();
      } catch (Throwable e) {
        daoImpl.database.e();
        // The original Throwable is rethrown unchanged after both cleanup calls.
        daoImpl.deleteAllStatement.c(statement);
        throw e;
      }
      daoImpl.database.e();
      // release the shared statement
      a.q.n deleteAll = daoImpl.deleteAllStatement;
      // The flag is cleared only when the statement is the one held in deleteAll.c.
      if (statement == deleteAll.c) {
        deleteAll.a.set(false);
      }
      return null;
    }
  }
}
