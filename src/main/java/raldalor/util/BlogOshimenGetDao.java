package raldalor.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the single name column of nmb_blogoshimen. The caller opens the database
 * handle and owns it.
 */
public class BlogOshimenGetDao {
	
	private SQLiteDatabase db;
	
	// テーブル名
	private static final String TABLE_NAME = "nmb_blogoshimen";
	
	// テーブルのカラム
	private static final String COLUMN_NAME = "name";

	// 全カラム
	private static final String[] COLUMNS = {
		COLUMN_NAME
	};

	public BlogOshimenGetDao(SQLiteDatabase db) {
		this.db = db;
	}
	
	//一覧取得
	public List<BlogOshimenDaoDto> findAll() {
		List<BlogOshimenDaoDto> list = new ArrayList<>();
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null,
				null);
		while (cursor.moveToNext()) {
			BlogOshimenDaoDto dto = new BlogOshimenDaoDto();
			dto.setName(cursor.getString(0));
			list.add(dto);
		}
		cursor.close();
		return list;
	}

	
	//名前による取得
	/*
	 * @param name 名前
	 * @return 該当行データ。なければnullが返る
	 */
	public BlogOshimenDaoDto findByName(String name) {
		String where = COLUMN_NAME + "=?";
		// String.valueOf turns a null name into the text "null", so the lookup never binds a
		// real SQL NULL.
		try (Cursor cursor = db.query(TABLE_NAME, COLUMNS, where, new String[]{String.valueOf(name)}, null, null, null)) {
			// With no matching row the cursor stays before the first row, getString throws, and
			// the catch returns null. With several matches only the first is used.
			cursor.moveToNext();
			BlogOshimenDaoDto dto = new BlogOshimenDaoDto();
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
	public long insert(BlogOshimenDaoDto dto) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME, dto.getName());
		// Returns the new row id, or -1 when the insert fails.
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
