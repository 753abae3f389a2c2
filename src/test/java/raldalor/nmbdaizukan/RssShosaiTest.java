/*
 * Robolectric tests for RssShosai, the WebView screen that reads a url extra, an optional kubun
 * extra, and the gRadio and cacheCheckbox SharedPreferences. open() builds the activity through
 * setup(), so the page load or the Google+ dialog has already happened when it returns. web()
 * finds the WebView, which stays null while the dialog is waiting for an answer. Each preference
 * is read when the activity is built, so every test commits it before the open() that should see
 * it.
 */
package raldalor.nmbdaizukan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RssShosaiTest {

	/**
	 * This is not a Google+ address, so opening it never takes the dialog path.
	 */
	private static final String PAGE = "http://app-server.example/web/schedule.html";

	private final Context app = RuntimeEnvironment.getApplication();

	private ActivityController<RssShosai> open(String url, String kubun) {
		Intent i = new Intent(app, RssShosai.class).putExtra("url", url);
		// A null kubun leaves the extra out entirely, which tests the default case.
		if (kubun != null) {
			i.putExtra("kubun", kubun);
		}
		return Robolectric.buildActivity(RssShosai.class, i).setup();
	}

	private WebView web(ActivityController<RssShosai> c) {
		// All pages use this view id. It returns null until the activity has created the WebView.
		return c.get().findViewById(R.id.webView_googleplus);
	}

	// job 11: the url extra loads; no kubun (or "0") turns JavaScript on, "1" turns it off
	@Test
	public void showsUrlWithKubunJavaScript() {
		WebView plain = web(open(PAGE, null));
		assertEquals(PAGE, shadowOf(plain).getLastLoadedUrl());
		assertTrue(plain.getSettings().getJavaScriptEnabled());
		assertNotNull(plain.getWebViewClient());
		WebView off = web(open(PAGE, "1"));
		assertEquals(PAGE, shadowOf(off).getLastLoadedUrl());
		assertFalse(off.getSettings().getJavaScriptEnabled());
		assertTrue(web(open(PAGE, "0")).getSettings().getJavaScriptEnabled());
	}

	// job 11 + 15: a Google+ page with conf_always waits for the dialog; CANCEL loads it in the WebView
	@Test
	public void googlePageAsksWithConfAlways() {
		String google = "https://plus.google.com/104523871630295847361/posts/abc";
		app.getSharedPreferences("gRadio", Context.MODE_PRIVATE).edit().putString("gRadio", "conf_always").commit();
		ActivityController<RssShosai> c = open(google, null);
		// While the dialog waits for an answer, no WebView has been created.
		assertNull(web(c));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the work posted by the button click before the WebView is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(google, shadowOf(web(c)).getLastLoadedUrl());
		assertNotNull(web(c).getWebViewClient());

		// hyojun_browser: no dialog, loaded without the in-app client
		app.getSharedPreferences("gRadio", Context.MODE_PRIVATE).edit().putString("gRadio", "hyojun_browser").commit();
		ActivityController<RssShosai> d = open(google, null);
		// assertSame shows that this launch opened no new dialog.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(google, shadowOf(web(d)).getLastLoadedUrl());
		// With no WebViewClient set, link loads are not handled inside the app.
		assertNull(web(d).getWebViewClient());
	}

	// job 11 + 14: on pause the WebView cache and history are cleared only when cacheCheckbox is on
	@Test
	public void pauseClearsCacheWhenBoxOn() {
		ActivityController<RssShosai> off = open(PAGE, null);
		// With cacheCheckbox never written, the box counts as off, so pausing leaves the cache
		// alone.
		off.pause();
		assertFalse(shadowOf(web(off)).wasClearCacheCalled());
		app.getSharedPreferences("cacheCheckbox", Context.MODE_PRIVATE).edit().putBoolean("cacheCheckbox", true).commit();
		ActivityController<RssShosai> on = open(PAGE, null);
		on.pause();
		assertTrue(shadowOf(web(on)).wasClearCacheCalled());
		// This checks that clearCache was called with true, so files on disk are removed as well
		// as memory.
		assertTrue(shadowOf(web(on)).didClearCacheIncludeDiskFiles());
		assertTrue(shadowOf(web(on)).wasClearHistoryCalled());
		// with the Google+ dialog still open there is no WebView yet; pausing must not fail
		app.getSharedPreferences("gRadio", Context.MODE_PRIVATE).edit().putString("gRadio", "conf_always").commit();
		ActivityController<RssShosai> asking = open("https://plus.google.com/104523871630295847361/posts/abc", null);
		// Pausing while the WebView is still null must not throw.
		asking.pause();
		assertNull(web(asking));
	}
}
