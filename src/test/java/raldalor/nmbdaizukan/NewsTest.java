/*
 * Robolectric tests for the news feed screen opened from the feed menu. open() builds
 * RssMainActivity, tab() selects an action-bar tab and waits for its fragment, row() builds one
 * list row from the adapter, and touch() sends a single press. Each test calls StubServer.start()
 * first, so the feed request goes through the HTTP proxy to the local file server. The star saves
 * items with RssNewsDao, and the favourites tab lists what was saved, so starring on the news tab
 * changes what the favourites tab shows.
 */
package raldalor.nmbdaizukan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import raldalor.resourse.Const;
import raldalor.util.RssNewsDBHelper;
import raldalor.util.RssNewsDao;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/** Opens a feed-menu entry as Listmain does. */
	static RssMainActivity open(int entry) {
		// The title extra is taken from Const.NEXT_MENU_TAG at the given index; both tests use
		// entry 0.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RssMainActivity.class)
				.putExtra("title", Const.NEXT_MENU_TAG[entry]);
		// setup() runs create, start and resume, so the action-bar tabs exist when tab() is
		// called.
		return Robolectric.buildActivity(RssMainActivity.class, intent).setup().get();
	}

	/** Selects a tab and waits until its fragment shows a list or its message. */
	static View tab(RssMainActivity activity, int index, String tag) {
		activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(index));
		// A one-element array lets the lambda hand back the view it found, since a lambda can only
		// capture effectively final locals.
		View[] view = new View[1];
		Looping.until(() -> {
			android.support.v4.app.Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
			// The fragment may not be added yet, or may have no view yet; a null view means keep
			// waiting.
			view[0] = f == null ? null : f.getView();
			// Either condition ends the wait: an adapter means the list has loaded, and a visible
			// noFavorite view means the tab has nothing to list.
			return view[0] != null && (((ListView) view[0].findViewById(R.id.listView1)).getAdapter() != null
					|| view[0].findViewById(R.id.noFavorite).getVisibility() == View.VISIBLE);
		});
		return view[0];
	}

	static View row(View tab, int position) {
		ListView list = (ListView) tab.findViewById(R.id.listView1);
		// With a null convertView the adapter inflates a new row on each call. The row is bound to
		// that position's item but is never attached to the ListView.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void touch(View view) {
		// Only ACTION_DOWN is sent, with zero times and coordinates; each toggle of the star below
		// uses this one event.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	// Job 6: the news feed is listed (site split, 【NMB48】 removed, date), the star saves and
	// removes, a tap opens RssShosai.
	@Test
	public void newsListStarAndTap() throws Exception {
		StubServer.start();
		RssMainActivity activity = open(0);
		View tab = tab(activity, 0, "rssNewsList");
		ListView list = (ListView) tab.findViewById(R.id.listView1);
		// The served feed gives four items.
		assertEquals(4, list.getAdapter().getCount());
		View row = row(tab, 0);
		assertEquals("エンタメ通信", text(row, R.id.site_title));
		assertEquals("チームN新公演の初日が決定", text(row, R.id.title));
		assertEquals("2016.06.14 18:30", text(row, R.id.date));

		// This helper opens the same database the star writes to, so saved rows can be read back
		// here.
		RssNewsDao dao = new RssNewsDao(new RssNewsDBHelper(activity, null, 1).getWritableDatabase());
		String link = "http://news-site.example/entame/article/1001.html";
		touch(row.findViewById(R.id.star));
		// The first touch saves the item under its link; the second touch deletes it, so
		// findByLink returns null.
		assertEquals("チームN新公演の初日が決定", dao.findByLink(link).title);
		touch(row.findViewById(R.id.star));
		assertNull(dao.findByLink(link));

		// Item 1 is clicked, not 0, so the url extra is checked against a different row from the
		// starred one.
		shadowOf(list).performItemClick(1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(RssShosai.class.getName(), started.getComponent().getClassName());
		assertEquals("http://news-site.example/ongaku/article/2042.html", started.getStringExtra("url"));
		// kubun "1" makes RssShosai load the page with JavaScript off, as RssShosaiTest checks.
		assertEquals("1", started.getStringExtra("kubun"));
	}

	// Job 7: the favourites tab shows the no_favorite message when none is saved, then the
	// starred items newest first.
	@Test
	public void favouritesEmptyThenNewestFirst() throws Exception {
		StubServer.start();
		RssMainActivity activity = open(0);
		// The news tab is loaded before the favourites tab is selected for the first time.
		tab(activity, 0, "rssNewsList");
		View favs = tab(activity, 1, "rssFavoriteNewsList");
		assertEquals(View.VISIBLE, favs.findViewById(R.id.noFavorite).getVisibility());
		assertEquals(activity.getString(R.string.no_favorite), text(favs, R.id.noFavorite));

		View news = tab(activity, 0, "rssNewsList");
		// Rows are starred in the order 3 then 1. The assertions below therefore check the
		// favourites tab's own order, not the order of starring.
		touch(row(news, 3).findViewById(R.id.star));
		touch(row(news, 1).findViewById(R.id.star));
		favs = tab(activity, 1, "rssFavoriteNewsList");
		assertEquals(2, ((ListView) favs.findViewById(R.id.listView1)).getAdapter().getCount());
		assertEquals("2016.06.13 12:00", text(row(favs, 0), R.id.date));
		assertEquals("藤井結衣、卒業後初の舞台で主演", text(row(favs, 1), R.id.title));
	}
}
