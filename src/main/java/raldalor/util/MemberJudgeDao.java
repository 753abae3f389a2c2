/*
 * Reads and writes the memberjudge table on a SQLiteDatabase owned by the caller, mapping rows to
 * MemberJudgeDto. insert writes all five columns. findAll and findByName copy only the name back,
 * so team and the flags keep the DTO defaults of empty string and false. Lookups and deletes match
 * on exact name.
 */
package raldalor.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class MemberJudgeDao {
	
	private SQLiteDatabase db;
	
	// テーブル名
	private static final String TABLE_NAME = "memberjudge";
	
	// テーブルのカラム
	private static final String COLUMN_NAME = "name";
	private static final String COLUMN_TEAM = "team";
	private static final String COLUMN_GOOGLE = "google";
	private static final String COLUMN_BLOG = "blog";
	private static final String COLUMN_TWITTER = "twitter";

	// 全カラム
	private static final String[] COLUMNS = {
		COLUMN_NAME,
		COLUMN_TEAM,
		COLUMN_GOOGLE,
		COLUMN_BLOG,
		COLUMN_TWITTER
	};

	public MemberJudgeDao(SQLiteDatabase db) {
		this.db = db;
	}
	
	//一覧取得
	public List<MemberJudgeDto> findAll() {
		List<MemberJudgeDto> list = new ArrayList<>();
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null,
				null);
		// Only column 0, the name, is read; the team and flag columns are selected but ignored.
		while (cursor.moveToNext()) {
			MemberJudgeDto dto = new MemberJudgeDto();
			dto.setName(cursor.getString(0));
			list.add(dto);
		}
		cursor.close();
		return list;
	}

	
	//名前による取得
	/*
	 * @param name 名前
	 * @return 該当行データ。なければnulが返る
	 */
	public MemberJudgeDto findByName(String name) {
		String where = COLUMN_NAME + "=?";
		// When no row matches, getString on the unpositioned cursor throws and the catch returns
		// null. With duplicate names the first row wins. try-with-resources closes the cursor
		// either way.
		try (Cursor cursor = db.query(TABLE_NAME, COLUMNS, where, new String[]{String.valueOf(name)}, null, null, null)) {
			cursor.moveToNext(); 
			MemberJudgeDto dto = new MemberJudgeDto();
			dto.setName(cursor.getString(0));
			return dto;
		}catch (Exception e){
			return null;
		}
	}

	// 挿入
	/*
	 * @param dto 挿入データ
	 * @return 挿入データの主キー
	 */
	public long insert(MemberJudgeDto dto) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME, dto.getName());
		values.put(COLUMN_TEAM, dto.getTeam());
		// ContentValues stores these Java booleans as 1 or 0 in the numeric columns.
		values.put(COLUMN_GOOGLE, dto.isGoogle());
		values.put(COLUMN_BLOG, dto.isBlog());
		values.put(COLUMN_TWITTER, dto.isTwitter());
		// Returns the new rowid, or -1 on failure, such as a null name or team hitting a not-null
		// column.
		long ret= db.insert(TABLE_NAME, null, values);
		return ret;
	}

	// 削除
	/*
	 * @param name 削除対象の名前
	 * @return 削除した行データの件数
	 */
	public int delete(String name) {
		String where = COLUMN_NAME + "=?";
		// Removes every row with exactly this name; the returned count may be 0.
		int ret = db.delete(TABLE_NAME, where, new String[]{String.valueOf(name)});
		return ret;
	}
	
	// 全削除
	/*
	 *
	 * @return 削除した行データの件数
	 */
	public int deleteAll() {
		int ret = db.delete(TABLE_NAME, null, null);
		return ret;
	}

}
