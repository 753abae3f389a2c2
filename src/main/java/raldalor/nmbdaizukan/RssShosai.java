package raldalor.nmbdaizukan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import raldalor.util.Utility;

public class RssShosai extends AppCompatActivity {
	private WebView myWebView;

	/**
	 * Static, so it is shared by all instances; onPageStarted creates it only while it is null,
	 * and onPause resets it.
	 */
	private static ProgressDialogTask pdTask;

	private String url;
	private Activity activity;

	private boolean googleBrowserFlg;

	protected void onCreate(Bundle icicle) {
		super.onCreate( icicle );

		activity = this;

		url = this.getIntent().getExtras().getString("url");

		if(url.startsWith("https://plus.google")){
			//グーグルの場合振り分けてブラウザを表示

			//どのブラウザで表示させるか判定
			SharedPreferences spRadio = getSharedPreferences("gRadio", MODE_PRIVATE);
			String gRadio = spRadio.getString("gRadio", "webview_browser");
			//毎回表示させるか判定
			if(gRadio.equals("conf_always")){
				// In this mode the layout is not built until a dialog button is pressed.
				googleConf(getApplicationContext());
			} else if(gRadio.equals("webview_browser")) {
				googleBrowserFlg = false;
				pushTabAfter();
			} else {
				googleBrowserFlg = true;
				pushTabAfter();
			}
		} else {
			googleBrowserFlg = false;
			pushTabAfter();
		}
	}

	private void pushTabAfter(){
		WebViewClient webViewClient = new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if( pdTask == null ) {
					pdTask = new ProgressDialogTask();
					pdTask.execute();
				}
			}
		};
		// A kubun of "0", or none at all, enables JavaScript; "1" disables it; any other value
		// leaves the WebView default.
		String kubun = this.getIntent().getExtras().getString("kubun");

		setContentView(R.layout.webview_googleplus); // レイアウト XML を指定する。
		this.getSupportActionBar().hide();
		Utility.AdMobCreate(this);
		myWebView = (WebView) findViewById(R.id.webView_googleplus); // レイアウトで配置した WebView を取得する。

		// With googleBrowserFlg set, the custom client and its page-start hook are not installed.
		if(!googleBrowserFlg) {
			myWebView.setWebViewClient(webViewClient); // WebViewClient を設定する。
		}

		if(!Utility.isNull(kubun)) {
			if (kubun.equals("0")) {
				myWebView.getSettings().setJavaScriptEnabled(true); // JavaScript を使用する。
			} else if (kubun.equals("1")) {
				myWebView.getSettings().setJavaScriptEnabled(false); // JavaScript を使用しない。
			}
		} else {
			myWebView.getSettings().setJavaScriptEnabled(true); // JavaScript を使用する。
		}
		myWebView.loadUrl(url); // URL を指定して、コンテンツを読み込む。
		myWebView.getSettings().setBuiltInZoomControls(true);
	}

	private class ProgressDialogTask extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			return true;
		}
	}


	/**
	 * The dialog cannot be cancelled, so one of its two buttons always runs pushTabAfter: OK sets
	 * googleBrowserFlg and CANCEL clears it.
	 */
	private void googleConf(Context context){
		new AlertDialog.Builder(RssShosai.this)
				.setTitle(getString(R.string.google_conf_title))
				.setMessage(getString(R.string.google_conf))
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						googleBrowserFlg = true;
						pushTabAfter();
					}
				})
				.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						googleBrowserFlg = false;
						pushTabAfter();
					}
				})
				.show();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back first steps through the WebView history and leaves the activity only when there is
		// no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()){
			myWebView.goBack(); // WebView の履歴に戻るがあれば戻る。
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onPause() {
		super.onPause();
		//キャッシュを消す
		SharedPreferences checkBoxCache = getSharedPreferences("cacheCheckbox", MODE_PRIVATE);
		boolean cache = checkBoxCache.getBoolean("cacheCheckbox", false);
		if(cache && !Utility.isNull(myWebView)){
			myWebView.clearCache(true);
			myWebView.clearHistory();
			myWebView.clearMatches();
		}
		// Resetting lets the first page start after resuming create a new task.
		pdTask = null;
	}

}
