package raldalor.nmbdaizukan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import raldalor.resourse.Const;
import raldalor.util.ImageDBHelper;
import raldalor.util.ImageGetDao;

@RunWith(RobolectricTestRunner.class)
public class ListmainTest {

	private static final List<String> MENU = Arrays.asList(Const.getDefaultMenuTag(true));
	private Listmain lm;
	private ListView lv;

	private void open() throws Exception {
		lm = App.launch();
		lv = (ListView) lm.findViewById(R.id.listView1);
	}

	private List<String> rows() {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getCount(); i++) {
			rows.add((String) lv.getItemAtPosition(i));
		}
		return rows;
	}

	private void tap(int position) {
		shadowOf(lv).performItemClick(position);
	}

	private void assertStarted(Class<?> screen, String key, String value) {
		Intent intent = shadowOf(lm).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(value, intent.getStringExtra(key));
	}

	private List<String> search(String name, int team) {
		tap(MENU.indexOf("検索"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ViewGroup view = (ViewGroup) shadowOf(dialog).getView();
		((EditText) view.getChildAt(0)).setText(name);
		((Spinner) view.getChildAt(1)).setSelection(team);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return rows();
	}

	// job 2: the menu; a team entry lists its members (graduates of every year under 卒業生); a member opens MemberDetailActionBar; Back returns to the menu, then leaves
	@Test
	public void teamMembersOpenDetail() throws Exception {
		open();
		assertEquals(MENU, rows());
		tap(0);
		assertEquals(Arrays.asList("川端ゆり", "星野美咲"), rows());
		tap(1);
		assertStarted(MemberDetailActionBar.class, "member", "hoshino_misaki");
		lm.onBackPressed();
		assertEquals(MENU, rows());
		tap(MENU.indexOf("卒業生"));
		assertEquals(Arrays.asList("藤井結衣"), rows());
		tap(0);
		Intent detail = shadowOf(lm).getNextStartedActivity();
		assertEquals("fujii_yui", detail.getStringExtra("member"));
		assertEquals("卒業生2016", detail.getStringExtra("team"));
		lm.onBackPressed();
		assertFalse(lm.isFinishing());
		lm.onBackPressed();
		assertTrue(lm.isFinishing());
	}

	// job 3: search by part of a name with a team, with 選択しない (any team) and 卒業生 (any year); a result opens the detail with the member's team; no match keeps the menu and says so
	@Test
	public void searchByNameAndTeam() throws Exception {
		open();
		assertEquals(Arrays.asList("川端ゆり"), search("ゆ", 1));
		lm.onBackPressed();
		assertEquals(Arrays.asList("川端ゆり", "藤井結衣"), search("ゆ", 0));
		tap(1);
		assertStarted(MemberDetailActionBar.class, "team", "卒業生2016");
		lm.onBackPressed();
		assertEquals(Arrays.asList("藤井結衣"), search("", 5));
		lm.onBackPressed();
		assertEquals(MENU, search("zzz", 0));
		assertEquals("該当するメンバーはいません", ShadowToast.getTextOfLatestToast());
	}

	// job 4: 次のメニューへ shows the feed menu; each feed entry starts RssMainActivity with its title; 元のメニューへ and Back return to the first menu
	@Test
	public void nextMenu() throws Exception {
		open();
		tap(MENU.size() - 1);
		assertEquals(Arrays.asList(Const.NEXT_MENU_TAG), rows());
		for (int i = 0; i < 4; i++) {
			tap(i);
			assertStarted(RssMainActivity.class, "title", Const.NEXT_MENU_TAG[i]);
		}
		tap(4);
		assertEquals(MENU, rows());
		tap(MENU.size() - 1);
		lm.onBackPressed();
		assertEquals(MENU, rows());
	}

	// job 2: BackImageGetTask sets the background picture; with the image cache off it is not stored
	@Test
	public void backgroundPicture() throws Exception {
		open();
		Looping.until(() -> lv.getBackground() != null);
		assertNotNull(((BitmapDrawable) lv.getBackground()).getBitmap());
		assertEquals(0, DatabaseUtils.queryNumEntries(new ImageDBHelper(lm, null, 1).getReadableDatabase(), "member_image"));
	}

	// job 2: in landscape the picture comes from LAND_IMAGE_URL, and with imageCacheCheckbox on it is kept in the picture DB
	@Test
	@Config(qualifiers = "land")
	public void backgroundPictureKept() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("imageCacheCheckbox", 0).edit()
				.putBoolean("imageCacheCheckbox", true).commit();
		open();
		SQLiteDatabase db = new ImageDBHelper(lm, null, 1).getReadableDatabase();
		Looping.until(() -> DatabaseUtils.queryNumEntries(db, "member_image") > 0);
		String url = DatabaseUtils.stringForQuery(db, "select name from member_image", null);
		assertTrue(url, Arrays.asList(Const.LAND_IMAGE_URL.split(",")).contains(url));
		assertTrue(new ImageGetDao(db).findByName(url).getImage().length > 0);
		assertNotNull(((BitmapDrawable) lv.getBackground()).getBitmap());
	}
}
