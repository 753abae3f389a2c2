/*
 * Robolectric tests for the settings screens reached from SetteiList. CacheSettei keeps three
 * checkboxes in SharedPreferences, and GoogleSettei keeps the checked radio button's tag under
 * gRadio. FavoriteTeamList leads to FavMemberList and then FavMemberSettei, which add and remove
 * favourite records in three databases: Google+, Twitter and blog. FavoriteJanruList empties one
 * of those kinds after a dialog. tap() moves between list screens by clicking a row and building
 * the activity from the intent it started. favs() reads the three databases into a fixed Google,
 * Twitter, blog triple. App.launch() is called first in the tests that need synced members.
 */
package raldalor.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import raldalor.nmbdaizukan.App;
import raldalor.nmbdaizukan.R;

@RunWith(RobolectricTestRunner.class)
public class SetteiScreensTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/** Taps row pos of a list screen and starts the screen it asks for. */
	private <T extends Activity> T tap(Activity list, int pos, Class<T> next) {
		// Idling first lets any setup the list posted finish before its row is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		// Every list screen here uses the favorite_team_list id for its ListView.
		shadowOf((ListView) list.findViewById(R.id.favorite_team_list)).performItemClick(pos);
		Intent i = shadowOf(list).getNextStartedActivity();
		assertEquals(next.getName(), i.getComponent().getClassName());
		// The next screen is built from the intent it was started with, so extras such as team and
		// member reach it.
		return Robolectric.buildActivity(next, i).setup().get();
	}

	private <T extends Activity> T fromSettei(int pos, Class<T> next) {
		return tap(Robolectric.buildActivity(SetteiList.class).setup().get(), pos, next);
	}

	private static void touch(View v, int action) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	private static int star(FavMemberList list, Intent settei) {
		// Delivers an OK result as if the FavMemberSettei started by settei had returned. The list
		// is expected to redraw its stars from the databases at this point.
		shadowOf(list).receiveResult(settei, Activity.RESULT_OK, null);
		View star = list.findViewById(R.id.tablelayout).findViewWithTag("aoki_ayane").findViewById(R.id.star);
		// The star's state is read as the resource id its drawable was created from.
		return shadowOf(((android.widget.ImageView) star).getDrawable()).getCreatedFromResId();
	}

	private static void answer(int button) {
		// Only the most recent dialog is answered; idling then runs the button's handler.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean[] favs(String google, String twitter, String blog) {
		// Google and Twitter records are looked up by the member tag and blog records by blog
		// title; each entry is true when a record is found.
		return new boolean[] {
				new GoogleOshimenGetDao(new GoogleOshimenDBHelper(app, null, 1).getWritableDatabase()).findByName(google) != null,
				new TwitterOshimenGetDao(new TwitterOshimenDBHelper(app, null, 1).getWritableDatabase()).findByName(twitter) != null,
				new BlogOshimenGetDao(new BlogOshimenDBHelper(app, null, 1).getWritableDatabase()).findByName(blog) != null};
	}

	// job 14: each of CacheSettei's three boxes is stored when clicked and shown again on return
	@Test
	public void cacheBoxesAreStored() {
		CacheSettei s = fromSettei(0, CacheSettei.class);
		int[] ids = {R.id.cache_checkbox, R.id.imgae_cache_checkbox, R.id.imgae_month_cache_checkbox};
		String[] keys = {"cacheCheckbox", "imageCacheCheckbox", "imageMonthDelCheckbox"};
		// The default states are: the first two boxes unchecked and the third checked.
		boolean[] before = {false, false, true};
		for (int k = 0; k < 3; k++) {
			CheckBox box = s.findViewById(ids[k]);
			assertEquals(before[k], box.isChecked());
			box.performClick();
			// The stored value is read with the old state as the default, so a key that was never
			// written fails the check.
			assertEquals(!before[k], app.getSharedPreferences(keys[k], Context.MODE_PRIVATE).getBoolean(keys[k], before[k]));
		}
		// A new screen must read back the flipped values it stored, not the defaults.
		CacheSettei again = fromSettei(0, CacheSettei.class);
		for (int k = 0; k < 3; k++) {
			assertEquals(!before[k], ((CheckBox) again.findViewById(ids[k])).isChecked());
		}
	}

	// job 14: the third box shows no date before any deletion, then 前回削除日 as stored by monthDeleteDB
	@Test
	public void monthBoxShowsLastDeletionDate() {
		String plain = app.getString(R.string.image_month_cache_delete);
		assertEquals(plain, ((CheckBox) fromSettei(0, CacheSettei.class).findViewById(R.id.imgae_month_cache_checkbox)).getText().toString());
		// monthDeleteDB records the deletion day, which the box shows in yyyy/MM/dd form;
		// delete_day in TopTest uses yyyyMMdd.
		Utility.monthDeleteDB(app);
		String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		CheckBox box = fromSettei(0, CacheSettei.class).findViewById(R.id.imgae_month_cache_checkbox);
		assertEquals(plain + "（前回削除日:" + today + "）", box.getText().toString());
	}

	// job 15: GoogleSettei stores the checked button's tag under gRadio and shows the stored one checked
	@Test
	public void googleChoiceIsStored() {
		GoogleSettei s = fromSettei(1, GoogleSettei.class);
		// With gRadio unset, conf_always is the button shown checked.
		assertEquals(R.id.conf_always, ((RadioGroup) s.findViewById(R.id.radiogroup)).getCheckedRadioButtonId());
		int[] ids = {R.id.hyojun_browser, R.id.webview_browser, R.id.conf_always};
		for (int id : ids) {
			s.findViewById(id).performClick();
			String stored = app.getSharedPreferences("gRadio", Context.MODE_PRIVATE).getString("gRadio", null);
			// The value stored is the clicked button's tag.
			assertEquals(s.findViewById(id).getTag(), stored);
			// A new screen is built for each choice to check it shows that choice as checked.
			GoogleSettei again = fromSettei(1, GoogleSettei.class);
			assertEquals(id, ((RadioGroup) again.findViewById(R.id.radiogroup)).getCheckedRadioButtonId());
		}
	}

	// job 16: teams + bulk entry; a member's star sets/clears all its SNS favourites; FavMemberSettei toggles one
	@Test
	public void favouritesByTeam() throws Exception {
		App.launch();
		FavoriteTeamList teams = fromSettei(2, FavoriteTeamList.class);
		ListView lv = teams.findViewById(R.id.favorite_team_list);
		// The list holds the four teams, then the bulk-removal entry last.
		String[] want = {"チームN", "チームM", "チームBII", "研究生", app.getString(R.string.oshimen_all_delete)};
		assertEquals(want.length, lv.getCount());
		for (int k = 0; k < want.length; k++) {
			assertEquals(want[k], lv.getItemAtPosition(k));
		}
		// Position 2 opens the third team, as the team extra confirms.
		FavMemberList members = tap(teams, 2, FavMemberList.class);
		assertEquals("チームBII", members.getIntent().getStringExtra("team"));
		TableLayout table = members.findViewById(R.id.tablelayout);
		// This team lists two members. The member without SNS shows no star, and the other
		// member's row is found by its tag.
		assertEquals(2, table.getChildCount());
		// no SNS: no star
		assertEquals(View.INVISIBLE, table.findViewWithTag("konishi_hikari").findViewById(R.id.star).getVisibility());
		View row = table.findViewWithTag("aoki_ayane");
		String blog = "あやねの毎日";
		touch(row.findViewById(R.id.star), MotionEvent.ACTION_DOWN);
		// One touch of the star stores all three kinds of favourite at once.
		assertArrayEquals(new boolean[] {true, true, true}, favs("aoki_ayane", "aoki_ayane", blog));
		assertEquals(app.getString(R.string.oshimen_toroku), ShadowToast.getTextOfLatestToast());
		// A second touch removes all three, and a different toast is shown.
		touch(row.findViewById(R.id.star), MotionEvent.ACTION_DOWN);
		assertArrayEquals(new boolean[] {false, false, false}, favs("aoki_ayane", "aoki_ayane", blog));
		assertEquals(app.getString(R.string.oshimen_kaijo), ShadowToast.getTextOfLatestToast());

		// Opening a row needs ACTION_DOWN followed by ACTION_UP, while the star acts on
		// ACTION_DOWN alone.
		touch(row, MotionEvent.ACTION_DOWN);
		touch(row, MotionEvent.ACTION_UP);
		Intent i = shadowOf(members).getNextStartedActivity();
		assertEquals(FavMemberSettei.class.getName(), i.getComponent().getClassName());
		assertEquals("aoki_ayane", i.getStringExtra("member"));
		FavMemberSettei settei = Robolectric.buildActivity(FavMemberSettei.class, i).setup().get();
		TableLayout sns = settei.findViewById(R.id.oshimen_settei_list);
		// The settings screen shows one row for each of this member's three SNS.
		assertEquals(3, sns.getChildCount());
		// rows: Google+, blog, Twitter; each touch sets only its own favourite, a second clears it
		boolean[][] after = {{true, false, false}, {true, true, false}, {true, true, true}};
		// Touching rows 0, 2 and 1 (Google+, Twitter, blog) sets favs positions 0, 1 and 2 in
		// turn, as the after table shows.
		int[] order = {0, 2, 1};
		for (int k = 0; k < 3; k++) {
			touch(sns.getChildAt(order[k]), MotionEvent.ACTION_DOWN);
			assertArrayEquals(after[k], favs("aoki_ayane", "aoki_ayane", blog));
		}
		// back in the list the star is lit only while every SNS is a favourite
		assertEquals(R.drawable.star, star(members, i));
		// Child 2 is the Twitter row, so this touch clears only the Twitter favourite, giving
		// {true, false, true}.
		touch(sns.getChildAt(2), MotionEvent.ACTION_DOWN);
		assertArrayEquals(new boolean[] {true, false, true}, favs("aoki_ayane", "aoki_ayane", blog));
		assertEquals(R.drawable.star_off, star(members, i));

		// a member with Twitter but no blog title: a second press clears her favourites again
		MemberSnsDto twitter = new MemberSnsDto();
		twitter.setKanji_name("小西ひかり");
		twitter.setKind("Twitter");
		twitter.setSns_id("hikari_k");
		// The member listed with no star now gets a Twitter SNS row, so her star can be pressed.
		Utility.initMSDB(app).insert(twitter);
		View hikari = tap(fromSettei(2, FavoriteTeamList.class), 2, FavMemberList.class)
				.findViewById(R.id.tablelayout).findViewWithTag("konishi_hikari").findViewById(R.id.star);
		touch(hikari, MotionEvent.ACTION_DOWN);
		// She has no blog title, so the blog lookup uses "" and is expected to find nothing.
		assertArrayEquals(new boolean[] {true, true, false}, favs("konishi_hikari", "konishi_hikari", ""));
		touch(hikari, MotionEvent.ACTION_DOWN);
		assertArrayEquals(new boolean[] {false, false, false}, favs("konishi_hikari", "konishi_hikari", ""));
	}

	// job 16: a member's two blog titles are stored a record each; both screens set and clear
	// them, also when only one title was stored, as the timeline's star does
	@Test
	public void twoBlogTitlesToggle() throws Exception {
		App.launch();
		BlogOshimenGetDao blogs = new BlogOshimenGetDao(new BlogOshimenDBHelper(app, null, 1).getWritableDatabase());
		Intent i = new Intent(app, FavMemberSettei.class).putExtra("member", "hoshino_misaki");
		FavMemberSettei settei = Robolectric.buildActivity(FavMemberSettei.class, i).setup().get();
		View blogRow = ((TableLayout) settei.findViewById(R.id.oshimen_settei_list)).getChildAt(1);
		// Child 1 is the blog row. One touch stores a record for each of the member's two titles.
		touch(blogRow, MotionEvent.ACTION_DOWN);
		assertNotNull(blogs.findByName("みさきんぐ"));
		assertNotNull(blogs.findByName("みさき日記"));
		touch(blogRow, MotionEvent.ACTION_DOWN);
		assertEquals(0, blogs.findAll().size());
		// With only one of the two titles stored, the next touch removes it instead of adding the
		// missing one.
		blogs.insert(new BlogOshimenDaoDto("みさき日記"));
		touch(blogRow, MotionEvent.ACTION_DOWN);
		assertEquals(0, blogs.findAll().size());

		// Team position 0 is the list that contains this member.
		FavMemberList list = tap(fromSettei(2, FavoriteTeamList.class), 0, FavMemberList.class);
		View star = list.findViewById(R.id.tablelayout).findViewWithTag("hoshino_misaki").findViewById(R.id.star);
		touch(star, MotionEvent.ACTION_DOWN);
		assertArrayEquals(new boolean[] {true, true, true}, favs("hoshino_misaki", "hoshino_misaki", "みさきんぐ"));
		assertNotNull(blogs.findByName("みさき日記"));
		// With one title removed, the member's favourites are only partly set, and the next star
		// press clears all of them.
		blogs.delete("みさきんぐ");
		touch(star, MotionEvent.ACTION_DOWN);
		assertArrayEquals(new boolean[] {false, false, false}, favs("hoshino_misaki", "hoshino_misaki", "みさき日記"));
		assertEquals(0, blogs.findAll().size());
	}

	// job 17: the bulk entry empties only the chosen kind after Yes; No keeps all
	@Test
	public void bulkRemovalOfOneKind() {
		// One record named "a" is seeded in each of the three databases.
		new GoogleOshimenGetDao(new GoogleOshimenDBHelper(app, null, 1).getWritableDatabase()).insert(new GoogleOshimenDaoDto("a"));
		new TwitterOshimenGetDao(new TwitterOshimenDBHelper(app, null, 1).getWritableDatabase()).insert(new TwitterOshimenDaoDto("a"));
		new BlogOshimenGetDao(new BlogOshimenDBHelper(app, null, 1).getWritableDatabase()).insert(new BlogOshimenDaoDto("a"));
		FavoriteTeamList teams = fromSettei(2, FavoriteTeamList.class);
		ListView lv = teams.findViewById(R.id.favorite_team_list);
		// The last row is the bulk-removal entry.
		FavoriteJanruList janru = tap(teams, lv.getCount() - 1, FavoriteJanruList.class);
		ListView kinds = janru.findViewById(R.id.favorite_team_list);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(kinds).performItemClick(1);
		// The neutral button leaves all three records in place.
		answer(AlertDialog.BUTTON_NEUTRAL);
		assertArrayEquals(new boolean[] {true, true, true}, favs("a", "a", "a"));
		// list order blog, Google+, Twitter; favs order Google, Twitter, blog
		boolean[][] left = {{true, true, false}, {false, true, false}, {false, false, false}};
		for (int k = 0; k < 3; k++) {
			shadowOf(kinds).performItemClick(k);
			// In this dialog the negative button is the one that removes the chosen kind; the rows
			// are clicked in the order blog, Google+, Twitter.
			answer(AlertDialog.BUTTON_NEGATIVE);
			assertArrayEquals(left[k], favs("a", "a", "a"));
		}
		// The last removal shows the same toast as clearing a favourite.
		assertEquals(app.getString(R.string.oshimen_kaijo), ShadowToast.getTextOfLatestToast());
	}
}
