/*
 * Opens memberjudge.db and creates the memberjudge table, which holds a name, a team and three
 * non-null boolean flags. The caller supplies the schema version. A higher version makes onUpgrade
 * drop the table and rebuild it empty, losing existing rows.
 */
package raldalor.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MemberJudgeDBHelper extends SQLiteOpenHelper {

	// DB名
	private static final String DB_NAME = "memberjudge.db";

	// create文
	private static final String CREATE_TABLE_SQL =
			"create table memberjudge ("
			+ "rowid integer primary key autoincrement, "
			+ "name text not null, "
			+ "team text not null,"
			+ "google boolean not null,"
			+ "blog boolean not null,"
			+ "twitter boolean not null)";

	// drop文
	private static final String DROP_TABLE_SQL =
			"drop table if exists memberjudge";

	public MemberJudgeDBHelper(
		Context context,
		SQLiteDatabase.CursorFactory
		factory,
		int version) {
		super(context, DB_NAME, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite has no boolean type, so these columns get numeric affinity and hold the 1 or 0
		// values that MemberJudgeDao writes.
		db.execSQL(CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(DROP_TABLE_SQL);
		onCreate(db);
	}

}
