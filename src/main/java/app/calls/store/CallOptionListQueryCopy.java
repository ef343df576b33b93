/*
 * When called, runs a prepared Room query and maps every result row into a CallOption, returning
 * them as a list. Each column is found by name once before the loop, each row is read field by
 * field, and a finally block closes the cursor on success or failure.
 */
package app.calls.store;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.settings.ui.CallOption;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class CallOptionListQueryCopy implements Callable {
    /**
     * Not released when call returns, so the instance can be called again.
     */
    public final RoomSQLiteQuery query;

    public final CallOptionDaoImpl dao;

    public CallOptionListQueryCopy(final CallOptionDaoImpl dao, final RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public void finalize() {
        // query.release() runs at finalization, not when call() returns.
        query.release();
    }

    @Override
    public Object call() {
        // No in-memory copy of the cursor is requested, and no cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
        try {
            // Fails with IllegalArgumentException when any of the six named columns is missing
            // from the result.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "callOptionName");
            final int _cursorIndexOfPrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "prefix");
            final int _cursorIndexOfPostfix = CursorUtil.getColumnIndexOrThrow(_cursor, "postfix");
            final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "optionType");
            final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "available");
            // Capacity equals the row count; with zero rows the empty list is still returned.
            final List<CallOption> _result = new ArrayList<CallOption>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CallOption _item;
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpNumber;
                // The prefix column is read into the number slot and postfix into the prefix slot,
                // the same mapping the insert binder uses.
                _tmpNumber = _cursor.getString(_cursorIndexOfPrefix);
                final String _tmpPrefix;
                _tmpPrefix = _cursor.getString(_cursorIndexOfPostfix);
                final CallOption.CallOptionKind _tmpKind;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfKind);
                // The int is used as an index into the enum's values: stored 0 gives the first
                // constant, and a value outside the enum's range throws
                // ArrayIndexOutOfBoundsException.
                _tmpKind = dao.converter.toOptionType(_tmp);
                final boolean _tmpEnabled;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfEnabled);
                _tmpEnabled = _tmp_1 != 0;
                _item = new CallOption(_tmpName,_tmpNumber,_tmpPrefix,_tmpKind,_tmpEnabled);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                // The id is not a constructor argument, so it is assigned afterwards.
                _item.id = _tmpId;
                _result.add(_item);
            }
            // The list is typed only as Object here; the caller casts it.
            return _result;
        } finally {
            _cursor.close();
        }
    }
}
