/*
 * Runs one prepared SELECT against the call-history DAO's database and turns each CallHistory row
 * into a CallRecord, keeping the order the cursor returns. Column positions are looked up by name
 * once before the loop, so the query must return id, phoneNumber, date and type, or
 * getColumnIndexOrThrow() throws. The cursor is closed in finally whatever happens.
 */
package app.calls.store;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.callhistory.CallRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class CallHistoryQuery implements Callable {

    public final CallHistoryDaoImpl dao;
    public final RoomSQLiteQuery statement;

    public CallHistoryQuery(CallHistoryDaoImpl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public List<CallRecord> call() {

        // false asks DBUtil not to copy the cursor into memory first, and null passes no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(dao.database, statement, false, null);

        try {
            final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            // Sized to the row count, so the list never grows while it fills.
            final List<CallRecord> _result = new ArrayList<CallRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CallRecord _item;
                final String _tmpNumber;
                _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
                final Date _tmpDate;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfDate);
                }
                _tmpDate = new Date(_tmp.longValue());
                final CallRecord.CallType _tmpType;
                // the call type is stored as its ordinal
                _tmpType = CallRecord.CallType.values()[_cursor.getInt(_cursorIndexOfType)];
                _item = new CallRecord(_tmpNumber, _tmpDate, _tmpType);
                // The id column goes into historyId after construction, matching how the insert binds
                // historyId to id.
                _item.historyId = _cursor.getInt(_cursorIndexOfHistoryId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    public void finalize() {
        // Hands the acquired query back to Room's pool when this object is finalized.
        statement.release();
    }
}
