package raldalor.nmbdaizukan;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dalvik.system.CloseGuard;
import raldalor.util.Utility;

/**
 * Plays the host's part for the README's start command; not one of the tests. It launches the
 * app with the server's stand-in (App), and prints what Listmain shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The app keeps its databases open, as it always has; the leak reports would bury the output.
		CloseGuard.setEnabled(false);
		Listmain listmain = App.launch();
		ListView list = (ListView) listmain.findViewById(R.id.listView1);
		System.out.println("Listmain menu:");
		for (int i = 0; i < list.getCount(); i++) {
			System.out.println("  " + list.getItemAtPosition(i));
		}
		System.out.println("members synced: " + Utility.initMDDB(listmain).findAll().size());
	}
}
