/*
 * Shows one member's pages in a WebView, with a row of icon tabs for the profile, photos and any
 * linked accounts. onCreate looks the member up by the "member" extra, turns each account id into
 * a flag, and opens the profile tab. Touching a tab re-inflates the layout, rebuilds the icons in
 * iconTabJunbi and calls createView. For the google tab, createView may read a saved preference or
 * ask the user before pushTabAfter builds the URL and loads it. Page callbacks drive a
 * ProgressDialogTask held in a static field, and the back key walks WebView history unless the
 * view was tagged after its start URL went to another app.
 */
package raldalor.nmbdaizukan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import raldalor.resourse.Const;
import raldalor.util.CreateMenu;
import raldalor.util.MemberAllDataDto;
import raldalor.util.Utility;

public class MemberDetailActionBar extends AppCompatActivity implements View.OnTouchListener{

	private WebView myWebView;
	private String intentName;
	private String intentTeam;
	private String startUrl;

	//********* 定数 ******************
	private static ProgressDialog mProgressDialog;
	/**
	 * Tag value set on the WebView once its start URL has been handed to another app; onKeyDown
	 * compares against it and then skips WebView history.
	 */
	private static String BACK_755 = "755";

	/** IconButton用 **/
	private ImageView profileButton;
	private ImageView photoButton;
	private ImageView blogButton;
	private ImageView googleButton;
	private ImageView twitterButton;
	private ImageView nanagogoButton;
	private ImageView instagramButton;

	/** $$ Webviewに飛ばすURL関連 $$ **/
	private MemberAllDataDto dto;
	/**
	 * Each flag is true when the matching id in dto is not null by Utility.isNull; iconTabJunbi
	 * hides the icon of any tab whose flag is false.
	 */
	private boolean blogFlg;
	private boolean googleFlg;
	private boolean twitterFlg;
	private boolean nanagogoFlg;
	private boolean instagramFlg;
	/** $$ ProgressDialog用 $$ **/
	private Activity activity;
	/**
	 * Static, so it is shared beyond this instance; createView and onPause set it to null so that
	 * the next onPageStarted creates and runs a fresh task.
	 */
	private static ProgressDialogTask pdTask;

	private CreateMenu createMenu = new CreateMenu(this);

	/** google検索時 **/
	private boolean googleBrowserFlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.activity = this;

		Intent i = getIntent();

		intentName = i.getStringExtra("member");
		intentTeam = i.getStringExtra("team");

		//メンバー情報の取得
		dto = Utility.initMDDB(this).getAllDataFromEijiName(intentName);

		// The flags must be set before iconTabJunbi runs, because it reads them to decide which
		// icons stay visible.
		googleFlg = !Utility.isNull(dto.getGoogle_id());
		blogFlg = !Utility.isNull(dto.getBlog_id());
		twitterFlg = !Utility.isNull(dto.getTwitter_id());
		nanagogoFlg = !Utility.isNull(dto.getNanagogo_id());
		instagramFlg = !Utility.isNull(dto.getInstagram_id());

		// The layout must be set before iconTabJunbi and createView, which both look up views in
		// it.
		setContentView(R.layout.webview_tab_kokoku_nashi);
		getSupportActionBar().setTitle(intentTeam);

		iconTabJunbi("profile");

