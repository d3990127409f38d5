package app.gift3;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The gift store's database: one row per gift (package), with what the user did with it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "gift.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table gift (_id integer primary key autoincrement, _index integer, package text unique,"
                + " title text, details text, icon text, poster text, url text, version text, type text, target text,"
                + " clicked integer default 0, submitted integer default 0, r_count integer default 0,"
                + " d_count integer default 0, l_count integer default 0, s_count integer default 0,"
                + " i_count integer default 0, b_count integer default 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
