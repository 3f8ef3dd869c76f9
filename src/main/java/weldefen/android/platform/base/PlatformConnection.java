/*
 * Base for platform connections: it gives default login, payment, logout and exit flows through
 * the Weldefen SDK, plus many no-op lifecycle and event hooks for subclasses to override. All
 * methods work through the static mainActivity, which setActivity must set before any of them are
 * used. Login results travel from a worker thread through the game server, then version checking,
 * then LoginEvent. Logout and restart end the process, and restart first schedules the launch
 * action so the app starts again.
 */
package weldefen.android.platform.base;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import weldefen.android.api.ServiceException;
import weldefen.android.api.WebApiImpl;
import weldefen.android.bean.util.RUtils;
import weldefen.android.sdk.HMetaData;
import weldefen.android.sdk.Weldefen;
import weldefen.android.sdk.WeldefenCallback;
import weldefen.android.sdk.pay.HPayInfo;
import weldefen.android.sdk.user.HAuthValueType;
import weldefen.android.sdk.user.HLoginInfo;
import weldefen.android.sdk.user.HSiteConfig;
import weldefen.android.sdk.user.HUserInfo;
import weldefen.android.sdk.user.HUserSession;
import weldefen.android.sdk.utils.AndroidUtils;
import weldefen.android.sdk.utils.JSONUtils;
import weldefen.android.sdk.version.HVersionChecker;
import weldefen.android.shell.ShellActivity;
import weldefen.android.shell.Site;
import weldefen.android.user.LoginEvent;

import java.io.InputStream;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 平台基础类
 */
public abstract class PlatformConnection {
	public static final int LOGIN_SUCCESS_ID = 101;
	public static final int LOGIN_CANCLE_ID = 102;
	public static final int PAY_SUCCESS_ID = 201;
	public static final int PAY_CANCLE_ID = 202;
	/**
	 * Static, so every connection instance and subclass shares the same activity. It is null until
	 * setActivity runs.
	 */
	public static ShellActivity mainActivity;
	
	/**
	 * 初始化
	 * @param activity
	 * @throws Exception 
	 */
	public void init(Activity activity) throws Exception {
	}
	
	/**
	 * 获取登陆成功后的token
	 * 平台可重写本方法对token进行处理
	 * @param uid
	 * @param token
	 * @param appId
	 * @return
	 */
	public String getToken(String uid, String token, String appId) {
		// For one specific target value, returns a JSON string with the keys userip, deviceid,
		// token, oid and appid. For any other target, returns the token unchanged.
		if("changyou".equals(HMetaData.Target)) {
			JSONObject json = new JSONObject();
			JSONUtils.put(json, "userip", AndroidUtils.getLocalIpAddress(mainActivity));
            JSONUtils.put(json, "deviceid", HMetaData.UniqueKey);
            JSONUtils.put(json, "token", token);
            JSONUtils.put(json, "oid", uid);
            JSONUtils.put(json, "appid", appId);
            return json.toString();
		}
		return token;
	};
	
	/**
	 * 登陆
	 */
	public void preLogin() {
		// On success, the username is taken from the auth value of the user info already held in
		// HUserSession, and Weldefen.loginInfo is reported as is. Errors show a toast, and a
		// cancel reports a cancelled login.
		Weldefen.login(mainActivity,new WeldefenCallback.LoginCallback() {
			public void onSuccess(String uid, String accessToken) {
				HUserSession.instance().setSdkUserId(uid);
				HUserSession.instance().setSdkAccessToken(accessToken);
				HUserSession.instance().setSdkUsername(HUserSession.instance().getUserInfo().getAuthValue());
				LoginEvent.onLoginSuccess(Weldefen.loginInfo);
			}
			
			public void onError(Exception e) {
				AndroidUtils.showToast(mainActivity, mainActivity.getResources().getString(RUtils.getStringId("hl_error")), Toast.LENGTH_LONG);
			}
			
			@Override
			public void onCancle() {
				LoginEvent.onLoginCancle();
			}
		});
	}
	
