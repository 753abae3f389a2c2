/*
 * Binds RssData items to news rows that show the site title, title and date, with a star that
 * shows and toggles whether the link is stored through RssNewsDao. The DAO is opened on the first
 * getView and kept for the adapter's life. The star state is read from the database on each bind
 * and each tap, not from the image.
 */
package raldalor.nmbdaizukan;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import raldalor.util.RssNewsDBHelper;
import raldalor.util.RssNewsDao;
import raldalor.util.Utility;

import java.util.List;

/**
 * ニュース一覧のアダプター
 * スターでお気に入り（RssNewsDao）に登録／解除する
 */
public class rssNewsAdapter extends ArrayAdapter<RssData> {
	/** コンテキスト */
	private Context context;
	/** レイアウト変更用 */
	private LayoutInflater mInflater;
	/** レイアウトID */
	private int layoutID;
	/** お気に入りニュースDAO */
	private RssNewsDao rssNewsDao;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param layoutID レイアウトID
	 * @param news ニュース情報
	 */
	public rssNewsAdapter(Context context, int layoutID, List<RssData> news) {
		super(context, layoutID, news);
		this.context 	= context;
		mInflater 		= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutID 	= layoutID;
	}

	/** {@inheritDoc} */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// レイアウト変更
		if (view == null) {	// レイアウトが変更されていない場合
			view  = mInflater.inflate(layoutID, null);
		}
		final RssData item = getItem(position);
		((TextView)view.findViewById(R.id.site_title)).setText(item.siteTitle);
		((TextView)view.findViewById(R.id.title)).setText(item.title);
		((TextView)view.findViewById(R.id.date)).setText(item.date);

		// お気に入り登録済みならスターをON、なければOFF
		final ImageView star = (ImageView)view.findViewById(R.id.star);
		// nullなら再取得（アダプターごとに1回だけ開く）
		if(Utility.isNull(rssNewsDao)) {
			SQLiteOpenHelper 	dbHelper = new RssNewsDBHelper(context, null, 1);
			SQLiteDatabase 		db 		 = dbHelper.getWritableDatabase();
			rssNewsDao 		= new RssNewsDao(db);
		}
		// Recycled rows get their star reset here from the database, so a reused view never keeps
		// the previous item's state.
		star.setImageDrawable(context.getResources().getDrawable(
			 !Utility.isNull(rssNewsDao.findByLink(item.link))
			 ? R.drawable.star : R.drawable.star_off));
		// タップでお気に入り登録／解除
		star.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// v is the star view itself, and findViewById on a view returns that view when its
				// own id matches.
				ImageView star = (ImageView)v.findViewById(R.id.star);
				// Only the press toggles the star. Later events of the same touch are still
				// consumed but change nothing.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if(Utility.isNull(rssNewsDao.findByLink(item.link))) { // 未登録なら登録
						Toast.makeText(context, "お気に入りに登録しました", Toast.LENGTH_SHORT).show();
						rssNewsDao.insert(item);
						star.setImageResource(R.drawable.star);
					} else {
						Toast.makeText(context, "お気に入りを解除しました", Toast.LENGTH_SHORT).show();
						rssNewsDao.delete(item.link);
						star.setImageResource(R.drawable.star_off);
					}
				}
				// タップは行まで届かせない
				return true;
			}
		});
		return view;
	}
}
