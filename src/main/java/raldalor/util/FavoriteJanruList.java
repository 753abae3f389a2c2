/*
 * Lists the favourite kinds from Const.OSHIMEN_JANRU and, after a confirmation dialog, clears
 * every record in the chosen kind's store. onCreate opens the three favourite databases in initDB
 * before attaching the click listener, so a click finds the DAOs already set.
 */
package raldalor.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import raldalor.nmbdaizukan.R;
import raldalor.resourse.Const;

public class FavoriteJanruList extends AppCompatActivity  {

	private GoogleOshimenGetDao googleOshimenGetDao;
	private TwitterOshimenGetDao twitterOshimenGetDao;
	private BlogOshimenGetDao blogOshimenGetDao;
	private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getApplicationContext();

        setContentView(R.layout.favorite_settei_list);

        getSupportActionBar().setTitle(getString(R.string.all_delete));

        Utility.AdMobCreate(this);

        // Copies the constant array so the adapter holds its own array rather than the shared one.
        String[] janru = new String[Const.OSHIMEN_JANRU.length];

        for (int i = 0; Const.OSHIMEN_JANRU.length > i; i++) {
        	janru[i] = Const.OSHIMEN_JANRU[i];
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.team_settei_row, janru);

        ListView lv = (ListView)findViewById(R.id.favorite_team_list);
    	lv.setAdapter(adapter);

    	initDB();

    	lv.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,View view,int position,
                	long id) {

            	// The clicked row's text is what gets passed on, so the row layout must be a
            	// TextView whose text equals an OSHIMEN_JANRU entry for the delete to match.
            	TextView text = (TextView)view;

            	final String oshimenJanru = (String) text.getText();

            	alertConfDisp(oshimenJanru);
            }
    	});

    }

    private void alertConfDisp(final String oshimenJanru){

    	AlertDialog.Builder builder =new AlertDialog.Builder(FavoriteJanruList.this);

    	builder.setMessage(oshimenJanru + getString(R.string.ohimen_alldelete_dialog));
    	// Yes is placed on the negative button and No on the neutral one; only Yes deletes, and
    	// either button closes the dialog.
    	builder.setNegativeButton("Yes", new DialogInterface.OnClickListener(){

    		public void onClick(DialogInterface dialog,int which){

    				// Index 0 clears the blog store, 1 the Google store and 2 the Twitter store,
    				// chosen by string equality with the row text; the toast shows after Yes even
    				// if no entry matched.
    				if(oshimenJanru.equals(Const.OSHIMEN_JANRU[0])){
    					blogOshimenGetDao.deleteAll();
               		}else if(oshimenJanru.equals(Const.OSHIMEN_JANRU[1])){
               			googleOshimenGetDao.deleteAll();
               		}else if(oshimenJanru.equals(Const.OSHIMEN_JANRU[2])){
               			twitterOshimenGetDao.deleteAll();
               		}

	    			Toast toast = Toast.makeText(
	    					context,
	    					context.getString(R.string.oshimen_kaijo),Toast.LENGTH_SHORT
	    					);
	    			toast.show();
    		}
    	});

    	builder.setNeutralButton("No", new DialogInterface.OnClickListener(){

            public void onClick(DialogInterface dialog, int which){

            }
    	});

      // Back or a touch outside the dialog dismisses it and leaves the stores unchanged.
      builder.setCancelable(true);

      AlertDialog alert = builder.create();
      alert.show();

    }

	private void initDB(){

	    SQLiteDatabase db = null;

	    GoogleOshimenDBHelper googleOshimenDBHelper = new GoogleOshimenDBHelper(getApplicationContext(), null, 1);
	    db = googleOshimenDBHelper.getWritableDatabase();
	    googleOshimenGetDao = new GoogleOshimenGetDao(db);

	    TwitterOshimenDBHelper twitterOshimenDBHelper = new TwitterOshimenDBHelper(getApplicationContext(), null, 1);
		db = twitterOshimenDBHelper.getWritableDatabase();
		twitterOshimenGetDao = new TwitterOshimenGetDao(db);

		BlogOshimenDBHelper blogOshimenDBHelper = new BlogOshimenDBHelper(getApplicationContext(), null, 1);
		db = blogOshimenDBHelper.getWritableDatabase();
		blogOshimenGetDao = new BlogOshimenGetDao(db);
	}
}
