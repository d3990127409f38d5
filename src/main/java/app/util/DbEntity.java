/*
 * Maps an object type to its table, its column values and the where clause that selects its row.
 */
package app.util;

import android.content.ContentValues;

public interface DbEntity<T> {
    String  getTableName();

    void fillContentValues(ContentValues values, T object);

    String  getWhereClause(T object);

    String[] getWhereArgs(T object);
}
