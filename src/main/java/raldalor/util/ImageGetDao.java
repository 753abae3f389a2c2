package raldalor.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads and writes member_image of ImageDBHelper. The image is stored as a blob. The caller opens
 * the database handle and owns it.
 */
public class ImageGetDao {

	private SQLiteDatabase db;

	// テーブル名
	private static final String TABLE_NAME = "member_image";

	// テーブルのカラム
	private static final String COLUMN_NAME = "name";
	private static final String COLUMN_IMAGE = "image";

	// 全カラム
	private static final String[] COLUMNS = {
		COLUMN_NAME,
		COLUMN_IMAGE
	};

	public ImageGetDao(SQLiteDatabase db) {
		this.db = db;
	}

	//名前による取得
	/*
	 * @param name 名前
	 * @return 該当行データ。なければnullが返る
	 */
	public ImageDaoDto findByName(String name) {
		String where = COLUMN_NAME + "=?";
		try (Cursor cursor = db.query(TABLE_NAME, COLUMNS, where, new String[]{String.valueOf(name)}, null, null, null)) {
			// With no matching row the cursor stays before the first row, getString throws, and
			// the catch returns null. With several matches only the first is used.
			cursor.moveToNext();
			ImageDaoDto dto = new ImageDaoDto();
			dto.setName(cursor.getString(0));
			dto.setImage(cursor.getBlob(1));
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
	public long insert(ImageDaoDto dto) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME, dto.getName());
		values.put(COLUMN_IMAGE, dto.getImage());
		// Returns the new row id, or -1 when the insert fails (both columns are not null).
		long ret= db.insert(TABLE_NAME, null, values);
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
