/*
 * When called, executes a prepared Room query and maps each result row into a Command2, returning
 * all of them in a list. Column positions are resolved by name before the loop, each row supplies
 * six constructor arguments and then the id, and the cursor is closed in a finally block.
 */
package app.calls.store;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.settings.ui.Command2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class CommandListQueryCopy implements Callable {
    /**
     * Kept unreleased after call returns, so call can be repeated on this instance.
     */
    public final RoomSQLiteQuery query;

    /**
     * Provides the database that the cursor is opened on.
     */
    public final CommandDaoImpl dao;

    public CommandListQueryCopy(final CommandDaoImpl dao, final RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public void finalize() {
        // Runs query.release() at garbage-collector finalization, which is independent of when call()
        // finishes.
        query.release();
    }

    @Override
    public Object call() {
        // Opens the cursor directly, without an in-memory copy and with no cancellation signal.
        final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
        try {
            // Each lookup throws IllegalArgumentException when its column is absent, so the query
            // must return all seven columns by these names.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCommandName = CursorUtil.getColumnIndexOrThrow(_cursor, "commandName");
            final int _cursorIndexOfCommandCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "commandCategory");
            final int _cursorIndexOfPrefixNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "prefixNumber");
            final int _cursorIndexOfTargetNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "targetNumber");
            final int _cursorIndexOfPostfixNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "postfixNumber");
            final int _cursorIndexOfAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "available");
            // Capacity equals the row count, and an empty result still yields an empty list.
            final List<Command2> _result = new ArrayList<Command2>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Command2 _item;
                final String _tmpCommandName;
                // Text columns map one to one onto constructor arguments; a NULL value becomes a
                // null string.
                _tmpCommandName = _cursor.getString(_cursorIndexOfCommandName);
                final String _tmpCommandCategory;
                _tmpCommandCategory = _cursor.getString(_cursorIndexOfCommandCategory);
                final String _tmpPrefixNumber;
                _tmpPrefixNumber = _cursor.getString(_cursorIndexOfPrefixNumber);
                final String _tmpTargetNumber;
                _tmpTargetNumber = _cursor.getString(_cursorIndexOfTargetNumber);
                final String _tmpPostfixNumber;
                _tmpPostfixNumber = _cursor.getString(_cursorIndexOfPostfixNumber);
                final boolean _tmpAvailable;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAvailable);
                // Treats any nonzero value as true, matching the 1 or 0 the binders store.
                _tmpAvailable = _tmp != 0;
                _item = new Command2(_tmpCommandName,_tmpCommandCategory,_tmpPrefixNumber,_tmpTargetNumber,_tmpPostfixNumber,_tmpAvailable);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                // The id is set after construction because the constructor does not take it.
                _item.id = _tmpId;
                _result.add(_item);
            }
            // Handed back as a raw Object, so the caller casts it to a list of Command2.
            return _result;
        } finally {
            _cursor.close();
        }
    }
}
