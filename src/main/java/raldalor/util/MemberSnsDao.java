package raldalor.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Writes member_sns and looks up the member_data row that owns an SNS id, joined on kanji_name.
 * The caller opens the database handle and owns it.
 */
public class MemberSnsDao {

	private SQLiteDatabase db;

	// テーブル名
	private static final String TABLE_NAME = "member_sns";

	// テーブルのカラム
	private static final String COLUMN_KANJI_NAME = "kanji_name";
	private static final String COLUMN_KIND = "kind";
	private static final String COLUMN_SNS_ID = "sns_id";

	public MemberSnsDao(SQLiteDatabase db) {
		this.db = db;
	}

	// 挿入
	/*
	 * @param dto 挿入データ
	 * @return 挿入データの主キー
	 */
	public long insert(MemberSnsDto dto) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_KANJI_NAME, dto.getKanji_name());
		values.put(COLUMN_KIND, dto.getKind());
		values.put(COLUMN_SNS_ID, dto.getSns_id());
		long ret= db.insert(TABLE_NAME, null, values);
		return ret;
	}

	//SNS IDと種別によるメンバー取得
	/*
	 * @param snsId SNSのID
	 * @param kind SNSの種別
	 * @return 該当メンバーのデータ。なければ項目が未設定のまま返る
	 */
	public MemberAllDataDto getMemDataBySnsIdWithKind(String snsId, String kind){
		MemberAllDataDto dto = new MemberAllDataDto();
		String sql = " SELECT DISTINCT d.kanji_name, d.hiragana_name, d.eiji_name, d.team, d.blog_title "
				+ " FROM member_data d INNER JOIN " + TABLE_NAME + " s ON d.kanji_name = s." + COLUMN_KANJI_NAME + " "
				+ " WHERE s." + COLUMN_SNS_ID + " = ? AND s." + COLUMN_KIND + " = ? ";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(snsId), String.valueOf(kind)});

		// Every row overwrites the same dto, so the last row wins. With no match the dto comes
		// back with all fields unset. The SNS id fields are not filled.
		if(cursor.moveToFirst()){
			do{
				dto.setKanji_name(cursor.getString(0));
				dto.setHiragana_name(cursor.getString(1));
				dto.setEiji_name(cursor.getString(2));
				dto.setTeam(cursor.getString(3));
				dto.setBlog_title(cursor.getString(4));
			}while(cursor.moveToNext());
		}
		cursor.close();
		return dto;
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
