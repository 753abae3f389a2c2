package raldalor.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds Google+ feed items; Top empties the table on every launch. The schema version comes from
 * the caller.
 */
public class RssGoogleDataDBHelper extends SQLiteOpenHelper {

	// DB名
	private static final String DB_NAME = "nmb_rssgoogledata.db";

	// create文
	private static final String CREATE_TABLE_SQL =
			"create table nmb_rssgoogledata ("
			+ "rowid integer primary key autoincrement, "
			+ "name_title text, "
			+ "description text, "
			+ "link text, "
			+ "date text, "
			+ "image_url text "
			+ ")";

	// drop文
	private static final String DROP_TABLE_SQL =
			"drop table if exists nmb_rssgoogledata";

	public RssGoogleDataDBHelper(Context context, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DB_NAME, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Google+データ
		db.execSQL(CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(DROP_TABLE_SQL);
		onCreate(db);
	}

}
