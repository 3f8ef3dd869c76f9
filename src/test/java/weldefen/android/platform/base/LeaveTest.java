/*
 * Checks the ways a logged-in player leaves: the back-key exit dialog, the member-center logout,
 * account switching, session expiry and the base connection's logout dialog. Steps that end the
 * game run inside withoutExit, so the exit call ends only that step. Each restart is checked
 * through the alarm that relaunches ShellActivity.
 */
package weldefen.android.platform.base;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;

import gameserver.GameServer;

import org.junit.Test;

import weldefen.android.sdk.user.HUserSession;
import weldefen.android.shell.ShellActivity;

public class LeaveTest extends ShellHarness {
	@Test
	public void exitDialogConfirmTellsTheServerAndFinishesCancelStays() throws Exception {
		ShellActivity shell = loggedIn();
		// Read before leaving, because logging out clears the session.
		String player = HUserSession.instance().getUserInfo().getAuthValue();
		shell.onBackPressed();
		// Cancel closes the dialog and leaves the shell running.
		click(BUTTON_NEGATIVE);
		assertFalse(dialog().isShowing());
		assertFalse(shell.isFinishing());
		shell.onBackPressed();
		// Confirm finishes the shell and, in the background, takes the player off the server's
		// online set.
		withoutExit(() -> click(BUTTON_POSITIVE));
		assertTrue(shell.isFinishing());
		waitFor(() -> !GameServer.online.contains(player));
	}

	@Test
	public void memberCenterLogoutAccountSwitchAndExpiredSessionRestart() throws Exception {
		ShellActivity shell = loggedIn();
		shell.connection.memberCenter(shell);
		// Logout clears the session, the preferences file and the SDK uid, then restarts the
		// shell.
		withoutExit(() -> click(BUTTON_POSITIVE));
		assertNull(HUserSession.instance().getUserInfo());
		assertTrue(shell.getSharedPreferences("hl_user", 0).getAll().isEmpty());
		assertNull(BDGameSDK.getLoginUid());
		assertRestarted(shell);

		shell = loggedIn();
		// Listeners the connection registered with BDGameSDK; firing each one as the SDK would
		// must restart the shell every time.
		IResponse<Void> changeAccount = BDGameSDK.changeAccountListener;
		withoutExit(() -> changeAccount.onResponse(0, "", null));
		assertRestarted(shell);

		shell = loggedIn();
		IResponse<Void> expired = BDGameSDK.sessionInvalidListener;
		withoutExit(() -> expired.onResponse(0, "", null));
		assertRestarted(shell);
	}

	@Test
	public void baseLogoutDialogRestartsAfterItsTimerCancelDoesNothing() throws Exception {
		ShellActivity shell = loggedIn();
		// An anonymous subclass with no overrides runs the base class's own logout.
		PlatformConnection base = new PlatformConnection() {
		};
		base.logout(shell);
		// Cancel schedules no restart alarm.
		click(BUTTON_NEGATIVE);
		assertNull(shadowOf(shell.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
		base.logout(shell);
		withoutExit(() -> {
			click(BUTTON_POSITIVE);
			// Confirm finishes only after a delay, so the wait stays inside withoutExit to catch
			// the exit call.
			waitFor(shell::isFinishing);
		});
		assertRestarted(shell);
	}
}