		createView("profile");//webviewの設定などを行う

	}

	/** アイコンのTabを設定する **/
	private void iconTabJunbi(String tabName){
		// Views are looked up on every call because onTouch re-inflates the layout first, so
		// references from the previous layout would point at discarded views.
		profileButton = (ImageView)findViewById(R.id.profile_icon);
		photoButton = (ImageView)findViewById(R.id.photo_icon);
		blogButton = (ImageView)findViewById(R.id.blog_icon);
		googleButton = (ImageView)findViewById(R.id.google_icon);
		twitterButton = (ImageView)findViewById(R.id.twitter_icon);
		nanagogoButton = (ImageView)findViewById(R.id.nanagogo_icon);
		instagramButton = (ImageView)findViewById(R.id.instagram_icon);

		// The selected tab gets its "on" image and no touch listener, so touching it again does
		// nothing; each other visible tab gets this activity as listener.
		if(!tabName.equals("profile")){
			profileButton.setOnTouchListener(this);
		} else {
			profileButton.setImageResource(R.drawable.profile_icon_on);
		}

		if(!tabName.equals("photo")){
			photoButton.setOnTouchListener(this);
		} else {
			photoButton.setImageResource(R.drawable.photo_icon_on);
		}

		// An optional tab is reached as the selected one only through its own touch listener,
		// which is set only when its flag is true, so the selected tab is never hidden.
		if(!tabName.equals("blog")){
			if(blogFlg){
				blogButton.setOnTouchListener(this);
			} else {
				blogButton.setVisibility(View.GONE);
			}
		} else {
			blogButton.setImageResource(R.drawable.blog_icon_on);
		}

		if(!tabName.equals("google")){
			if(googleFlg){
				googleButton.setOnTouchListener(this);
			} else {
				googleButton.setVisibility(View.GONE);
			}
		} else {
			googleButton.setImageResource(R.drawable.google_icon_on);
		}

		if(!tabName.equals("twitter")){
			if(twitterFlg){
				twitterButton.setOnTouchListener(this);
			} else{
				twitterButton.setVisibility(View.GONE);
			}
		} else {
			twitterButton.setImageResource(R.drawable.twitter_icon_on);
		}

		if(!tabName.equals("nanagogo")){
			if(nanagogoFlg){
				nanagogoButton.setOnTouchListener(this);
			} else{
				nanagogoButton.setVisibility(View.GONE);
			}
		} else {
			nanagogoButton.setImageResource(R.drawable.nanagogo_icon_on);
		}

		if(!tabName.equals("instagram")){
			if(instagramFlg){
				instagramButton.setOnTouchListener(this);
			} else {
				instagramButton.setVisibility(View.GONE);
			}
		} else {
			instagramButton.setImageResource(R.drawable.instagram_icon_on);
		}

	}

	/** tabをタッチした時の処理 **/
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		String pushTabName = "";
		// Only ACTION_DOWN switches tabs, and returning false leaves the event unconsumed.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			switch (v.getId()){
			case R.id.profile_icon:
				// Each case re-inflates the layout, which replaces the old WebView, then marks the
				// chosen tab and loads its page.
				setContentView(R.layout.webview_tab_kokoku_nashi);
				iconTabJunbi("profile");
				pushTabName = "profile";
				createView(pushTabName);
				break;
			case R.id.photo_icon:
				setContentView(R.layout.webview_tab_kokoku_nashi);
				iconTabJunbi("photo");
				pushTabName = "photo";
				createView(pushTabName);
				break;
			case R.id.blog_icon:
				setContentView(R.layout.webview_tab_kokoku_nashi);
				iconTabJunbi("blog");
				pushTabName = "blog";
				createView(pushTabName);
				break;
			case R.id.google_icon:
				setContentView(R.layout.webview_tab_kokoku_nashi);
				iconTabJunbi("google");
				pushTabName = "google";
				createView(pushTabName);
				break;
			case R.id.twitter_icon:
				setContentView(R.layout.webview_tab_kokoku_nashi);
				iconTabJunbi("twitter");
				pushTabName = "twitter";
				createView(pushTabName);
				break;
			case R.id.nanagogo_icon:
				setContentView(R.layout.webview_tab_kokoku_nashi);
				iconTabJunbi("nanagogo");
				pushTabName = "nanagogo";
				createView(pushTabName);
				break;
			case R.id.instagram_icon:
				setContentView(R.layout.webview_tab_kokoku_nashi);
				iconTabJunbi("instagram");
				pushTabName = "instagram";
				createView(pushTabName);
				break;
			default:
				break;
			}
		}
		return false;
	}

	private void createView(String tabName){

		// Cleared so that onPageStarted starts a new progress dialog for this tab's first page.
		pdTask = null;//最初はnull
		if(tabName.equals("google")){
			SharedPreferences pre = getSharedPreferences("gRadio", Activity.MODE_PRIVATE);
			// With nothing saved the value is "webview_browser"; "conf_always" asks every time,
			// "webview_browser" loads inside this WebView, and any other value sets
			// googleBrowserFlg so no WebViewClient is attached.
			String gradio = pre.getString("gRadio", "webview_browser");
			if(gradio.equals("conf_always")){
				googleConf(getApplicationContext(), tabName);
			} else if(gradio.equals("webview_browser")){
				googleBrowserFlg = false;
				pushTabAfter(tabName);
			} else {
				googleBrowserFlg = true;
				pushTabAfter(tabName);
			}
		} else {
			googleBrowserFlg = false;
			pushTabAfter(tabName);
		}
	}

	private void pushTabAfter(final String tabName){
		WebViewClient webviewClient = new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {//画面描画終了

				// Closes the spinner when the page finishes, if it is still showing.
				if(mProgressDialog.isShowing() && !Utility.isNull(pdTask)){
					pdTask.dismissDialog();
				}
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon){//画面描画開始
				// Records the last started URL; shouldOverrideUrlLoading compares links against
				// it.
				startUrl = url;
				//ProgressDialogの初期化
				if(pdTask ==null){
					pdTask = new ProgressDialogTask();
					pdTask.execute();
				}
			};
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

				//http以外のURL、または写真画面からの遷移は外部アプリで開く
				if(!(url.startsWith("http:") || url.startsWith("https:")) || startUrl.startsWith(Const.MEMBER_WEB_URL.PHOTO_IMAGE_URL_HEAD.getStr())) {
					view.stopLoading();
					Intent i;

					// When the start URL is non-empty and not a photo page, the start URL itself
					// is opened outside and the view is tagged so back does not return here;
					// otherwise the clicked URL is opened.
					if(!"".equals(startUrl) && !startUrl.startsWith(Const.MEMBER_WEB_URL.PHOTO_IMAGE_URL_HEAD.getStr())){
						//開始URLを外部で開いた場合はtag==755としてBackさせない
						i = new Intent(Intent.ACTION_VIEW,
								Uri.parse(startUrl));
						view.setTag(BACK_755);
					} else {
						i = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
					}

					startActivity(i);
					// True tells the WebView not to load the URL itself.
					return true;
				}
				return false;
			}
		};

		WebChromeClient wChrome = new WebChromeClient(){
			@Override
			public void onProgressChanged(final WebView view, final int newProgress){

				//読込中の進捗を随時ProgressDialogと同期する
				if(!Utility.isNull(mProgressDialog) && !Utility.isNull(pdTask)){
					// Loading progress is passed to the dialog only while both the dialog and the
					// task exist.
					pdTask.setProgressValue(newProgress);
				}
			}
		};

		myWebView = (WebView)findViewById(R.id.webView_photo);

		//google検索を専用ブラウザで開く場合はWebViewClientを設定しない
		if(!googleBrowserFlg){
			myWebView.setWebViewClient(webviewClient);
		}
		myWebView.setWebChromeClient(wChrome);

		myWebView.getSettings().setJavaScriptEnabled(true);
		String urlStr = null;
		if(tabName.equals("profile")){

			// Profile and photo URLs wrap the member name between a head and a tail constant; the
			// blog id is used as the whole URL, and the other tabs append their id to a head.
			urlStr = Const.MEMBER_WEB_URL.PROFILE_URL_HEAD.getStr()
					+ intentName + Const.MEMBER_WEB_URL.PROFILE_URL_BACK.getStr();
		} else if(tabName.equals("photo")){

			urlStr = Const.MEMBER_WEB_URL.PHOTO_IMAGE_URL_HEAD.getStr()
					+ intentName + Const.MEMBER_WEB_URL.PHOTO_IMAGE_URL_BACK.getStr();
		} else if(tabName.equals("blog")){

			urlStr = dto.getBlog_id();
		} else if(tabName.equals("google")){

			urlStr = Const.MEMBER_WEB_URL.GOOGLE_URL_HEAD.getStr()
					+ dto.getGoogle_id() +
					Const.MEMBER_WEB_URL.GOOGLE_URL_BACK.getStr();
		} else if(tabName.equals("twitter")){

			urlStr = Const.MEMBER_WEB_URL.TWITTER_URL_HEAD.getStr()
					+ dto.getTwitter_id();
		} else if(tabName.equals("nanagogo")){

			urlStr = Const.MEMBER_WEB_URL.NANAGOGO_URL_HEAD.getStr()
					+ dto.getNanagogo_id();
		} else if(tabName.equals("instagram")){

			urlStr = Const.MEMBER_WEB_URL.INSTAGRAM_URL_HEAD.getStr()
					+ dto.getInstagram_id();
		}


		myWebView.loadUrl(urlStr);

		//写真とプロフィール以外でズームインを許可する
		if(!tabName.equals("photo") && !tabName.equals("profile")){
			// Zoom controls are turned on only for the account tabs; each tab switch inflates a
			// new WebView, so profile and photo keep the default.
			myWebView.getSettings().setBuiltInZoomControls(true);
		}
	}

	/**
	 * Googleを選択したときに出てくるdialog
	 *
	 * @param context
	 * @param tabName
	 */
	private void googleConf(Context context, final String tabName){

		// The dialog cannot be cancelled, so the google tab loads only after a choice; OK opens it
		// without this WebView's client and NO loads it inside this WebView.
		new AlertDialog.Builder(this).setTitle(getString(R.string.google_conf_title))
		.setMessage(getString(R.string.google_conf)).setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				//google検索のみ専用ブラウザを起動。
				googleBrowserFlg=true;
				pushTabAfter(tabName);
			}
		}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				googleBrowserFlg = false;
				pushTabAfter(tabName);

			}
		}).show();
	}

	//**********************メニュー***********************************************
	/** メニューの表示 **/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		createMenu.addMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}
	/** メニューの実行 **/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return createMenu.jikkoMenu(item);
	}
	/** メニューが一度閉じられた場合 **/
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Always true, so the menu is shown each time it is prepared.
		return true;
	}
	/** メニューが閉じられた場合の処理 **/
	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}
	//**********************メニュー　終わり*********************************************

	//**********************バックキー*****************************************************

	/** バックキーをWebViewに対応させる **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		//755(外部アプリでURLを開いた場合)はBackさせない
		if(!Utility.isNull(myWebView)
				&& !BACK_755.equals(myWebView.getTag())){
			//WebView（メイン画面のみ）
			if(keyCode == KeyEvent.KEYCODE_BACK){
				// Back first steps through WebView history; with no history, or after the start
				// URL was opened outside, it falls through to default handling.
				if(myWebView.canGoBack()){
					myWebView.goBack();
					return true;
				}
			}
		}

		return super.onKeyDown(keyCode, event);

	}

	/** 別のアクティビティが前面に来た時 **/
	@Override
	public void onPause() {
		super.onPause();

		// When the "cacheCheckbox" preference is true, cache, history and find-in-page matches are
		// cleared on every pause.
		SharedPreferences pre = getSharedPreferences("cacheCheckbox", Activity.MODE_PRIVATE);
		if(pre.getBoolean("cacheCheckbox", false)){
			if(!Utility.isNull(myWebView)){
				myWebView.clearCache(true);
				myWebView.clearHistory();
				myWebView.clearMatches();
			}
		}

		// Any showing spinner is closed on pause so it does not stay over another activity.
		if(!Utility.isNull(mProgressDialog) && mProgressDialog.isShowing() &&
				!Utility.isNull(pdTask)){
			pdTask.dismissDialog();
		}
		//次回起動用にnull
		pdTask = null;

	}

	/**
	 * Used only for its UI-thread hooks: onPreExecute shows the spinner, the background step
	 * returns at once, and onPostExecute closes the dialog if it is still showing.
	 */
	private class ProgressDialogTask extends AsyncTask<Void, Integer, Boolean>{

		/** ダイアログ表示 **/
		private void showDialog(){

			// A new dialog is built on every show and replaces the shared static reference.
			mProgressDialog = new ProgressDialog(activity);
			mProgressDialog.setMessage(getString(R.string.progress_loading));
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Cancelable, so the user can close the spinner with back.
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();

		}

		/** ダイアログ非表示 **/
		private void dismissDialog(){
			mProgressDialog.dismiss();
		}

		private void setProgressValue(final Integer progress){
			mProgressDialog.setProgress(progress);
		}

		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(mProgressDialog.isShowing()){
				dismissDialog();
			}
		}
	}


}
