/*
 * Shows a list of setting screens and opens the one tapped; the label array and SETTEI_CLASS are
 * matched by position.
 */
package raldalor.util;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import raldalor.nmbdaizukan.R;

/**
 * 設定一覧 各設定画面へ移動
 */
public class SetteiList extends AppCompatActivity {

	/** 一覧の位置に対応する設定画面 */
	private static final Class<?>[] SETTEI_CLASS = {
			CacheSettei.class, GoogleSettei.class, FavoriteTeamList.class
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.favorite_settei_list);

		getSupportActionBar().setTitle(getString(R.string.menu_settei));

		Utility.AdMobCreate(this);

		// 各画面のタイトルを一覧の表示名にする
		String[] settei = {
				getString(R.string.cache_settei),
				getString(R.string.google_settei_title),
				getString(R.string.favorite_settei)
		};

		ListView lv = (ListView)findViewById(R.id.favorite_team_list);
		// Row i of the list shows settei[i], so a tapped position indexes SETTEI_CLASS below; both
		// arrays hold three entries and must keep the same order.
		lv.setAdapter(new ArrayAdapter<String>(this, R.layout.team_settei_row, settei));

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A label added without a matching class would throw
				// ArrayIndexOutOfBoundsException when its row is tapped.
				startActivity(new Intent(SetteiList.this, SETTEI_CLASS[position]));
			}
		});
	}
}
