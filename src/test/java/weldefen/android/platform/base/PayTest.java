/*
 * Checks payments for a logged-in player: the channel pay path with each SDK result, the base
 * synPay, and Weldefen.pay. The server keeps each order number it issues mapped to the game's own
 * cpOrderNO. The tests match both numbers against what reached the payment SDK.
 */
package weldefen.android.platform.base;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baidu.gamesdk.BDGameSDK;

import gameserver.GameServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import weldefen.android.api.ServiceException;
import weldefen.android.sdk.Weldefen;
import weldefen.android.sdk.WeldefenCallback;
import weldefen.android.sdk.pay.HPayInfo;
import weldefen.android.shell.ShellActivity;

public class PayTest extends ShellHarness {
	private static HPayInfo info(int price) {
		HPayInfo info = new HPayInfo();
		info.setProductName("gems");
		info.setProductPrice(price);
		// nanoTime keeps each order's cpOrderNO distinct within a run.
		info.setCpOrderNO("cp" + System.nanoTime());
		return info;
	}

	@Test
	public void baiduPayTakesTheServerOrderAndToastsEachResult() {
		ShellActivity shell = loggedIn();
		int[] results = { 0, -30, -31 };
		// The toasts expected for the results above, in the same order.
		String[] toasts = { "\u5145\u503c\u6210\u529f", "\u53d6\u6d88\u5145\u503c", "\u5145\u503c\u5931\u8d25" };
		for (int i = 0; i < results.length; i++) {
			BDGameSDK.payResult = results[i];
			HPayInfo info = info(6);
			shell.connection.synPay(info);
			// Confirming the price dialog places the order before the SDK pays.
			click(BUTTON_POSITIVE);
			String toast = toasts[i];
			waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(info.getCpOrderNO(), GameServer.orders.get(info.getOrderNO()));
			// The SDK receives the server's order number rather than cpOrderNO, and a price of 6
			// yuan arrives as 600 cents.
			assertEquals(info.getOrderNO(), BDGameSDK.payOrder.cooperatorOrderSerial);
			assertEquals("gems", BDGameSDK.payOrder.productName);
			assertEquals(600, BDGameSDK.payOrder.totalPriceCent);
		}
		shell.connection.synPay(info(6));
		// Declining the price dialog shows the pay-cancel tip.
		click(BUTTON_NEGATIVE);
		waitFor(() -> string("hl_pay_cancel_tip").equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void baseSynPayOrdersAndWeldefenPayHandsOnTheFlagOrTheRefusal() {
		ShellActivity shell = loggedIn();
		HPayInfo info = info(6);
		// The base synPay with no overrides: confirming fills in the order number.
		new PlatformConnection() {
		}.synPay(info);
		click(BUTTON_POSITIVE);
		waitFor(() -> info.getOrderNO() != null);
		assertEquals(info.getCpOrderNO(), GameServer.orders.get(info.getOrderNO()));

		List<Object> seen = new CopyOnWriteArrayList<>();
		WeldefenCallback.PayCallback callback = new WeldefenCallback.PayCallback() {
			public void onSuccess(String orderNO, String cpOrderNO) {
			}

			public void onError(Exception e) {
				seen.add(e);
			}

			public void onCancle() {
			}

			public void onPayBegin(HPayInfo payInfo, Activity activity, boolean shouldFinishAfterPay) {
				seen.add(shouldFinishAfterPay);
			}
		};
		// The true flag reaches onPayBegin unchanged.
		Weldefen.pay(shell, info(6), callback, true);
		click(BUTTON_POSITIVE);
		waitFor(() -> seen.equals(List.of(true)));
		// The server refuses a price of 0, so onError receives a ServiceException.
		Weldefen.pay(shell, info(0), callback, true);
		click(BUTTON_POSITIVE);
		waitFor(() -> seen.size() == 2);
		assertTrue(seen.get(1) instanceof ServiceException);
	}
}
