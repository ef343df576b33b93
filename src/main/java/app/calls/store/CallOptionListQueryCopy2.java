/*
 * When called, executes a prepared Room query and builds one CallOption per result row, collected
 * into a list. Column indexes are resolved by name once, rows are read one by one, and the cursor
 * is always closed before the method exits.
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

public class CallOptionListQueryCopy2 implements Callable {
    /**
     * Left open after call returns, which lets the same instance run its query again.
     */
    public final RoomSQLiteQuery query;

    public final CallOptionDaoImpl dao;

    public CallOptionListQueryCopy2(final CallOptionDaoImpl dao, final RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public void finalize() {
        // The garbage collector triggers query.release() through finalize, independent of call().
        query.release();
    }

    @Override
    public Object call() {
        // Asks DBUtil for the cursor directly, without an in-memory copy, and with no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
        try {
            // Any of these lookups throws IllegalArgumentException if its column is absent, so the
            // query must select all six by these names.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "callOptionName");
            final int _cursorIndexOfPrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "prefix");
            final int _cursorIndexOfPostfix = CursorUtil.getColumnIndexOrThrow(_cursor, "postfix");
            final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "optionType");
            final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "available");
            // Sized to the number of rows; an empty result still yields an empty list.
            final List<CallOption> _result = new ArrayList<CallOption>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CallOption _item;
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpNumber;
                // The prefix column goes to the number slot and postfix to the prefix slot,
                // matching the insert binder's column choice.
                _tmpNumber = _cursor.getString(_cursorIndexOfPrefix);
                final String _tmpPrefix;
                _tmpPrefix = _cursor.getString(_cursorIndexOfPostfix);
                final CallOption.CallOptionKind _tmpKind;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfKind);
                // Converts by index into the enum's values: a stored 2 gives the third constant,
                // and anything outside the enum's range throws ArrayIndexOutOfBoundsException.
                _tmpKind = dao.converter.toOptionType(_tmp);
                final boolean _tmpEnabled;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfEnabled);
                _tmpEnabled = _tmp_1 != 0;
                _item = new CallOption(_tmpName,_tmpNumber,_tmpPrefix,_tmpKind,_tmpEnabled);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                // The id is set after construction because the constructor has no id parameter.
                _item.id = _tmpId;
                _result.add(_item);
            }
            // Handed back as a raw Object, so the caller casts it to a list.
            return _result;
        } finally {
            _cursor.close();
        }
    }
}