	/**
	 * 通用的登陆操作
	 * @param uId uid
	 * @param uName  这个还会有用
	 * @param token sdk的accessToken
	 * @param authValueType  当前的平台类型
	 * @param data 提交给服务器的token
	 */
	public final void mainLogin(final String uId, final String uName, final String token,
		final HAuthValueType authValueType, final String data) {
		// Runs the blocking server login on a new thread. The progress dialog opened here is
		// closed only by onEnterGame or by the catch block.
		new Thread(){
			public void run() {
				try {
					AndroidUtils.showProgress(mainActivity, "", mainActivity.getResources().getString(RUtils.getStringId("hl_tips_get_userinfo"))
							,false,false,null);
					Log.i("data", "token:" + data);
					JSONObject props = null;
					// Both branches make the same autoLogin call with an empty app id. The
					// target-specific branch also records statistics event 6 before the call and
					// event 11 after it succeeds.
					if("changyou".equals(HMetaData.Target)) {
						ConnectionBuilder.statisticsConnection.logEvent(6);
						// 向服务器请求登陆返回的json
						props = WebApiImpl.instance().autoLogin(uId, uName, data, "", authValueType);
						ConnectionBuilder.statisticsConnection.logEvent(11);
					} else {
						props = WebApiImpl.instance().autoLogin(uId, uName, data, "", authValueType);
					}
					//登陆成功
					Log.i("login", "\u767b\u9646\u6210\u529f\u3002\u3002");
					// 存储sdk的数据 （uid， token）
					HUserSession.instance().setSdkUserId(uId); //登陆后能得到
					// The SDK token is stored in the session, while the server login used the data
					// argument.
					HUserSession.instance().setSdkAccessToken(token);
					HUserSession.instance().setSdkUsername(uName);

					HUserInfo userInfo = new HUserInfo(props);
					HUserSession.instance().setUserInfo(userInfo);
					//将用户信息保存本地
					HUserSession.instance().saveToPreference(userInfo);
					// Site config and login info are built from the same server response as the
					// user info.
					HSiteConfig.build(props);
					final HLoginInfo loginInfo = new HLoginInfo(props);
					// Login success is reported only when the version check lets the player enter
					// the game. Both update paths report a cancelled login.
					HVersionChecker.instance().checkVersion(mainActivity, HLoginInfo.versionInfo, new HVersionChecker.CheckVersionCallback() {
						
						@Override
						public void onEnterGame() {
							AndroidUtils.closeProgress(mainActivity);
							LoginEvent.onLoginSuccess(loginInfo);
						}
						
						@Override
						public void onUpdate() {
							LoginEvent.onLoginCancle();
						}
						
						@Override
						public void onCancleForceUpdate() {
							LoginEvent.onLoginCancle();
						}
					});
					
				} catch (Exception e) {
					// A ServiceException for that target records event 11 through
					// ConnectionBuilder, which is the same id recorded after a successful call.
					if("changyou".equals(HMetaData.Target)) {
						if(e instanceof ServiceException) {
							ConnectionBuilder.logEvent(mainActivity, 11);
						}
					}
					// Any failure in the call or in parsing closes the dialog and shows the
					// generic error toast.
					AndroidUtils.closeProgress(mainActivity);
					e.printStackTrace();
					AndroidUtils.showToast(mainActivity, mainActivity.getResources().getString(RUtils.getStringId("hl_error")), Toast.LENGTH_LONG);
				}
			}
		}.start();
	}
	
	/**
	 * 支付
	 * @param info 支付信息
	 */
	public void synPay(HPayInfo info) {

		// Starts payment with every callback left empty and the last argument true. Subclasses
		// override this method to act on the results.
		Weldefen.pay(mainActivity, info, new WeldefenCallback.PayCallback() {
			
			@Override
			public void onSuccess(String orderNO, String cpOrderNO) {
				
			}
			
			@Override
			public void onError(Exception e) {
				
			}
			
			@Override
			public void onCancle() {
				
			}
			
			@Override
			public void onPayBegin(HPayInfo payInfo, Activity activity, boolean shouldFinishAfterPay) {
				
			}

		}, true);
	}
	
	/**
	 * 第三方的的会员中心
	 * 需要调用的android的会员中心，需要在游戏里解析当前的平台，然后调用下面方法
	 * @param activity
	 */
	public void memberCenter(Activity activity) {
		// Opens the Weldefen member center on the given activity.
		Log.i("member", "platform onOpenMemberCenter");
		Weldefen.memberCenter(activity);
	}
	
	/**
	 * 第三方的注销监听
	 * 需要调用的android的注销监听事件，需要在游戏里解析当前的平台，然后调用下面方法
	 */
	public void registerLogoutListener() {
		// Routes Weldefen's logout callback into logout, so a subclass that overrides logout also
		// changes this path.
		Weldefen.setLogoutCallback(new WeldefenCallback.LogoutCallback() {
			// Calls the overridable logout, so a subclass that changes logout also changes what a
			// logout from the SDK does.
			public void onLogout(Activity activity) {
				logout(activity);
			}
		});
	}
	
