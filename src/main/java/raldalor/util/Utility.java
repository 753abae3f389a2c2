/*
 * Static helpers shared by the screens: emptiness checks, opening the member and image databases,
 * parsing the server's member JSON, clearing the image cache monthly, and showing a dialog or
 * starting other activities. The class keeps no state; database helpers are opened with version 1
 * on each call, and the handles end up inside the returned DAOs.
 */
package raldalor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;

import raldalor.nmbdaizukan.R;
import raldalor.nmbdaizukan.RssShosai;
import raldalor.resourse.Const;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 共通処理クラス
 *
 */
public class Utility {

	/**
	 * null、空文字、空のコレクションかチェック
	 * @param o チェック対象
	 * @return null、空文字、空のコレクションなら true
	 */
	public static boolean isNull(Object o) {
		// A string counts as empty only at length 0, so a single space is not empty; objects that
		// are neither strings nor collections are never empty here.
		if (o == null) {
			return true;
		}
		if (o instanceof String) {
			return ((String) o).length() == 0;
		}
		if (o instanceof Collection) {
			return ((Collection<?>) o).isEmpty();
		}
		return false;
	}

	/**
	 * メンバーデータDAO準備
	 * @param context コンテキスト
	 * @return メンバーデータDAO
	 */
	public static MemberDataDao initMDDB(Context context) {
		// Each call opens a new writable handle; the DAO keeps it and nothing here closes it.
		SQLiteDatabase db = new MemberDataDBHelper(context, null, 1).getWritableDatabase();
		return new MemberDataDao(db, context);
	}

	/**
	 * メンバーSNS DAO準備
	 * @param context コンテキスト
	 * @return メンバーSNS DAO
	 */
	public static MemberSnsDao initMSDB(Context context) {
		SQLiteDatabase db = new MemberDataDBHelper(context, null, 1).getWritableDatabase();
		return new MemberSnsDao(db);
	}

	/**
	 * メンバーデータ、メンバーSNSのDAOを同じDBで準備
	 * @param context コンテキスト
	 * @return 両DAO
	 */
	public static ServerDaos initMDMSDB(Context context) {
		// Both DAOs share this one handle, so their work runs on the same connection.
		SQLiteDatabase db = new MemberDataDBHelper(context, null, 1).getWritableDatabase();
		return new ServerDaos(new MemberDataDao(db, context), new MemberSnsDao(db));
	}

	/**
	 * サーバーから取得したJSONを解析
	 * @param json {"member_data":[...], "member_sns":[...]}
	 * @return DBデータ
	 * @throws JSONException JSONが不正な場合
	 */
	public static ServerData parseServerDbDataJson(String json) throws JSONException {
		JSONObject root = new JSONObject(json);

		// メンバーデータ
		List<MemberDataDto> md = new ArrayList<MemberDataDto>();
		// getJSONArray throws JSONException when a key is missing, as getInt does for a missing or
		// non-numeric member_id; absent optString fields become an empty string.
		JSONArray mdArray = root.getJSONArray("member_data");
		for (int i = 0; i < mdArray.length(); i++) {
			JSONObject obj = mdArray.getJSONObject(i);
			MemberDataDto dto = new MemberDataDto();
			dto.setMember_id(obj.getInt("member_id"));
			dto.setKanji_name(obj.optString("kanji_name"));
			dto.setHiragana_name(obj.optString("hiragana_name"));
			dto.setEiji_name(obj.optString("eiji_name"));
			dto.setTeam(obj.optString("team"));
			dto.setBlog_title(obj.optString("blog_title"));
			md.add(dto);
		}

		// メンバーSNS
		List<MemberSnsDto> ms = new ArrayList<MemberSnsDto>();
		JSONArray msArray = root.getJSONArray("member_sns");
		for (int i = 0; i < msArray.length(); i++) {
			JSONObject obj = msArray.getJSONObject(i);
			MemberSnsDto dto = new MemberSnsDto();
			dto.setKanji_name(obj.optString("kanji_name"));
			dto.setKind(obj.optString("kind"));
			dto.setSns_id(obj.optString("sns_id"));
			ms.add(dto);
		}

		return new ServerData(md, ms);
	}

