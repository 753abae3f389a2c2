/*
 * Opens imageNMB.db and creates the member_image table, with an autoincrement rowid and non-null
 * name and image text columns. The caller passes the schema version; raising it makes onUpgrade
 * drop the table and recreate it empty.
 */
package raldalor.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ImageDBHelper extends SQLiteOpenHelper {

	// DB名
	private static final String DB_NAME = "imageNMB.db";

	// create文
	private static final String CREATE_TABLE_SQL =
			"create table member_image ("
			+ "rowid integer primary key autoincrement, "
			+ "name text not null, "
			+ "image text not null "
			+ ")";

	// drop文
	private static final String DROP_TABLE_SQL =
			"drop table if exists member_image";

	public ImageDBHelper(
		Context context,
		SQLiteDatabase.CursorFactory
		factory,
		int version) {
		super(context, DB_NAME, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any stored name and image rows are discarded here, not migrated.
		db.execSQL(DROP_TABLE_SQL);
		onCreate(db);
	}

}
