/*
 * Plain mutable description of a database index: its name, target table, unique, descending and
 * partial flags, and its columns.
 */
package app.cache;

public class IndexSpec {
    public String name;
    public String table;
    public boolean unique;
    public boolean descending;
    public boolean partial;
    public String[] columns;

    public IndexSpec(String name, String table) {
        this(name, table, false, false, false);
    }

    public IndexSpec(String indexName, String tableName, boolean unique, boolean descending) {
        this(indexName, tableName, unique, descending, false);
    }

    public IndexSpec(String indexName, String tableName, boolean unique, boolean descending, boolean partial) {
        this.name = indexName;
        this.table = tableName;
        this.unique = unique;
        this.descending = descending;
        this.partial = partial;
    }

    /**
     * This constructor sets only the columns, leaving name and table null and all three flags
     * false; the other constructors leave columns null.
     */
    public IndexSpec(String... columns) {
        this.columns = columns;
    }
}
