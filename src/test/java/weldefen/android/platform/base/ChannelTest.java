/*
 * Checks channel-specific behavior of the shell's connection: how the token reaches the server,
 * which auth type each site gets, and which events reach the statistics connection on login. Each
 * test starts from a shell whose SDK login gave no outcome. Nobody is logged in, so each test logs
 * in by itself.
 */
package weldefen.android.platform.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.gamesdk.BDGameSDK;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import weldefen.android.sdk.HMetaData;
import weldefen.android.sdk.user.HAuthValueType;
import weldefen.android.shell.ShellActivity;
import weldefen.android.shell.Site;

public class ChannelTest extends ShellHarness {
	private ShellActivity shell;

	@Before
	public void startWithoutLogin() {
		// With -20 the shell launches with loginState 0 and no toast, as LoginTest shows.
		BDGameSDK.loginResult = -20;
		shell = launch().get();
	}

	@Test
	public void tokenIsWrappedInJsonOnlyForChangyou() throws Exception {
		// By default the token goes through unchanged.
		assertEquals("tok", shell.connection.getToken("u", "tok", "app"));
		// This target value makes getToken wrap the token in JSON, together with the uid, app id,
		// device id and an IP field.
		HMetaData.Target = "changyou";
		HMetaData.UniqueKey = "device";
		JSONObject json = new JSONObject(shell.connection.getToken("u", "tok", "app"));
		assertEquals("tok", json.getString("token"));
		assertEquals("u", json.getString("oid"));
		assertEquals("app", json.getString("appid"));
		assertEquals("device", json.getString("deviceid"));
		assertTrue(json.has("userip"));
	}

	@Test
	public void authValueTypeFollowsTheSite() {
		assertEquals(HAuthValueType.THIRD_OAUTH_DUOKU, shell.connection.getAuthValueTypeByCurrentSite());
		// Site TEST maps to a different type, and an unknown site name maps to null.
		HMetaData.Site = Site.TEST.getName();
		assertEquals(HAuthValueType.THIRD_OAUTH_SOHU, shell.connection.getAuthValueTypeByCurrentSite());
		HMetaData.Site = "unknown";
		assertNull(shell.connection.getAuthValueTypeByCurrentSite());
	}

	@Test
	public void changyouLoginEventsReachTheStatisticsConnection() {
		HMetaData.Target = "changyou";
		// Written while waitFor polls from the test thread, so a thread-safe list is used.
		List<Integer> events = new CopyOnWriteArrayList<>();
		ConnectionBuilder.statisticsConnection = new PlatformConnection() {
			public void logEvent(int id) {
				events.add(id);
			}
		};
		// A successful login logs event 6 and then 11.
		shell.connection.mainLogin("u2", "", "tok", HAuthValueType.THIRD_OAUTH_DUOKU, "tok");
		waitFor(() -> shell.loginState == PlatformConnection.LOGIN_SUCCESS_ID);
		assertEquals(List.of(6, 11), events);
		events.clear();
		// loginState already shows success from the first login, so the test waits on the events
		// instead; an empty name and token still log the same pair.
		shell.connection.mainLogin("u3", "", "", HAuthValueType.THIRD_OAUTH_DUOKU, "");
		waitFor(() -> events.size() == 2);
		assertEquals(List.of(6, 11), events);
	}
}
