/*
 * Creates the two member tables. On an upgrade to a higher version it drops and recreates both, so
 * stored member rows do not survive an upgrade.
 */
package raldalor.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds member_data and member_sns in one database, so MemberDataDao can join them on
 * kanji_name. The schema version comes from the caller.
 */
public class MemberDataDBHelper extends SQLiteOpenHelper {

	// DB名
	private static final String DB_NAME = "nmb_member.db";

	// create文
	private static final String CREATE_MEMBER_DATA_SQL =
			"create table member_data ("
			+ "member_id integer, "
			+ "kanji_name text, "
			+ "hiragana_name text, "
			+ "eiji_name text, "
			+ "team text, "
			+ "blog_title text "
			+ ")";

	/**
	 * member_sns links to member_data only by kanji_name. Neither table has a key or a unique
	 * constraint, so duplicate rows are kept.
	 */
	private static final String CREATE_MEMBER_SNS_SQL =
			"create table member_sns ("
			+ "kanji_name text, "
			+ "kind text, "
			+ "sns_id text "
			+ ")";

	// drop文
	private static final String DROP_MEMBER_DATA_SQL =
			"drop table if exists member_data";

	private static final String DROP_MEMBER_SNS_SQL =
			"drop table if exists member_sns";

	public MemberDataDBHelper(Context context, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DB_NAME, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// メンバーデータ
		db.execSQL(CREATE_MEMBER_DATA_SQL);
		// メンバーsns
		db.execSQL(CREATE_MEMBER_SNS_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both tables are dropped together so that the two always share one schema version.
		db.execSQL(DROP_MEMBER_DATA_SQL);
		db.execSQL(DROP_MEMBER_SNS_SQL);
		onCreate(db);
	}

}
