/*
 * Tells Room's open helper how the three app tables CallHistory, CallOption and commands are
 * built, dropped and checked. createAllTables() creates them with IF NOT EXISTS and writes the
 * schema identity row, dropAllTables() removes the three tables, and onCreate() and onOpen()
 * forward to whatever callbacks the database holds. onValidateSchema() rebuilds the expected shape
 * of each table by hand and compares it with what TableInfo reads from the file. So any column
 * added to a CREATE statement must be added there too, with the same type, null flag and key
 * position.
 */
package app.calls.store;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import jp.jallerex.smartfmc.shared.database.SmartFmcRoomDatabase_Impl;

/**
 * Each instance is bound to one database object and one schema version, both fixed at
 * construction.
 */
public class CallDatabaseDelegate extends RoomOpenHelper.Delegate {

  /**
   * Read on each create or open for its callback list; onOpen() also passes it the opened file.
   */
  public final SmartFmcRoomDatabase_Impl database;

  /**
   * Constructor
   *
   * @param database Room用データベース
   */
  public CallDatabaseDelegate(SmartFmcRoomDatabase_Impl database, int version) {
    // The version goes to the base Delegate, which keeps it for the open helper; this class never
    // reads it again.
    super(version);
    this.database = database;
  }

  @Override
  public void createAllTables(SupportSQLiteDatabase db) {
    // Only id is NOT NULL here, so phoneNumber, date and type may hold NULL; the checker below
    // expects exactly that.
    db.execSQL(
        "CREATE TABLE IF NOT EXISTS `CallHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `phoneNumber` TEXT, `date` INTEGER, `type` INTEGER)");
    // callOptionName and available are the only NOT NULL columns besides id, and the checker marks
    // the same two.
    db.execSQL(
        "CREATE TABLE IF NOT EXISTS `CallOption` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `callOptionName` TEXT NOT NULL, `prefix` TEXT, `postfix` TEXT, `optionType` INTEGER, `available` INTEGER NOT NULL)");
    db.execSQL(
        "CREATE TABLE IF NOT EXISTS `commands` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `commandName` TEXT, `commandCategory` TEXT, `prefixNumber` TEXT, `targetNumber` TEXT, `postfixNumber` TEXT, `available` INTEGER NOT NULL)");
    db.execSQL(
        "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    // Room compares this stored identity string with the one it expects when opening the file;
    // INSERT OR REPLACE on a fixed id keeps the table at a single row even if this runs again.
    db.execSQL(
        "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6575f3c1fe6963fda067f8e8de57776e')");
  }

  @Override
  public void dropAllTables(SupportSQLiteDatabase db) {
    // room_master_table is not dropped, so its identity row survives; running createAllTables()
    // afterwards rebuilds the tables and overwrites that row.
    db.execSQL("DROP TABLE IF EXISTS `CallHistory`");
    db.execSQL("DROP TABLE IF EXISTS `CallOption`");
    db.execSQL("DROP TABLE IF EXISTS `commands`");
  }

  @Override
  public void onCreate(SupportSQLiteDatabase db) {
    // A null list means nothing is registered; the loop caches the size once and calls each
    // callback in list order.
    List<RoomDatabase.Callback> callbacks = database.getCallbacks();
    if (callbacks != null) {
      for (int i = 0, size = callbacks.size(); i < size; i++) {
        callbacks.get(i).onCreate(db);
      }
    }
  }

  @Override
  public void onOpen(SupportSQLiteDatabase db) {
    // Hands the open file to the database, which starts its invalidation tracker.
    database.internalInitInvalidationTracker(db);
    List<RoomDatabase.Callback> callbacks = database.getCallbacks();
    if (callbacks != null) {
      for (int i = 0, size = callbacks.size(); i < size; i++) {
        callbacks.get(i).onOpen(db);
      }
    }
  }

  @Override
  public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
    // Expected columns are built per table, with map capacities equal to the column counts: 4, 6
    // and 7.
    HashMap<String, TableInfo.Column> _columnsCallHistory =
        new HashMap<String, TableInfo.Column>(4);
    // The flag is true exactly for columns declared NOT NULL or as the primary key in createAllTables(), and 1
    // marks id as the key column.
    _columnsCallHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsCallHistory.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsCallHistory.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsCallHistory.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    // Both sets stay empty, so the table on disk is expected to have no foreign keys or indices
    // either.
    HashSet<TableInfo.ForeignKey> _foreignKeysCallHistory = new HashSet<TableInfo.ForeignKey>(0);
    HashSet<TableInfo.Index> _indicesCallHistory = new HashSet<TableInfo.Index>(0);
    TableInfo _infoCallHistory = new TableInfo("CallHistory", _columnsCallHistory, _foreignKeysCallHistory, _indicesCallHistory);
    // TableInfo.read() reports the live table as it stands in the file, and equals() then compares
    // name, columns, foreign keys and indices.
    TableInfo _existingCallHistory = TableInfo.read(db, "CallHistory");
    // The first mismatch ends the check, so a broken CallHistory hides any problem in the two
    // later tables.
    if (!_infoCallHistory.equals(_existingCallHistory)) {
      // The message prints both shapes, so a column that differs in type, null flag or key
      // position shows up when the two are compared.
      return new RoomOpenHelper.ValidationResult(false, "CallHistory(jp.jallerex.smartfmc.history.CallHistory).\n"
              + " Expected:\n" + _infoCallHistory + "\n"
              + " Found:\n" + _existingCallHistory);
    }
    HashMap<String, TableInfo.Column> _columnsCallOption =
        new HashMap<String, TableInfo.Column>(6);
    _columnsCallOption.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsCallOption.put("callOptionName", new TableInfo.Column("callOptionName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsCallOption.put("prefix", new TableInfo.Column("prefix", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsCallOption.put("postfix", new TableInfo.Column("postfix", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsCallOption.put("optionType", new TableInfo.Column("optionType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsCallOption.put("available", new TableInfo.Column("available", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    HashSet<TableInfo.ForeignKey> _foreignKeysCallOption = new HashSet<TableInfo.ForeignKey>(0);
    HashSet<TableInfo.Index> _indicesCallOption = new HashSet<TableInfo.Index>(0);
    TableInfo _infoCallOption = new TableInfo("CallOption", _columnsCallOption, _foreignKeysCallOption, _indicesCallOption);
    TableInfo _existingCallOption = TableInfo.read(db, "CallOption");
    if (!_infoCallOption.equals(_existingCallOption)) {
      return new RoomOpenHelper.ValidationResult(false, "CallOption(jp.jallerex.smartfmc.setting.CallOption).\n"
              + " Expected:\n" + _infoCallOption + "\n"
              + " Found:\n" + _existingCallOption);
    }
    HashMap<String, TableInfo.Column> _columnsCommands =
        new HashMap<String, TableInfo.Column>(7);
    // The table is named commands in lower case here, in createAllTables() and in the repository queries; all
    // must agree.
    _columnsCommands.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsCommands.put("commandName", new TableInfo.Column("commandName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsCommands.put("commandCategory", new TableInfo.Column("commandCategory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsCommands.put("prefixNumber", new TableInfo.Column("prefixNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsCommands.put("targetNumber", new TableInfo.Column("targetNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsCommands.put("postfixNumber", new TableInfo.Column("postfixNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsCommands.put("available", new TableInfo.Column("available", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    HashSet<TableInfo.ForeignKey> _foreignKeysCommands = new HashSet<TableInfo.ForeignKey>(0);
    HashSet<TableInfo.Index> _indicesCommands = new HashSet<TableInfo.Index>(0);
    // The name passed here is part of the equals() comparison, so it must match the name the table
    // is read back under.
    TableInfo _infoCommands = new TableInfo("commands", _columnsCommands, _foreignKeysCommands, _indicesCommands);
    TableInfo _existingCommands = TableInfo.read(db, "commands");
    if (!_infoCommands.equals(_existingCommands)) {
      return new RoomOpenHelper.ValidationResult(false, "commands(jp.jallerex.smartfmc.setting.Command).\n"
              + " Expected:\n" + _infoCommands + "\n"
              + " Found:\n" + _existingCommands);
    }
    // Reached only when all three tables matched; a passing result carries no message.
    return new RoomOpenHelper.ValidationResult(true, null);
  }
}
