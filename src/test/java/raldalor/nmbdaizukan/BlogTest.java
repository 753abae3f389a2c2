/*
 * Robolectric tests of the blog screens after a full app launch, driven through the helpers
 * statically imported from NewsTest; they check the favourites tab, the timeline stars and the
 * favourites database the stars write to.
 */
package raldalor.nmbdaizukan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static raldalor.nmbdaizukan.NewsTest.*;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import raldalor.util.BlogOshimenDBHelper;
import raldalor.util.BlogOshimenGetDao;
import raldalor.util.FavMemberSettei;

@RunWith(RobolectricTestRunner.class)
public class BlogTest {

	// Job 8: no favourite yet (message and dialog); the timeline lists every article, names the
	// member, its star toggles the blog favourite, and a non-member article is refused.
	@Test
	public void timelineStarsAndFavourites() throws Exception {
		App.launch();
		RssMainActivity activity = open(1);
		View favs = tab(activity, 0, "rssBlogOshimenList");
		assertEquals(View.VISIBLE, favs.findViewById(R.id.noFavorite).getVisibility());
		assertEquals(activity.getString(R.string.no_oshimen), text(favs, R.id.noFavorite));
		// The same no_oshimen text must also be the message of the latest alert dialog.
		assertEquals(activity.getString(R.string.no_oshimen),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		View timeline = tab(activity, 1, "rssBlogList");
		// Five articles are on the timeline, and rows 1 and 3 must name their members.
		assertEquals(5, ((ListView) timeline.findViewById(R.id.listView1)).getAdapter().getCount());
		assertEquals("星野美咲", text(row(timeline, 1), R.id.site_title));
		View aoki = row(timeline, 3);
		assertEquals("青木彩音", text(aoki, R.id.site_title));
		// The test reads the favourites database directly with version 1, so each star touch is
		// checked by what it stored.
		BlogOshimenGetDao dao = new BlogOshimenGetDao(new BlogOshimenDBHelper(activity, null, 1).getWritableDatabase());
		touch(aoki.findViewById(R.id.star));
		assertNotNull(dao.findByName("青木彩音"));
		touch(row(timeline, 4).findViewById(R.id.star));
		assertEquals("研究生、またはメンバー以外のブログは登録できません", ShadowToast.getTextOfLatestToast());
		// A count still at one shows that the refused star wrote nothing.
		assertEquals(1, dao.findAll().size());

		// The tab is fetched again so the list reflects the row just saved.
		favs = tab(activity, 0, "rssBlogOshimenList");
		assertEquals(1, ((ListView) favs.findViewById(R.id.listView1)).getAdapter().getCount());
		View row = row(favs, 0);
		assertEquals("青木彩音 握手会ありがとうございました", text(row, R.id.title));
		// Touching the star on the favourites tab removes the entry, so findByName returns null.
		touch(row.findViewById(R.id.star));
		assertNull(dao.findByName("青木彩音"));
	}

	// Issue 8: a member set in the settings with two blog titles has the star lit on the posts of
	// both on the timeline, and the articles of both in the favourites tab.
	@Test
	public void settingsFavouriteWithTwoBlogTitles() throws Exception {
		App.launch();
		FavMemberSettei settei = Robolectric.buildActivity(FavMemberSettei.class,
				new Intent().putExtra("member", "hoshino_misaki")).setup().get();
		TableLayout table = (TableLayout) settei.findViewById(R.id.oshimen_settei_list);
		// Touches every settings row whose tag is Integer 2; rows with tags of other types or
		// values are skipped.
		for (int i = 0; i < table.getChildCount(); i++) {
			if (Integer.valueOf(2).equals(table.getChildAt(i).getTag())) {
				touch(table.getChildAt(i));
			}
		}

		RssMainActivity activity = open(1);
		View timeline = tab(activity, 1, "rssBlogList");
		// Rows 0 and 1 are the posts under the member's two blog titles, and both must show the
		// lit star drawable.
		for (int i = 0; i < 2; i++) {
			ImageView star = (ImageView) row(timeline, i).findViewById(R.id.star);
			assertEquals(R.drawable.star, shadowOf(star.getDrawable()).getCreatedFromResId());
		}
		View favs = tab(activity, 0, "rssBlogOshimenList");
		ListView list = (ListView) favs.findViewById(R.id.listView1);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("みさきんぐ 今日のレッスン", text(row(favs, 0), R.id.title));
		// The favourites tab lists the articles of both titles in this order.
		assertEquals("みさき日記 おやすみなさい", text(row(favs, 1), R.id.title));
	}
}
