/*
 * Shows one member's profile picture and name, plus a row for each SNS the member has (Google,
 * blog, Twitter). Each row toggles that member's record in the matching favourite store. init
 * reads the member by the "member" extra, then createProfileView and createOshimenSetteiList build
 * the screen. The torokuKubun field is set to 1, 2 or 3 before each row is made, and setText and
 * the row tag read it at that moment. Afterwards the tag carries the kind to the touch listener,
 * isDao, oshimenToroku and oshimenSakujo.
 */
package raldalor.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import raldalor.nmbdaizukan.R;
import raldalor.resourse.Const;

/**
 * 推しメン機能 選択したメンバーをSNSごとに推しメンとして設定
 */
public class FavMemberSettei extends AppCompatActivity {

	private GoogleOshimenGetDao googleOshimenGetDao;
	private TwitterOshimenGetDao twitterOshimenGetDao;
	private BlogOshimenGetDao blogOshimenGetDao;
	private String kanjiName;
	private String eijiName;
	private String twitterId;
	private String blogUrl;
	private MemberAllDataDto allDto;
	private Context context;
	ProgressDialog progressDialog;
	/**
	 * False when the member has no Google id; it gates the Google row and the message shown when
	 * no SNS is registered.
	 */
	private boolean googleFlg;
    /**
     * Kind of row being built: 1 Google, 2 blog, 3 Twitter. After createOshimenSetteiList it holds
     * only the last kind created, which is why the listener reads the kind from the row tag.
     */
    private int torokuKubun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();

    }

    private void init(){

    	context = getApplicationContext();

    	progressDialog = new ProgressDialog(FavMemberSettei.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.progress_loading));
		progressDialog.setCancelable(true);

    	eijiName = getIntent().getStringExtra("member");

    	// 必要なメンバーテーブル情報を抽出
    	allDto = Utility.initMDDB(context).getAllDataFromEijiName(eijiName);

    	kanjiName = allDto.getKanji_name();

    	googleFlg = true;

    	if (Utility.isNull(allDto.getGoogle_id()))
    		googleFlg = false;

    	blogUrl = allDto.getBlog_id();

    	twitterId = allDto.getTwitter_id();

    	setContentView(R.layout.member_oshimen_settei);
    	getSupportActionBar().setTitle(
    			kanjiName + getString(R.string.colon_zenkaku) + getString(R.string.oshimen_settei));

    	Utility.AdMobCreate(this);

    	// プロフィール表示
        createProfileView();
        // SNS一覧表示
        createOshimenSetteiList();

    }

    /**
     * Each SNS's DAO is created only when its row is shown, and every later lookup uses that row's
     * own kind, so no path reaches a DAO left null. Rows appear in Google, blog, Twitter order.
     */
    private void createOshimenSetteiList() {

    	TableLayout table = (TableLayout)findViewById(R.id.oshimen_settei_list);

    	// メンバー関連のデータを取得
		String googleKey = eijiName;
		// The blog row is shown when the blog id exists, but its records are keyed by the blog
		// title, which may hold several comma-separated titles.
		String blogKey = allDto.getBlog_title();
		String twitterKey = eijiName;


		// メンバーにsnsが登録してあれば設定表示
        // Google
        if (googleFlg){
        	torokuKubun = 1;
        	GoogleOshimenDBHelper helper = new GoogleOshimenDBHelper(context, null, 1);

			 SQLiteDatabase db = helper.getWritableDatabase();
			 googleOshimenGetDao = new GoogleOshimenGetDao(db);
        	table.addView(createSetteiRow(table, null, googleKey));
        }
        // ブログ
        if (!Utility.isNull(blogUrl)){
        	torokuKubun = 2;
        	BlogOshimenDBHelper helper = new BlogOshimenDBHelper(context, null, 1);

			 SQLiteDatabase db = helper.getWritableDatabase();
			 blogOshimenGetDao = new BlogOshimenGetDao(db);
        	table.addView(createSetteiRow(table, null, blogKey));
        }
        // Twitter
        if (!Utility.isNull(twitterId)){
        	torokuKubun = 3;
        	TwitterOshimenDBHelper helper = new TwitterOshimenDBHelper(context, null, 1);

			 SQLiteDatabase db = helper.getWritableDatabase();
			 twitterOshimenGetDao = new TwitterOshimenGetDao(db);
        	table.addView(createSetteiRow(table, null, twitterKey));
        }

        // With no SNS at all the table gets only this text message and no rows.
        if (!googleFlg && Utility.isNull(blogUrl) && Utility.isNull(twitterId)){
        	TextView text = new TextView(this);
        	text.setText(getString(R.string.no_ohimen_settei_text));
        	text.setTextSize(15.0f);
        	table.addView(text);
        }

	}

	/**
	 * The tablerow argument is replaced by a fresh inflation, so callers pass null. Child 0 is
	 * taken as the star and child 1 as the label, which the row layout's order must keep.
	 */
	private TableRow createSetteiRow(TableLayout table, TableRow tablerow, final String dbKey){

		LayoutInflater inflater = getLayoutInflater();
		tablerow = (TableRow)inflater.inflate(R.layout.settei_oshimen_row, null);

		TextView type = (TextView)tablerow.getChildAt(1);
		setText(type);// 表示名設定

		// Stored as an Integer and cast back by the listener; this is how each row keeps its own
		// kind after torokuKubun moves on.
		tablerow.setTag(torokuKubun);

		final ImageView star = (ImageView)tablerow.getChildAt(0);
		if (isDao(dbKey,torokuKubun)){
			star.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
		}else{
			star.setImageDrawable(context.getResources().getDrawable(R.drawable.star_off));
		}

		tablerow.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int eventAction = event.getAction();
				Integer kubun = (Integer) v.getTag();
				switch (eventAction) {
					case MotionEvent.ACTION_DOWN:

						// The stored state is re-read on every press, so the toggle follows the
						// database rather than the drawable shown.
						if (!isDao(dbKey, kubun)) {
							Toast toast = Toast.makeText(context,
									context.getString(R.string.oshimen_toroku),Toast.LENGTH_LONG);
							toast.show();

							oshimenToroku(dbKey,kubun);
							star.setImageResource(R.drawable.star);

						} else {
							Toast toast = Toast.makeText(context,
									context.getString(R.string.oshimen_kaijo),Toast.LENGTH_LONG);
							toast.show();

							oshimenSakujo(dbKey, kubun);
							star.setImageResource(R.drawable.star_off);

						}

						break;
				}
				return true;
			}

			private void oshimenToroku(String dbKey, int kubun) {
				switch(kubun){
					case 1: googleOshimenGetDao.insert(new GoogleOshimenDaoDto(dbKey));break;
					// Each comma-separated blog title becomes its own record, matching how isDao
					// accepts any single stored part.
					case 2: for (String part : dbKey.split(",")) blogOshimenGetDao.insert(new BlogOshimenDaoDto(part));break;
					case 3: twitterOshimenGetDao.insert(new TwitterOshimenDaoDto(dbKey));break;
				}
			}

			private void oshimenSakujo(String dbKey, Integer kubun) {
				switch(kubun){
					case 1: googleOshimenGetDao.delete(dbKey);break;
					case 2: for (String part : dbKey.split(",")) blogOshimenGetDao.delete(part);break;
					case 3: twitterOshimenGetDao.delete(dbKey);break;
				}
			}
		});
		return tablerow;
	}
	private void setText(TextView type) {
		switch(torokuKubun){
			case 1: type.setText(getString(R.string.google_oshimen_text));break;
			case 2: type.setText(getString(R.string.blog_oshimen_text));break;
			case 3: type.setText(getString(R.string.twitter_oshimen_text));break;
		}
		type.setPadding(0, 15, 0, 15);
		type.setTextSize(15.0f);
	}



	/**
	 * For kinds 1 and 3 the result is whether a record with that name exists; for kind 2 it is
	 * true as soon as any comma-separated title is found, and any other kind gives false. Example:
	 * "A,B" with only "A" stored returns true on the first lookup.
	 */
	private boolean isDao(String name, Integer kubun){

		boolean result = false;

		switch(kubun){
			case 1: result = !Utility.isNull(googleOshimenGetDao.findByName(name));break;
			case 2:

				String[] titles = name.split(",");

				for (String title : titles) {
					BlogOshimenDaoDto dto = blogOshimenGetDao.findByName(title);
					if (!Utility.isNull(dto))
						return true;
				}

				break;
			case 3: result = !Utility.isNull(twitterOshimenGetDao.findByName(name));break;
		}

		return result;
	}


	private void createProfileView(){

		ImageView profileView = (ImageView)findViewById(R.id.img);

		ImageDBHelper helper = new ImageDBHelper(getApplicationContext(), null, 1);
		SQLiteDatabase dbImg = helper.getReadableDatabase();
		ImageGetDao dao = new ImageGetDao(dbImg);

		Bitmap bitmap;

		// The profile picture is looked up by the plain key, without the "_icon" suffix used for
		// list icons, and the helper is closed once the DTO has been read.
		ImageDaoDto imgDto = dao.findByName(eijiName);
		helper.close();

		// イメージが登録してなければ、登録処理に行く

		if(Utility.isNull(imgDto)){
			// On a miss no placeholder is set; WebImageShutoku is given the view, the key and a
			// URL built from the two profile-image constants.
			WebImageShutoku webImage = new WebImageShutoku(
					profileView, FavMemberSettei.this.getApplicationContext(), eijiName);
			webImage.execute(Const.MEMBER_WEB_URL.IMAGE_URL_HEAD.getStr()
					+ eijiName + Const.MEMBER_WEB_URL.IMAGE_URL_BACK.getStr());
		}else{
			bitmap = BitmapFactory.decodeByteArray(imgDto.getImage(), 0, imgDto.getImage().length);
			profileView.setImageBitmap(bitmap);
		}

		profileView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		TextView nameView = (TextView)findViewById(R.id.name);
		nameView.setText(kanjiName);
		nameView.setTextSize(17.0f);


	}

}
