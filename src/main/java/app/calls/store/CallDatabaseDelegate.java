package app.calls.store;

import java.util.HashMap;
import java.util.HashSet;

import jp.jallerex.smartfmc.shared.database.SmartFmcRoomDatabase_Impl;

/**
 * Creates the three tables and checks that an existing file matches the shape this code expects,
 * table by table.
 */
public class CallDatabaseDelegate extends a.q.j.a_2 {

  public final SmartFmcRoomDatabase_Impl database;

  /**
   * Constructor
   *
   * @param database Room用データベース
   */
  public CallDatabaseDelegate(SmartFmcRoomDatabase_Impl database, int version) {
    super(version);
    this.database = database;
  }

  @Override
  public void a(a.s.a.b_2 db) {
    a.s.a.f.a_2 frameworkDb = (a.s.a.f.a_2) db;
    // IF NOT EXISTS makes a repeat run over an existing file leave tables and rows in place.
    frameworkDb.b.execSQL(
        "CREATE TABLE IF NOT EXISTS `CallHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `phoneNumber` TEXT, `date` INTEGER, `type` INTEGER)");
    frameworkDb.b.execSQL(
        "CREATE TABLE IF NOT EXISTS `CallOption` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `callOptionName` TEXT NOT NULL, `prefix` TEXT, `postfix` TEXT, `optionType` INTEGER, `available` INTEGER NOT NULL)");
    frameworkDb.b.execSQL(
        "CREATE TABLE IF NOT EXISTS `commands` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `commandName` TEXT, `commandCategory` TEXT, `prefixNumber` TEXT, `targetNumber` TEXT, `postfixNumber` TEXT, `available` INTEGER NOT NULL)");
    frameworkDb.b.execSQL(
        "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    // id 42 is a fixed key, so OR REPLACE keeps a single row and overwrites its hash on every run.
    frameworkDb.b.execSQL(
        "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6575f3c1fe6963fda067f8e8de57776e')");
  }

  @Override
  public a.q.j.b_2 b(a.s.a.b_2 db) {
    // The capacity matches the column count; the map holds one entry per column of the CREATE
    // TABLE above.
    HashMap<String, a.q.q.c_2.a_2> _columnsCallHistory =
        new HashMap<String, a.q.q.c_2.a_2>(4);
    // The flag is true exactly for columns declared NOT NULL or as the primary key in a(), and 1
    // marks id as the key column.
    _columnsCallHistory.put("id", new a.q.q.c_2.a_2("id", "INTEGER", true, 1, null, 1));
    _columnsCallHistory.put("phoneNumber", new a.q.q.c_2.a_2("phoneNumber", "TEXT", false, 0, null, 1));
    _columnsCallHistory.put("date", new a.q.q.c_2.a_2("date", "INTEGER", false, 0, null, 1));
    _columnsCallHistory.put("type", new a.q.q.c_2.a_2("type", "INTEGER", false, 0, null, 1));
    HashSet<a.q.q.c_2.b_2> _foreignKeysCallHistory = new HashSet<a.q.q.c_2.b_2>(0);
    HashSet<a.q.q.c_2.d_2> _indicesCallHistory = new HashSet<a.q.q.c_2.d_2>(0);
    a.q.q.c_2 _infoCallHistory = new a.q.q.c_2("CallHistory", _columnsCallHistory, _foreignKeysCallHistory, _indicesCallHistory);
    a.q.q.c_2 _existingCallHistory = a.q.q.c_2.a(db, "CallHistory");
    // A mismatch ends the check at once. Later tables are not compared, and the message carries
    // the expected and found shapes.
    if (!_infoCallHistory.equals(_existingCallHistory)) {
      return new a.q.j.b_2(false, "CallHistory(jp.jallerex.smartfmc.history.CallHistory).\n"
              + " Expected:\n" + _infoCallHistory + "\n"
              + " Found:\n" + _existingCallHistory);
    }
    HashMap<String, a.q.q.c_2.a_2> _columnsCallOption =
        new HashMap<String, a.q.q.c_2.a_2>(6);
    _columnsCallOption.put("id", new a.q.q.c_2.a_2("id", "INTEGER", true, 1, null, 1));
    // callOptionName and available are NOT NULL in the CREATE statement, hence true; changing
    // either side alone fails this check.
    _columnsCallOption.put("callOptionName", new a.q.q.c_2.a_2("callOptionName", "TEXT", true, 0, null, 1));
    _columnsCallOption.put("prefix", new a.q.q.c_2.a_2("prefix", "TEXT", false, 0, null, 1));
    _columnsCallOption.put("postfix", new a.q.q.c_2.a_2("postfix", "TEXT", false, 0, null, 1));
    _columnsCallOption.put("optionType", new a.q.q.c_2.a_2("optionType", "INTEGER", false, 0, null, 1));
    _columnsCallOption.put("available", new a.q.q.c_2.a_2("available", "INTEGER", true, 0, null, 1));
    HashSet<a.q.q.c_2.b_2> _foreignKeysCallOption = new HashSet<a.q.q.c_2.b_2>(0);
    HashSet<a.q.q.c_2.d_2> _indicesCallOption = new HashSet<a.q.q.c_2.d_2>(0);
    a.q.q.c_2 _infoCallOption = new a.q.q.c_2("CallOption", _columnsCallOption, _foreignKeysCallOption, _indicesCallOption);
    a.q.q.c_2 _existingCallOption = a.q.q.c_2.a(db, "CallOption");
    if (!_infoCallOption.equals(_existingCallOption)) {
      return new a.q.j.b_2(false, "CallOption(jp.jallerex.smartfmc.setting.CallOption).\n"
              + " Expected:\n" + _infoCallOption + "\n"
              + " Found:\n" + _existingCallOption);
    }
    HashMap<String, a.q.q.c_2.a_2> _columnsCommands =
        new HashMap<String, a.q.q.c_2.a_2>(7);
    // The table is named commands in lower case here, in a() and in the repository queries; all
    // must agree.
    _columnsCommands.put("id", new a.q.q.c_2.a_2("id", "INTEGER", true, 1, null, 1));
    _columnsCommands.put("commandName", new a.q.q.c_2.a_2("commandName", "TEXT", false, 0, null, 1));
    _columnsCommands.put("commandCategory", new a.q.q.c_2.a_2("commandCategory", "TEXT", false, 0, null, 1));
    _columnsCommands.put("prefixNumber", new a.q.q.c_2.a_2("prefixNumber", "TEXT", false, 0, null, 1));
    _columnsCommands.put("targetNumber", new a.q.q.c_2.a_2("targetNumber", "TEXT", false, 0, null, 1));
    _columnsCommands.put("postfixNumber", new a.q.q.c_2.a_2("postfixNumber", "TEXT", false, 0, null, 1));
    _columnsCommands.put("available", new a.q.q.c_2.a_2("available", "INTEGER", true, 0, null, 1));
    HashSet<a.q.q.c_2.b_2> _foreignKeysCommands = new HashSet<a.q.q.c_2.b_2>(0);
    HashSet<a.q.q.c_2.d_2> _indicesCommands = new HashSet<a.q.q.c_2.d_2>(0);
    a.q.q.c_2 _infoCommands = new a.q.q.c_2("commands", _columnsCommands, _foreignKeysCommands, _indicesCommands);
    a.q.q.c_2 _existingCommands = a.q.q.c_2.a(db, "commands");
    if (!_infoCommands.equals(_existingCommands)) {
      return new a.q.j.b_2(false, "commands(jp.jallerex.smartfmc.setting.Command).\n"
              + " Expected:\n" + _infoCommands + "\n"
              + " Found:\n" + _existingCommands);
    }
    // Reached only when CallHistory, CallOption and commands all match.
    return new a.q.j.b_2(true, null);
  }
}
