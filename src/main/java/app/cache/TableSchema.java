package app.cache;

import java.util.Arrays;
import java.util.List;

/**
 * A table's name and its column names, as TableUtils compares them with the table on disk.
 */
public class TableSchema {
    public final String tableName;
    private final List<String> columns;

    public TableSchema(String tableName, String... columns) {
        this.tableName = tableName;
        this.columns = Arrays.asList(columns);
    }

    public int getColumnCount() {
        return columns.size();
    }

    /**
     * -1 for a column the schema does not know.
     */
    public int getColumnIndex(String columnName) {
        return columns.indexOf(columnName);
    }
}
