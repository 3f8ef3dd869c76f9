/*
 * Launches the shell once and prints what a player would see: the text on screen, the title of any
 * open dialog and the latest toast.
 */
package weldefen.android.platform.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import weldefen.android.shell.ShellActivity;

/** The README's run command: starts the shell with the game-server stand-in and prints its screen. */
public class RunShell extends ShellHarness {
	@Test
	public void run() {
		ShellActivity shell = launch().get();
		// Waits until a login message arrives or a failure toast appears; otherwise it times out
		// after about ten seconds.
		waitFor(() -> shell.loginState != 0 || ShadowToast.shownToastCount() > 0);
		System.out.println("screen: " + screen(shell));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle());
		}
		if (ShadowToast.shownToastCount() > 0) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
