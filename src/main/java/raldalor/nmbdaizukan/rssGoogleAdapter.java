/*
 * Fills feed rows from Google posts. It maps each post to a member through an ID cut out of its
 * link and uses that member's English name as the favourite key. A MemberSnsDao and a favourites
 * DAO are opened once per adapter and reused for every row. The image database, in contrast, is
 * opened and closed around each lookup and each insert. An icon missing from SQLite is downloaded
 * by ImageGetTask, checked through its own static URL cache, and saved back under a name built
 * from the row's name title. The star toggles a favourite row for the member's key.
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
import raldalor.util.GoogleOshimenDBHelper;
import raldalor.util.GoogleOshimenDaoDto;
import raldalor.util.GoogleOshimenGetDao;
import raldalor.util.ImageDBHelper;
import raldalor.util.ImageDaoDto;
import raldalor.util.ImageGetDao;
import raldalor.util.MemberSnsDao;
import raldalor.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * Each row needs a link, name title, description, date and image URL from its RssData item.
 */
public class rssGoogleAdapter extends ArrayAdapter<RssData> {
	/** コンテキスト */
	private Context context;
	/** レイアウト変更用 */
	private LayoutInflater mInflater;
	/** レイアウトID */
	private int layoutID;
	/** メンバーSNSDao */
	private MemberSnsDao msDao;
	/** 推しメンGoogleDao */
	private GoogleOshimenGetDao googleOshimenGetDao;
	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param layoutID レイアウトID
	 * @param blogs blog情報
	 */
	public rssGoogleAdapter(Context context, int layoutID, List<RssData> blogs) {
		super(context, layoutID, blogs);
		this.context 	= context;
		mInflater 		= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutID 	= layoutID;
	}
	/**
	 * コンストラクタ
	 * @param context
	 */
	public rssGoogleAdapter(Activity context) {
		// getView relies on context, the inflater and layoutID, so this constructor sets all three.
		super(context, R.layout.rss_google_list);
		this.context 	= context;
		mInflater 		= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutID 	= R.layout.rss_google_list;
	}
	/** {@inheritDoc} */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// レイアウト変更
		if (view == null) {	// レイアウトが変更されていない場合
			// Reusing convertView avoids inflating a layout for every row while scrolling.
			view  = mInflater.inflate(layoutID, null);
		}
		final RssData google = getItem(position);
		// データがない場合（ダミーデータがきた場合）はスキップする
		if(google != null) {
			// GoogleプラスID
			final String googleId = google.link.substring(
					Const.GOOGLE_ID[0], Const.GOOGLE_ID[1]);
			// 初期化
			if(Utility.isNull(msDao)) {
				// Opened once per adapter; every row's member lookup goes through this DAO.
				msDao = Utility.initMSDB(context);
			}
			// メンバー英字名取得
			final String dbKey = msDao.getMemDataBySnsIdWithKind(googleId, Const.SNS_KIND_GOOGLE).getEiji_name();
			// 見たいtextViewの取得
			final String nameTitle = google.nameTitle;
			((TextView)view.findViewById(R.id.name_title)).setText(nameTitle);
			// The description is trimmed and then capped: at 50 characters or more it shows the
			// first 49 plus an ellipsis. For example, 60 characters become 49 plus "…", while 49
			// characters are shown whole.
			String desc = google.description.trim();
			((TextView)view.findViewById(R.id.desc)).setText( ((desc.length() >= 50 )
					? (desc.substring(0, 49) + "…") : desc) );
			// 日付
			((TextView)view.findViewById(R.id.date)).setText(google.date);
			// イメージ関連(sql読み込み)////////////////////////////////////////////////////////////////
			// icon ImageViewの取得
			final ImageView iconImage = (ImageView)view.findViewById(R.id.icon_image);
			// 読み込み中
			iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.nowloading));
			// 写真取得
			// データベースヘルパーオブジェクトの生成
			SQLiteOpenHelper 		helper 	= new ImageDBHelper(context, null, 1);
			// データベースオブジェクト取得
			SQLiteDatabase 			db 		= helper.getReadableDatabase();
			// キャッシュに値があるか
			ImageGetDao dao = new ImageGetDao(db);
			// The key combines a fixed prefix with the name title, and the download task saves
			// under the same string, so rows sharing a name title share one cached icon.
			ImageDaoDto dto = dao.findByName(
					"googleIcon" + nameTitle);
			// The helper is closed right after the lookup; dto already holds the image bytes.
			helper.close();
			if(Utility.isNull(dto)) {
				// DBに画像ないなら非同期ダウンロード///////////////////////////////////////////////////
				String url = google.imageUrl;
				try {
					// The tag must be set before the task is built, since its constructor copies
					// it for the recycling check in onPostExecute.
					iconImage.setTag(url);
					new ImageGetTask(
							iconImage,
							"googleIcon" + nameTitle).execute(url);
				} catch (Exception e) {
					iconImage.setImageResource(R.drawable.noimage);
				}
			} else {
				// A null tag makes any pending download for an earlier row on this view discard
				// its result.
				iconImage.setTag(null);
				iconImage.setImageBitmap(BitmapFactory.decodeByteArray(dto.getImage(), 0, dto.getImage().length));
			}

			// 「推しメン登録状況取得」の準備
			// DBに推し登録してある場合は、スターをON
			// してない場合はスターをoffにする
			final ImageView star = (ImageView)view.findViewById(R.id.star);
			// Like the SNS DAO, the favourite DAO is opened once and reused for every row and its
			// star listener.
			if(Utility.isNull(googleOshimenGetDao)) {
				googleOshimenGetDao = new GoogleOshimenGetDao(
						new GoogleOshimenDBHelper(context, null, 1).getWritableDatabase());
			}
			star.setImageDrawable(context.getResources().getDrawable(
				 !Utility.isNull(googleOshimenGetDao.findByName(dbKey))
				 ? R.drawable.star : R.drawable.star_off));
			// タップで推しメン登録／解除
			star.setOnTouchListener(new View.OnTouchListener() {
				// DBに推しメン登録して欲しいAcction////////////////////////////////////////////////////
				public boolean onTouch(View v, MotionEvent event) {
					// The listener is attached to the star itself, so this lookup finds the same
					// view.
					ImageView star = (ImageView)v.findViewById(R.id.star);
					// Only ACTION_DOWN toggles; dbKey is the final member key captured for this
					// row, so the toggle is unaffected by later rows.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// 推しメンDBに登録してなければ登録
						if(Utility.isNull(googleOshimenGetDao.findByName(dbKey))) { // DBに同じIDないなら登録
							//トーストを表示
							Toast.makeText(context, "推しメン登録しました", Toast.LENGTH_SHORT).show();
							// 推しメンGoogleDB登録
							googleOshimenGetDao.insert(new GoogleOshimenDaoDto(dbKey));
							// 推しメンになったので、スターをonにする
							star.setImageResource(R.drawable.star);
						} else {
							//トーストを表示
							Toast.makeText(context, "推しメン登録を解除しました", Toast.LENGTH_SHORT).show();
							// DB登録から削除
							googleOshimenGetDao.delete(dbKey);
							// 推しメンではなくなったので、スターをoffにする
							star.setImageResource(R.drawable.star_off);
						}
					}
					// Consuming every event keeps the rest of the gesture from producing a second
					// toggle.
					return true;
				}
			});
		} else { // null の場合はダミーイメージ
			((TextView)view.findViewById(R.id.desc)).setText("");
			((TextView)view.findViewById(R.id.date)).setText("");
		}
		return view;
	}

	/**
	 * 画像非同期読み込み
	 *
	 */
	class ImageGetTask extends AsyncTask<String, Void, Bitmap> {
	    private ImageView image;
	    private String tag;
	    private String name;

	    public ImageGetTask(ImageView image, String name) {
	        this.image = image;
	        // Copying the tag now is what later lets onPostExecute tell whether the view still
	        // shows this row.
	        this.tag = this.image.getTag().toString();
	        this.name = name;
	    }

	    @Override
	    protected Bitmap doInBackground(String... params) {
	    	// Locking on the adapter's context makes tasks sharing that context download one at a
	    	// time.
	    	synchronized (context) {
		        Bitmap bitmap = null;
		        try {
		            // A hit in the static URL cache skips the network entirely.
		            if ((bitmap = ImageCache.getImage(params[0])) == null) {
		            	URL url = new URL(params[0]);
		            	InputStream input = url.openStream();
		                bitmap = BitmapFactory.decodeStream(input);
		                input.close();
		                ImageCache.setImage(params[0], bitmap);
		            }
		        } catch (MalformedURLException e) {
		            // A bad URL or an I/O failure yields null, which onPostExecute shows as the
		            // no-image picture.
		            return null;
		        } catch (IOException e) {
		            return null;
		        }
		        return bitmap;
			}
	    }

	    @Override
	    protected void onPostExecute(Bitmap result) {
	        // A mismatched tag means the view now belongs to another row or shows a cached icon,
	        // so the result is dropped and not saved.
	        if (this.tag.equals(this.image.getTag())) {
	            if (result != null) {
	                this.image.setImageBitmap(result);
	                // データベースヘルパーオブジェクトの生成
	        		SQLiteOpenHelper 		helper 	= new ImageDBHelper(context, null, 1);
	        		// データベースオブジェクト取得
	        		SQLiteDatabase 			db 		= helper.getWritableDatabase();
	        		// A new writable connection is opened for each completed download and closed
	        		// right after the insert.
	        		ImageGetDao dao = new ImageGetDao(db);
	                dao.insert(setData(result, name));
	                helper.close();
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
	    	// PNG is lossless, so the quality value is ignored and the stored blob holds the full
	    	// bitmap.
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
	     * This static map is separate from the blog adapter's cache, so the same URL fetched by
	     * both adapters is downloaded once for each.
	     */
	    private static HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	    /**
	     * 画像取得
	     * @param url 取得先のURL
	     * @return 画像　あるならBitmap なければ Null
	     */
	    public static Bitmap getImage(String url) {
	        // A URL stored with a null bitmap also returns null, so it counts as a miss.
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
	        // Although this is an instance method, it swaps out the shared static map for every
	        // user of this cache.
	        cache = new HashMap<String, Bitmap>();
	    }
	}
}
