/*
 * Downloads a news feed file with FileLoader and shows its items in a list. The loader callback
 * parses the text as RSS with a pull parser, filling one RssData per item element into rssArray.
 * It then binds rssNewsAdapter and opens a tapped entry in RssShosai.
 */
package raldalor.nmbdaizukan;

import android.content.Context;
import android.content.Intent;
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

import raldalor.util.Utility;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class RssNewsList extends Fragment {
	private FileLoader fLoader;
	private Context context;

	private ArrayList<RssData> rssArray;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
									Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.rss_main_list, container, false);
		context = container.getContext();

		TextView textView = (TextView) view.findViewById(R.id.noFavorite);
		textView.setVisibility(View.GONE);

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
					while( (eventType = xmlPullParser.next()) != XmlPullParser.END_DOCUMENT) {
						// Giving each event its own try means a bad element is skipped without
						// ending the whole parse.
						try {
							//タグの始まり
							if(eventType== XmlPullParser.START_TAG &&
									xmlPullParser.getName().equals("item"))
							{
								item = new RssData();
								//タグの終わり
							}else if(eventType== XmlPullParser.END_TAG &&
									xmlPullParser.getName().equals("item") &&
									item != null)
							{
								rssArray.add(item);
								//タイトル
							}else if(eventType== XmlPullParser.START_TAG &&
									xmlPullParser.getName().equals("title") &&
									item != null)
							{
								String title = xmlPullParser.nextText();
								// Text before the first ':' becomes the site name and the rest
								// becomes the headline, with the "【NMB48】" marker removed and cut
								// to 40 characters plus "...". For "Site:【NMB48】Headline" this
								// gives "Site" and "Headline". A title without ':' throws and
								// leaves both fields unset.
								int indexColon = title.indexOf(":");
								item.siteTitle = title.substring( 0 , indexColon);
								item.title = title.substring( indexColon + 1).replaceAll("【NMB48】","");
								item.title = item.title.length() > 40 ? item.title.substring(0 , 40) + "..." : item.title;
								//リンク
							}else if(eventType== XmlPullParser.START_TAG&&
									xmlPullParser.getName().equals("link") &&
									item != null)
							{
								item.link = xmlPullParser.nextText();
								//説明
							}else if(eventType== XmlPullParser.START_TAG&&
									xmlPullParser.getName().equals("description") &&
									item != null)
							{
								item.description = xmlPullParser.nextText();
								//日付
							}else if(eventType== XmlPullParser.START_TAG&&
									xmlPullParser.getName().equals("pubDate") &&
									item != null)
							{
								String date = xmlPullParser.nextText();
								item.date = date.split("T")[0].replace("-" , ".") +
										" " + date.split("T")[1].substring(0 , 5);
								item.date = xmlPullParser.nextText();
							}
						} catch (Exception ex) {
							//解析できない要素は読み飛ばす
						}
					}
				} catch (Exception ex) {
				}

					// Binds the list even when no item was parsed; unlike the Google list, no
					// empty message is shown.
					ListView listView = (ListView) view.findViewById(R.id.listView1);
					listView.setAdapter(new rssNewsAdapter(context , R.layout.rss_news_list , rssArray));
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view1, int position, long id) {
							Intent intent = new Intent();
							intent.setClassName("raldalor.nmbdaizukan", "raldalor.nmbdaizukan.RssShosai");
							intent.putExtra("url", Uri.parse(rssArray.get(position).link).toString());
							// "1" tells RssShosai to load the page with JavaScript disabled.
							intent.putExtra("kubun", "1");
							startActivity(intent);
						}
					});
			}
		});
		fLoader.execute("http://news-feed.example/php/NMB/FILE/news_list.txt");

		return view;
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
