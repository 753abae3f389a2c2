/*
 * Builds a nine-item options menu for the activity passed in and carries out the chosen item.
 * jikkoMenu matches the item id: the settings item opens SetteiList, and the Google Play item goes
 * through Utility. The official-site item opens an external viewer via ACTION_VIEW, while the
 * schedule, goods, ticket, theater and handshake items open their URLs through
 * Utility.useAppWebBrowser. The finish item asks for confirmation before closing the activity.
 * addMenu must have added the items for their ids to reach jikkoMenu.
 */
package raldalor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

import raldalor.nmbdaizukan.R;

public class CreateMenu {

	/**
	 * Item ids run 1 to 9 in the same order addMenu adds them; jikkoMenu switches on these values,
	 * so they must stay unique.
	 */
	public static final int MenuSettei = 1;
	public static final int MenuGooglePlay = 2;
	public static final int MenuKoshikiSite = 3;
	public static final int MenuSchedule = 4;
	public static final int MenuGoods = 5;
	public static final int MenuTicket = 6;
	public static final int MenuGekijo = 7;
	public static final int MenuAkushukai = 8;
	public static final int MenuFinish = 9;
	private Activity activity;

	public CreateMenu( Activity activity) {
		this.activity = activity;
	}

	/**
	 * Every item is added with Menu.NONE as its order, so the items appear in the order of these
	 * calls.
	 */
	public void addMenu(Menu menu) {

	    // メニュー項目を設定
		menu.add(Menu.NONE, MenuSettei, Menu.NONE, R.string.menu_settei);
	    menu.add(Menu.NONE, MenuGooglePlay, Menu.NONE, R.string.menu_google_play);
	    menu.add(Menu.NONE, MenuKoshikiSite, Menu.NONE, R.string.menu_koshiki_site);
	    menu.add(Menu.NONE, MenuSchedule, Menu.NONE, R.string.menu_schedule);
	    menu.add(Menu.NONE, MenuGoods, Menu.NONE, R.string.menu_goods);
	    menu.add(Menu.NONE, MenuTicket, Menu.NONE, R.string.menu_ticket);
	    menu.add(Menu.NONE, MenuGekijo, Menu.NONE, R.string.menu_akbgekijo);
	    menu.add(Menu.NONE, MenuAkushukai, Menu.NONE, R.string.menu_akushukai);
	    menu.add(Menu.NONE, MenuFinish, Menu.NONE, R.string.app_finish);
	}

	public boolean jikkoMenu(MenuItem item) {
	    // Stays false for every item except settings, so only that case reports the selection as
	    // handled.
	    boolean rtn = false;
	    Intent intent;
	    switch (item.getItemId()) {
	    // 設定
        case MenuSettei:
        	intent = new Intent(activity, SetteiList.class);
        	activity.startActivity(intent);
        	rtn = true;
            break;
        // Google Playへ移動
        case MenuGooglePlay:
        	Utility.moveGooglePlay(activity);
            break;
        // 公式サイト
        case MenuKoshikiSite:
        	// Unlike the five web items below, this URL is handed to an external ACTION_VIEW
        	// intent instead of the in-app browser.
        	Uri uri = Uri.parse(activity.getString(R.string.koshiki_site_url));
        	intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
            break;
        // スケジュール
        case MenuSchedule:
        	Utility.useAppWebBrowser(activity.getString(R.string.schedule_url), activity);
            break;
        // グッズ
        case MenuGoods:
        	Utility.useAppWebBrowser(activity.getString(R.string.goods_url), activity);
            break;
        // チケット
        case MenuTicket:
        	Utility.useAppWebBrowser(activity.getString(R.string.ticket_url), activity);
            break;
        // 劇場情報
        case MenuGekijo:
        	Utility.useAppWebBrowser(activity.getString(R.string.gekijo_url), activity);
            break;
        // 握手会情報
        case MenuAkushukai:
        	Utility.useAppWebBrowser(activity.getString(R.string.akushukai_url), activity);
            break;
        case MenuFinish:
			// Only shows the dialog; the activity is closed later, from the OK button's listener.
			dofinish();
			break;
		default:
	    }
	    return rtn;
	}


	/** アプリ終了処理 */
	private void dofinish() {

		// setCancelable(false) stops the back key and outside taps from dismissing the dialog, so
		// the user must press OK or CANCEL.
		new AlertDialog.Builder(activity)
			.setTitle(activity.getString(R.string.end_conf_title))
			.setMessage(activity.getString(R.string.end_conf_msg))
			.setCancelable(false)
			.setPositiveButton(
					"OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							// 終了
							Intent intent = new Intent();
							// Sets RESULT_OK with an empty intent before finishing, so a caller
							// started for a result receives that code.
							activity.setResult(Activity.RESULT_OK, intent);
							activity.finish();
						}
			}).setNegativeButton(
					"CANCEL",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							// 何もしない
						}
			}).show();

	}
}
