/*
 * Shared setup and helpers for the shell tests under Robolectric. Each test starts GameServer and
 * resets the static switches of GameServer, BDGameSDK and ConnectionBuilder, because statics
 * outlive a single test. The helpers launch the shell, pump the main looper while background
 * threads work, press dialog buttons, trap System.exit and check restarts.
 */
package weldefen.android.platform.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;

import gameserver.GameServer;

import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import weldefen.android.bean.util.RUtils;
import weldefen.android.shell.ShellActivity;

/** Starts the game-server stand-in and the shell as the launcher does; helpers the tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShellHarness {
	@Before
	public void resetOutside() throws Exception {
		// Static settings persist across tests in one run, so each is set back here: version 1
		// with no force, init and login succeeding, and payResult -31.
		GameServer.start(18631);
		GameServer.version = 1;
		GameServer.force = false;
		BDGameSDK.initResult = BDGameSDK.loginResult = 0;
		BDGameSDK.payResult = -31;
		BDGameSDK.payOrder = null;
		ConnectionBuilder.statisticsConnection = null;
	}

	static ActivityController<ShellActivity> launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Launched with the launcher intent; setup then drives create, start and resume.
		return Robolectric.buildActivity(ShellActivity.class, launcher).setup();
	}

	static ShellActivity loggedIn() {
		ShellActivity shell = launch().get();
		waitFor(() -> shell.loginState == PlatformConnection.LOGIN_SUCCESS_ID);
		return shell;
	}

	/** Runs the main looper until the condition holds, while the background threads work. */
	static void waitFor(BooleanSupplier done) {
		// 500 rounds of 20 ms give about ten seconds before failing.
		for (int i = 0; i < 500; i++) {
			// Idling runs the messages and runOnUiThread tasks that background threads have
			// posted, which is how their results reach the activity.
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}

	static void click(int button) {
		// Idling afterward runs anything the click listener posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	static String string(String name) {
		return RuntimeEnvironment.getApplication().getString(RUtils.getStringId(name));
	}

	/**
	 * Like Runnable, but allowed to throw checked exceptions.
	 */
	interface Step {
		void run() throws Exception;
	}

	/** Runs the step with System.exit refused, so that destoryGame ends it instead of the test JVM. */
	static void withoutExit(Step step) throws Exception {
		// Allows every permission except exit, which throws SecurityException and so ends the step
		// at the exit call.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			step.run();
		} catch (SecurityException exited) {
		} finally {
			// Removed in finally, so later tests run without the manager.
			System.setSecurityManager(null);
		}
	}

	/** The alarm that restart set starts the shell again, and the shell is finishing. */
	static void assertRestarted(ShellActivity shell) {
		AlarmManager alarms = shell.getSystemService(AlarmManager.class);
		// The next scheduled alarm's PendingIntent must resolve to ShellActivity.
		Intent intent = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(ShellActivity.class.getName(), shell.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		assertTrue(shell.isFinishing());
	}

	static String screen(ShellActivity shell) {
		// The content view's first child is the TextView the shell set in onCreate.
		return ((TextView) ((ViewGroup) shell.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
