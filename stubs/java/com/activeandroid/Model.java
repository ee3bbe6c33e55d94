// Stand-in for ActiveAndroid's com.activeandroid.Model (the library is served by no registry
// here), written from the app's calls: a row of the subclass's @Table, with its @Column fields and
// the Id the database gives it on the first save.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.query.Select;

import java.lang.reflect.Field;

public abstract class Model {

    private Long mId = null;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    /** Inserts the row on the first save, updates it (by Id) afterwards; returns the Id. */
    public final Long save() {
        ActiveAndroid.TableInfo info = ActiveAndroid.tableInfo(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : info.fields) {
                String column = ActiveAndroid.TableInfo.column(field);
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1L : 0L);
                } else if (value instanceof Long || value instanceof Integer) {
                    values.put(column, ((Number) value).longValue());
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).doubleValue());
                } else {
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (mId == null) {
            mId = ActiveAndroid.getDatabase().insertOrThrow("\"" + info.name + "\"", null, values);
        } else {
            ActiveAndroid.getDatabase().update("\"" + info.name + "\"", values, "Id = ?",
                    new String[]{mId.toString()});
        }
        return mId;
    }

    /** The row with this Id, or null when there is none. */
    public static <T extends Model> T load(Class<T> type, long id) {
        return new Select().from(type).where("Id = ?", id).executeSingle();
    }

    /** Fills the Id and the @Column fields from the cursor's current row. */
    public final void loadFromCursor(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        try {
            for (Field field : ActiveAndroid.tableInfo(getClass()).fields) {
                int i = cursor.getColumnIndexOrThrow(ActiveAndroid.TableInfo.column(field));
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(this, cursor.isNull(i) ? null : cursor.getString(i));
                } else if (type == long.class) {
                    field.setLong(this, cursor.getLong(i));
                } else if (type == int.class) {
                    field.setInt(this, cursor.getInt(i));
                } else if (type == boolean.class) {
                    field.setBoolean(this, cursor.getLong(i) != 0);
                } else if (type == double.class) {
                    field.setDouble(this, cursor.getDouble(i));
                } else if (type == float.class) {
                    field.setFloat(this, cursor.getFloat(i));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
