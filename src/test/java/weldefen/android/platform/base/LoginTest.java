/*
 * Checks each login route end to end against GameServer: the SDK login at launch, SDK failures, a
 * server refusal, the version prompt, mainLogin and the base account dialog. A successful login
 * shows up in four places: loginState, the authValue on screen, the server's online set and the
 * saved preferences.
 */
package weldefen.android.platform.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.gamesdk.BDGameSDK;

import gameserver.GameServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import weldefen.android.api.ServiceException;
import weldefen.android.api.WebApiImpl;
import weldefen.android.platform.baidu.BaiduConnection;
import weldefen.android.sdk.user.HAuthValueType;
import weldefen.android.sdk.user.HUserSession;
import weldefen.android.shell.ShellActivity;

public class LoginTest extends ShellHarness {
	@Test
	public void baiduLoginReachesTheServerAndTheShell() {
		ShellActivity shell = loggedIn();
		// The auth value joins the auth type's name and the SDK uid with an underscore.
		String player = "THIRD_OAUTH_DUOKU_" + BDGameSDK.getLoginUid();
		assertEquals(player, screen(shell));
		assertTrue(GameServer.online.contains(player));
		// The session was also written to the hl_user preferences.
		assertEquals(player, shell.getSharedPreferences("hl_user", 0).getString("authValue", null));
	}

	@Test
	public void sdkFailuresToastAndCancelIsSilent() {
		// An init result of -1 shows exactly one toast.
		BDGameSDK.initResult = -1;
		launch();
		assertEquals(1, ShadowToast.shownToastCount());
		BDGameSDK.initResult = -10;
		launch();
		// Other failures name the step and the code at the end of the toast: here init -10, then
		// login -21.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("=init -10"));
		BDGameSDK.initResult = 0;
		BDGameSDK.loginResult = -21;
		launch();
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("=login -21"));
		BDGameSDK.loginResult = -20;
		// Toasts are reset first, so the count covers only this launch; -20 shows none and leaves
		// loginState at 0.
		ShadowToast.reset();
		ShellActivity shell = launch().get();
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(0, shell.loginState);
	}

	@Test
	public void serverRefusalShowsErrorAndLogsNobodyIn() {
		BDGameSDK.loginResult = -20;
		ShellActivity shell = launch().get();
		((BaiduConnection) shell.connection).loginSuccess("7", "");
		waitFor(() -> string("hl_error").equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, shell.loginState);
		assertFalse(GameServer.online.contains("THIRD_OAUTH_DUOKU_7"));
	}

	@Test
	public void newerVersionTakesTheUpdatePath() {
		// The server now offers code 2, above the installed version, so launching shows the update
		// dialog.
		GameServer.version = 2;
		ShellActivity shell = launch().get();
		waitFor(() -> dialog() != null && dialog().isShowing());
		// Choosing update opens a VIEW intent, and the shell records a cancelled login instead of
		// entering the game.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(PlatformConnection.LOGIN_CANCLE_ID, shell.loginState);
		assertEquals(Intent.ACTION_VIEW, shadowOf(shell).getNextStartedActivity().getAction());

		// With force set, declining the update also ends in a cancelled login.
		GameServer.force = true;
		shell = launch().get();
		waitFor(() -> dialog() != null && dialog().isShowing());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(PlatformConnection.LOGIN_CANCLE_ID, shell.loginState);
	}

	@Test
	public void mainLoginLogsInByUidAndToken() {
		BDGameSDK.loginResult = -20;
		ShellActivity shell = launch().get();
		// mainLogin skips the SDK: its auth type name and the uid, joined by an underscore, appear
		// on screen.
		shell.connection.mainLogin("u1", "ann", "tok", HAuthValueType.THIRD_OAUTH_360, "tok");
		waitFor(() -> shell.loginState == PlatformConnection.LOGIN_SUCCESS_ID);
		assertEquals("THIRD_OAUTH_360_u1", screen(shell));
	}

	@Test
	public void basePreLoginThroughWeldefenAccountDialog() {
		GameServer.accounts.put("ann", "secret");
		BDGameSDK.loginResult = -20;
		ShellActivity shell = launch().get();
		PlatformConnection base = new PlatformConnection() {
		};
		// The base class's preLogin opens the account and password form.
		base.preLogin();
		// The form's first child is the account field and the second is the password field, in the
		// order they were added.
		LinearLayout form = (LinearLayout) shadowOf(dialog()).getView();
		((EditText) form.getChildAt(0)).setText("ann");
		((EditText) form.getChildAt(1)).setText("secret");
		click(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> shell.loginState == PlatformConnection.LOGIN_SUCCESS_ID);
		assertEquals("ann", screen(shell));
		assertEquals("ann", HUserSession.instance().getUserInfo().getAuthValue());

		// A wrong password comes back with a nonzero code and throws ServiceException.
		assertThrows(ServiceException.class, () -> WebApiImpl.instance().login("ann", "wrong"));
		base.preLogin();
		// Cancel on the form records a cancelled login.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(PlatformConnection.LOGIN_CANCLE_ID, shell.loginState);
	}
}
