/*
 * Robolectric tests of the Google and Twitter feed screens after a full launch: each opens the
 * feed through the NewsTest helpers and checks the empty favourites tab, then the timeline, then
 * the favourites tab after names are stored.
 */
package raldalor.nmbdaizukan;

import static org.junit.Assert.*;
import static raldalor.nmbdaizukan.NewsTest.*;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import raldalor.util.GoogleOshimenDBHelper;
import raldalor.util.GoogleOshimenGetDao;
import raldalor.util.TwitterOshimenDBHelper;
import raldalor.util.TwitterOshimenDaoDto;
import raldalor.util.TwitterOshimenGetDao;

@RunWith(RobolectricTestRunner.class)
public class GoogleTwitterTest {

	/**
	 * Number of rows held by the adapter of the tab's list.
	 */
	static int count(View tab) {
		return ((ListView) tab.findViewById(R.id.listView1)).getAdapter().getCount();
	}

	// Job 9: the timeline lists every post newest first with name and star; the star registers
	// the member's English name, and the favourites tab then keeps only that member's posts.
	@Test
	public void googleTimelineStarAndFavourites() throws Exception {
		App.launch();
		RssMainActivity activity = open(2);
		View favs = tab(activity, 0, "rssGoogleOshimenList");
		assertEquals(activity.getString(R.string.no_oshimen), text(favs, R.id.noFavorite));

		View timeline = tab(activity, 1, "rssGoogleList");
		assertEquals(5, count(timeline));
		// Row 0 carries the latest date and row 4 the earliest, so the timeline runs newest first.
		assertEquals("2016.06.14 21:40", text(row(timeline, 0), R.id.date));
		assertEquals("2016.06.10 19:00", text(row(timeline, 4), R.id.date));
		View row = row(timeline, 1);
		assertEquals("森田奈央", text(row, R.id.name_title));
		assertEquals(View.VISIBLE, row.findViewById(R.id.star).getVisibility());
		touch(row.findViewById(R.id.star));
		// The star stored the member's English-style key, not the displayed name.
		GoogleOshimenGetDao dao = new GoogleOshimenGetDao(new GoogleOshimenDBHelper(activity, null, 1).getWritableDatabase());
		assertNotNull(dao.findByName("morita_nao"));

		favs = tab(activity, 0, "rssGoogleOshimenList");
		assertEquals(1, count(favs));
		// The favourites row shows the displayed name for the stored key.
		assertEquals("森田奈央", text(row(favs, 0), R.id.name_title));
	}

	// Job 10: no favourite gives the no_oshimen message; the timeline lists every tweet; Twitter
	// favourites (English names) keep only those members' tweets, newest first.
	@Test
	public void twitterTimelineAndFavourites() throws Exception {
		App.launch();
		RssMainActivity activity = open(3);
		View favs = tab(activity, 0, "rssTwitterOshimenList");
		assertEquals(View.VISIBLE, favs.findViewById(R.id.noFavorite).getVisibility());
		assertEquals(activity.getString(R.string.no_oshimen), text(favs, R.id.noFavorite));

		View timeline = tab(activity, 1, "rssTwitterList");
		assertEquals(5, count(timeline));
		// The last timeline row comes from an account that is not a member.
		assertEquals("劇場スタッフ", text(row(timeline, 4), R.id.name_title));

		TwitterOshimenGetDao dao = new TwitterOshimenGetDao(new TwitterOshimenDBHelper(activity, null, 1).getWritableDatabase());
		// These favourites go straight into the database, with no star touch.
		dao.insert(new TwitterOshimenDaoDto("aoki_ayane"));
		dao.insert(new TwitterOshimenDaoDto("kawabata_yuri"));
		// The tab is fetched again after the inserts, and only the two stored members' tweets
		// remain.
		favs = tab(activity, 0, "rssTwitterOshimenList");
		assertEquals(2, count(favs));
		// Row order is by date, newest first, not by insertion order, since aoki_ayane was
		// inserted first.
		assertEquals("川端ゆり", text(row(favs, 0), R.id.name_title));
		assertEquals("青木彩音", text(row(favs, 1), R.id.name_title));
		assertEquals("握手会の準備中です。", text(row(favs, 1), R.id.desc));
	}
}
