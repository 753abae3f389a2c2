/*
 * Shows a Google+ feed list in a fragment, and the "class" argument picks either the full timeline
 * or a favourites-only view. In favourites mode, initialOshimenGoogleList first reads the stored
 * member names and turns each into an SNS id in oshimenMap. If there are none, the no-favourite
 * message is shown and no download starts. Otherwise a FileLoader fetches the feed and its
 * callback parses each item into rssArray; in favourites mode it keeps only items whose link holds
 * a stored id. setupLayout then sorts the list and binds it.
 */
package raldalor.nmbdaizukan;

import android.content.Context;
import android.content.Intent;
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

import raldalor.resourse.Const;
import raldalor.util.GoogleOshimenDBHelper;
import raldalor.util.GoogleOshimenDaoDto;
import raldalor.util.GoogleOshimenGetDao;
import raldalor.util.MemberDataDao;
import raldalor.util.Utility;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

public class RssGoogleList extends Fragment {
	private View view;
	private Context context;
	private List<RssData> rssArray;
	/**
	 * Holds the SNS ids of the favourite members; it is filled only in favourites mode and checked
	 * against the id cut from each item's link.
	 */
	private Set<String> oshimenMap;
	private FileLoader fLoader;
	private MemberDataDao mddao;

	private String rootClassName;
	private List<GoogleOshimenDaoDto> oshimenList;
	private static final String OSHIMEN_CLASS_NAME = "rssGoogleOshimenList";


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
									Bundle savedInstanceState) {
		oshimenMap = new HashSet<String>();
		view = inflater.inflate(R.layout.rss_main_list, container, false);
		context = container.getContext();
		Bundle args = getArguments();
		rootClassName = args.getString("class");

		TextView textView = (TextView) view.findViewById(R.id.noFavorite);
		textView.setVisibility(View.GONE);
		if(rootClassName.equals(OSHIMEN_CLASS_NAME)) {
			initialOshimenGoogleList(view);
			//空の場合は終了
			if(oshimenMap.isEmpty()){
				return view;
			}
		}

		rssArray = new ArrayList<RssData>();
		fLoader = new FileLoader(context , view);
		fLoader.setOnCallBack(new FileLoader.CallBackFile() {
			@Override
			public void CallBack(String value) {
				XmlPullParser xmlPullParser = Xml.newPullParser();
				try {
					xmlPullParser.setInput(new StringReader(value));

					RssData item = null;
					int eventType;
					// Each event is handled in its own try block, so a malformed title or date
					// loses only that field and an exception at the item's end tag drops only that
					// item. An error from the parser itself ends the loop, but the items already
					// collected are still shown.
					while( (eventType = xmlPullParser.next()) != XmlPullParser.END_DOCUMENT) {
						try {
							//タグの始まり
							if(eventType== XmlPullParser.START_TAG&&
									xmlPullParser.getName().equals("item")) {
								item = new RssData();
							//タグの終わり
							}else if(eventType== XmlPullParser.END_TAG &&
									xmlPullParser.getName().equals("item") &&
									item != null) {
								if (rootClassName.equals(OSHIMEN_CLASS_NAME)) {
									// The id is the fixed character range Const.GOOGLE_ID of the
									// link; a null link or a link that is too short throws, and
									// the inner catch then drops the item.
									String userId = item.link.substring(Const.GOOGLE_ID[0], Const.GOOGLE_ID[1]);
									if (oshimenMap.contains(userId)) {
										rssArray.add(item);
									}
								} else {
									rssArray.add(item);
								}
								//タイトル
							}else if(eventType== XmlPullParser.START_TAG &&
									xmlPullParser.getName().equals("title") &&
									item != null)
							{
								String title = xmlPullParser.nextText();
								// The title carries the name and the image URL separated by ';'.
								// For "Name @x;img", nameTitle becomes "Name" (cut one character
								// before '@', so the space goes too) and imageUrl becomes "img". A
								// missing ';' or '@' throws and leaves the later steps undone.
								String[] titleRes = title.split(";");
								item.nameTitle = titleRes[0];
								item.imageUrl = titleRes[1];
								item.nameTitle = item.nameTitle.substring(0 , item.nameTitle.indexOf("@") - 1);
							//リンク
							}else if(eventType== XmlPullParser.START_TAG&&
									xmlPullParser.getName().equals("link") &&
									item != null) {
								item.link = xmlPullParser.nextText();
							//説明
							}else if(eventType== XmlPullParser.START_TAG&&
									xmlPullParser.getName().equals("description") &&
									item != null) {
								item.description = xmlPullParser.nextText();
							//日付
							}else if(eventType== XmlPullParser.START_TAG&&
									xmlPullParser.getName().equals("pubDate") &&
									item != null) {
								String date = xmlPullParser.nextText();
								// Turns a timestamp of the form YYYY-MM-DDThh:mm:ss into
								// "YYYY.MM.DD hh:mm"; a value without 'T' leaves date unset.
								item.date = date.split("T")[0].replace("-" , ".") +
										" " + date.split("T")[1].substring(0 , 5);

							}
						} catch (Exception ex) {
							//解析できない要素は読み飛ばす
						}
					}
				} catch (Exception ex) {
				}

				// Runs after parsing even when parsing failed, so an empty result still shows the
				// no-favourite message.
				setupLayout(view);
			}
		});
		fLoader.execute( Const.GOOGLE_RSS_URL );

		return view;
	}

	/**
	 * Builds oshimenMap from the stored favourites, turning each stored name into its Google SNS
	 * id through the member database, which is opened lazily on first use. The favourites database
	 * is closed right after findAll. The return value is always null and the caller ignores it.
	 */
	private View initialOshimenGoogleList(View myView) {
		GoogleOshimenDBHelper dbHelper = new GoogleOshimenDBHelper(context, null, 1);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		GoogleOshimenGetDao googleOshimenGetDao = new GoogleOshimenGetDao(db);
		oshimenList = googleOshimenGetDao.findAll();
		dbHelper.close();
		oshimenMap = new HashSet<String>();
		for(GoogleOshimenDaoDto googleOshimenDaoDto : oshimenList){
			if(Utility.isNull(mddao)){
				mddao = Utility.initMDDB(context);
			}
			String snsId = mddao.getSnsIdByEName(googleOshimenDaoDto.name , Const.SNS_KIND_GOOGLE);
			oshimenMap.add(snsId);
		}

		if(oshimenMap.isEmpty()){
			listInvisibleMsgVisible();
			Utility.alartHyoji(context);
		} else {
			TextView textView = (TextView) myView.findViewById(R.id.noFavorite);
			textView.setVisibility(View.GONE);
		}
		return null;
	}

	public void setupLayout(View myView) {

		// When filtering or parsing left nothing, hides the list and shows the no-favourite text
		// instead of binding an empty adapter.
		if(rssArray.isEmpty()) {
			listInvisibleMsgVisible();
			return;
		}
		ListView listView = (ListView) myView.findViewById(R.id.listView1);
		//ListViewのデータを並び替え
		Collections.sort(rssArray, new Comparator<RssData>() {
			@Override
			public int compare(RssData lhs, RssData rhs) {
				return rhs.getDate().compareTo(lhs.getDate());
			}
		});
		listView.setAdapter(new rssGoogleAdapter(context , R.layout.rss_google_list , rssArray));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view1, int position, long id) {
				Intent intent = new Intent();
				intent.setClassName("raldalor.nmbdaizukan", "raldalor.nmbdaizukan.RssShosai");
				// Opens the chosen entry's link in RssShosai, where kubun "1" loads the page with
				// JavaScript off.
				intent.putExtra("url", Uri.parse(rssArray.get(position).link).toString());
				intent.putExtra("kubun", "1");
				startActivity(intent);
			}
		});
	}

	private void listInvisibleMsgVisible(){
		ListView listView = (ListView) view.findViewById(R.id.listView1);
		listView.setVisibility(View.GONE);
		TextView textView = (TextView) view.findViewById(R.id.noFavorite);
		textView.setVisibility(View.VISIBLE);
		textView.setText(R.string.no_oshimen);
	}

	@Override
	public void onPause() {
		if(!Utility.isNull(fLoader)) {
			// Only drops the fragment's reference to the loader before the normal pause.
			fLoader = null;
		}
		super.onPause();
	}
}
