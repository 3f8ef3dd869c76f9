/*
 * Hosts the game. onCreate builds the channel connection, loads HMetaData and starts the login,
 * and every lifecycle callback, activity result and back press is then forwarded to that
 * connection. Login results come back as handler messages on the main looper. Each message sets
 * loginState, and on success the player's authValue is shown in the single TextView.
 */
package weldefen.android.shell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import weldefen.android.platform.base.ConnectionBuilder;
import weldefen.android.platform.base.PlatformConnection;
import weldefen.android.sdk.HMetaData;
import weldefen.android.sdk.user.HUserSession;

/**
 * 游戏壳：创建渠道连接，转发生命周期和返回键
 */
public class ShellActivity extends Activity implements Handler.Callback {
	/**
	 * Bound to the main looper with this activity as its callback, so messages posted from any
	 * thread reach handleMessage on the UI thread.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper(), this);
	public PlatformConnection connection;
	/** 最后的登陆事件：LOGIN_SUCCESS_ID 或 LOGIN_CANCLE_ID */
	public int loginState;
	private TextView text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		text = new TextView(this);
		setContentView(text);
		// A fresh connection for each activity; the tests reach it through this public field.
		connection = ConnectionBuilder.build();
		connection.setActivity(this);
		// HMetaData is loaded before connection.init and preLogin, so the server address and site
		// are in place when they run.
		try {
			HMetaData.init(this);
			connection.init(this);
		} catch (Exception e) {
			// onCreate cannot throw checked exceptions, so a failed setup becomes a
			// RuntimeException and stops the launch.
			throw new RuntimeException(e);
		}
		connection.registerLogoutListener();
		connection.preLogin();
	}

	/**
	 * LoginEvent 的消息：登陆成功时显示玩家
	 */
	public boolean handleMessage(Message msg) {
		// Every message id is recorded; the tests read 0 here as no outcome yet.
		loginState = msg.what;
		if (msg.what == PlatformConnection.LOGIN_SUCCESS_ID) {
			// Success needs the session's user to be set before the message is sent.
			text.setText(HUserSession.instance().getUserInfo().getAuthValue());
		}
		// Returning true marks the message as handled.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		connection.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		connection.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		connection.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		connection.onDestory();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		connection.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		connection.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the back key never finishes the activity by itself. The
		// connection decides, and LeaveTest shows its dialog keeping the shell on cancel and
		// finishing it on confirm.
		connection.exit();
	}
}
