/*
 * Lists the members of one team, passed in the "team" extra, as rows with an icon, name and star,
 * and lets the user mark a member as favourite in the Google, Twitter and blog stores at once.
 * init loads the members and builds the rows through createTeamMemList. createTeamMemList first
 * opens the image store and the three favourite stores in initDB, and createTable then reads them.
 * init then wires each row to open FavMemberSettei. Pressing a star toggles all three stores
 * together, and releasing on a row opens the per-SNS screen. When that screen returns, the layout
 * is rebuilt so the stars show the stored state.
 */
package raldalor.util;

import android.content.Context;
import android.content.Intent;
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

import java.util.List;

/**
 * 推しメン機能 チームのメンバー一覧を表示して推しメンとして設定
 */
public class FavMemberList extends AppCompatActivity {

	private ImageGetDao iconDao;
	private GoogleOshimenGetDao googleOshimenGetDao;
	private TwitterOshimenGetDao twitterOshimenGetDao;
	private BlogOshimenGetDao blogOshimenGetDao;
	/**
	 * Filled only on the first init; later calls from onActivityResult reuse it, so the team is
	 * read from the member database once per activity instance.
	 */
	private List<MemberAllDataDto> allDtoList;
	private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    private void init(){

    	context = getApplicationContext();

    	// setContentView replaces the whole layout, so a repeat call from onActivityResult starts
    	// from a fresh table rather than adding rows twice.
    	setContentView(R.layout.settei_member_list);

    	String team = getIntent().getStringExtra("team");

    	// 必要なメンバーテーブル情報を抽出
    	if (Utility.isNull(allDtoList)) {
    		allDtoList = Utility.initMDDB(context).getAllDataFromTeam(team);
    	}
    	getSupportActionBar().setTitle(
    			getString(R.string.favorite_settei) + getString(R.string.colon_zenkaku) + team);

    	Utility.AdMobCreate(this);

    	createTeamMemList(team);

    	TableLayout table = (TableLayout)findViewById(R.id.tablelayout);

    	// Runs after createTeamMemList, so every row createTable added gets this listener; each
    	// row's tag is the member's getEiji_name value, which FavMemberSettei receives as
    	// "member".
    	for(int i = 0; i < table.getChildCount(); i++){

    		View row = table.getChildAt(i);

    		row.setOnTouchListener(new View.OnTouchListener() {

    			public boolean onTouch(View v, MotionEvent event) {

    				int eventAction = event.getAction();

    				switch (eventAction) {
    					case MotionEvent.ACTION_DOWN:
    						break;
    					// メンバーの推しメン設定画面を開く
    					case MotionEvent.ACTION_UP:
    						Intent intent = new Intent();
    						intent.setClassName(
    								getString(R.string.package_name),
    								getString(R.string.package_name_util) + ".FavMemberSettei");
    						intent.putExtra("member", v.getTag().toString());
    						// Request code 100 is the one onActivityResult checks before
    						// rebuilding the list.
    						startActivityForResult(intent, 100);

    						break;
    				}
    				// Returning true for ACTION_DOWN is what lets the row receive the later
    				// ACTION_UP; returning false would end the gesture there and the settings
    				// screen would never open.
    				return true;
    			}

    		});
    	}

    }

	private void createTeamMemList(String team) {

		int rowId = 0;

		initDB();

		for(MemberAllDataDto	allDto : allDtoList) {

			createTable(allDto, rowId);
    		rowId++;

		}

	}

	/**
	 * 画像と推しメンのデータベースを開く
	 */
	private void initDB() {

		// The image store is opened readable since this screen only reads icons, while the three
		// favourite stores are opened writable because the star toggle inserts and deletes.
		SQLiteDatabase db = null;

		ImageDBHelper helper = new ImageDBHelper(getApplicationContext(), null, 1);
		db = helper.getReadableDatabase();
		iconDao = new ImageGetDao(db);

		GoogleOshimenDBHelper googleOshimenDBHelper = new GoogleOshimenDBHelper(context, null, 1);
		db = googleOshimenDBHelper.getWritableDatabase();
		googleOshimenGetDao = new GoogleOshimenGetDao(db);

		TwitterOshimenDBHelper twitterOshimenDBHelper = new TwitterOshimenDBHelper(context, null, 1);
		db = twitterOshimenDBHelper.getWritableDatabase();
		twitterOshimenGetDao = new TwitterOshimenGetDao(db);

		BlogOshimenDBHelper blogOshimenDBHelper = new BlogOshimenDBHelper(context, null, 1);
		db = blogOshimenDBHelper.getWritableDatabase();
		blogOshimenGetDao = new BlogOshimenGetDao(db);

	}

