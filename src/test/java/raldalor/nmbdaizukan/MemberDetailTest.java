/*
 * Robolectric tests of the member detail screen: each opens MemberDetailActionBar with member and
 * team extras after launching the app, touches its icons and reads the last URL loaded into the
 * WebView. They cover which tabs show for a member's SNS rows and how the Google tab follows the
 * gRadio setting.
 */
package raldalor.nmbdaizukan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import raldalor.resourse.Const.MEMBER_WEB_URL;

@RunWith(RobolectricTestRunner.class)
public class MemberDetailTest {

	/**
	 * The five SNS tab ids in one fixed order; want in missingSnsTabsAreGone is aligned to it.
	 */
	private static final int[] SNS_TABS = {R.id.blog_icon, R.id.google_icon, R.id.twitter_icon,
			R.id.nanagogo_icon, R.id.instagram_icon};

	/**
	 * Builds the activity and runs it through setup, so its views and first page load exist on
	 * return.
	 */
	private MemberDetailActionBar open(Context from, String member, String team) {
		Intent i = new Intent(from, MemberDetailActionBar.class).putExtra("member", member).putExtra("team", team);
		return Robolectric.buildActivity(MemberDetailActionBar.class, i).setup().get();
	}

	private void touch(MemberDetailActionBar a, int tab) {
		// A single ACTION_DOWN is enough here; the looper is then idled so that work posted by the
		// touch runs before the URL is read.
		a.findViewById(tab).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String loaded(MemberDetailActionBar a) {
		// Null while nothing has been loaded.
		return shadowOf((WebView) a.findViewById(R.id.webView_photo)).getLastLoadedUrl();
	}

	// job 5: the profile loads first, every tab of a member with all SNS shows and loads its URL
	@Test
	public void tabsLoadTheirPages() throws Exception {
		// App.launch runs first so the member database is filled from the server before the screen
		// reads it.
		MemberDetailActionBar a = open(App.launch(), "hoshino_misaki", "チームN");
		assertEquals("チームN", a.getSupportActionBar().getTitle());
		assertEquals(MEMBER_WEB_URL.PROFILE_URL_HEAD.getStr() + "hoshino_misaki.html", loaded(a));
		for (int tab : SNS_TABS) {
			assertEquals(View.VISIBLE, a.findViewById(tab).getVisibility());
		}
		// Tabs are touched in a mixed order, and urls[k] is the page expected after tabs[k];
		// ending on profile shows the first page can be loaded again.
		int[] tabs = {R.id.twitter_icon, R.id.blog_icon, R.id.photo_icon, R.id.nanagogo_icon,
				R.id.instagram_icon, R.id.profile_icon};
		String[] urls = {"https://twitter.com/misaki_hoshino", "http://blog-server.example/blog/hoshino_misaki/",
				MEMBER_WEB_URL.PHOTO_IMAGE_URL_HEAD.getStr() + "hoshino_misaki.html",
				"http://7gogo.jp/hoshino-misaki", "https://www.instagram.com/misaki.hoshino",
				MEMBER_WEB_URL.PROFILE_URL_HEAD.getStr() + "hoshino_misaki.html"};
		for (int k = 0; k < tabs.length; k++) {
			touch(a, tabs[k]);
			assertEquals(urls[k], loaded(a));
		}
	}

	// job 5: the tabs of SNS a member lacks are GONE (none at all, and some), profile and photo stay
	@Test
	public void missingSnsTabsAreGone() throws Exception {
		Listmain main = App.launch();
		MemberDetailActionBar none = open(main, "konishi_hikari", "チームBII");
		for (int tab : SNS_TABS) {
			assertEquals(View.GONE, none.findViewById(tab).getVisibility());
		}
		assertEquals(View.VISIBLE, none.findViewById(R.id.profile_icon).getVisibility());
		assertEquals(View.VISIBLE, none.findViewById(R.id.photo_icon).getVisibility());
		MemberDetailActionBar some = open(main, "morita_nao", "チームM");
		// Blog and Google shown, Twitter and 7gogo gone, Instagram shown, in SNS_TABS order.
		int[] want = {View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE};
		for (int k = 0; k < SNS_TABS.length; k++) {
			assertEquals(want[k], some.findViewById(SNS_TABS[k]).getVisibility());
		}
		// a switch keeps the hidden tabs hidden
		touch(some, R.id.blog_icon);
		assertEquals(View.GONE, some.findViewById(R.id.twitter_icon).getVisibility());
	}

	// job 5 + 15: Google+ asks first with conf_always (OK: no in-app client), loads at once with webview_browser
	@Test
	public void googleTabObeysGRadio() throws Exception {
		Listmain main = App.launch();
		String google = MEMBER_WEB_URL.GOOGLE_URL_HEAD.getStr() + "112938475610293847561"
				+ MEMBER_WEB_URL.GOOGLE_URL_BACK.getStr();
		// gRadio is stored before the screen is opened; the file and the key share one name.
		main.getSharedPreferences("gRadio", Context.MODE_PRIVATE).edit().putString("gRadio", "conf_always").commit();
		MemberDetailActionBar a = open(main, "morita_nao", "チームM");
		touch(a, R.id.google_icon);
		// Nothing loads until the dialog is confirmed.
		assertNull(loaded(a));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(google, loaded(a));
		// Confirming loads the page with no WebViewClient, while webview_browser below sets one.
		assertNull(((WebView) a.findViewById(R.id.webView_photo)).getWebViewClient());

		main.getSharedPreferences("gRadio", Context.MODE_PRIVATE).edit().putString("gRadio", "webview_browser").commit();
		MemberDetailActionBar b = open(main, "morita_nao", "チームM");
		touch(b, R.id.google_icon);
		assertEquals(google, loaded(b));
		// The latest dialog is still the first one, so no dialog was shown under webview_browser.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertNotNull(((WebView) b.findViewById(R.id.webView_photo)).getWebViewClient());
	}
}
