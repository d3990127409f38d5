package app.blockcache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The private ad-block rules: per site url, the div classes whose blocks are hidden.
 */
class AdBlockDbHelper extends SQLiteOpenHelper {

    AdBlockDbHelper(Context context) {
        super(context, "ad_block.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ab_block" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "url TEXT NOT NULL, " +
                "div_class TEXT" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
