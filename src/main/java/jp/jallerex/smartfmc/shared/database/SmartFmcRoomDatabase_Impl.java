package jp.jallerex.smartfmc.shared.database;

import app.calls.store.CallOptionDao;
import app.calls.store.CommandDao;
import app.calls.store.CommandDatabaseContract;

public final class SmartFmcRoomDatabase_Impl extends SmartFmcRoomDatabase {
  /**
   * Volatile so a value set by one thread is seen by others without locking.
   */
  public volatile CallOptionDao settingDao;

  public volatile CommandDao fileDao;

  public volatile CommandDatabaseContract locationDao;

}
