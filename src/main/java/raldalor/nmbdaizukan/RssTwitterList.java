/*
 * Shows the shared Twitter RSS feed as a list or, when the "class" argument equals
 * OSHIMEN_CLASS_NAME, only the tweets of registered favourite members. onCreateView gathers the
 * favourites' Twitter ids first, then FileLoader fetches the feed. Its callback parses the XML
 * into rssArray, and setupLayout sorts the entries and shows them. A tapped row opens RssShosai
 * with the tweet link. When nothing can be shown, the list is hidden and the noFavorite text
 * appears instead.
 */
package raldalor.nmbdaizukan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import raldalor.resourse.Const;
import raldalor.util.MemberDataDao;
import raldalor.util.StringComparator;
import raldalor.util.TwitterOshimenDBHelper;
import raldalor.util.TwitterOshimenDaoDto;
import raldalor.util.TwitterOshimenGetDao;
import raldalor.util.Utility;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

/**
 * Twitterのフィードを表示。"class" 引数が OSHIMEN_CLASS_NAME の場合は推しメンのツイートのみ
 */
public class RssTwitterList extends Fragment {
	private static final String OSHIMEN_CLASS_NAME = "rssTwitterOshimenList";

	private View view;
	private Context context;
	private List<RssData> rssArray;
	/** 推しメンのTwitter ID */
	private Set<String> oshimenMap;
	private String rootClassName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
									Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.rss_main_list, container, false);
		context = container.getContext();
		rootClassName = getArguments().getString("class");
		view.findViewById(R.id.noFavorite).setVisibility(View.GONE);

		// 推しメンタブで推しメン未登録の場合は取得しない
		if (rootClassName.equals(OSHIMEN_CLASS_NAME)) {
			oshimenMap = new HashSet<String>();
			MemberDataDao mddao = Utility.initMDDB(context);
			for (TwitterOshimenDaoDto dto : new TwitterOshimenGetDao(
					new TwitterOshimenDBHelper(context, null, 1).getWritableDatabase()).findAll()) {
				// Each stored favourite name is mapped to its Twitter id through the member
				// database, and the feed is then filtered by these ids.
				oshimenMap.add(mddao.getSnsIdByEName(dto.getName(), Const.SNS_KIND_TWITTER));
			}
			// With no favourites the feed is never fetched and the alert is shown instead.
			if (oshimenMap.isEmpty()) {
				listInvisibleMsgVisible();
				Utility.alartHyoji(context);
				return view;
			}
		}

		rssArray = new ArrayList<RssData>();
		FileLoader fLoader = new FileLoader(context, view);
		fLoader.setOnCallBack(new FileLoader.CallBackFile() {
			@Override
			public void CallBack(String value) {
				// A null value from a failed load makes StringReader throw, so parse ends at once,
				// rssArray stays empty and setupLayout shows the empty message.
				try {
					parse(value);
				} catch (Exception ex) {
					// 読めたところまで表示する
				}
				setupLayout();
			}
		});
		fLoader.execute(Const.TWITTER_RSS_URL);

		return view;
	}

	/** RSSを解析して rssArray に追加（推しメンタブは推しメンのIDのみ） */
	private void parse(String value) throws Exception {
		XmlPullParser xpp = Xml.newPullParser();
		xpp.setInput(new StringReader(value));
		RssData item = null;
		int eventType;
		// Entries are built from an item start tag to its end tag. Tags before the first item are
		// ignored because item is still null.
		while ((eventType = xpp.next()) != XmlPullParser.END_DOCUMENT) {
			try {
				if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("item")) {
					item = new RssData();
				} else if (eventType == XmlPullParser.END_TAG && xpp.getName().equals("item") && item != null) {
					// ID はリンクの TWITTER_URL_HEAD の後から次の "/" まで
					if (!rootClassName.equals(OSHIMEN_CLASS_NAME) || oshimenMap.contains(item.link.substring(
							Const.MEMBER_WEB_URL.TWITTER_URL_HEAD.getStr().length()).split("/")[0])) {
						rssArray.add(item);
					}
				} else if (eventType == XmlPullParser.START_TAG && item != null) {
					String name = xpp.getName();
					if (name.equals("title")) {
						// "名前 @xxx;画像URL"
						String[] titleRes = xpp.nextText().split(";");
						item.nameTitle = titleRes[0];
						// The name drops the character just before "@": for "Name @id;url", split
						// gives "Name @id", "@" is at index 5, and substring(0, 4) keeps "Name".
						// Without "@" this line throws and nameTitle keeps the whole first part.
						item.nameTitle = item.nameTitle.substring(0, item.nameTitle.indexOf("@") - 1);
					} else if (name.equals("link")) {
						item.link = xpp.nextText();
					} else if (name.equals("description")) {
						item.description = xpp.nextText();
					} else if (name.equals("pubDate")) {
						// "YYYY-MM-DDThh:mm:ss" -> "YYYY.MM.DD hh:mm"
						String[] date = xpp.nextText().split("T");
						// A value without "T", or with a time shorter than five characters, throws
						// here, and the catch leaves date null.
						item.date = date[0].replace("-", ".") + " " + date[1].substring(0, 5);
					}
				}
			} catch (Exception ex) {
				//解析できない要素は読み飛ばす
			}
		}
	}

	private void setupLayout() {
		if (rssArray.isEmpty()) {
			listInvisibleMsgVisible();
			return;
		}
		// 新しい順
		Collections.sort(rssArray, new StringComparator());
		ListView listView = (ListView) view.findViewById(R.id.listView1);
		// The adapter and the click handler share rssArray, so each position maps to the sorted
		// order.
		listView.setAdapter(new TwitterAdapter(context, rssArray));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view1, int position, long id) {
				Intent intent = new Intent(context, RssShosai.class);
				intent.putExtra("url", rssArray.get(position).link);
				intent.putExtra("kubun", "1");
				startActivity(intent);
			}
		});
	}

	private void listInvisibleMsgVisible() {
		view.findViewById(R.id.listView1).setVisibility(View.GONE);
		TextView textView = (TextView) view.findViewById(R.id.noFavorite);
		textView.setVisibility(View.VISIBLE);
		textView.setText(R.string.no_oshimen);
	}

	/** 名前、本文、日付のみの行（アイコン、スターは非表示） */
	private static class TwitterAdapter extends ArrayAdapter<RssData> {
		TwitterAdapter(Context context, List<RssData> list) {
			super(context, R.layout.rss_google_list, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView != null ? convertView
					: LayoutInflater.from(getContext()).inflate(R.layout.rss_google_list, parent, false);
			RssData data = getItem(position);
			((TextView) row.findViewById(R.id.name_title)).setText(data.nameTitle);
			((TextView) row.findViewById(R.id.desc)).setText(data.description);
			((TextView) row.findViewById(R.id.date)).setText(data.date);
			row.findViewById(R.id.icon_image).setVisibility(View.GONE);
			row.findViewById(R.id.star).setVisibility(View.GONE);
			return row;
		}
	}
}
