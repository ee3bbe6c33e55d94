// Stand-in for ActiveAndroid's com.activeandroid.ActiveAndroid (the library is served by no
// registry here), written from the app's calls. It opens the database named by the manifest
// <meta-data> AA_DB_NAME / AA_DB_VERSION and creates a table for each class listed in AA_MODELS;
// any other Model subclass gets its table the first time it is used.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ActiveAndroid {

    private static SQLiteDatabase sDatabase;
    private static final Map<Class<?>, TableInfo> sTables = new HashMap<Class<?>, TableInfo>();

    private ActiveAndroid() {
    }

    /**
     * Opens the database on this context. Calling it again (a new Application) opens the database
     * afresh on the new context and forgets which tables were created.
     */
    public static synchronized void initialize(Context context) {
        Bundle meta;
        try {
            meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (meta == null) {
            meta = new Bundle();
        }
        String name = meta.getString("AA_DB_NAME", "Application.db");
        int version = meta.getInt("AA_DB_VERSION", 1);

        sTables.clear();
        if (sDatabase != null) {
            sDatabase.close();
        }
        sDatabase = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are created by tableInfo, after opening
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();

        String models = meta.getString("AA_MODELS");
        if (models != null) {
            for (String className : models.split(",")) {
                if (className.trim().length() > 0) {
                    try {
                        tableInfo(Class.forName(className.trim()));
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException("AA_MODELS: " + className, e);
                    }
                }
            }
        }
    }

    public static SQLiteDatabase getDatabase() {
        return sDatabase;
    }

    /** The table of a Model subclass, created in the open database the first time it is asked for. */
    public static synchronized TableInfo tableInfo(Class<?> type) {
        TableInfo info = sTables.get(type);
        if (info == null) {
            info = new TableInfo(type);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(info.name)
                    .append("\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : info.fields) {
                sql.append(", \"").append(TableInfo.column(field)).append("\" ").append(sqlType(field.getType()));
            }
            sDatabase.execSQL(sql.append(")").toString());
            sTables.put(type, info);
        }
        return info;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == long.class || type == int.class || type == boolean.class) {
            return "INTEGER";
        } else if (type == double.class || type == float.class) {
            return "REAL";
        }
        throw new IllegalArgumentException("Unsupported column type " + type);
    }

    /** The table name and @Column fields of one Model subclass (its own and its superclasses'). */
    public static final class TableInfo {
        public final String name;
        public final List<Field> fields = new ArrayList<Field>();

        TableInfo(Class<?> type) {
            name = type.getAnnotation(Table.class).name();
            for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
        }

        public static String column(Field field) {
            return field.getAnnotation(Column.class).name();
        }
    }
}
