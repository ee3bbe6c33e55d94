// Stand-in for ActiveAndroid's com.activeandroid.query.From, written from the app's calls: the
// table and optional where clause of a Select or Delete. Where arguments are bound as parameters.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {

    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private String mWhere;
    private String[] mArguments;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    public From where(String clause, Object... args) {
        mWhere = clause;
        mArguments = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            mArguments[i] = String.valueOf(args[i]);
        }
        return this;
    }

    /** The matching rows as models for a Select; for a Delete removes them and returns null. */
    public <T extends Model> List<T> execute() {
        String table = "\"" + ActiveAndroid.tableInfo(mType).name + "\"";
        if (mDelete) {
            ActiveAndroid.getDatabase().delete(table, mWhere, mArguments);
            return null;
        }
        return query(table, null);
    }

    /** The first matching row, or null when nothing matches. */
    public <T extends Model> T executeSingle() {
        List<T> rows = query("\"" + ActiveAndroid.tableInfo(mType).name + "\"", "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> query(String table, String limit) {
        List<T> rows = new ArrayList<T>();
        Cursor cursor = ActiveAndroid.getDatabase().query(table, null, mWhere, mArguments, null, null, null, limit);
        try {
            while (cursor.moveToNext()) {
                T row = (T) mType.newInstance();
                row.loadFromCursor(cursor);
                rows.add(row);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }
}
