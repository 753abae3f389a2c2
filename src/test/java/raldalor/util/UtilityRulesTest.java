/*
 * Robolectric tests of Utility helpers: the monthly picture-cache deletion, driven by a stored
 * yyyyMMdd day and a checkbox preference, blog-title cleanup, rejection of malformed server JSON,
 * the 研究生 check, and SNS-id lookup after loading the sample member document into the DAOs. Private
 * helpers open a DAO on a new DB helper, read preferences by name and build days relative to now.
 */
package raldalor.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import raldalor.resourse.Const;

@RunWith(RobolectricTestRunner.class)
public class UtilityRulesTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	private static String sample() throws Exception {
		// The path is relative, so it resolves against the working directory the tests run from.
		return new String(Files.readAllBytes(Paths.get(
				"stubs/data/app-server.example/php/NMB/FILE/member_data.json")), StandardCharsets.UTF_8);
	}

	private ImageGetDao images() {
		return new ImageGetDao(new ImageDBHelper(ctx, null, 1).getWritableDatabase());
	}

	private SharedPreferences pref(String name) {
		return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static String day(int months, int days) {
		Calendar c = Calendar.getInstance();
		// Months are added before days, so day(-1, 1) means one month back, then one day forward.
		c.add(Calendar.MONTH, months);
		c.add(Calendar.DATE, days);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	/** Runs monthDeleteDB with a cached picture and the given last deletion day; true when the cache was emptied. */
	private boolean emptied(String deleteDay) {
		ImageDaoDto dto = new ImageDaoDto();
		dto.setName("bg");
		dto.setImage(new byte[] {1});
		images().insert(dto);
		// Passing null leaves whatever delete_day earlier steps stored in place.
		if (deleteDay != null) {
			pref("delete_day").edit().putString("delete_day", deleteDay).commit();
		}
		Utility.monthDeleteDB(ctx);
		// Each call inserts "bg" again, so a missing row shows that this call's deletion ran.
		return images().findByName("bg") == null;
	}

	// Jobs 1/14: the monthly picture-cache deletion and its stored date.
	@Test
	public void monthDeleteDBBranches() {
		String today = day(0, 0);
		// With no stored day the cache is cleared and today is recorded.
		assertTrue(emptied(null));
		assertEquals(today, pref("delete_day").getString("delete_day", null));

		String recent = day(-1, 1);
		// A deletion day less than a month old keeps the cache and the stored day.
		assertFalse(emptied(recent));
		assertEquals(recent, pref("delete_day").getString("delete_day", null));

		// A day exactly one month back already counts as due, and so does three months back.
		assertTrue(emptied(day(-1, 0)));
		assertEquals(today, pref("delete_day").getString("delete_day", null));
		assertTrue(emptied(day(-3, 0)));
		assertEquals(today, pref("delete_day").getString("delete_day", null));

		pref("delete_day").edit().clear().commit();
		pref("imageMonthDelCheckbox").edit().putBoolean("imageMonthDelCheckbox", false).commit();
		// With the checkbox off and no stored day, nothing is deleted and no day is written.
		assertFalse(emptied(null));
		assertNull(pref("delete_day").getString("delete_day", null));
	}

	// Job 8: blog titles are matched after removing every piece of REMOVE_STRING_BLOGTITLE.
	@Test
	public void modifyRemovesEachPiece() {
		for (String piece : Const.REMOVE_STRING_BLOGTITLE.split(",")) {
			// Each piece appears twice, so every occurrence must be removed; the piece is the
			// failure message.
			assertEquals(piece, "なおログ", Utility.modify("なお" + piece + "ログ" + piece));
		}
	}

	// Job 1: a bad server document throws.
	@Test
	public void parseServerDbDataJson() throws Exception {
		// Covers truncated text, an empty member array and a top-level array.
		for (String bad : new String[] {"{\"member_data\": [", "{\"member_data\": []}", "[]"}) {
			try {
				Utility.parseServerDbDataJson(bad);
				fail(bad);
			} catch (JSONException expected) {
			}
		}
	}

	// Jobs 2/3: the 研究生 menu entry depends on existsKenkyusei.
	@Test
	public void existsKenkyusei() {
		assertFalse(Utility.existsKenkyusei(ctx));
		MemberDataDto dto = new MemberDataDto();
		dto.setMember_id(6);
		dto.setKanji_name("松田千夏");
		// The team value alone turns existsKenkyusei from false to true.
		dto.setTeam("研究生");
		Utility.initMDDB(ctx).insert(dto);
		assertTrue(Utility.existsKenkyusei(ctx));
	}

	// Jobs 9/10: a feed's SNS id of a kind maps to its member, other kinds or ids to nobody.
	@Test
	public void memberBySnsIdWithKind() throws Exception {
		ServerData data = Utility.parseServerDbDataJson(sample());
		ServerDaos daos = Utility.initMDMSDB(ctx);
		// Both tables are filled so a lookup can join an SNS row to its member.
		for (MemberDataDto d : data.getMd()) daos.getMdDao().insert(d);
		for (MemberSnsDto s : data.getMs()) daos.getMsDao().insert(s);
		MemberSnsDao dao = daos.getMsDao();

		MemberAllDataDto found = dao.getMemDataBySnsIdWithKind("ayane_aoki", Const.SNS_KIND_TWITTER);
		assertEquals("aoki_ayane", found.getEiji_name());
		assertEquals("青木彩音", found.getKanji_name());
		assertEquals("チームBII", found.getTeam());
		assertEquals("fujii_yui",
				dao.getMemDataBySnsIdWithKind("117263548190273645182", Const.SNS_KIND_GOOGLE).getEiji_name());
		// A lookup with no match still returns a DTO, with its fields left null.
		assertNull(dao.getMemDataBySnsIdWithKind("ayane_aoki", Const.SNS_KIND_GOOGLE).getEiji_name());
		assertNull(dao.getMemDataBySnsIdWithKind("nobody", Const.SNS_KIND_TWITTER).getEiji_name());
	}
}
