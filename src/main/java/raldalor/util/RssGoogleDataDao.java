/*
 * Maps stored Google+ feed rows to RssData for display and removes them all when asked.
 */
package raldalor.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import raldalor.nmbdaizukan.RssData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and empties nmb_rssgoogledata. The caller opens the database handle and owns it.
 */
public class RssGoogleDataDao {

	private SQLiteDatabase db;

	// テーブル名
	private static final String TABLE_NAME = "nmb_rssgoogledata";

	// テーブルのカラム
	private static final String COLUMN_NAME_TITLE = "name_title";
	private static final String COLUMN_DESCRIPTION = "description";
	private static final String COLUMN_LINK = "link";
	private static final String COLUMN_DATE = "date";
	private static final String COLUMN_IMAGE_URL = "image_url";

	// 全カラム
	private static final String[] COLUMNS = {
		COLUMN_NAME_TITLE,
		COLUMN_DESCRIPTION,
		COLUMN_LINK,
		COLUMN_DATE,
		COLUMN_IMAGE_URL
	};

	public RssGoogleDataDao(SQLiteDatabase db) {
		this.db = db;
	}

	//一覧取得
	public List<RssData> findAll() {
		List<RssData> list = new ArrayList<>();
		// No ORDER BY is given, so rows come back in whatever order SQLite returns them. An empty
		// table yields an empty list.
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null,
				null);
		while (cursor.moveToNext()) {
			// Only the five stored fields are set. siteTitle and title stay null because the table
			// has no such columns.
			RssData data = new RssData();
			// The indexes follow the order of the COLUMNS array, so reordering that array means
			// changing these reads too.
			data.nameTitle = cursor.getString(0);
			data.description = cursor.getString(1);
			data.link = cursor.getString(2);
			data.date = cursor.getString(3);
			data.imageUrl = cursor.getString(4);
			list.add(data);
		}
		cursor.close();
		return list;
	}

	// 全削除
	/*
	 *
	 * @return 削除した行データの件数
	 */
	public int allDelete() {
		int ret = db.delete(TABLE_NAME, null, null);
		return ret;
	}

}
