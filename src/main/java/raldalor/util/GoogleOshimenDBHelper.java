/*
 * Opens the Google favourite database, whose one table keeps a non-null name per row under an
 * auto-increment row id.
 */
package raldalor.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GoogleOshimenDBHelper extends SQLiteOpenHelper{

	private static final String DB_NAME = "nmb_googleoshimen.db";

	private static final String CREATE_TABLE_SQL =
			"create table nmb_googleoshimen " +
					"(rowid integer primary key autoincrement, " +
					"name text not null" + " )";

	private static final String DROP_TABLE_SQL =
			"drop table if exists nmb_googleoshimen";

	public GoogleOshimenDBHelper (Context context, SQLiteDatabase.CursorFactory factory, int version) {

		super(context, DB_NAME, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Google推し
		db.execSQL(CREATE_TABLE_SQL);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion) {

		// Any version change drops the table and recreates it, so every stored Google favourite is
		// lost.
		db.execSQL(DROP_TABLE_SQL);
		onCreate(db);
	}

}
