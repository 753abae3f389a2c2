/*
 * Runs one list that switches among the team menu, the members of a team or a search result, and a
 * second menu, and mode records which one is shown so that item clicks and the back key know what
 * a position means. Team and search lists come from the member database through Utility.initMDDB.
 * Picking a member opens MemberDetailActionBar, and entries of the second menu open
 * RssMainActivity with the tag as its title. A random background image is chosen once in onCreate
 * and, when the cache setting is on, is read from or saved to the image cache.
 */
package raldalor.nmbdaizukan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import raldalor.resourse.Const;
import raldalor.util.BackImageGetTask;
import raldalor.util.CreateMenu;
import raldalor.util.ImageDBHelper;
import raldalor.util.ImageDaoDto;
import raldalor.util.ImageGetDao;
import raldalor.util.MemberDataDto;
import raldalor.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * メイン画面 メニュー、チームのメンバー、検索結果、次のメニューを一つのリストで切り替えて表示
 */
public class Listmain extends AppCompatActivity {

	/** 表示中の内容 */
	private static final int MODE_MENU = 0;
	private static final int MODE_MEMBER = 1;
	private static final int MODE_NEXT = 2;

	private CreateMenu createMenu = new CreateMenu(this);
	private ListView listView;
	private boolean kenkyuseiFlg;
	/**
	 * Always set right after setList, so it names the kind of items currently in listView.
	 */
	private int mode;
	/** 表示中のメンバー */
	private List<? extends MemberDataDto> memberList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rss_main_list);
		getSupportActionBar().setTitle(getString(R.string.app_name));

		Utility.AdMobCreate(this);

		findViewById(R.id.noFavorite).setVisibility(View.GONE);
		listView = (ListView)findViewById(R.id.listView1);
		// Read once here and used for both the menu and the search conditions, so both keep the
		// same list until the activity is recreated.
		kenkyuseiFlg = Utility.existsKenkyusei(this);

		// listView must be assigned before this call because setBackImage draws into it.
		setBackImage();
		showMenu();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mode == MODE_MEMBER) {
					moveMemberDetail(memberList.get(position));
				} else if (mode == MODE_NEXT) {
					// 最後は「元のメニューへ」
					if (position < Const.NEXT_MENU_TAG.length - 1) {
						Intent intent = new Intent(Listmain.this, RssMainActivity.class);
						intent.putExtra("title", Const.NEXT_MENU_TAG[position]);
						startActivity(intent);
					} else {
						showMenu();
					}
				} else {
					// 最後から二番目が「検索」、最後が「次のメニューへ」
					String[] menu = Const.getDefaultMenuTag(kenkyuseiFlg);
					// The last two menu positions are fixed actions and every earlier one is a
					// team tag: with six tags, positions 0 to 3 list a team, 4 opens search and 5
					// shows the next menu.
					if (position == menu.length - 2) {
						kensakuDialog();
					} else if (position == menu.length - 1) {
						setList(Const.NEXT_MENU_TAG);
						mode = MODE_NEXT;
					} else {
						showMembers(Utility.initMDDB(Listmain.this).getAllDataFromTeam(menu[position]));
					}
				}
			}
		});
	}

	/** 最初のメニューを表示 */
	private void showMenu() {
		setList(Const.getDefaultMenuTag(kenkyuseiFlg));
		mode = MODE_MENU;
	}

	/** メンバーを漢字名で表示 */
	private void showMembers(List<? extends MemberDataDto> list) {
		List<String> names = new ArrayList<String>();
		for (MemberDataDto dto : list) {
			names.add(dto.getKanji_name());
		}
		// memberList keeps the same order as names, so a clicked position indexes the matching
		// member.
		memberList = list;
		setList(names.toArray(new String[0]));
		mode = MODE_MEMBER;
	}

	private void setList(String[] items) {
		// Each switch builds a new adapter rather than changing the data of the old one.
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
	}

	/** メンバー詳細へ移動 */
	private void moveMemberDetail(MemberDataDto dto) {
		Intent intent = new Intent(this, MemberDetailActionBar.class);
		intent.putExtra("member", dto.getEiji_name());
		intent.putExtra("team", dto.getTeam());
		startActivity(intent);
	}

	/** 検索ダイアログ（名前とチーム） */
	private void kensakuDialog() {
		final EditText nameText = new EditText(this);
		nameText.setHint(R.string.search_name_hint);

		final Spinner teamSpinner = new Spinner(this);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, Const.getKensakuJoken(kenkyuseiFlg));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		teamSpinner.setAdapter(adapter);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(nameText);
		layout.addView(teamSpinner);

		new AlertDialog.Builder(this)
			.setTitle(R.string.search_title)
			.setView(layout)
			.setPositiveButton(
					"OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 先頭の「選択しない」はチーム指定なし
							String team = teamSpinner.getSelectedItemPosition() == 0
									? null : (String)teamSpinner.getSelectedItem();
							List<MemberDataDto> list = Utility.initMDDB(Listmain.this)
									.findByNameAndTeam(nameText.getText().toString(), team);
							// An empty result, as judged by Utility.isNull, keeps the current list
							// and only shows a toast.
							if (Utility.isNull(list)) {
								Toast.makeText(Listmain.this, R.string.search_no_result, Toast.LENGTH_SHORT).show();
							} else {
								showMembers(list);
							}
						}
			}).setNegativeButton("CANCEL", null)
			.show();
	}

	/** 背景画像をランダムに設定（設定により画像キャッシュを使う） */
	private void setBackImage() {
		String urls = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? Const.LAND_IMAGE_URL : Const.IMAGE_URL;
		// The URL constants hold comma-separated lists and one entry is picked at random: three
		// entries give nextInt(3), an index from 0 to 2. Orientation is read once, in onCreate.
		String[] urlList = urls.split(",");
		String url = urlList[new Random().nextInt(urlList.length)];

		SharedPreferences preferences = getSharedPreferences("imageCacheCheckbox", Context.MODE_PRIVATE);
		// With the cache setting on, the URL is the cache key: a stored row is decoded straight
		// into the background, and otherwise the task fetches the image. With the setting off, the
		// task gets no URL title.
		if (preferences.getBoolean("imageCacheCheckbox", false)) {
			ImageDaoDto dto = new ImageGetDao(new ImageDBHelper(this, null, 1).getReadableDatabase())
					.findByName(url);
			if (Utility.isNull(dto)) {
				// タイトル（URL）付きで取得するとDBに保存される
				new BackImageGetTask(listView, this, getResources(), url).execute(url);
			} else {
				listView.setBackgroundDrawable(new BitmapDrawable(getResources(),
						BitmapFactory.decodeByteArray(dto.getImage(), 0, dto.getImage().length)));
			}
		} else {
			new BackImageGetTask(listView, this, getResources()).execute(url);
		}
	}

	/** メニュー以外を表示中はバックキーで最初のメニューへ戻る */
	@Override
	public void onBackPressed() {
		// Any sub-list returns to the top menu first, and only from the top menu does back leave
		// the activity.
		if (mode != MODE_MENU) {
			showMenu();
			return;
		}
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		createMenu.addMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return createMenu.jikkoMenu(item);
	}
}