	/**
	 * Builds one member row: inflates it, fills icon and name, sets the first star state from the
	 * favourite stores, then attaches the toggle.
	 */
	private void createTable(final MemberAllDataDto allDto, int rowId) {

		// 表示用の変数設定
		final String googleKey = allDto.getEiji_name();
		// Twitterの推しメンも英字名で登録する
		final String twitterKey = googleKey;

		String name = allDto.getKanji_name();
		String twitterId = allDto.getTwitter_id();

		final String blogKey = allDto.getBlog_title();

		TableLayout table = (TableLayout)findViewById(R.id.tablelayout);
		LayoutInflater inflater = getLayoutInflater();

		TableRow tablerow = (TableRow)inflater.inflate(R.layout.settei_member_row, null);

		table.addView(tablerow);

		// The row id is the member's index in allDtoList (0, 1, 2...), and the children below are
		// found through findViewById with that id, so the id must match only this row in the
		// layout.
		tablerow.setId(rowId);
		tablerow.setTag(googleKey);

		getIconImage(googleKey, (ImageView)findViewById(tablerow.getId()).findViewById(R.id.image));

		((TextView)findViewById(tablerow.getId()).findViewById(R.id.name)).setText(name);

		ImageView star = ((ImageView)findViewById(tablerow.getId()).findViewById(R.id.star));

		// Each flag stays true for an SNS the member lacks, so that SNS never keeps the star off.
		// Example: a member with only a blog gets true for Google and Twitter, and the star is lit
		// exactly when her blog title is stored.
		boolean existGoogleNull = true;
		boolean existTwitterNull = true;
		boolean existBlogNull = true;

		// 登録されているSNSのみ推しメン設定をチェックする
		if (!Utility.isNull(allDto.getGoogle_id()))
			existGoogleNull = chkGoogleOshimen(googleKey);

		if (!Utility.isNull(twitterId))
			existTwitterNull = chkTwitterOshimen(googleKey);

		if (!Utility.isNull(allDto.getBlog_id()))
			existBlogNull = chkBlogOshimen(allDto.getBlog_title());

		// 全SNSが登録されていなかったら設定非表示
		if (Utility.isNull(allDto.getGoogle_id())
				&& Utility.isNull(twitterId)
				&& Utility.isNull(allDto.getBlog_id())){
			// INVISIBLE hides the star but keeps its space in the row.
			star.setVisibility(View.INVISIBLE);

		}

		// 設定されているSNSの設定がある場合：　有効　どれかが未設定：　無効
		boolean starFlg = false;
		if (existGoogleNull && existTwitterNull && existBlogNull){
			starFlg = true;
		}

		if (starFlg) {
			star.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
		} else {
			star.setImageDrawable(context.getResources().getDrawable(R.drawable.star_off));
		}

		// The state is re-read from the databases on each press, so the toggle follows stored
		// data, not the drawable shown. The Google+ and Twitter stores are checked whichever SNSs
		// the member has, the blog store only when she has a blog title. Returning true consumes
		// the gesture, so a press on the star does not reach the row and open the settings screen.
		star.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				ImageView image = (ImageView)v.findViewById(R.id.star);

				int eventAction = event.getAction();

				switch (eventAction) {
					case MotionEvent.ACTION_DOWN:

						// Example: for a blog title "A,B" the press clears the member only when
						// Google and Twitter records exist and A or B is stored; in every other
						// case it inserts into all three stores.
						if (chkGoogleOshimen(googleKey)
								&& chkTwitterOshimen(googleKey)
								&& (Utility.isNull(blogKey) || chkBlogOshimen(blogKey))) {

							Toast toast = Toast.makeText(
									context,
									context.getString(R.string.oshimen_kaijo),Toast.LENGTH_LONG);
							toast.show();

							oshimenDeleteAll(googleKey, twitterKey, blogKey);
							image.setImageResource(R.drawable.star_off);

						} else {

							Toast toast = Toast.makeText(
									context,
									context.getString(R.string.oshimen_toroku),Toast.LENGTH_LONG);
							toast.show();

							oshimenInsertAll(googleKey, twitterKey, blogKey);
							image.setImageResource(R.drawable.star);
						}

						break;
				}
				return true;
			}

