/*
 * Fragment that downloads a blog feed with FileLoader, parses each item element into RssData and
 * lists the results; tapping an entry opens RssShosai with its link. When the "class" argument
 * equals OSHIMEN_CLASS_NAME, the names stored through BlogOshimenGetDao are loaded first. If that
 * set is empty, the method returns before any download; otherwise only items whose title contains
 * a stored name are kept. A no-entries message replaces the list when nothing is kept.
 */
package raldalor.nmbdaizukan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import raldalor.util.BlogOshimenDBHelper;
import raldalor.util.BlogOshimenDaoDto;
import raldalor.util.BlogOshimenGetDao;
import raldalor.util.Utility;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

/**
 * NMB Blogを取得するクラス
 *
 */
public class RssBlogList extends Fragment{

	/** 推しメン登録のみ用の定数 **/
	private static final String OSHIMEN_CLASS_NAME = "rssBlogOshimenList";

	private Context context;
	private FileLoader fLoader;

	/** 記事のリスト **/
	private ArrayList<RssData> rssArray;
	private String rootClassName;
	private Set<String> oshimenMap;
	private List<BlogOshimenDaoDto> oshimenList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Created here so that the non-filtered path also has a non-null set.
		oshimenMap = new HashSet<String>();

		final View view = inflater.inflate(R.layout.rss_main_list, container, false);
		context = container.getContext();
		// The fragment must be created with arguments holding a "class" string.
		rootClassName = this.getArguments().getString("class");

		TextView noFavorite = (TextView)view.findViewById(R.id.noFavorite);
		noFavorite.setVisibility(View.GONE);
		//推しメン登録のみを行うか否か（行う場合、メンバーが一人も登録されていない場合は行わない）
		if(rootClassName.equals(OSHIMEN_CLASS_NAME)){
			initialOshimenBlogList(view);
			if(oshimenMap.isEmpty()){
				// With no stored names the method returns before the feed is requested, leaving
				// the message set by initialOshimenBlogList.
				return view;
			}
		}

		rssArray = new ArrayList<>();

		String URL = "http://app-data.example/php/NMB/FILE/blog_list.txt";

		fLoader = new FileLoader(context, view);
		fLoader.setOnCallBack(new FileLoader.CallBackFile() {

			@Override
			public void CallBack(String xml) {

				XmlPullParser xpp = Xml.newPullParser();
				try {
					xpp.setInput(new StringReader(xml));
					RssData article = null;
					// The loop ends at END_DOCUMENT or when next throws.
					while(true){
						int eventType;
						try {
							eventType = xpp.next();
						} catch (Exception e) {
							break;
						}
						if(eventType == XmlPullParser.END_DOCUMENT){
							break;
						}

						//1要素の解析に失敗しても次の要素へ進む
						try {
							// A failure on one event is swallowed by the inner catch, and parsing
							// moves on to the next event.
							if(eventType == XmlPullParser.START_TAG && xpp.getName().equals("item")){
								article = new RssData();
							} else if(eventType == XmlPullParser.END_TAG && xpp.getName().equals("item") && article!=null){
								if(rootClassName.equals(OSHIMEN_CLASS_NAME)){
									Iterator<String> iterator = oshimenMap.iterator();
									while(iterator.hasNext()){
										String name = iterator.next();
										// Example: with stored name "abc", the title "today abc"
										// is kept; break stops a second add when two names match.
										if(article.title.indexOf(name)!=-1){
											rssArray.add(article);
											break;
										}
									}
								} else {
									rssArray.add(article);
								}
							} else if(eventType == XmlPullParser.START_TAG && xpp.getName().equals("title") && article!=null){
								article.title = xpp.nextText();
							} else if(eventType == XmlPullParser.START_TAG && xpp.getName().equals("link") && article!=null){
								article.link = xpp.nextText();
							} else if(eventType == XmlPullParser.START_TAG && xpp.getName().equals("pubDate") && article!=null){
								String temp = xpp.nextText();
								// Splits at "T", turns the hyphens of the date part into dots and
								// keeps the first five characters of the time part.
								article.date = temp.split("T")[0].replace("-", ".") + " " + temp.split("T")[1].substring(0, 5);
								article.date = xpp.nextText();
							}
						} catch (Exception e) {
						}
					}
				} catch (Exception e) {
					// どうしようもないね(´;ω;｀)
				}

				//1件も登録されていない場合は一覧ないという旨を記載
				if(rssArray.isEmpty()){
					// The adapter is still set below, even though the list view has been hidden.
					listInvisibleMsgVisible(view);
				}
				ListView lv = (ListView)view.findViewById(R.id.listView1);
				rssBlogAdapter adapter = new rssBlogAdapter(context, R.layout.rss_blog_list, rssArray);
				lv.setAdapter(adapter);

				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						Intent intent = new Intent();
						intent.setClassName("raldalor.nmbdaizukan", "raldalor.nmbdaizukan.RssShosai");
						intent.putExtra("url", Uri.parse(rssArray.get(position).link).toString());
						intent.putExtra("kubun", "1");
						startActivity(intent);
					}
				});

			}
		});

		// The download runs asynchronously, so the callback fills the list later.
		fLoader.execute(new String[]{URL});

		return view;
	}

	/** 登録されている名前で一覧を作成 **/
	private View initialOshimenBlogList(View view){
		//推しメンのリストを作成
		SharedPreferences pre = context.getSharedPreferences("blogOshimenList", Context.MODE_PRIVATE);
		// Sets the "blogOshimenList" preference to true on every call.
		SharedPreferences.Editor editor = pre.edit();
		editor.putBoolean("blogOshimenList", true);
		editor.commit();

		BlogOshimenDBHelper blogOshimenDBHelper = new BlogOshimenDBHelper(context, null, 1);
		SQLiteDatabase db = blogOshimenDBHelper.getWritableDatabase();
		BlogOshimenGetDao dao = new BlogOshimenGetDao(db);

		oshimenList = dao.findAll();
		// The helper is closed right after findAll has read the names.
		blogOshimenDBHelper.close();

		oshimenMap = new HashSet<String>();
		for(BlogOshimenDaoDto dto : oshimenList){
			oshimenMap.add(dto.getName());
		}

		// With no names, the list is hidden, the message is shown and the alert is raised.
		if(oshimenMap.isEmpty()){
			listInvisibleMsgVisible(view);
			// 推しメンが誰も登録されていない場合は通知
			Utility.alartHyoji(context);
		} else {
			TextView noFavorite = (TextView)view.findViewById(R.id.noFavorite);
			noFavorite.setVisibility(View.GONE);
		}

		return null;
	}

	/** 登録されている人数が0の場合のメッセージを表示 **/
	private void listInvisibleMsgVisible(View view){

			ListView lv = (ListView)view.findViewById(R.id.listView1);
			lv.setVisibility(View.GONE);

			TextView noFavorite = (TextView)view.findViewById(R.id.noFavorite);
			noFavorite.setVisibility(View.VISIBLE);
			noFavorite.setText(R.string.no_oshimen);
	}


	/** 画面を起動していない場合 **/
	@Override
	public void onPause() {

		// Only clears the reference to the loader.
		if(!Utility.isNull(fLoader)){
			fLoader = null;
		}

		super.onPause();
	}

}
