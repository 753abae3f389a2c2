/*
 * Shows a splash screen for one second and does start-up housekeeping before handing over to
 * Listmain. onCreate queues a Volley POST only when chkSyncDay finds that today's date is not yet
 * stored in preferences. The response is parsed into serverData, then rewritten into two tables by
 * saveMD and then saveMS, both through the dao field set in the callback. Each launch also prunes
 * old data via Utility, increments a launch counter, and empties the RssGoogleData table. A
 * delayed Runnable then opens Listmain and finishes this activity.
 */
package raldalor.nmbdaizukan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import raldalor.util.MemberDataDto;
import raldalor.util.MemberSnsDto;
import raldalor.util.RssGoogleDataDBHelper;
import raldalor.util.RssGoogleDataDao;
import raldalor.util.ServerDaos;
import raldalor.util.ServerData;
import raldalor.util.Utility;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

/**
 * 起動画面表示クラス
 *
 */
public class Top extends Activity {
	// コンテキスト
	private Context context = this;
	/** ＤＢデータ */
	private ServerData serverData;
	/** ＤＡＯ */
	private ServerDaos dao;


	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		{	// サーバーからJSONファイルを取得し、各DBに保存
			// This only queues the request; onCreate carries on without waiting, so the tables may
			// be rewritten after the splash has already moved on.
			saveServerData();
		}
		{	// 1ヶ月以上前のDBを削除
			Utility.monthDeleteDB(this);
		}
		{
			// Each launch adds one to the count stored under "kidoKaisu", so a first launch
			// stores 1.
			saveKidoKaisu();
		}

		// タイトルを非表示に
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// スプラッシュ画像表示
		setContentView(R.layout.top);

		{	// RssGoogleDataDB初期化(起動時、毎回初期化)
			// The helper is built on the application context, so the database it opens is not tied
			// to this short-lived splash activity.
			SQLiteOpenHelper 	dbHelper = new RssGoogleDataDBHelper(getApplicationContext(), null, 1);
			SQLiteDatabase 		db 		 = dbHelper.getWritableDatabase();
			RssGoogleDataDao 	dao 	 = new RssGoogleDataDao(db);
			// allDelete runs only when findAll gives something that Utility.isNull does not treat
			// as null; otherwise there is nothing to clear.
			if(!Utility.isNull(dao.findAll())) {
				dao.allDelete();
			}
			dbHelper.close();
		}
		// 非同期処理
		new Handler().postDelayed(new splashHandler(), 1000);
	}

	/** サーバーからJSONファイルを取得し、各DBに保存 */
	private void saveServerData() {
		// 当日に一度も起動していなければ実行
		if(!chkSyncDay()) {
			// インスタンス生成
			RequestQueue requestQueue = Volley.newRequestQueue(this);
			// URLを取得
			String url = getString(R.string.get_all_data_file_url);
			// リクエスト送信
			requestQueue.add(new StringRequest(Request.Method.POST,
			url, new Response.Listener<String>() {
				/** {@inheritDoc} */
				@Override
				public void onResponse(String response) {
					// 取得したjsonからServerDataクラスを生成
					try {
						// On a JSONException the callback returns before initMDMSDB, so the
						// existing tables are left as they were.
						serverData = Utility.parseServerDbDataJson(response);
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}

					// DB削除、DB準備
					dao = Utility.initMDMSDB(context);

					// 各DBに保存
					saveMD(serverData);
					// Both save methods read the dao field assigned just above, so they must run
					// after initMDMSDB.
					saveMS(serverData);
				}
			}, new Response.ErrorListener() {
				/** {@inheritDoc} */
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			}) {
			});
		}
	}

	/**
	 * 本日最初の起動かチェック
	 * @return 当日に一度も起動していなければ、false,していれば、trueを返却
	 */
	private boolean chkSyncDay() {
		// 更新日時
		String syncDay = "syncDay";
		// フォーマット
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		// プリファレンス準備
		SharedPreferences sp =getSharedPreferences(syncDay, MODE_PRIVATE);
		// 前回更新年月日
		String before = sp.getString(syncDay, "2000/01/01");
		// 本日年月日
		String today = sdf.format(new Date());
		// Both strings are parsed with the same day-only pattern, so the time of day drops out and
		// only calendar dates are compared.
		Date d1 = null,d2 = null;
		try {
			d1 = sdf.parse(before);
			d2 = sdf.parse(today);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Date.compareTo returns -1 when the stored day is earlier. For example, on a first run
		// the default 2000/01/01 is before today, so today is saved and false triggers a sync; a
		// second launch on the same day compares equal and returns true.
		if (d1.compareTo(d2) == -1 ) { // 前回起動日の方が本日より前であれば
			Editor e = sp.edit();
			e.putString(syncDay, today);
			// commit writes synchronously, so a relaunch moments later already sees today's date
			// and skips the sync.
			e.commit();
			return false;
		}
		// A stored date later than today, such as after the device clock moves back, also lands
		// here and skips the sync.
		return true;
	}

	/**
	 * sns、メンバーの対応DBを削除し、新しく作成
	 * @param serverData DBのデータ
	 */
	private void saveMS(ServerData serverData) {
		{	// メンバーsns
			// Clearing first makes the table mirror the server list exactly; an empty list leaves
			// the table empty.
			dao.getMsDao().deleteAll();
			for (MemberSnsDto dto : serverData.getMs()) {
				dao.getMsDao().insert(dto);
			}
		}
	}

	/**
	 * メンバーデータDBを削除し、新しく作成
	 * @param serverData DBのデータ
	 */
	private void saveMD(ServerData serverData) {
		{	// メンバーdata
			// Same clear-then-insert pattern as saveMS, applied to the other DAO.
			dao.getMdDao().deleteAll();
			for (MemberDataDto dto : serverData.getMd()) {
				dao.getMdDao().insert(dto);
			}
		}
	}

	/** 現在の起動回数を保存 */
	private void saveKidoKaisu() {
		// The same string names both the preferences file and the key inside it.
		String key = "kidoKaisu";
		// プリファレンス準備
		SharedPreferences sp =getSharedPreferences(key, MODE_PRIVATE);
		// 現在の起動回数取得
		int k = sp.getInt(key, 0);
		// 起動回数保存
		Editor e = sp.edit();
		// The counter goes from 0 to 1 on a first launch, and from 4 to 5 on a fifth.
		e.putInt(key, k + 1);
		e.commit();
	}

	/**
	 * スプラッシュ画面、非同期処理
	 *
	 */
	class splashHandler implements Runnable {
		/** {@inheritDoc} */
		public void run() {
			// This runs on the main thread 1000 ms after onCreate posts it.
			Intent mainIntent = new Intent(getApplication(), Listmain.class);
			startActivity(mainIntent);
			// Finishing removes the splash from the back stack, so Back from Listmain does not
			// return to it.
			Top.this.finish();
		}
	}
}
