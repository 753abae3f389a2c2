/*
 * Fills blog feed rows and works out from each title which member wrote the post. searchTitle
 * scans a member list that is loaded once from the database. On a match, setBlogData stores the
 * kanji name, English name and matched text in shared fields that getView and getDbIconImage then
 * read. That makes call order matter: reset the fields, call searchTitle, then load the icon and
 * check favourites. Icons come from an SQLite cache keyed by English name, or are downloaded by
 * ImageGetTask through a static in-memory URL cache and then saved to SQLite. The star toggles a
 * favourite row keyed by the matched text.
 */
package raldalor.nmbdaizukan;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import raldalor.resourse.Const;
import raldalor.util.BlogOshimenDBHelper;
import raldalor.util.BlogOshimenDaoDto;
import raldalor.util.BlogOshimenGetDao;
import raldalor.util.ImageDBHelper;
import raldalor.util.ImageDaoDto;
import raldalor.util.ImageGetDao;
import raldalor.util.MemberAllDataDto;
import raldalor.util.MemberDataDao;
import raldalor.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * アダプター
 *
 */
public class rssBlogAdapter extends ArrayAdapter<RssData> {
	/** レイアウトID */
	private int layoutID;
	/** コンテキスト */
	private Context context;
	/** レイアウト変更用 */
	private LayoutInflater mInflater;
	/** メンバーデータＤＡＯ */
	private MemberDataDao mddao;
	/** キャッシュ用 */
	private ImageGetDao dao;
	/** 推しメンGET */
	private BlogOshimenGetDao blogOshimenGetDao;
	/** キャッシュした値保存 */
	private List<Map<String,Object>> blogMapList;
	/** メンバー漢字 */
	private String nameKanji;
	/** メンバー英字 */
	private String nameEiji;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param layoutID レイアウトID
	 * @param blogs blog情報
	 */
	public rssBlogAdapter(Context context, int layoutID, List<RssData> blogs) {
		// ArrayAdapter keeps the list itself; getItem in getView reads from it.
		super(context, layoutID, blogs);
		this.context 	= context;
		mInflater 		= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutID 	= layoutID;
	}
	/**
	 * コンストラクタ
	 * @param context
	 */
	public rssBlogAdapter(Activity context) {
		super(context, R.layout.rss_blog_list);
	}
	/** 何もしない */
	public void add(String message) {
	}
	/** {@inheritDoc} */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Resetting dbKey means a title that matches no member leaves the empty string as its
		// favourite key.
		dbKey = ""; // 変数初期化
		// 表示するデータの取り出し
		View view = convertView;
		// レイアウト変更
		if (view == null) {	// レイアウトが変更されていない場合
			// Inflating with no parent lets an existing convertView be reused unchanged when the
			// list recycles rows.
			view  = mInflater.inflate(layoutID, null);
		}
		final RssData blog = getItem(position);
		// データがない場合（ダミーデータがきた場合）はスキップする
		if(blog != null) {
			// 見たいtextViewの取得
			final String title = blog.title;
			// 初期化
			nameKanji = null;
			// Both must be cleared before searchTitle, because it only searches while nameKanji is
			// unset; a leftover value from the previous row would make it return false at once.
			nameEiji = null;
			searchTitle(title );
			((TextView)view.findViewById(R.id.site_title)).setText(nameKanji);
			((TextView)view.findViewById(R.id.title)).setText(title);
			final String date = blog.date;
			((TextView)view.findViewById(R.id.date)).setText(date);
			// icon ImageViewの取得
			final ImageView iconImage = (ImageView)view.findViewById(R.id.icon_image);
			// 読み込み中
			iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.nowloading));
			// サイトタイトルからprofile_urlの最後の文字列取得
			if(Utility.isNull(nameEiji)) {	// 該当データがない場合
				// With this fallback, the icon lookup uses the key "nmb48_icon" and builds a URL
				// from the same value.
				nameEiji = "nmb48";	// とりあえず、適当な文字列渡しちゃう//ダミーimgがある場合とない場合わける
			}
			// アイコン画像をサーバーダウンロードする（が、本体内のSQliteにもキャッシュする）
			getDbIconImage(iconImage);

			// 「推しメン登録状況取得」の準備
			final String blogKey = dbKey;
			// DBに推し登録してある場合は、スターをON
			// してない場合はスターをoffにする
			final ImageView star = (ImageView)view.findViewById(R.id.star);
			// nullなら再取得
			if(Utility.isNull(blogOshimenGetDao)) {
				// The DAO is opened once and kept for the adapter's lifetime, shared by every row
				// and listener.
				SQLiteOpenHelper 	dbHelper = new BlogOshimenDBHelper(context, null, 1);
				SQLiteDatabase 		db 		 = dbHelper.getWritableDatabase();
				blogOshimenGetDao 	= new BlogOshimenGetDao(db);
			}
			star.setImageDrawable(context.getResources().getDrawable(
				 !Utility.isNull(blogOshimenGetDao.findByName(dbKey))
				 ? R.drawable.star : R.drawable.star_off));
			// タップで推しメン登録／解除
			star.setOnTouchListener(new View.OnTouchListener() {
				// DBに推しメン登録して欲しいAcction////////////////////////////////////////////////////
				public boolean onTouch(View v, MotionEvent event) {
					ImageView star = (ImageView)v.findViewById(R.id.star);
					// Only ACTION_DOWN toggles the favourite. Returning true for every event
					// consumes the whole gesture, so a tap toggles exactly once.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// 初期化
						nameKanji = null;
						nameEiji = null;
						// 該当メンバー検索
						boolean isMember = searchTitle(title  );
						// searchTitle runs again here because the shared fields may now belong to
						// another row; it also overwrites them, including dbKey.
						if(!isMember) {
							Toast.makeText(context, "研究生、またはメンバー以外のブログは登録できません", Toast.LENGTH_LONG).show();
							return true;
						}
						// A null lookup means the key is not stored, so it is inserted; otherwise
						// it is deleted. Repeated taps alternate between the two.
						if(Utility.isNull(blogOshimenGetDao.findByName(blogKey))) { // 推しメン登録なしなら登録
							Toast.makeText(context, "推しメン登録しました", Toast.LENGTH_LONG).show();
							blogOshimenGetDao.insert(new BlogOshimenDaoDto(blogKey));
							star.setImageResource(R.drawable.star);
						} else {
							Toast.makeText(context, "推しメン登録を解除しました", Toast.LENGTH_LONG).show();
							blogOshimenGetDao.delete(blogKey);
							star.setImageResource(R.drawable.star_off);
						}
					}
					return true;
				}
			});
		} else { // null の場合はダミーイメージ
			((TextView)view.findViewById(R.id.title)).setText("");
			((TextView)view.findViewById(R.id.date)).setText("");
		}
		// Rows whose item is null get their title and date cleared, so a recycled view shows no
		// stale text.
		return view;
	}
	/** 該当メンバーのキャッシュを記憶しとく */
	private String dbKey;
	/**
	 * アイコン画像取得
	 * @param view　ImageView
	 */
	private void getDbIconImage(ImageView view) {
		// nullなら再取得
		if(Utility.isNull(dao)) {
			// The DAO is opened lazily and kept; ImageGetTask.onPostExecute later inserts through
			// this same dao.
			SQLiteOpenHelper 	helper = new ImageDBHelper(context, null, 1);
			SQLiteDatabase db = helper.getReadableDatabase();
			dao = new ImageGetDao(db);
		}
		// キャッシュに値があるか
		ImageDaoDto dto = dao.findByName(nameEiji + "_icon");
		if(Utility.isNull(dto)) { // キャッシュになく
		    // The URL is the head constant, then the English name, then the extension constant.
		    String url = Const.MEMBER_WEB_URL.URL_HEAD_BIG.getStr() +
		    			 nameEiji + Const.MEMBER_WEB_URL.URL_KAKUCHOSHI.getStr();
		    try {
				// The tag must be set first, because the task constructor copies it; onPostExecute
				// compares against that copy to detect recycling.
				view.setTag(url);
				new ImageGetTask(view, nameEiji + "_icon").execute(url);
			} catch (Exception e) {
				view.setImageResource(R.drawable.noimage);
			}
		} else { // キャッシュにあるならそれを利用
			// Clearing the tag makes any still-running download for an earlier row on this view
			// fail its tag check, so it cannot overwrite the cached image.
			view.setTag(null);
			view.setImageBitmap(BitmapFactory.decodeByteArray(dto.getImage(), 0, dto.getImage().length));
		}
	}

	/**
	 * ブログタイトルに該当メンバーの名前があるか検索。あれば、メンバー情報をセットする
	 * @param title			ブログタイトル
	 * @return 該当メンバーがいたか
	 */
	private boolean searchTitle(final String title) {
		// 該当組が未キャッシュの場合
		if(Utility.isNull(blogMapList)) {
			// Built lazily, once per adapter unless setBlogMapList replaces it; each member is
			// stored as a map with three keys.
			blogMapList = new ArrayList<Map<String, Object>>();
			// 初期化
			mddao = Utility.initMDDB(context);
			for(MemberAllDataDto dto : mddao.getBlogTitleForAll()) {
				// メンバー情報をキャッシュ
				Map<String, Object> blogMap = new HashMap<String,Object>();
				blogMap.put("kanjiName", dto.getKanji_name());
				blogMap.put("eijiName", dto.getEiji_name());
				blogMap.put("blogTitle", dto.getBlog_title());
				blogMapList.add(blogMap);
			}
		}

		// ブログタイトルを空白、ループ、記号、を取って検索しやすく再構築
		String modifyTitle = Utility.modify(title);
		for(Map<String, Object> blogMap : blogMapList) {
			// Members whose blogTitle Utility.isNull rejects are skipped.
			if(!Utility.isNull(blogMap.get("blogTitle").toString())) {
				// The stored title is comma-separated. Each piece is tried in order, then the
				// kanji name, and the first hit wins. For example, "aaa,bbb" against a title
				// containing "bbb" sets dbKey to "bbb".
				String[] blogTitleList = ((String)blogMap.get("blogTitle")).split(",");
				// 未検出の場合
				if(Utility.isNull(nameKanji)) {
					// 該当メンバーいるか検索
					for(String blogTitle : blogTitleList) {
						if(modifyTitle.indexOf(blogTitle) != -1) {
							// The matched text, not the member's kanji name, becomes dbKey, so a
							// favourite is stored under whichever name matched.
							setBlogData(blogMap, blogTitle);
							return true;
						}
					}
					if(modifyTitle.indexOf(blogMap.get("kanjiName").toString()) != -1) {
						setBlogData(blogMap, blogMap.get("kanjiName").toString());
						return true;
					}
				}
				// This is reached with nameKanji set only if it was set before the call; the loop
				// then stops and false is returned, which is why callers clear the fields first.
				if(nameKanji != null) {
					break;
				}
			}
		}
		// Also returned when the member list is empty or nothing matches, leaving the three fields
		// unchanged.
		return false;
	}

	/**
	 * 該当名前がブログタイトルにあった場合、ＤＢ登録する名前をセット
	 * @param blogMap メンバーの情報
	 * @param dbKey　blogTitle
	 */
	private void setBlogData(Map<String, Object> blogMap, String dbKey) {
		nameKanji = (String)(blogMap.get("kanjiName"));
		nameEiji = (String)(blogMap.get("eijiName"));
		// The field is named explicitly because the parameter shadows it.
		this.dbKey = dbKey;
	}
	/**
	 * @return blogMapList
	 */
	public List<Map<String, Object>> getBlogMapList() {
		// Returns the live list, not a copy.
		return blogMapList;
	}
	/**
	 * @param blogMapList セットする blogMapList
	 */
	public void setBlogMapList(List<Map<String, Object>> blogMapList) {
		// A list set here is used by the next searchTitle without querying the database; null
		// makes it rebuild from the DAO.
		this.blogMapList = blogMapList;
	}

	/**
	 * 画像非同期読み込み
	 *
	 */
	class ImageGetTask extends AsyncTask<String, Void, Bitmap> {
	    /**
	     * The view to fill once the download finishes.
	     */
	    private ImageView image;
	    private String tag;
	    private String name;

	    public ImageGetTask(ImageView image, String name) {
	        this.image = image;
	        // The tag is copied now so it can later be compared with the view's tag at completion;
	        // a null tag makes this throw, which the caller catches.
	        this.tag = this.image.getTag().toString();
	        // The SQLite cache key used when the result is saved.
	        this.name = name;
	    }

	    @Override
	    protected Bitmap doInBackground(String... params) {
	    	// Locking on the adapter's context makes tasks sharing that context download one at a
	    	// time.
	    	synchronized (context) {
		        Bitmap bitmap = null;
		        try {
		            // The static URL cache is checked first, so a URL already fetched in this
		            // process is not downloaded again.
		            if ((bitmap = ImageCache.getImage(params[0])) == null) {
		            	URL url = new URL(params[0]);
		            	InputStream input = url.openStream();
		                bitmap = BitmapFactory.decodeStream(input);
		                input.close();
		                // The bitmap is cached under the URL, not under the SQLite name.
		                ImageCache.setImage(params[0], bitmap);
		            }
		        } catch (MalformedURLException e) {
		            // Both failure paths return null, which onPostExecute turns into the no-image
		            // picture.
		            return null;
		        } catch (IOException e) {
		            return null;
		        }
		        return bitmap;
			}
	    }

	    @Override
	    protected void onPostExecute(Bitmap result) {
	        // If the view was recycled for another row, its tag differs, and the result is neither
	        // shown nor saved to SQLite.
	        if (this.tag.equals(this.image.getTag())) {
	            if (result != null) {
	                this.image.setImageBitmap(result);
                	// This covers the case where the adapter's dao is unset, opening a writable
                	// connection that is then kept.
                	if(Utility.isNull(dao)) {
                		SQLiteOpenHelper 	helper = new ImageDBHelper(context, null, 1);
                		SQLiteDatabase db = helper.getWritableDatabase();
                		dao = new ImageGetDao(db);
                	}
                	// Saving under name lets later getDbIconImage calls read from SQLite instead
                	// of downloading.
                	dao.insert(setData(result, name));
	            } else {
	                this.image.setImageDrawable(context.getResources().getDrawable(R.drawable.noimage));
	            }
	        }
	    }

	    /**
	     * ＤＢにそれぞれのデータをセット
	     * @param result	画像
	     * @return	SQLiteデータのDao
	     */
	    private ImageDaoDto setData(Bitmap result, String name) {
	    	ImageDaoDto img = new ImageDaoDto();
	    	img.setName(name);
		    img.setImage(bitmapToBlob(result));
		    return img;
		}

	    /**
	     * 画像変換
	     * @param result 画像
	     * @return ByteArray
	     */
	    private byte[] bitmapToBlob(Bitmap result) {
	    	ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    	// PNG is lossless, so the quality value has no effect; the whole bitmap is stored as
	    	// the blob.
	    	result.compress(Bitmap.CompressFormat.PNG, 100, stream);
			return stream.toByteArray();
		}
	}

	/**
	 * イメージ生成、一時的にキャッシュを持っておく
	 *
	 */
	public static class ImageCache {
	    /**
	     * One static map, shared by every instance and task of this adapter class and keyed by
	     * URL. Entries stay until clearCache replaces the map.
	     */
	    private static HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	    /**
	     * 画像取得
	     * @param url 取得先のURL
	     * @return 画像　あるならBitmap なければ Null
	     */
	    public static Bitmap getImage(String url) {
	        // A URL stored with a null bitmap also comes back as null, so callers treat it as a
	        // miss.
	        if (cache.containsKey(url))
	            return cache.get(url);
	        return null;
	    }

	    /**
	     * 画像発行
	     * @param url URL
	     * @param bitmap 出力する画像
	     */
	    public static void setImage(String url, Bitmap bitmap) {
	        cache.put(url, bitmap);
	    }

	    /** キャッシュを削除 */
	    public void clearCache() {
	        // Although this is an instance method, it replaces the shared static map, which
	        // affects every user of the cache.
	        cache = new HashMap<String, Bitmap>();
	    }
	}

}
