/*
 * Lists the teams from the search conditions plus a final entry for clearing favourites. A team
 * opens its member list, and the last entry opens FavoriteJanruList.
 */
package raldalor.util;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import raldalor.nmbdaizukan.R;
import raldalor.resourse.Const;

/**
 * 推しメン設定でチーム一覧を表示、選択したチームのメンバーを表示
 */
public class FavoriteTeamList extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.favorite_settei_list);

		getSupportActionBar().setTitle(getString(
				R.string.favorite_settei));

		Utility.AdMobCreate(this);

		boolean kenkyuseiFlg = Utility.existsKenkyusei(this);
		// 研究生考慮した配列作成
		String[] team = new String[Const.getKensakuJoken(kenkyuseiFlg).length - 1];

		// Example: with 6 search conditions the array has 5 slots; conditions 1 to 4 fill slots 0
		// to 3, and at i = 3 the clear entry fills slot 4, so the first and last conditions are
		// skipped.
		for (int i = 0; i < Const.getKensakuJoken(kenkyuseiFlg).length - 2; i++) {
			// 検索条件の先頭と最後はチームではないので除く
			team[i] = Const.getKensakuJoken(kenkyuseiFlg)[i + 1];
			// チームタイプ選択のチームの最後にオッシメン解除を付け加え
			if (Const.getKensakuJoken(kenkyuseiFlg).length - 3 == i) {
				team[i + 1] = getString(R.string.oshimen_all_delete);
			}
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.team_settei_row,
				team);

		ListView lv = (ListView)findViewById(R.id.favorite_team_list);

		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,View view,int position,
									long id) {

				TextView text = (TextView)view;

				Intent intent = new Intent();

				// The clear entry is recognised by its label text, so a team shown with that same
				// text would also open FavoriteJanruList.
				if (getString(R.string.oshimen_all_delete).equals(text.getText())) {

					// オッシメン解除の場合
					intent.setClassName(
					getString(R.string.package_name),
					getString(R.string.package_name_util) + ".FavoriteJanruList");

				} else {
					// 選択されたチームのメンバーを表示
					intent.setClassName(
							getString(R.string.package_name),
							getString(R.string.package_name_util) + ".FavMemberList");

					// The clicked text becomes the "team" extra that FavMemberList reads.
					intent.putExtra("team", text.getText());
				}
				startActivity(intent);
			}
		});

	}
}
