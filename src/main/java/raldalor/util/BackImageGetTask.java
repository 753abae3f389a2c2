/*
 * Downloads the image at the first execute parameter on a background thread, first checking and
 * then filling a static soft-reference cache shared by every task. Afterwards, on the UI thread,
 * it sets the bitmap as the background of the supplied view. When a title was passed to the
 * constructor, it also converts the bitmap to a dto and inserts it through ImageGetDao. Any
 * further execute parameters are ignored.
 */
package raldalor.util;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

// 写真を取得するタスク
public class BackImageGetTask extends AsyncTask<String, Void, Bitmap> {

	/**
	 * The view receives the downloaded image; resources stays null unless the three- or
	 * four-argument constructor is used, and title stays null unless the four-argument one is
	 * used.
	 */
	private View image;
	private Context context;
	private Resources resources;
	private String title;

	public BackImageGetTask(View image, Context context) {
		this.image = image;
		this.context = context;
	}
	public BackImageGetTask(View image, Context context, Resources resources) {
		this.image = image;
		this.context = context;
		this.resources = resources;
	}
	public BackImageGetTask(View image, Context context,
			Resources resources,  String title ) {
		this.image = image;
		this.context = context;
		this.resources = resources;
		this.title = title;
	}

	public void add(String title) {
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Tasks that share the same Context object run their lookup-and-download one at a time, so
		// a second task for the same URL finds the first task's result in the cache.
		synchronized(context) {
			// 既にキャッシュとして存在しないか確認する
			Bitmap bmp = ImageCache.getImage(params[0]);
			if (bmp == null) {
				try {
					URL url = new URL(params[0]);
					InputStream is = url.openStream();
					// If the stream is not a decodable image, bmp is null and a reference to null
					// is cached; getImage later returns null for it, so the URL is fetched again.
					bmp = BitmapFactory.decodeStream(is);
					is.close();
					// キャッシュに画像を保存
					ImageCache.setImage(params[0], bmp);
				} catch (MalformedURLException e) {
					// On a bad URL or a read failure nothing is cached and the task returns null,
					// which onPostExecute still receives and passes on.
					return null;
				} catch (IOException e) {
					return null;
				}
			}
			return bmp;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// The background is set before any database work, so the view is updated even when no
		// title was given.
		setBackground(image, result);

		// タイトルがある場合は画像をDBに保存する
		if(!Utility.isNull(title)){
			// A new helper and dao are built on each call, so nothing is shared between tasks
			// here.
			ImageDBHelper helper = new ImageDBHelper(context, null, 1);
			SQLiteDatabase db = helper.getWritableDatabase();
			ImageGetDao dao = new ImageGetDao(db);

			// ImageDtoにデータをセットする
			ImageDaoDto dto = Utility.setData(result,title);

			// The insert is skipped when Utility.setData yields no dto.
			if (!Utility.isNull(dto)) {
				dao.insert(dto);
			}

		}
	}

	// 画像のバックグラウンド化
	public View setBackground(View vw, Bitmap b) {
		Drawable d = new BitmapDrawable(resources, b);

		// setBackground only exists from API 16, so older devices fall back to
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			vw.setBackgroundDrawable(d);
		} else {
			vw.setBackground(d);
		}
		return vw;
	}

	public static class ImageCache {
		/**
		 * Soft references let the garbage collector free bitmaps under memory pressure; a key can
		 * stay in the map after its bitmap is gone.
		 */
		private static HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

		public static Bitmap getImage(String url) {
			if (cache.containsKey(url)) {
				SoftReference<Bitmap> ref = cache.get(url);
				if (!Utility.isNull(ref)) {
					// Returns null when the bitmap has already been collected, which makes
					// doInBackground download it again.
					return ref.get();
				}
			}
			return null;
		}

		public static void setImage(String url, Bitmap bmp) {
			cache.put(url, new SoftReference<Bitmap>(bmp));
		}

		// キャッシュのクリア
		public void clearCache() {
			// Swaps in a new empty map rather than emptying the old one.
			cache = new HashMap<String, SoftReference<Bitmap>>();
		}
	}
}
