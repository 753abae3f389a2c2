/*
 * Settings screen with three checkboxes, each mirrored to a boolean stored in its own
 * SharedPreferences file whose name equals its key. Saved values are read into the checkboxes in
 * onCreate, and every click writes the new state back through saveCheckwithKey. The third
 * checkbox's label is extended with the last delete date read from the "delete_day" preference,
 * reformatted by setNengetsu. When nothing is stored, the two cache options read as false and the
 * monthly-delete option as true.
 */
package raldalor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;

import raldalor.nmbdaizukan.R;

public class CacheSettei extends AppCompatActivity {

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getApplicationContext();
		setContentView(R.layout.cache_settei);
		getSupportActionBar().setTitle(getString(R.string.cache_settei));

		// AdMob作成
	    Utility.AdMobCreate(CacheSettei.this);

		// Must be looked up after setContentView, because the lookup searches the layout just
		// inflated.
		CheckBox chkbox = (CheckBox) findViewById(R.id.cache_checkbox);

		// 現在の状態を抜き出してセットする
		SharedPreferences preferences = context.getSharedPreferences(
				"cacheCheckbox", Context.MODE_PRIVATE);

		// 保存されたデータの抜き出し
		boolean settei = preferences.getBoolean("cacheCheckbox", false);

		// 読み込んだデータをチェックボックスにセット
		if (settei) {
			// Only sets the box when the stored value is true; when it is false, the box keeps the
			// state it has in the layout.
			chkbox.setChecked(true);
		}

		// チェックボックスをクリックした際にデータを保存
		chkbox.setOnClickListener(new View.OnClickListener() {
			String key = "cacheCheckbox";

			@Override
			public void onClick(View view) {
				// Saves on every click with the box's state after the click, so no separate save
				// step is needed.
				saveCheckwithKey(context, key, chkbox.isChecked());
			}
		});


		// 現在の状態を抜き出してセットする
		CheckBox imageChkbox = (CheckBox) findViewById(R.id.imgae_cache_checkbox);
		SharedPreferences imagePreferences = context.getSharedPreferences(
				"imageCacheCheckbox", Context.MODE_PRIVATE);

		// 保存されたデータの抜き出し
		boolean imageSettei = imagePreferences.getBoolean("imageCacheCheckbox", false);

		// 読み込んだデータをチェックボックスにセット
		if (imageSettei) {
			imageChkbox.setChecked(true);
		}

		imageChkbox.setOnClickListener(new View.OnClickListener() {
			String key = "imageCacheCheckbox";

			@Override
			public void onClick(View view) {
				saveCheckwithKey(context, key, imageChkbox.isChecked());
			}
		});



		// 現在の状態を抜き出してセットする
		CheckBox imageMonthChkbox = (CheckBox) findViewById(R.id.imgae_month_cache_checkbox);
		SharedPreferences imageMonthPreferences = context.getSharedPreferences(
				"imageMonthDelCheckbox", Context.MODE_PRIVATE);

		// 保存されたデータの抜き出し
		boolean imageMonthSettei = imageMonthPreferences.getBoolean("imageMonthDelCheckbox", true);

		// 読み込んだデータをチェックボックスにセット
		if (imageMonthSettei) {
			imageMonthChkbox.setChecked(true);
		}

		// 削除日の取得
		SharedPreferences sharedPreferences = context.getSharedPreferences("delete_day", Context. MODE_PRIVATE);
		// Null when no delete date has ever been stored, in which case the label is left as the
		// plain resource string.
		String date = sharedPreferences.getString("delete_day", null);
		StringBuilder title = new StringBuilder(getString(R.string.image_month_cache_delete));

		if(!Utility.isNull(date)){
			title.append(getString(R.string.kakko_mae));
			title.append(getString(R.string.zenkai_sakujobi));
			title.append(getString(R.string.colon));
			// Wraps the formatted date in the bracket and colon resource strings after the base
			// label text.
			title.append(setNengetsu(date));
			title.append(getString(R.string.kakko_ato));
		}

		imageMonthChkbox.setText(title);


		imageMonthChkbox.setOnClickListener(new View.OnClickListener() {
			String key = "imageMonthDelCheckbox";

			@Override
			public void onClick(View view) {
				saveCheckwithKey(context, key, imageMonthChkbox.isChecked());
			}
		});
	}

	/**
	 * Uses key as both the preference file name and the entry name, matching how onCreate reads
	 * each setting; commit writes synchronously on the calling thread.
	 */
	public void saveCheckwithKey( Context context, String key, boolean settei){
		// SharedPreferencesの設定
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				key, MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, settei);
		editor.commit();
	}

	// 削除日セット
	private String setNengetsu(String str){

		// Splits an 8-digit string after its 4th and 6th characters, e.g. "12345678" becomes
		// "1234/56/78"; input shorter than 6 characters throws StringIndexOutOfBoundsException.
		return str.substring(0,4) + "/" +  str.substring(4,6) + "/" + str.substring(6);
	}


}
