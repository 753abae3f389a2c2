package raldalor.nmbdaizukan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;

import java.time.Duration;

import raldalor.util.Utility;

/**
 * Starts the app as its launcher does: Top syncs the member data from the server's stand-in, and
 * after the splash Listmain opens.
 */
public class App {

	public static Listmain launch() throws Exception {
		StubServer.start();
		Top top = Robolectric.buildActivity(Top.class).setup().get();
		Looping.until(() -> !Utility.initMDDB(top).findAll().isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return Robolectric.buildActivity(Listmain.class, shadowOf(top).getNextStartedActivity())
				.setup().get();
	}
}
