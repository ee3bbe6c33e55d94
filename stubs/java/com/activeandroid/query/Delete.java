// Stand-in for ActiveAndroid's com.activeandroid.query.Delete, written from the app's calls:
// new Delete().from(Model.class).where(...).execute().
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
