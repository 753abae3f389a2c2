/*
 * Hosts the feed screens as action-bar tabs, and the "title" extra decides which pair of list
 * fragments is offered. A title that matches none of the four strings leaves the bar without tabs.
 * Each tab gets a MainTabListener whose tag is handed to its fragment as the "class" argument. The
 * fragments use that argument to choose between favourites and timeline mode. Building and
 * handling the options menu is delegated to CreateMenu.
 */
package raldalor.nmbdaizukan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import raldalor.util.CreateMenu;

public class RssMainActivity extends AppCompatActivity {
	private CreateMenu createMenu = new CreateMenu( this );
	private String intentData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		intentData = intent.getStringExtra("title");

		setContentView(R.layout.rss_main_list);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(intentData);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		if(intentData.equals(getString(R.string.NMB_news))){
			actionBar.addTab(actionBar.newTab().setText(getString(R.string.new_news)).setTabListener(new MainTabListener<RssNewsList>(this, "rssNewsList", RssNewsList.class)));
			actionBar.addTab(actionBar.newTab().setText(getString(R.string.favorite)).setTabListener(new MainTabListener<RssFavoriteNewsList>(this, "rssFavoriteNewsList", RssFavoriteNewsList.class)));
		}else if(intentData.equals(getString(R.string.NMB_blog))){
			actionBar.addTab(actionBar.newTab().setText(getString(R.string.fav_member)).setTabListener(new MainTabListener<RssBlogList>(this, "rssBlogOshimenList", RssBlogList.class)));
			actionBar.addTab(actionBar.newTab().setText(getString(R.string.time_line)).setTabListener(new MainTabListener<RssBlogList>(this, "rssBlogList", RssBlogList.class)));
		}else if(intentData.equals(getString(R.string.NMB_google_plus))){
			actionBar.addTab(actionBar.newTab().setText(getString(R.string.fav_member)).setTabListener(new MainTabListener<RssGoogleList>(this, "rssGoogleOshimenList", RssGoogleList.class)));
			actionBar.addTab(actionBar.newTab().setText(getString(R.string.time_line)).setTabListener(new MainTabListener<RssGoogleList>(this, "rssGoogleList", RssGoogleList.class)));
		}else if(intentData.equals(getString(R.string.NMB_twitter))){
			actionBar.addTab(actionBar.newTab().setText(getString(R.string.fav_member)).setTabListener(new MainTabListener<RssTwitterList>(this, "rssTwitterOshimenList", RssTwitterList.class)));
			actionBar.addTab(actionBar.newTab().setText(getString(R.string.time_line)).setTabListener(new MainTabListener<RssTwitterList>(this, "rssTwitterList", RssTwitterList.class)));
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		createMenu.addMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns the CreateMenu result as it is, so the superclass handler is never consulted.
		return createMenu.jikkoMenu(item);
	}


	/**
	 * Keeps one fragment per tab. The first selection creates it with the tag as its "class"
	 * argument and adds it over android.R.id.content under that tag. Later selections reattach the
	 * same instance and unselection detaches it, so the fragment object survives tab switches
	 * instead of being recreated.
	 */
	public static class MainTabListener<T extends Fragment> implements ActionBar.TabListener {
		private Fragment fragment;
		private final Activity activity;
		private final String tag;
		private final Class<T> cls;

		public MainTabListener(Activity activity, String tag, Class<T> cls) {
			this.activity = activity;
			this.tag      = tag;
			this.cls      = cls;
		}

		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			if (fragment == null) {
				fragment = Fragment.instantiate(activity, cls.getName());
				Bundle args = new Bundle();
				args.putString("class" , tag);
				fragment.setArguments(args);

				ft.add(android.R.id.content, fragment, tag);
			} else {
				ft.attach(fragment);
			}
		}

		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			if (fragment != null) {
				ft.detach(fragment);
			}
		}

		/**
		 * Selecting the current tab again does nothing.
		 */
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Returning true keeps the menu displayed.
		return true;
	}


	@Override
	public void onOptionsMenuClosed(Menu menu)
	{
		super.onOptionsMenuClosed(menu);
	}

}
