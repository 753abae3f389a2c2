/*
 * Robolectric tests for Top, the launch screen. The first launch of a day syncs member and SNS
 * data, empties old tables, stores the day, and hands over to Listmain after 1 s. launch() starts
 * the local file server, adds one member_image row so its removal or survival can be seen, and
 * builds Top. To show that a launch sent no request, or got a reply, a test sends its own Volley
 * request to the same URL and waits for that reply. The third test points http.proxyPort at a
 * server that always replies with HTML, and restores the port afterwards.
 */
package raldalor.nmbdaizukan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import raldalor.util.ImageDBHelper;
import raldalor.util.MemberDataDBHelper;
import raldalor.util.MemberDataDao;
import raldalor.util.RssGoogleDataDBHelper;
import raldalor.util.Utility;

@RunWith(RobolectricTestRunner.class)
public class TopTest {

	/**
	 * This database is opened once for each test instance and is shared by every launch() in that
	 * test.
	 */
	private final SQLiteDatabase images = new ImageDBHelper(RuntimeEnvironment.getApplication(), null, 1).getWritableDatabase();

	private Top launch() throws Exception {
		StubServer.start();
		// One row is added on every launch, so a count of 1 after two launches means only the
		// first launch deleted its row.
		images.execSQL("insert into member_image(name, image) values('a', 'b')");
		return Robolectric.buildActivity(Top.class).setup().get();
	}

	// job 1: the first launch of a day shows the splash, syncs members and SNS, runs monthDeleteDB, empties the RSS Google table, and after 1 s starts Listmain and finishes
	@Test
	public void firstLaunchSyncsAndHandsOver() throws Exception {
		SQLiteDatabase google = new RssGoogleDataDBHelper(RuntimeEnvironment.getApplication(), null, 1).getWritableDatabase();
		// This row is seeded so the assertion below can see the table being emptied.
		google.execSQL("insert into nmb_rssgoogledata(link) values('x')");
		Top top = launch();
		// The splash is the first child of the content frame, and its second child holds the title
		// text.
		ViewGroup splash = (ViewGroup) ((ViewGroup) top.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("NMB図鑑", ((TextView) splash.getChildAt(1)).getText().toString());
		assertEquals(0, DatabaseUtils.queryNumEntries(google, "nmb_rssgoogledata"));
		assertEquals(0, DatabaseUtils.queryNumEntries(images, "member_image"));
		// delete_day holds today's date as year, month and day in eight digits.
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()),
				top.getSharedPreferences("delete_day", 0).getString("delete_day", null));

		MemberDataDao md = Utility.initMDDB(top);
		// The sync runs in the background, so the test polls until members appear.
		Looping.until(() -> !md.findAll().isEmpty());
		assertEquals(7, md.findAll().size());
		// The seven synced members have 18 SNS rows between them.
		assertEquals(18, DatabaseUtils.queryNumEntries(new MemberDataDBHelper(top, null, 1).getReadableDatabase(), "member_sns"));
		assertEquals("112938475610293847561", md.getSnsIdByKName("森田奈央", "Google+"));

		// After 900 ms nothing has started yet; 100 ms more makes 1000 ms, when Listmain must be
		// started and Top finished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull(shadowOf(top).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(Listmain.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
		assertTrue(top.isFinishing());
	}

	// job 1: a second launch the same day does not sync again, and monthDeleteDB keeps the pictures within a month
	@Test
	public void secondLaunchSameDayDoesNotSync() throws Exception {
		MemberDataDao md = Utility.initMDDB(launch());
		Looping.until(() -> !md.findAll().isEmpty());
		// The members are emptied so that a second sync would show up as restored rows.
		md.deleteAll();
		Top second = launch();
		// a request sent after the second launch is answered after any it would have sent
		String[] answer = new String[1];
		Volley.newRequestQueue(second).add(new StringRequest(Request.Method.POST,
				second.getString(R.string.get_all_data_file_url), r -> answer[0] = r, e -> {}));
		Looping.until(() -> answer[0] != null);
		assertTrue(md.findAll().isEmpty());
		// The second launch's row survives because the second launch does not delete pictures.
		assertEquals(1, DatabaseUtils.queryNumEntries(images, "member_image"));
	}

	// job 1: a new day's reply that is not the member document leaves the stored members as they are
	@Test
	public void badReplyKeepsMembers() throws Exception {
		Top first = launch();
		MemberDataDao md = Utility.initMDDB(first);
		Looping.until(() -> !md.findAll().isEmpty());
		// Clearing syncDay makes the next launch treat the day as new and sync again.
		first.getSharedPreferences("syncDay", 0).edit().clear().commit();
		HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		bad.createContext("/", x -> {
			// The length 6 is the byte count of "<html>".
			x.sendResponseHeaders(200, 6);
			x.getResponseBody().write("<html>".getBytes());
			x.close();
		});
		bad.start();
		// The old port is saved so the finally block can point the proxy back at the file server
		// for later tests.
		String stub = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(bad.getAddress().getPort()));
		try {
			Top second = launch();
			String[] answer = new String[1];
			Volley.newRequestQueue(second).add(new StringRequest(Request.Method.POST,
					second.getString(R.string.get_all_data_file_url), r -> answer[0] = r, e -> {}));
			Looping.until(() -> answer[0] != null);
			// This shows the probe went through the HTML server, so Top's own sync got the same
			// non-member reply.
			assertEquals("<html>", answer[0]);
		} finally {
			System.setProperty("http.proxyPort", stub);
			bad.stop(0);
		}
		// The reply could not be read as members, and the seven stored members are unchanged.
		assertEquals(7, md.findAll().size());
	}
}
