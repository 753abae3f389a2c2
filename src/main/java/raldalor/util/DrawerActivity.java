/*
 * Settings screen on the settei_list layout with two checkboxes backed by the "cacheCheckbox" and
 * "imageCacheCheckbox" preferences, the same file and key names CacheSettei uses, so both screens
 * read and write the same stored values. Each box is loaded in onCreate and saved on every click
 * through saveCheckwithKey.
 */
package raldalor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;

import raldalor.nmbdaizukan.R;

public class DrawerActivity extends AppCompatActivity {

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getApplicationContext();
		setContentView(R.layout.settei_list);
		getSupportActionBar().setTitle("設定");

		// Looked up after setContentView so the id resolves in the inflated layout.
		CheckBox chkbox = (CheckBox) findViewById(R.id.cache_checkbox);

		// 現在の状態を抜き出してセットする
		SharedPreferences preferences = context.getSharedPreferences(
				"cacheCheckbox", Context.MODE_PRIVATE);

		// 保存されたデータの抜き出し
		boolean settei = preferences.getBoolean("cacheCheckbox", false);

		// 読み込んだデータをチェックボックスにセット
		if (settei) {
			// Only a stored true changes the box; a stored false leaves its layout state.
			chkbox.setChecked(true);
		}

		// チェックボックスをクリックした際にデータを保存
		chkbox.setOnClickListener(new View.OnClickListener() {
			String key = "cacheCheckbox";
			@Override
			public void onClick(View view) {
				saveCheckwithKey( context, key, chkbox.isChecked());
			}
		});


		// 現在の状態を抜き出してセットする
		CheckBox imageChkbox = (CheckBox) findViewById(R.id.imgae_cache_checkbox);
		SharedPreferences imagePreferences = context.getSharedPreferences(
				"imageCacheCheckbox", Context.MODE_PRIVATE);

		// 保存されたデータの抜き出し
		boolean imageSettei = imagePreferences.getBoolean("imageCacheCheckbox", true);

		// 読み込んだデータをチェックボックスにセット
		if (imageSettei) {
			imageChkbox.setChecked(true);
		}

		imageChkbox.setOnClickListener(new View.OnClickListener() {
			String key = "imageCacheCheckbox";

			@Override
			public void onClick(View view) {
				saveCheckwithKey( context, key, imageChkbox.isChecked());
			}
		});
	}

	/**
	 * The file name and entry name are both key, matching the reads in onCreate; commit saves
	 * synchronously.
	 */
	public void saveCheckwithKey( Context context, String key, boolean settei){
		// SharedPreferencesの設定
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				key, MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, settei);
		editor.commit();

	}
}
