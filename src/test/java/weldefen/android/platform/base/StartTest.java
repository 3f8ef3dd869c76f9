/*
 * Launches ShellActivity through the harness and checks that the app ID and key from
 * params.properties reach the Baidu SDK settings together with landscape orientation. It then
 * pauses, stops and destroys the activity, and reads the stub counters on the connection's
 * analytics and ad page objects to check that each lifecycle call was forwarded exactly once.
 * Finally it checks that the change-account listener is cleared.
 */
package weldefen.android.platform.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;

import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import weldefen.android.shell.ShellActivity;

public class StartTest extends ShellHarness {
	@Test
	public void launcherStartsTheBaiduConnectionAndForwardsTheLifecycle() throws Exception {
		Properties params = new Properties();
		// The path is relative to the working directory, so the test only finds the file when run
		// from the module root.
		params.load(new FileInputStream("src/main/assets/params.properties"));
		ActivityController<ShellActivity> controller = launch();
		assertEquals(Integer.parseInt(params.getProperty("p0")), BDGameSDK.setting.appID);
		assertEquals(params.getProperty("p1"), BDGameSDK.setting.appKey);
		assertEquals(BDGameSDKSetting.Orientation.LANDSCAPE, BDGameSDK.setting.orientation);

		PlatformConnection connection = controller.get().connection;
		// Both fields are private and read by name, so renaming them in PlatformConnection breaks
		// this test only at run time.
		ActivityAnalytics analytics = ReflectionHelpers.getField(connection, "mActivityAnalytics");
		ActivityAdPage adPage = ReflectionHelpers.getField(connection, "mActivityAdPage");
		controller.pause().stop();
		// The test itself only pauses and stops, so the single resume must come from launch().
		assertEquals(1, analytics.resumed);
		assertEquals(1, adPage.resumed);
		assertEquals(1, analytics.paused);
		assertEquals(1, adPage.stopped);
		controller.destroy();
		// The listener is a static field, so it also carries over between tests in the same JVM
		// unless destroy clears it.
		assertNull(BDGameSDK.changeAccountListener);
	}
}
