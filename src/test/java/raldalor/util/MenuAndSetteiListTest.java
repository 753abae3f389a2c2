/*
 * Robolectric tests for Listmain's options menu, built by CreateMenu, and for the SetteiList
 * screen. Menu item ids are checked as consecutive offsets from CreateMenu.MenuSettei and
 * CreateMenu.MenuSchedule. Each click is followed by exactly one getNextStartedActivity(), which
 * takes the intent off the queue, so every check sees the intent from its own click. Dialog
 * answers are followed by idling the main looper so the click's effect has run before the activity
 * state is checked.
 */
package raldalor.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import raldalor.nmbdaizukan.Listmain;
import raldalor.nmbdaizukan.R;
import raldalor.nmbdaizukan.RssShosai;
import raldalor.nmbdaizukan.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MenuAndSetteiListTest {

	private Listmain listmain() throws Exception {
		StubServer.start();
		// The file server is started before Listmain is built, so any request Listmain sends at
		// start-up is answered.
		return Robolectric.buildActivity(Listmain.class).setup().get();
	}

	// job 12: the options menu's entries; 設定 opens SetteiList, Google Play and the official site leave by ACTION_VIEW, the web pages open in RssShosai
	@Test
	public void menuEntries() throws Exception {
		Listmain a = listmain();
		// A RoboMenu is filled by calling onCreateOptionsMenu directly, so the items can be
		// counted and their titles read.
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		String[] titles = {"設定", "Google Play", "公式サイト", "スケジュール", "グッズ", "チケット", "劇場情報", "握手会情報", "終了"};
		assertEquals(titles.length, menu.size());
		for (int i = 0; i < titles.length; i++) {
			// The ids are checked as MenuSettei plus the item's position; for example, i = 3 must
			// find the スケジュール item.
			assertEquals(titles[i], menu.findItem(CreateMenu.MenuSettei + i).getTitle().toString());
		}
		ShadowActivity s = shadowOf(a);
		s.clickMenuItem(CreateMenu.MenuSettei);
		assertEquals(SetteiList.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
		s.clickMenuItem(CreateMenu.MenuGooglePlay);
		Intent play = s.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("market://details?id=raldalor.nmbdaizukan", play.getDataString());
		s.clickMenuItem(CreateMenu.MenuKoshikiSite);
		Intent site = s.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://app-server.example/web/official.html", site.getDataString());
		String[] pages = {"schedule", "goods", "ticket", "gekijo", "akushukai"};
		for (int i = 0; i < pages.length; i++) {
			// The five web pages use consecutive ids from MenuSchedule, in the order of the pages
			// array.
			s.clickMenuItem(CreateMenu.MenuSchedule + i);
			Intent web = s.getNextStartedActivity();
			assertEquals(RssShosai.class.getName(), web.getComponent().getClassName());
			assertEquals("http://app-server.example/web/" + pages[i] + ".html", web.getStringExtra("url"));
		}
	}

	// job 12: 終了 asks first; CANCEL keeps the screen, OK finishes it
	@Test
	public void finishAsks() throws Exception {
		Listmain a = listmain();
		shadowOf(a).clickMenuItem(CreateMenu.MenuFinish);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's message is compared with the end_conf_msg string resource.
		assertEquals(a.getString(R.string.end_conf_msg), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the negative button the activity is not finishing, so the screen stays.
		assertFalse(a.isFinishing());
		shadowOf(a).clickMenuItem(CreateMenu.MenuFinish);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	// job 13: SetteiList lists the three settings screens by their titles and each tap starts its screen
	@Test
	public void setteiListOpensScreens() {
		SetteiList a = Robolectric.buildActivity(SetteiList.class).setup().get();
		// SetteiList uses the favorite_team_list id for its ListView.
		ListView lv = (ListView) a.findViewById(R.id.favorite_team_list);
		String[] titles = {a.getString(R.string.cache_settei), a.getString(R.string.google_settei_title),
				a.getString(R.string.favorite_settei)};
		Class<?>[] screens = {CacheSettei.class, GoogleSettei.class, FavoriteTeamList.class};
		assertEquals(titles.length, lv.getCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], lv.getItemAtPosition(i));
			// The click and the intent read come in pairs, so each tap's screen is checked before
			// the next row is tapped.
			shadowOf(lv).performItemClick(i);
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
