package app.calls.store;

import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import app.settings.data.UpdateChecker;
import app.settings.ui.Command2;

import java.util.List;

import jp.jallerex.smartfmc.shared.database.SmartFmcRoomDatabase;
import jp.jallerex.smartfmc.shared.database.SmartFmcRoomDatabase_Impl;

public class CommandRepository implements UpdateChecker {

  public CommandDao dao;

  public CommandRepository(Context context) {
    SmartFmcRoomDatabase_Impl db = (SmartFmcRoomDatabase_Impl) SmartFmcRoomDatabase.getInstance(context);
    // the DAO is created lazily once per database instance
    CommandDao commandDao;
    if (db.commandDao != null) {
      commandDao = db.commandDao;
    } else {
      // Locking on db makes constructors racing here share one DAO. The check inside the lock
      // stops a second CommandDaoImpl from replacing the first.
      synchronized (db) {
        if (db.commandDao == null) {
          db.commandDao = new CommandDaoImpl(db);
        }
        commandDao = db.commandDao;
      }
    }
    dao = commandDao;
  }

  public LiveData<List<Command2>> observeCommands() {
    CommandDaoImpl daoImpl = (CommandDaoImpl) this.dao;
    a.q.k query = a.q.k.t("SELECT * from commands", 0);
    // The array names the same table the query reads; keep both in step if the table is renamed.
    return daoImpl.database.e.b(new String[]{"commands"}, false, new CommandQuery(daoImpl, query));
  }

  public void insertCommand(Command2 command) {
    // The write runs on an AsyncTask, so it may not have happened when this method returns.
    new InsertCommandTask(dao).execute(command);
  }

  public static class InsertCommandTask extends AsyncTask<Command2, Void, Void> {

    public CommandDao dao;

    public InsertCommandTask(CommandDao dao) {
      this.dao = dao;
    }

    @Override
    public Void doInBackground(Command2[] commands) {
      CommandDaoImpl daoImpl = (CommandDaoImpl) dao;
      daoImpl.database.b();
      daoImpl.database.c();
      // i() is reached only if the adapter call returns normally, while e() in finally runs on
      // every path. The same pair brackets every write in this file.
      try {
        daoImpl.insertAdapter.e(commands[0]);
        daoImpl.database.i();
      } finally {
        daoImpl.database.e();
      }
      return null;
    }
  }

  public static class UpdateCommandTask extends AsyncTask<Command2, Void, Void> {

    public CommandDao dao;

    public UpdateCommandTask(CommandDao dao) {
      this.dao = dao;
    }

    @Override
    public Void doInBackground(Command2[] locations) {
      CommandDaoImpl daoImpl = (CommandDaoImpl) dao;
      daoImpl.database.b();
      daoImpl.database.c();
      try {
        daoImpl.updateAdapter.e(locations[0]);
        daoImpl.database.i();
      } finally {
        daoImpl.database.e();
      }
      return null;
    }
  }

  public static class DeleteCommandTask extends AsyncTask<Command2, Void, Void> {

    public CommandDao dao;

    public DeleteCommandTask(CommandDao dao) {
      this.dao = dao;
    }

    @Override
    public Void doInBackground(Command2[] lines) {
      CommandDaoImpl daoImpl = (CommandDaoImpl) dao;
      daoImpl.database.b();
      daoImpl.database.c();
      try {
        daoImpl.deleteAdapter.e(lines[0]);
        daoImpl.database.i();
      } finally {
        daoImpl.database.e();
      }
      return null;
    }
  }

  public static class DeleteAllCommandsTask extends AsyncTask<Void, Void, Void> {

    public CommandDao dao;

    public DeleteAllCommandsTask(CommandDao dao) {
      this.dao = dao;
    }

    @Override
    public Void doInBackground(Void[] Void) {
      CommandDaoImpl daoImpl = (CommandDaoImpl) dao;
      daoImpl.database.b();
      // The statement is taken before c(), so the failure path below can hand it back through
      // c(statement) before rethrowing.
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
      // Only the instance held in deleteAll.c has its flag cleared; a statement obtained
      // separately is left as is.
      if (statement == deleteAll.c) {
        deleteAll.a.set(false);
      }
      return null;
    }
  }
}
