package app.calls.store;

import android.database.Cursor;

import app.callhistory.CallRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads every row of the statement's result into CallRecord objects. The cursor is closed on every
 * path, including a throw while mapping a row.
 */
public class CallHistoryQuery implements Callable {

    public final CallHistoryDaoImpl dao;
    public final a.q.k statement;

    public CallHistoryQuery(CallHistoryDaoImpl dao, a.q.k statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public List<CallRecord> call() {

        final Cursor _cursor = a.q.q.b_2.a(dao.database, statement, false, null);

        try {
            final int _cursorIndexOfStatus = a.b.k.s.O(_cursor, "id");
            final int _cursorIndexOfNumber = a.b.k.s.O(_cursor, "phoneNumber");
            final int _cursorIndexOfDate = a.b.k.s.O(_cursor, "date");
            final int _cursorIndexOfType = a.b.k.s.O(_cursor, "type");
            // The row count only sizes the list up front; the loop still stops on moveToNext.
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
                // The id column goes into status after construction, matching how the insert binds
                // status to id.
                _item.status = _cursor.getInt(_cursorIndexOfStatus);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    public void finalize() {
        statement.u();
    }
}