			// Removes the member's record from each store, splitting the blog title on commas so
			// every part stored by oshimenInsertAll is removed too.
			private void oshimenDeleteAll(
					String googleKey, String twitterKey, String blogKey) {

				googleOshimenGetDao.delete(googleKey);
				twitterOshimenGetDao.delete(twitterKey);
				if (!Utility.isNull(blogKey))
					for (String part : blogKey.split(","))
						blogOshimenGetDao.delete(part);

			}

			private void oshimenInsertAll(
					String googleKey, String twitterKey, String blogKey) {

				// Inserts depend only on the key being non-null, since the name column is not
				// null. Each part of a comma-separated blog title is stored as its own record, as
				// the lookup matches any single part.
				if (!Utility.isNull(googleKey))
					googleOshimenGetDao.insert(new GoogleOshimenDaoDto(googleKey));

				if (!Utility.isNull(twitterKey))
					twitterOshimenGetDao.insert(new TwitterOshimenDaoDto(twitterKey));

				if (!Utility.isNull(blogKey))
					for (String part : blogKey.split(","))
						blogOshimenGetDao.insert(new BlogOshimenDaoDto(part));

			}

		});
	}
	/**
	 * ブログの推しメン設定チェック
	 * @param blogTitle カンマ区切りのブログタイトル
	 */
	private boolean chkBlogOshimen(String blogTitle) {

		// Returns true as soon as any one comma-separated title is stored. Example: "A,B" with
		// only "B" recorded gives true on the second lookup; with neither recorded it gives false.
		String[] titles = blogTitle.split(",");

		for (String title : titles) {
			BlogOshimenDaoDto dto = blogOshimenGetDao.findByName(title);
			if (!Utility.isNull(dto))
				return true;
		}

		return false;
	}

	/**
	 * Twitterの推しメン設定チェック
	 * @param regName
	 */
	private boolean chkTwitterOshimen(String regName) {
		TwitterOshimenDaoDto dto = twitterOshimenGetDao.findByName(regName);
    	return !Utility.isNull(dto);
	}
	/**
	 * Googleの推しメン設定チェック
	 * @param regName
	 */
	private boolean chkGoogleOshimen(String regName) {
		GoogleOshimenDaoDto dto = googleOshimenGetDao.findByName(regName);
    	return !Utility.isNull(dto);
	}


	/**
	 * Icons are stored under the member key plus "_icon". On a miss a placeholder is shown, and
	 * WebImageShutoku is handed the view, the same key and a URL made of the key between the two
	 * constants.
	 */
	private void getIconImage(String eiji_name, ImageView imageView) {

		ImageDaoDto idto = iconDao.findByName(eiji_name + "_icon");
		Bitmap bitmap = null;

		if(!Utility.isNull(idto)){
			bitmap = BitmapFactory.decodeByteArray(idto.getImage(), 0, idto.getImage().length);
			imageView.setImageBitmap(bitmap);
		}else{
			imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.nowloading));

			WebImageShutoku webImage = new WebImageShutoku(
					imageView, FavMemberList.this.getApplicationContext(), eiji_name + "_icon");
			webImage.execute(Const.MEMBER_WEB_URL.URL_HEAD_BIG.getStr()
					+ eiji_name
					+ Const.MEMBER_WEB_URL.URL_KAKUCHOSHI.getStr());

		}

	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode,data);

		// 推しメン設定で画面を閉じた場合はロードを走らせる
		if(requestCode == 100){
			// init resets the view and reloads every star from the databases, so changes made in
			// FavMemberSettei show here; the result code and data are not read.
			init();
		}
	}

}
