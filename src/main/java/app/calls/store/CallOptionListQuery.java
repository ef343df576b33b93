/*
 * When called, runs a prepared Room query and maps each result row into a CallOption, returning
 * them all as a list. Column positions are looked up by name once, then each row is read field by
 * field. The cursor is closed before returning, even if mapping throws.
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

public class CallOptionListQuery implements Callable {
    /**
     * Stays unreleased after call returns, so the same instance can run the query again.
     */
    public final RoomSQLiteQuery query;

    public final CallOptionDaoImpl dao;

    public CallOptionListQuery(final CallOptionDaoImpl dao, final RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public void finalize() {
        // Runs query.release() only when this object is finalized by the garbage collector.
        query.release();
    }

    @Override
    public Object call() {
        // false tells DBUtil not to copy the cursor into memory, and null means no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
        try {
            // Throws IllegalArgumentException if the result set lacks any of these six columns, so
            // the query must select all of them under these names.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "callOptionName");
            final int _cursorIndexOfPrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "prefix");
            final int _cursorIndexOfPostfix = CursorUtil.getColumnIndexOrThrow(_cursor, "postfix");
            final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "optionType");
            final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "available");
            // Presized to the row count; an empty result gives an empty list, not null.
            final List<CallOption> _result = new ArrayList<CallOption>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CallOption _item;
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpNumber;
                // The prefix column fills the number slot and the postfix column fills the prefix
                // slot, matching how the insert binder writes them.
                _tmpNumber = _cursor.getString(_cursorIndexOfPrefix);
                final String _tmpPrefix;
                _tmpPrefix = _cursor.getString(_cursorIndexOfPostfix);
                final CallOption.CallOptionKind _tmpKind;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfKind);
                // Looks up the constant by index: a stored 1 gives the second CallOptionKind, and
                // a value outside the enum's range throws ArrayIndexOutOfBoundsException.
                _tmpKind = dao.converter.toOptionType(_tmp);
                final boolean _tmpEnabled;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfEnabled);
                _tmpEnabled = _tmp_1 != 0;
                _item = new CallOption(_tmpName,_tmpNumber,_tmpPrefix,_tmpKind,_tmpEnabled);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                // The constructor takes no id, so it is set after construction.
                _item.id = _tmpId;
                _result.add(_item);
            }
            // Returned as a raw Object; callers must cast it to List<CallOption>.
            return _result;
        } finally {
            _cursor.close();
        }
    }
}
