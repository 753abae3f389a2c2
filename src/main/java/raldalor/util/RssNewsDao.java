package raldalor.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import raldalor.nmbdaizukan.RssData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the saved news of nmb_rssnews; an item is identified by its link. The caller
 * opens the database handle and owns it.
 */
public class RssNewsDao {

	private SQLiteDatabase db;

	// テーブル名
	private static final String TABLE_NAME = "nmb_rssnews";

	// テーブルのカラム
	private static final String COLUMN_SITE_TITLE = "site_title";
	private static final String COLUMN_TITLE = "title";
	private static final String COLUMN_LINK = "link";
	private static final String COLUMN_DESCRIPTION = "description";
	private static final String COLUMN_DATE = "date";

	// 全カラム
	private static final String[] COLUMNS = {
		COLUMN_SITE_TITLE,
		COLUMN_TITLE,
		COLUMN_LINK,
		COLUMN_DESCRIPTION,
		COLUMN_DATE
	};

	public RssNewsDao(SQLiteDatabase db) {
		this.db = db;
	}

	//一覧取得
	public List<RssData> findAll() {
		List<RssData> list = new ArrayList<>();
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null,
				null);
		while (cursor.moveToNext()) {
			list.add(toRssData(cursor));
		}
		cursor.close();
		return list;
	}

	//リンクによる取得
	/*
	 * @param link 記事のリンク
	 * @return 該当行データ。なければnullが返る
	 */
	public RssData findByLink(String link) {
		String where = COLUMN_LINK + "=?";
		try (Cursor cursor = db.query(TABLE_NAME, COLUMNS, where, new String[]{String.valueOf(link)}, null, null, null)) {
			// With no matching row the cursor stays before the first row, getString throws, and
			// the catch returns null. With several matches only the first is used.
			cursor.moveToNext();
			return toRssData(cursor);
		}catch (Exception e){
			return null;
		}
	}

	// 挿入
	/*
	 * @param data 挿入データ
	 * @return 挿入データの主キー
	 */
	public long insert(RssData data) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_SITE_TITLE, data.siteTitle);
		values.put(COLUMN_TITLE, data.title);
		values.put(COLUMN_LINK, data.link);
		values.put(COLUMN_DESCRIPTION, data.description);
		values.put(COLUMN_DATE, data.date);
		long ret= db.insert(TABLE_NAME, null, values);
		return ret;
	}

	// 削除
	/*
	 * @param link 削除対象のリンク
	 * @return 削除した行データの件数
	 */
	public int delete(String link) {
		String where = COLUMN_LINK + "=?";
		int ret = db.delete(TABLE_NAME, where, new String[]{String.valueOf(link)});
		return ret;
	}

	/**
	 * Builds an RssData from the current row; column indexes follow COLUMNS.
	 */
	private RssData toRssData(Cursor cursor) {
		RssData data = new RssData();
		data.siteTitle = cursor.getString(0);
		data.title = cursor.getString(1);
		data.link = cursor.getString(2);
		data.description = cursor.getString(3);
		data.date = cursor.getString(4);
		return data;
	}

}
