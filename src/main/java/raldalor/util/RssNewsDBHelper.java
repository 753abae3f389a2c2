/*
 * Creates and versions the SQLite file that stores saved news rows; Android's helper calls
 * onCreate when the file is new and onUpgrade when the version passed in is above the stored one.
 */
package raldalor.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the saved (favourite) news items. The schema version comes from the caller.
 */
public class RssNewsDBHelper extends SQLiteOpenHelper {

	// DB名
	private static final String DB_NAME = "nmb_rssnews.db";

	// create文
	private static final String CREATE_TABLE_SQL =
			"create table nmb_rssnews ("
			+ "rowid integer primary key autoincrement, "
			+ "site_title text, "
			+ "title text, "
			+ "link text, "
			+ "description text, "
			+ "date text "
			+ ")";

	// drop文
	private static final String DROP_TABLE_SQL =
			"drop table if exists nmb_rssnews";

	public RssNewsDBHelper(Context context, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DB_NAME, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// ニュースお気に入り
		db.execSQL(CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version rise drops the table with every saved row and then rebuilds it empty, so no
		// rows carry over.
		db.execSQL(DROP_TABLE_SQL);
		onCreate(db);
	}

}
