/*
 * Queries the member_data table and, through joins, the member_sns table, which holds sns_id
 * values keyed by kanji_name and kind. Results are mapped by column position into MemberDataDto or
 * MemberAllDataDto, so each select list must keep the order of the getString indexes that read it.
 * Most reads build raw SQL with the makeSimpleSql and makeSqlWithOrder helpers and bind caller
 * values as ? arguments. Team filters compare either with the sotsugyosei string resource or with
 * the literal 卒業生 prefix. The database belongs to the caller; context is used only to read that
 * string resource.
 */
package raldalor.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import raldalor.nmbdaizukan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MemberDataDao {
	
	private SQLiteDatabase db;
	private Context context;

	// テーブル名
	private static final String TABLE_NAME = "member_data";

	// テーブルのカラム
	private static final String COLUMN_MEMBER_ID = "member_id";
	private static final String COLUMN_KANJI_NAME = "kanji_name";
	private static final String COLUMN_HIRAGANA_NAME = "hiragana_name";
	private static final String COLUMN_EIJI_NAME = "eiji_name";
	private static final String COLUMN_TEAM = "team";
	private static final String COLUMN_BLOG_TITLE = "blog_title";

	// 全カラム
	private static final String[] COLUMNS = {
		COLUMN_MEMBER_ID,
		COLUMN_KANJI_NAME,
		COLUMN_HIRAGANA_NAME,
		COLUMN_EIJI_NAME,
		COLUMN_TEAM,
		COLUMN_BLOG_TITLE
	};

	public MemberDataDao(SQLiteDatabase db, Context context) {
		this.db = db;
		this.context = context;
	}
	
	// 挿入
	/*
	 * @param dto 挿入データ
	 * @return 挿入データの主キー
	 */
	public long insert(MemberDataDto dto) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_MEMBER_ID, dto.getMember_id());
		values.put(COLUMN_KANJI_NAME, dto.getKanji_name());
		values.put(COLUMN_HIRAGANA_NAME, dto.getHiragana_name());
		values.put(COLUMN_EIJI_NAME, dto.getEiji_name());
		values.put(COLUMN_TEAM, dto.getTeam());
		values.put(COLUMN_BLOG_TITLE, dto.getBlog_title());
		// member_id is written from the DTO, not generated here. Returns the new rowid, or -1 on
		// failure.
		long ret= db.insert(TABLE_NAME, null, values);
		return ret;
	}

	public MemberAllDataDto getAllDataFromEijiName(String eiji_name){
		MemberAllDataDto dto = new MemberAllDataDto();
		// Each scalar subquery fetches the sns_id of one kind for the same kanji_name. SQLite uses
		// the first row if there are several and NULL if there are none, so a member with no
		// Instagram entry still gets a row, with instagram_id null. The order of this list fixes
		// indexes 0 to 9 below.
		String column = " DISTINCT d." + COLUMN_KANJI_NAME + ", d." + COLUMN_HIRAGANA_NAME + ", d." + COLUMN_EIJI_NAME + ", d." + COLUMN_TEAM
				+ ", d." + COLUMN_BLOG_TITLE
				+ ", "
				+ " (select distinct sns_id from member_sns s2 where s2.kanji_name = d.kanji_name and s2.kind = 'ブログ') as blog_id,"
				+ " (select distinct sns_id from member_sns s2 where s2.kanji_name = d.kanji_name and s2.kind = 'Instagram') as instagram_id,"
				+ " (select distinct sns_id from member_sns s2 where s2.kanji_name = d.kanji_name and s2.kind = 'Twitter') as twitter_id,"
				+ " (select distinct sns_id from member_sns s2 where s2.kanji_name = d.kanji_name and s2.kind = 'Google+') as google_id,"
				+ " (select distinct sns_id from member_sns s2 where s2.kanji_name = d.kanji_name and s2.kind = '755') as nanagogo_id";
		// The join adds no selected columns, but it repeats a member once per member_sns row.
		// DISTINCT collapses those copies back into one, because all the selected values are the
		// same across them.
		String join = " " + TABLE_NAME + " d LEFT OUTER JOIN member_sns s ON d." + COLUMN_KANJI_NAME + " = s." + COLUMN_KANJI_NAME + " ";
		String where = " d."+ COLUMN_EIJI_NAME + " = ? ";
		String sql = this.makeSimpleSql(column,join,where);
		Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(eiji_name)});
		
		// Every row overwrites the same DTO, so the last row wins. With no match, the freshly
		// created DTO is returned with its fields unset, never null.
		if(cursor.moveToFirst()){
			do{
				dto.setKanji_name(cursor.getString(0));
				dto.setHiragana_name(cursor.getString(1));
				dto.setEiji_name(cursor.getString(2));
				dto.setTeam(cursor.getString(3));
				dto.setBlog_title(cursor.getString(4));
				dto.setBlog_id(cursor.getString(5));
				dto.setInstagram_id(cursor.getString(6));
				dto.setTwitter_id(cursor.getString(7));
				dto.setGoogle_id(cursor.getString(8));
				dto.setNanagogo_id(cursor.getString(9));
				
			}while(cursor.moveToNext());
		}
		cursor.close();
		return dto;
	}


	public List<MemberAllDataDto> getAllDataFromTeam(String team){
		String column = null;
		String where = null;
		String order = null;
		String arg = null;
		// team must not be null. For the sotsugyosei string, the value plus % matches every team
		// that starts with it, ordered by team text descending and then by hiragana. Any other
		// team must match exactly and is ordered by hiragana only.
		if(team.equals(context.getString(R.string.sotsugyosei))){
			where = " d." + COLUMN_TEAM + " LIKE ? ";
			arg = team + "%";
			order = " d." + COLUMN_TEAM + " DESC, d." + COLUMN_HIRAGANA_NAME + " ";
		}else{
			where = " d." + COLUMN_TEAM + " = ? ";
			arg = team;
			order = " d." + COLUMN_HIRAGANA_NAME + " ";
		}
		// Same select list as getAllDataFromEijiName, so indexes 0 to 9 below line up the same
		// way; keep the two in step when adding columns.
		column = " DISTINCT d." + COLUMN_KANJI_NAME + ", d." + COLUMN_HIRAGANA_NAME + ", d." + COLUMN_EIJI_NAME + ", d." + COLUMN_TEAM
				 + ", d." + COLUMN_BLOG_TITLE
				 + ", "
				 + " (select distinct sns_id from member_sns s2 where s2.kanji_name = d.kanji_name and s2.kind = 'ブログ') as blog_id,"
				 + " (select distinct sns_id from member_sns s2 where s2.kanji_name = d.kanji_name and s2.kind = 'Instagram') as instagram_id,"
				 + " (select distinct sns_id from member_sns s2 where s2.kanji_name = d.kanji_name and s2.kind = 'Twitter') as twitter_id,"
				 + " (select distinct sns_id from member_sns s2 where s2.kanji_name = d.kanji_name and s2.kind = 'Google+') as google_id,"
				 + " (select distinct sns_id from member_sns s2 where s2.kanji_name = d.kanji_name and s2.kind = '755') as nanagogo_id";
		String join = " " + TABLE_NAME + " d LEFT OUTER JOIN member_sns s ON d." + COLUMN_KANJI_NAME + " = s." + COLUMN_KANJI_NAME + " ";
		String sql = this.makeSqlWithOrder(column,join,where,order);
		Cursor cursor = db.rawQuery(sql,new String[]{arg});
		List<MemberAllDataDto> list = new ArrayList<>();

		if(cursor.moveToFirst()){
			do{
				// Each row gets its own DTO here, unlike the single reused DTO in
				// getAllDataFromEijiName.
				MemberAllDataDto dto = new MemberAllDataDto();
				dto.setKanji_name(cursor.getString(0));
				dto.setHiragana_name(cursor.getString(1));
				dto.setEiji_name(cursor.getString(2));
				dto.setTeam(cursor.getString(3));
				dto.setBlog_title(cursor.getString(4));
				dto.setBlog_id(cursor.getString(5));
				dto.setInstagram_id(cursor.getString(6));
				dto.setTwitter_id(cursor.getString(7));
				dto.setGoogle_id(cursor.getString(8));
				dto.setNanagogo_id(cursor.getString(9));
				list.add(dto);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
	
	//一覧取得
	public List<MemberDataDto> findAll() {
		List<MemberDataDto> list = new ArrayList<>();
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null,
				null);
		while (cursor.moveToNext()) {
			MemberDataDto dto = new MemberDataDto();
			// member_id is read as text and parsed, so a null or non-numeric value makes
			// Integer.valueOf throw NumberFormatException out of this method.
			dto.setMember_id(Integer.valueOf(cursor.getString(0)));
			dto.setKanji_name(cursor.getString(1));
			dto.setHiragana_name(cursor.getString(2));
			dto.setEiji_name(cursor.getString(3));
			dto.setTeam(cursor.getString(4));
			dto.setBlog_title(cursor.getString(5));
			list.add(dto);
		}
		cursor.close();
		return list;
	}

	//SNS一覧取得
	public List<MemberAllDataDto> getSnsData(String kind,String teamName) {
		// Filtering on s.kind drops members with no member_sns row of that kind, so the left join
		// acts like an inner join here.
		String where = " s.kind = ? ";
		String column = " DISTINCT d." + COLUMN_KANJI_NAME + ", d." + COLUMN_EIJI_NAME + ", s.sns_id ";
		String join = " " + TABLE_NAME + " d LEFT OUTER JOIN member_sns s ON d." + COLUMN_KANJI_NAME + " = s." + COLUMN_KANJI_NAME + " ";

		// Only the sotsugyosei team adds a condition, the fixed prefix 卒業生; any other teamName
		// searches all members.
		if(Utility.isNull(teamName)==false) {
			if (teamName.equals(context.getString(R.string.sotsugyosei))) { // 卒業生を指定したら卒業生全員を対象に
				where = where + " AND d." + COLUMN_TEAM + " LIKE '卒業生%' ";
			}
		}

		String sql = makeSimpleSql(column,join,where);
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(kind)});



		List<MemberAllDataDto> list = new ArrayList<>();
		if(cursor.moveToFirst()){
			do{
				MemberAllDataDto dto = new MemberAllDataDto();
				dto.setKanji_name(cursor.getString(0));
				dto.setEiji_name(cursor.getString(1));
				String id =cursor.getString(2);
				// kind decides which id field receives sns_id. An unrecognised kind still adds the
				// DTO, with only the two names set.
				if(kind.equals("ブログ")){
					dto.setBlog_id(id);
				}else if(kind.equals("Google+")){
					dto.setGoogle_id(id);
				}else if(kind.equals("Twitter")){
					dto.setTwitter_id(id);
				}else if(kind.equals("Instagram")){
					dto.setInstagram_id(id);
				}else if(kind.equals("755")){
					dto.setNanagogo_id(id);
				}
				list.add(dto);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
	
	//名前と期による検索
	/*
	 * @param kanji 名前（漢字）
	 * @param team 期
	 * @return 該当行データのリスト。エラー時はnullが返る
	 */
	public List<MemberDataDto> findByNameAndTeam(String kanji,String team) {
		// where collects up to two conditions joined by AND, and args collects their values in the
		// same order as the ? markers.
		StringBuilder where = new StringBuilder();
		List<String> args = new ArrayList<>();
		boolean isNeedAND =false;
		List<MemberDataDto> list = new ArrayList<MemberDataDto>();
		if(Utility.isNull(kanji)==false) {
			where.append("(" +
					COLUMN_KANJI_NAME +
					" LIKE " +
					" ? " +
					" OR " +
					COLUMN_HIRAGANA_NAME +
					" LIKE " +
					"?)"
			);
			// The trimmed text is wrapped in % and bound twice, once for each LIKE, so "mi"
			// matches any kanji or hiragana name that contains it.
			args.add("%" + kanji.trim() + "%");
			args.add("%" + kanji.trim() + "%");
			isNeedAND = true;
		}
		if(Utility.isNull(team)==false) {
			if(isNeedAND) {
				where.append(" AND ");
			}
			// The literal 卒業生 matches every team that starts with it and binds no argument. Any
			// other team is bound for an exact match.
			if(team.equals("卒業生")){
				where.append(COLUMN_TEAM +
					" LIKE " +
					" '卒業生%' "
				);
			}else {
				where.append(COLUMN_TEAM +
						" = " +
						" ? "
				);
				args.add(team);
			}
		}
		// With neither filter, where is empty and all rows come back. No match gives an empty
		// list; any exception gives null. Column 0, member_id, is selected but not copied.
		try (Cursor cursor = db.query(TABLE_NAME, COLUMNS, where.toString(), args.toArray(new String[0]), null, null, null)) {
			while (cursor.moveToNext()) {
				MemberDataDto dto = new MemberDataDto();
				dto.setKanji_name(cursor.getString(1));
				dto.setHiragana_name(cursor.getString(2));
				dto.setEiji_name(cursor.getString(3));
				dto.setTeam(cursor.getString(4));
				dto.setBlog_title(cursor.getString(5));
				list.add(dto);
			}
			return list;
		}catch (Exception e){
			return null;
		}
	}

	public int getOGLastYear(){
		// substr(team,4,4) takes characters 4 to 7, the part after the three-character 卒業生 prefix;
		// a team of 卒業生2016 yields 2016. MAX compares these as text, which orders equal-length
		// digit strings the same as numbers.
		String column = " DISTINCT MAX(substr(" + COLUMN_TEAM + ",4,4)) AS max_year ";
		String join = " " + TABLE_NAME + " ";
		String where = " " + COLUMN_TEAM + " like '卒業生%' ";
		String sql = this.makeSimpleSql(column,join,where);
		Cursor cursor = db.rawQuery(sql,null);
		String year = "";
		if(cursor.moveToFirst()){
			do{
				year = cursor.getString(0);
			}while(cursor.moveToNext());
		}
		cursor.close();
		int intYear;
		try {
			// With no graduate rows, MAX yields NULL, getString returns null and Integer.valueOf
			// throws NumberFormatException; a non-numeric substring throws the same. Both cases
			// fall back to getOldHalfYear.
			intYear = Integer.valueOf(year);
		}catch (NumberFormatException e){
			intYear = this.getOldHalfYear();
		}
		return intYear;
	}

	/**
	 * Returns the calendar year of the moment six months before now, in the default time zone.
	 * Called in March it gives the previous year; in August, the current one.
	 */
	private int getOldHalfYear(){
		Calendar cal = Calendar.getInstance();
		Date date = new Date();
		cal.setTime(date);
		//6か月前
		cal.add(Calendar.MONTH, -6);
		//半年前の年を取得
		return Integer.valueOf((new SimpleDateFormat("yyyy")).format(cal.getTime()));
	}

	public int countKenkyusei(){
		String column = " COUNT(" + COLUMN_MEMBER_ID + ") AS count ";
		String join = " " + TABLE_NAME + " ";
		String where = " " + COLUMN_TEAM + " = '研究生' ";
		String sql = this.makeSimpleSql(column,join,where);
		Cursor cursor = db.rawQuery(sql,null);
		int count = 0;
		// COUNT always yields exactly one row, so this loop runs once and leaves 0 when no member
		// has team 研究生.
		if(cursor.moveToFirst()){
			do{
				count = Integer.valueOf(cursor.getString(0));
			}while(cursor.moveToNext());
		}
		cursor.close();
		return count;
	}
	
	public String getSnsIdByEName(String eijiName,String kind){
		String column = " s.sns_id ";
		String join = " " + TABLE_NAME + " d LEFT OUTER JOIN member_sns s ON d." + COLUMN_KANJI_NAME + " = s." + COLUMN_KANJI_NAME + " ";
		String where = " d." + COLUMN_EIJI_NAME + " = ? AND s.kind = ? ";
		String sql = this.makeSimpleSql(column,join,where);
		// If several rows match, the last sns_id is kept. With no match the result is an empty
		// string, so callers test for emptiness rather than null.
		Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(eijiName), String.valueOf(kind)});
		String siteId = "";
		if(cursor.moveToFirst()){
			do{
				siteId = cursor.getString(0);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return siteId;
	}
	
	public String getSnsIdByKName(String kanji,String kind){
		String column = " s.sns_id ";
		String join = " " + TABLE_NAME + " d LEFT OUTER JOIN member_sns s ON d." + COLUMN_KANJI_NAME + " = s." + COLUMN_KANJI_NAME + " ";
		String where = " d." + COLUMN_KANJI_NAME + " = ? AND s.kind = ? ";
		String sql = this.makeSimpleSql(column,join,where);
		// Same lookup as getSnsIdByEName, but matched on kanji_name; again the last match wins and
		// no match gives an empty string.
		Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(kanji), String.valueOf(kind)});
		String siteId = "";
		if(cursor.moveToFirst()){
			do{
				siteId = cursor.getString(0);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return siteId;
	}

	public List<MemberAllDataDto> getBlogTitleForAll(){
		String column = " " + COLUMN_KANJI_NAME + ", " + COLUMN_EIJI_NAME + ", " + COLUMN_BLOG_TITLE + " ";
		String join = " " + TABLE_NAME + " d ";
		// No WHERE clause, so every member_data row is returned with only its two names and blog
		// title set.
		String sql = this.makeSimpleSql(column,join);
		Cursor cursor = db.rawQuery(sql,null);
		List<MemberAllDataDto> list = new ArrayList<>();
		if(cursor.moveToFirst()){
			do{
				MemberAllDataDto dto = new MemberAllDataDto();
				dto.setKanji_name(cursor.getString(0));
				dto.setEiji_name(cursor.getString(1));
				dto.setBlog_title(cursor.getString(2));
				list.add(dto);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	public String getKanjiNameByEijiName(String eijiName){
		String column = " " + COLUMN_KANJI_NAME + " ";
		String join = " " + TABLE_NAME + " ";
		String where = " " + COLUMN_EIJI_NAME + " = ? ";
		String sql = this.makeSimpleSql(column,join,where);
		Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(eijiName)});
		String kanjiName = "";
		// The last matching row wins; if no row has that eiji_name, the empty string is returned.
		if(cursor.moveToFirst()){
			do{
				kanjiName = cursor.getString(0);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return kanjiName;
	}

	/**
	 * Spaces pad each fragment, so callers need no separators of their own around SELECT, FROM,
	 * WHERE or ORDER BY.
	 */
	private String makeSimpleSql(String column, String join){
		return " SELECT " + column + " FROM " + join;
	}

	private String makeSimpleSql(String column, String join,String where){
		return " SELECT " + column + " FROM " + join + " WHERE " + where;
	}

	private String makeSqlWithOrder(String column, String join,String where,String order){
		// Column, join, where and order fragments are joined as plain text; only ? arguments
		// passed to rawQuery are bound as values.
		return " SELECT " + column + " FROM " + join + " WHERE " + where + " ORDER BY " + order;
	}

	
	// 全削除
	/*
	 *
	 * @return 削除した行データの件数
	 */
	public int deleteAll() {
		// Removes every member_data row and returns the number deleted; member_sns is not touched.
		int ret = db.delete(TABLE_NAME, null, null);
		return ret;
	}
}
