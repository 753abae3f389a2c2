/*
 * Fragment that lists favourite news items read through RssNewsDao, sorted with StringComparator;
 * tapping one opens RssShosai with its link and kubun "1", and otherwise a no-favorite message
 * replaces the list.
 */
package raldalor.nmbdaizukan;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import raldalor.util.RssNewsDBHelper;
import raldalor.util.RssNewsDao;
import raldalor.util.StringComparator;
import raldalor.util.Utility;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 推しメンニュース一覧表示画面<br/>
 *
 */
public class RssFavoriteNewsList extends Fragment{

	private Context context;
	private RssNewsDao dao;

	/** 記事のリスト **/
	private ArrayList<RssData> rssArray;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.rss_main_list, container, false);
		context = container.getContext();

		TextView noFavorite = (TextView)view.findViewById(R.id.noFavorite);
		noFavorite.setVisibility(View.GONE);

		rssArray = new ArrayList<>();

		//お気に入りDAOを作成
		RssNewsDBHelper newsDBHelper = new RssNewsDBHelper(context, null, 1);
		SQLiteDatabase db = newsDBHelper.getWritableDatabase();
		// Kept in a field so getDao can return it; it stays null until onCreateView has run.
		dao = new RssNewsDao(db);

		// Every stored favourite is copied into the list the adapter shows.
		rssArray.addAll(dao.findAll());

		if(!Utility.isNull(rssArray)){
			//ソート
			Collections.sort(rssArray, new StringComparator());
			ListView lv = (ListView)view.findViewById(R.id.listView1);
			rssNewsAdapter adapter = new rssNewsAdapter(context, R.layout.rss_news_list, rssArray);
			lv.setAdapter(adapter);

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					Intent intent = new Intent();
					intent.setClassName("raldalor.nmbdaizukan", "raldalor.nmbdaizukan.RssShosai");
					// Position indexes rssArray, which matches the adapter order after the sort.
					intent.putExtra("url", Uri.parse(rssArray.get(position).link).toString());
					intent.putExtra("kubun", "1");
					startActivity(intent);
				}
			});
		} else {
			// This branch hides the list and shows the no-favorite text instead.
			ListView lv = (ListView)view.findViewById(R.id.listView1);
			lv.setVisibility(View.GONE);

			noFavorite.setVisibility(View.VISIBLE);
			noFavorite.setText(R.string.no_favorite);
		}

		return view;
	}

	/**
	 * Returns the DAO built in onCreateView, or whatever setDao last stored.
	 */
	public RssNewsDao getDao() {
		return dao;
	}
	public void setDao(RssNewsDao dao) {
		this.dao = dao;
	}

}