	/**
	 * 注销
	 * @param activity
	 */
	public void logout(final Activity activity) {
		// Builds and shows the confirmation dialog on the activity's UI thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				String title = activity.getResources().getString(RUtils.getStringId("hl_tip_title"));
				String message = activity.getResources().getString(RUtils.getStringId("hl_logout_question"));
				String positiveButtonTip = activity.getResources().getString(RUtils.getStringId("hl_goon"));
				String negativeButtonTip = activity.getResources().getString(RUtils.getStringId("hl_cancel"));
				AlertDialog tipDialog = new AlertDialog.Builder(activity)
						.setMessage(message).setTitle(title)
						.setPositiveButton(positiveButtonTip, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The confirmed logout runs as a timer task, not inside the click
								// handler.
								TimerTask task = new TimerTask() {
									public void run() {
										try{
											Weldefen.logout();
											Weldefen.logoutForServer();
											restart(activity);
										}catch(Exception e){
											e.printStackTrace();
										}
									}
								};
								// Runs 100 ms later on the Timer's own thread. Any exception from
								// the logout calls or restart is caught and printed, so the app
								// keeps running.
								new Timer().schedule(task, 100);
							}
						}).setNegativeButton(negativeButtonTip,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
				// Back press or an outside touch closes the dialog the same way Cancel does.
				tipDialog.setCancelable(true);
				tipDialog.show();
			}
		});
	}
	
	/**
	 * Lifecycle and event hooks below do nothing here. Subclasses override the ones their SDK
	 * needs, as the Baidu connection does for resume, pause, stop and destroy.
	 */
	public void onCreate() {
	};

	public void onPause() {
	};

	public void onResume() {
	};

	public void onStop() {
	}

	public void onDestory() {
	}

	public void onRestart() {
	}

	public void onAreaSelected() {
	}

	public void onEnterGame(Bundle bundle) {
	}

	public void onUseItem(Bundle bundle) {
	}

	public void onBuyItem(Bundle bundle) {
	}

	public void onLevelUp(Bundle bundle) {
	}

	public void logEvent(int id) {
	}

	public void loginBut() {
	}

	public void appFlyerEvent(String type, String id) {
	}

	public void onSetCurrencyCode(String code) {
	}

	public void onloadGame() {
	}

	public void onSelectArea() {
	}

	/**
	 * Returns a fixed version string that subclasses may override.
	 */
	public String getSDKVersion(){
		return "1.08.008";
	}

	/**
	 * 返回退出对话框
	 */
	public void exit() {
		// Builds the quit dialog on the UI thread of the shared activity.
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				String title = mainActivity.getResources().getString(RUtils.getStringId("hl_tip_title"));
				String message = mainActivity.getResources().getString(RUtils.getStringId("hl_quit_question"));
				String positiveButtonTip = mainActivity.getResources().getString(RUtils.getStringId("hl_confirm"));
				String negativeButtonTip = mainActivity.getResources().getString(RUtils.getStringId("hl_cancle"));
				AlertDialog mExitDialog = new AlertDialog.Builder(mainActivity)
						.setTitle(title)
						.setMessage(message)
						.setPositiveButton(positiveButtonTip,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Tells the server about the logout, then ends the process through
								// destoryGame.
								Weldefen.logoutForServer();
								dialog.dismiss();
								destoryGame();
							}
						}).setNegativeButton(negativeButtonTip,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
				mExitDialog.show();
			}
		});

	}

	/**
	 * No-op hook for activity results that subclasses may override.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 获取当前游戏的Activity
	 * @param act
	 */
	public void setActivity(ShellActivity act) {
		// Must be called before init and before any other method that uses mainActivity.
		mainActivity = act;
	}
	
	/**
	 * 创建角色
	 */
	public void creatRole() {
	}
	
	/**
	 * 重启Android
	 * @param activity
	 */
	public void restart(Activity activity) {
		// The restart intent targets the weldefen.action.start action with the category made from
		// the package name plus .MAIN. For example, package a.b gives category a.b.MAIN.
		Intent intent = new Intent("weldefen.action.start");
		intent.addCategory(activity.getPackageName() + ".MAIN");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses any pending intent of the same shape and
		// updates its extras.
		PendingIntent restartIntent = PendingIntent.getActivity(
				activity.getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// Schedules the launch 1000 ms from now on the wall clock, then ends the current process
		// so the new launch starts fresh.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,restartIntent);
		destoryGame();
	}
	
	/**
	 * 退出应用
	 */
	protected static void destoryGame() {
		// Finishes the shared activity, then kills the process. Any code after a call to this
		// method is not reached.
		mainActivity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	
	/**
	 * 从Assets文件夹下的params.properties获取相应参数
	 * @param size   key的个数
	 * @return
	 * @throws Exception
	 */
	protected final String[] getSdkParams(int size) throws Exception {
		// Reads keys p0 to p(size-1) from params.properties in the assets. For example, size 2
		// returns the values of p0 and p1.
		String[] result = new String[size];
		Properties pro = new Properties();
		// Throws if params.properties is not in the assets.
		InputStream in = mainActivity.getAssets().open("params.properties");
		try {
			pro.load(in);
		} finally {
			// The stream is closed even if loading fails, and the load error is then thrown to the
			// caller.
			in.close();
		}
		for (int i = 0; i < size; i++) {
			// A key that is not in the file yields null at that index.
			result[i] = pro.getProperty("p" + i);
		}
		return result;
	}
	
	/**
	 * 获取当前SDK对应的user authValueType
	 * @return
	 */
	protected final HAuthValueType getAuthValueTypeByCurrentSite() {
		// Returns null when HMetaData.Site matches none of the listed sites.
		HAuthValueType authValueType = null;
		// The first matching site decides the result. Two site names map to the same auth type.
		if (Site.MOBILE_ANDROID_SOHU.getName().equals(HMetaData.Site)
				|| Site.TEST.getName().equals(HMetaData.Site)) {
			authValueType = HAuthValueType.THIRD_OAUTH_SOHU;
		} else if (Site.MOBILE_ANDROID_360.getName().equals(HMetaData.Site)) {
			authValueType = HAuthValueType.THIRD_OAUTH_360;
		} else if (Site.MOBILE_ANDROID_91.getName().equals(HMetaData.Site)) {
			authValueType = HAuthValueType.THIRD_OAUTH_91;
		} else if (Site.MOBILE_ANDROID_UC.getName().equals(HMetaData.Site)) {
			authValueType = HAuthValueType.THIRD_OAUTH_UC;
		} else if (Site.MOBILE_ANDROID_XIAOMI.getName().equals(HMetaData.Site)) {
			authValueType = HAuthValueType.THIRD_OAUTH_XIAOMI;
		} else if (Site.MOBILE_ANDROID_OPPO.getName().equals(HMetaData.Site)) {
			authValueType = HAuthValueType.THIRD_OAUTH_OPPO;
		} else if (Site.MOBILE_ANDROID_BAIDU.getName().equals(HMetaData.Site)) {
			authValueType = HAuthValueType.THIRD_OAUTH_DUOKU;
		} else if (Site.MOBILE_ANDROID_DOWNJOY.getName().equals(HMetaData.Site)) {
			authValueType = HAuthValueType.THIRD_OAUTH_DOWNJOY;
		} else if (Site.MOBILE_ANDROID_LENOVO.getName().equals(HMetaData.Site)) {
			authValueType = HAuthValueType.THIRD_OAUTH_LENOVO;
		} else if (Site.MOBILE_ANDROID_ANZHI.getName().equals(HMetaData.Site)) {
			authValueType = HAuthValueType.THIRD_OAUTH_ANZHI;
		} else if (Site.MOBILE_ANDROID_WANDOUJIA.getName().equals(HMetaData.Site)) {
			authValueType = HAuthValueType.THIRD_OAUTH_WANDOUJIA;
		} else if (Site.MOBILE_ANDROID_DX.getName().equals(HMetaData.Site)) {
			authValueType = HAuthValueType.THIRD_OAUTH_DX;
		} else if (Site.MOBILE_ANDROID_WOSTORE.getName().equals(HMetaData.Site)) {
			authValueType = HAuthValueType.THIRD_OAUTH_WOSTORE;
		} else if (Site.MOBILE_ANDROID_MM.getName().equals(HMetaData.Site)) {
			authValueType = HAuthValueType.THIRD_OAUTH_MM;
		} else if (Site.MOBILE_ANDROID_CUCC.getName().equals(HMetaData.Site)) {
			authValueType = HAuthValueType.THIRD_OAUTH_CUCC;
		} else if (Site.MOBILE_ANDROID_COOLPAD.getName().equals(HMetaData.Site)) {
			authValueType = HAuthValueType.THIRD_OAUTH_COOLPAD;
		} else if (Site.MOBILE_WELDEFEN_KSOFT.getName().equals(HMetaData.Site)) {
			authValueType = HAuthValueType.THIRD_OAUTH_KSOFT;
		}
		return authValueType;
	}
}