	/**
	 * 前回削除日から1ヶ月以上経っていれば画像DBを削除（設定がONの場合のみ）
	 * @param context コンテキスト
	 */
	public static void monthDeleteDB(Context context) {
		// 設定（CacheSetteiと同じファイル名、キー）
		SharedPreferences checkPreferences = context.getSharedPreferences(
				"imageMonthDelCheckbox", Context.MODE_PRIVATE);
		// If the setting was never saved, the default true applies, so clearing is on by default.
		if (!checkPreferences.getBoolean("imageMonthDelCheckbox", true)) {
			// 設定OFFなら何もしない
			return;
		}

		SharedPreferences dayPreferences = context.getSharedPreferences(
				"delete_day", Context.MODE_PRIVATE);
		// 前回削除日（yyyyMMdd）
		String deleteDay = dayPreferences.getString("delete_day", null);

		// yyyyMMdd is fixed width and all digits, so comparing the strings orders them as dates;
		// Calendar.add clamps at month end, so going back from the 31st into a 30-day month lands
		// on the 30th.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Calendar cal = Calendar.getInstance();
		String today = sdf.format(cal.getTime());
		// 1ヶ月前
		cal.add(Calendar.MONTH, -1);
		String monthAgo = sdf.format(cal.getTime());

		// 未削除、または前回削除日が1ヶ月前以前なら削除
		if (isNull(deleteDay) || deleteDay.compareTo(monthAgo) <= 0) {
			// Runs when no day was saved or the last clearing is at least a month old; today is
			// then stored so the next clearing waits another month.
			SQLiteDatabase db = new ImageDBHelper(context, null, 1).getWritableDatabase();
			new ImageGetDao(db).deleteAll();

			// 削除日保存
			SharedPreferences.Editor editor = dayPreferences.edit();
			editor.putString("delete_day", today);
			// commit writes synchronously, so the new day is stored before the method returns.
			editor.commit();
		}
	}

	/**
	 * 研究生がいるか
	 * @param context コンテキスト
	 * @return 研究生が1人以上いれば true
	 */
	public static boolean existsKenkyusei(Context context) {
		// Opens a new member database handle on every call just to count.
		return initMDDB(context).countKenkyusei() > 0;
	}

	/**
	 * ブログタイトルから記号などを取り除く
	 * @param title ブログタイトル
	 * @return Const.REMOVE_STRING_BLOGTITLE の各文字列を除いたタイトル
	 */
	public static String modify(String title) {
		String result = title;
		// Each comma-separated entry of the constant is removed in turn, every occurrence of it;
		// title must not be null.
		for (String remove : Const.REMOVE_STRING_BLOGTITLE.split(",")) {
			result = result.replace(remove, "");
		}
		return result;
	}

	/**
	 * 画像DB用のデータ作成
	 * @param bitmap 画像
	 * @param name 名前
	 * @return PNGに変換した画像と名前（画像がnullならnull）
	 */
	public static ImageDaoDto setData(Bitmap bitmap, String name) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 is ignored and the full PNG encoding is
		// stored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

		ImageDaoDto dto = new ImageDaoDto();
		dto.setName(name);
		dto.setImage(stream.toByteArray());
		return dto;
	}

	/**
	 * 推しメン未登録のダイアログ表示
	 * @param context コンテキスト
	 */
	public static void alartHyoji(Context context) {
		// The OK button has no listener, so it only dismisses the dialog.
		new AlertDialog.Builder(context)
			.setMessage(context.getString(R.string.no_oshimen))
			.setPositiveButton("OK", null)
			.show();
	}

	/**
	 * アプリ内ブラウザ（RssShosai）でURLを開く
	 * @param url URL
	 * @param activity 呼び出し元
	 */
	public static void useAppWebBrowser(String url, Activity activity) {
		Intent intent = new Intent(activity, RssShosai.class);
		// The address travels under the key url.
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

	/**
	 * Google Playのこのアプリのページへ移動
	 * @param activity 呼び出し元
	 */
	public static void moveGooglePlay(Activity activity) {
		// The market scheme link is built from this app's own package name, so it points at this
		// app's store page.
		Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}

	/**
	 * 広告サービスの代わり。広告サービスはここでは使えないため、広告は表示しない（何もしない）
	 * @param activity 呼び出し元
	 */
	public static void AdMobCreate(Activity activity) {
	}
}
