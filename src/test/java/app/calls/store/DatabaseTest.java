/*
 * Checks the Room-backed stores for commands and call options against the app's one database file.
 * Every test reaches that file through CommandRepository, CallOptionRepository or
 * SmartFmcRoomDatabase.getInstance, so they all share the one cached instance. A test that swaps
 * the file must close that instance and clear SmartFmcRoomDatabase.instance before the next
 * getInstance. LiveData results are gathered by observe and polled with waitFor, so each change is
 * awaited rather than read back at once.
 */
package app.calls.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.settings.ui.CallOption;
import app.settings.ui.CallOption.CallOptionKind;
import app.settings.ui.Command2;
import jp.jallerex.smartfmc.AppTest;
import jp.jallerex.smartfmc.shared.database.SmartFmcRoomDatabase;

import static jp.jallerex.smartfmc.setting.CommandScreensTest.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class DatabaseTest extends AppTest {

    @Test
    public void deleteAllTasksEmptyTheirOwnTableOnly() throws Exception {
        CommandRepository commands = new CommandRepository(app);
        CallOptionRepository options = new CallOptionRepository(app);
        // Observing before any insert means every later emission, including the one with the new
        // row, lands in the list.
        List<List<Command2>> storedCommands = observe(commands.observeCommands());
        List<List<CallOption>> storedOptions = observe(options.observeCallOptions());
        commands.insertCommand(new Command2("Forward", "Transfer", "*", "71", "#", true));
        options.insertCallOption(new CallOption("Outside", "0", "", CallOptionKind.EXTERNAL_PBX, true));
        // Both stores must show their row before the delete; otherwise the later one-row check on
        // options could read an emission from before the insert.
        waitFor(() -> last(storedCommands).size() == 1 && last(storedOptions).size() == 1);

        new CommandRepository.DeleteAllCommandsTask(commands.dao).execute();
        waitFor(() -> last(storedCommands).isEmpty());
        // The options list is read only after the command list is seen empty, so its newest
        // emission must still hold its one row: deleting commands leaves the other table alone.
        assertEquals(1, last(storedOptions).size());
        new CallOptionRepository.DeleteAllCallOptionsTask(options.dao).execute();
        waitFor(() -> last(storedOptions).isEmpty());
    }

    @Test
    public void reopenedFileKeepsItsRowsAndAForeignShapeIsRefused() throws Exception {
        new CommandRepository(app).insertCommand(new Command2("Forward", "Transfer", "*", "71", "#", true));
        waitFor(() -> rows("commands") == 1);
        // As in a new process: the file's stored identity passes and the row is read back.
        SmartFmcRoomDatabase.getInstance(app).close();
        // Clearing the cached field makes the next getInstance build a new database object over
        // the same file; closing first releases the old object's connection.
        SmartFmcRoomDatabase.instance = null;
        List<List<Command2>> reopened = observe(new CommandRepository(app).observeCommands());
        waitFor(() -> last(reopened).size() == 1 && last(reopened).get(0).commandName.equals("Forward"));

        SmartFmcRoomDatabase.getInstance(app).close();
        SmartFmcRoomDatabase.instance = null;
        // The file is deleted while no instance holds it, so openOrCreateDatabase below makes a
        // fresh file containing only a two-column commands table.
        app.deleteDatabase("smartfmc_database");
        SQLiteDatabase foreign = app.openOrCreateDatabase("smartfmc_database", 0, null);
        foreign.execSQL("CREATE TABLE commands (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, commandName TEXT)");
        foreign.close();
        // rows goes through getInstance, so opening the file is what throws; the message names the
        // table and the entity class it was checked against.
        IllegalStateException refused = assertThrows(IllegalStateException.class, () -> rows("commands"));
        assertTrue(refused.getMessage(), refused.getMessage().contains("commands(jp.jallerex.smartfmc.setting.Command)"));
    }

    @Test
    public void anOutOfRangeStoredKindFailsTheWholeLoad() {
        CallOptionRepository options = new CallOptionRepository(app);
        // Raw SQL stores an optionType value of 3 next to a normal row, to show that one bad row
        // fails the whole list rather than being skipped.
        SmartFmcRoomDatabase.getInstance(app).getOpenHelper().getWritableDatabase()
                .execSQL("INSERT INTO CallOption (callOptionName, optionType, available) VALUES ('Hold', 0, 1), ('Broken', 3, 1)");
        CallOptionListQuery load = new CallOptionListQuery((CallOptionDaoImpl) options.dao,
                RoomSQLiteQuery.acquire("SELECT * FROM CallOption", 0));
        // call runs the query directly on the test thread, so its exception surfaces here.
        assertThrows(ArrayIndexOutOfBoundsException.class, load::call);
    }

    /**
     * Each emission is appended, oldest first, and the observer is never removed, so the list
     * keeps growing for the rest of the test.
     */
    private static <T> List<List<T>> observe(LiveData<List<T>> live) {
        List<List<T>> seen = new ArrayList<>();
        live.observeForever(seen::add);
        return seen;
    }

    private int rows(String table) {
        // COUNT(*) always yields exactly one row, so moveToFirst is enough before reading column
        // 0.
        try (Cursor cursor = SmartFmcRoomDatabase.getInstance(app).query("SELECT COUNT(*) FROM " + table, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
