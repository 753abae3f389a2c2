/*
 * Settings screen where the user picks one of three radio buttons; the choice is saved as a string
 * under key gRadio in the private preferences file gRadio. On start, the saved value selects the
 * matching button. Each later change writes the chosen button's tag back, so the next launch shows
 * the same choice.
 */
package raldalor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import raldalor.nmbdaizukan.R;

public class GoogleSettei extends AppCompatActivity {

    private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		setContentView(R.layout.google_settei);
		getSupportActionBar().setTitle(getString(R.string.google_settei_title));

        //google広告作成
        Utility.AdMobCreate(this);

        RadioGroup radiogroup = (RadioGroup)findViewById(R.id.radiogroup);
		SharedPreferences sp = context.getSharedPreferences("gRadio", MODE_PRIVATE);
		String radio = sp.getString("gRadio", null);
		// hyojun_browser and webview_browser each select their own button; a missing value or any
		// other stored text shows conf_always.
		if(Utility.isNull(radio)) {
			radiogroup.check(R.id.conf_always);
		}else if(radio.equals("hyojun_browser")) {
			radiogroup.check(R.id.hyojun_browser);
		}else if(radio.equals("webview_browser")) {
			radiogroup.check(R.id.webview_browser);
		}else{
            radiogroup.check(R.id.conf_always);
        }

        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton)findViewById(checkedId);
                SharedPreferences sp = context.getSharedPreferences("gRadio", MODE_PRIVATE);
                SharedPreferences.Editor ed = sp.edit(); //保存用オブジェクト
                // The button's tag is stored, not its id. The tags in the layout must equal the
                // strings compared above, or the choice shows as conf_always when the screen is
                // opened again.
                ed.putString("gRadio",radioButton.getTag().toString()); //値を登録
                // commit writes to storage synchronously before returning.
                ed.commit(); //確定

            }
        });
	}

	/**
	 * key is used both as the preferences file name and as the entry name, so each flag saved here
	 * lives in its own file.
	 */
	public void saveCheckwithKey(Context context, String key,boolean value){
		SharedPreferences sp = context.getSharedPreferences(key, MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit(); //保存用オブジェクト
		ed.putBoolean(key, value); //値を登録
		ed.commit(); //確定
	}
	
	
}
