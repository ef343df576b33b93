/*
 * Gives one commands DAO per database, a live list of the commands table, and background writes
 * for single commands and for clearing the table. observeCommands() wraps a SELECT in LiveData
 * that the invalidation tracker refreshes whenever the commands table changes. Each write runs in
 * an AsyncTask with its own transaction and casts the DAO to CommandDaoImpl to reach its database
 * and statements. Unlike the other repositories, the constructor takes any Context rather than an
 * Application.
 */
package app.calls.store;

import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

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
    // Lock-free first check, then a re-check under db's lock, so racing callers share one
    // CommandDao.
    if (db.commandDao != null) {
      commandDao = db.commandDao;
    } else {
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
    // The lower-case table name here must match the one watched below, or updates won't reach
    // observers.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from commands", 0);
    return daoImpl.database.getInvalidationTracker().createLiveData(new String[]{"commands"}, false, new CommandListQuery(daoImpl, query));
  }

  public void insertCommand(Command2 command) {
    // Fire-and-forget: the call returns before the insert runs and gives no result.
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
      daoImpl.database.assertNotSuspendingTransaction();
      daoImpl.database.beginTransaction();
      // setTransactionSuccessful() is reached only if the adapter call returns normally, while endTransaction() in finally runs on
      // every path. The same pair brackets every write in this file.
      try {
        // Only commands[0] is written; an empty array throws at the index.
        daoImpl.insertAdapter.insert(commands[0]);
        daoImpl.database.setTransactionSuccessful();
      } finally {
        daoImpl.database.endTransaction();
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
    public Void doInBackground(Command2[] commands) {
      CommandDaoImpl daoImpl = (CommandDaoImpl) dao;
      daoImpl.database.assertNotSuspendingTransaction();
      daoImpl.database.beginTransaction();
      try {
        // The first command is passed to the DAO's updateAdapter; other elements are ignored.
        daoImpl.updateAdapter.handle(commands[0]);
        daoImpl.database.setTransactionSuccessful();
      } finally {
        daoImpl.database.endTransaction();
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
    public Void doInBackground(Command2[] commands) {
      CommandDaoImpl daoImpl = (CommandDaoImpl) dao;
      daoImpl.database.assertNotSuspendingTransaction();
      daoImpl.database.beginTransaction();
      try {
        // Deletes through the DAO's deleteAdapter with the first command only.
        daoImpl.deleteAdapter.handle(commands[0]);
        daoImpl.database.setTransactionSuccessful();
      } finally {
        daoImpl.database.endTransaction();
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
      daoImpl.database.assertNotSuspendingTransaction();
      // The statement is taken before beginTransaction(), so the failure path below can hand it back through
      // release(statement) before rethrowing.
      SupportSQLiteStatement statement = daoImpl.deleteAllStatement.acquire();
      daoImpl.database.beginTransaction();
      try {
        // Executes the DAO's shared delete-all statement, which is reused across calls rather than
        // built per task.
        statement.executeUpdateDelete();
        daoImpl.database.setTransactionSuccessful();
      } catch (Throwable e) {
        daoImpl.database.endTransaction();
        daoImpl.deleteAllStatement.release(statement);
        throw e;
      }
      // Success path: end the transaction first, then hand the statement back so the next caller
      // can reuse it.
      daoImpl.database.endTransaction();
      // release the shared statement
      daoImpl.deleteAllStatement.release(statement);
      return null;
    }
  }
}
