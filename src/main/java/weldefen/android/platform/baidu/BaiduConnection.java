/*
 * Connects the game shell to the Baidu game SDK for startup, login, account changes and payment.
 * init reads the app id and key from the bundled params and builds the analytics and ad-page
 * helpers. preLogin then starts the SDK on the UI thread, logs in, and passes the SDK uid and
 * token to loginSuccess. loginSuccess checks them with the game server on a worker thread. A
 * successful account switch, a successful re-login after session expiry, and logout each end by
 * restarting the app.
 */
package weldefen.android.platform.baidu;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.widget.Toast;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;

import weldefen.android.api.ServiceException;
import weldefen.android.api.WebApiImpl;
import weldefen.android.bean.util.RUtils;
import weldefen.android.platform.base.ConnectionBuilder;
import weldefen.android.platform.base.PlatformConnection;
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
import weldefen.android.sdk.version.HVersionChecker;
import weldefen.android.user.LoginEvent;

import org.json.JSONObject;

/**
 * 百度平台接口
 */
public class BaiduConnection extends PlatformConnection {

	private static final String TAG = "BaiduConnection";
	//平台
	private  static  String appId;
	/**
	 * Both values are static and are filled by init from params p0 and p1. preLogin parses appId
	 * with Integer.parseInt, so p0 must be a plain integer or SDK setup throws
	 * NumberFormatException.
	 */
	private  static  String appKey;

	/**
	 * Both helpers are created in init, and onResume, onPause and onStop call into them, so init
	 * must run before any of those lifecycle callbacks.
	 */
	private ActivityAnalytics mActivityAnalytics;//分析统计
	private ActivityAdPage mActivityAdPage;//广告统计

	/**
	 * Builds both helpers from the shared mainActivity rather than the activity argument, so
	 * setActivity must have been called first.
	 */
	@Override
	public void init(Activity activity) throws Exception {
		//初始化，其它接口需要在初始化之后调用
		String[] params = getSdkParams(2);
		// getSdkParams(2) returns the values of keys p0 and p1 in that order. A missing key leaves
		// null here.
		appId =params[0];
		appKey = params[1];
		//分析统计依赖于Activity的生命周期
		mActivityAnalytics = new ActivityAnalytics(mainActivity);
		//广告生命周期
		mActivityAdPage = new ActivityAdPage(mainActivity, new ActivityAdPage.Listener() {
			//SDK关闭接口，无论是插屏还是浮动窗口广告，只要被关闭，都会执行到这里
			@Override
			public void onClose() {
				//CP继续游戏
				Toast.makeText(mainActivity, "\u7ee7\u7eed\u6e38\u620f", Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void preLogin() {

		// Settings, init and listener registration all run inside this one UI-thread Runnable.
		// Login is only started from inside the init callback, after the SDK reports success.
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BDGameSDKSetting app_info = new BDGameSDKSetting();
				// Throws NumberFormatException if appId is null or not numeric.
				app_info.setAppID(Integer.parseInt(appId));//线上注册分配的 app_id
				app_info.setAppKey(appKey);// 线上注册分配的 app_key
				// Landscape selects the SDK's landscape; every other value selects portrait.
				app_info.setOrientation(Weldefen.screenOrientation==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? BDGameSDKSetting.Orientation.LANDSCAPE : BDGameSDKSetting.Orientation.PORTRAIT);//屏幕方向
				// Always selects the release domain.
				app_info.setDomain(BDGameSDKSetting.Domain.RELEASE);//测试不传值  默认方式 线上版 // 控制SDK是正式版还是测试版
				//SDK初始化
				BDGameSDK.init(mainActivity, app_info, new IResponse<Void>(){
					//初始化之后，登陆回调
					public void onResponse(int resultCode, String resultDesc,
							Void extraData) {
						// Result -10 shows the init-failure toast with the SDK's description, 0
						// starts login, and any other code shows a startup-failure toast with no
						// description.
						switch (resultCode) {
						case -10:
							Toast.makeText(mainActivity, "\u521d\u59cb\u5316\u5931\u8d25=" + resultDesc, Toast.LENGTH_LONG).show();
							break;
						case 0:
							// The login callback separates success (0), failure (-21) and cancel
							// (-20). Every other code is treated like a failure.
							BDGameSDK.login(new IResponse<Void>() {
								@Override
								public void onResponse(int resultCode, String resultDesc, Void extradata) {
									//cp 游戏的登录逻辑  其它接口
									switch (resultCode) {
										// Reads the uid and token from the SDK after success and
										// hands them to loginSuccess, which does the server round
										// trip off the UI thread.
										case 0:
											String uId = BDGameSDK.getLoginUid();
											String AccessToken = BDGameSDK.getLoginAccessToken();

											//上传游戏服务器，做用户信息同步，服务器验证
											loginSuccess(uId,AccessToken);
											break;
										case -21://登陆失败
											Toast.makeText(mainActivity, "\u767b\u9646\u5931\u8d25=" + resultDesc, Toast.LENGTH_LONG).show();
											break;
										// A user cancel is silent, with no toast and no login
										// event.
										case -20://取消登陆
											break;
										default:
											Toast.makeText(mainActivity, "\u767b\u9646\u5931\u8d25=" + resultDesc, Toast.LENGTH_LONG).show();
											break;
									}
								}

							});
							break;

						default:
							Toast.makeText(mainActivity, "\u542f\u52a8\u5931\u8d25", Toast.LENGTH_LONG).show();
							break;
						}
					}
				});

				//SDK内部用户切换，用户通过个人中心切换帐号。回调中是切换后的用户信息 登陆成功
				BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {
					@Override
					public void onResponse(int resultCode, String resultDesc,
							Void extraData) {

						//CP 游戏登陆成功之后的逻辑
						switch(resultCode)
						{
							// After a successful account switch, the SDK is destroyed, the
							// Weldefen session is cleared and the app is restarted, so the new
							// account logs in from a fresh process. Results -21 and -20 are
							// ignored.
							case 0:
							{
								BDGameSDK.destroy();
								Weldefen.logout();
								restart(mainActivity);
							}
							break;
							case -21:
								break;
							case -20://注销了
								break;
						}
					}
				});

				//SDK的session过期的回调
				BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
					//游戏FROCE到登陆重新登陆
					@Override
					public void onResponse(int resultCode, String resultDesc,
							Void extraData) {
						// Only result 0 (session expired) starts a new SDK login. Other results
						// are ignored.
						if(resultCode==0)//session失效
						{
							BDGameSDK.login(new IResponse<Void>() {
								@Override
								public void onResponse(int resultCode, String resultDesc, Void extradata) {
									switch (resultCode) {
										case 0:
										{
											// Even a successful re-login does not reuse the
											// session. It tears down and restarts the app the same
											// way an account switch does.
											BDGameSDK.destroy();
											Weldefen.logout();
											restart(mainActivity );
										}
										break;
										case -21:
											//登陆失败
											Toast.makeText(mainActivity, "\u767b\u9646\u5931\u8d25=" + resultDesc, Toast.LENGTH_LONG).show();
											break;
										case -20:
											//登陆取消
											break;
										default:
											Toast.makeText(mainActivity, "\u767b\u9646\u5931\u8d25=" + resultDesc, Toast.LENGTH_LONG).show();
											break;
									}
								}
							});
						}
					}
				});
			}
		});
	}

	/**
	 * Empty: login on this platform is driven from preLogin.
	 */
	public void login() {
	}
	
	
	/**
	 * Calls the base hook first, then forwards to both helpers.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mActivityAnalytics.onResume();
		mActivityAdPage.onResume();
	}

	/**
	 * Only the analytics helper gets the pause event.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mActivityAnalytics.onPause();
	}
	
	/**
	 * Only the ad-page helper gets the stop event.
	 */
	@Override
	public void onStop() {
		super.onStop();
		mActivityAdPage.onStop();
	}


	/**
	 * Releases the Baidu SDK after the base hook runs.
	 */
	@Override
	public void onDestory() {
		super.onDestory();
		BDGameSDK.destroy();
	}

	/**
	 * 接入百度支付sdk
	 */
	@Override
	public void synPay(HPayInfo info) {
		// Payment starts in onPayBegin. onSuccess does nothing here, onError (no server order)
		// shows the error toast, and the result is shown by the BDGameSDK.pay callback.
		Weldefen.pay(mainActivity, info, new WeldefenCallback.PayCallback() {
			
			@Override
			public void onSuccess(String orderNO, String cpOrderNO) {
				
			}
			
			@Override
			public void onError(Exception e) {
				// Shown when Weldefen fails before any Baidu payment starts.
				AndroidUtils.showToast(mainActivity, mainActivity.getResources().getString(RUtils.getStringId("hl_error")), Toast.LENGTH_LONG);
			}
			
			@Override
			public void onCancle() {
				AndroidUtils.showToast(mainActivity, mainActivity.getResources().getString(RUtils.getStringId("hl_pay_cancel_tip")), Toast.LENGTH_LONG);	
			}
			
			// The last argument to Weldefen.pay is false here, where the base class passes true.
			@Override
			public void onPayBegin(final HPayInfo payInfo, final Activity activity, boolean shouldFinishAfterPay) {
					
				// BDGameSDK.pay is called on the UI thread of the activity handed in by Weldefen.
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						//请求支付数据
						PayOrderInfo payOrderInfo = new PayOrderInfo();

						// The Weldefen order number becomes the SDK's cooperator serial, linking
						// the SDK payment to the server order.
						payOrderInfo.setCooperatorOrderSerial(payInfo.getOrderNO());//此次购买的订单号，必须是唯一防止重复购买
						payOrderInfo.setProductName(payInfo.getProductName());
						// The price is converted to cents. For example, a price of 6 becomes 600.
						payOrderInfo.setTotalPriceCent((long) payInfo.getProductPrice() * 100);
						// Hands the order to the SDK together with the server callback address
						// used to notify the game server.
						BDGameSDK.pay(payOrderInfo, "http://203.0.113.10:8002/dkPayCallback", new IResponse<PayOrderInfo>(){
							@Override
							public void onResponse(int resultCode,String resultDesc,PayOrderInfo orderInfo){
								// Results 0, -30 and -31 each show a toast on the paying activity.
								// Any other code shows nothing.
								switch (resultCode) {
								
									case 0:
									{			
										 AndroidUtils.showToast(activity, "\u5145\u503c\u6210\u529f", Toast.LENGTH_LONG);										
									}
									break;
									case -30:
									{
										AndroidUtils.showToast(activity, "\u53d6\u6d88\u5145\u503c", Toast.LENGTH_LONG);
									}
									break;
									case -31:
									{
										AndroidUtils.showToast(activity, "\u5145\u503c\u5931\u8d25", Toast.LENGTH_LONG);									
									}
									break;
								}
							}
						});	
					}
				});

			}
		}, false);
	}
	
	/**
	 * 登录成功。
	 */
	public void loginSuccess(final String uId, final String token){
		// Runs on a new thread because autoLogin is a blocking server call.
		new Thread(){
			public void run() {
				try {

					// The progress dialog stays open until onEnterGame closes it or the catch
					// block does.
					AndroidUtils.showProgress(mainActivity, "", mainActivity.getResources().getString(RUtils.getStringId("hl_tips_get_userinfo"))
							,false,false,null);

					Log.i("data", "token:" + token);
					// 向服务器请求登陆返回的json
					JSONObject props = WebApiImpl.instance().autoLogin(uId, "", token , appId,HAuthValueType.THIRD_OAUTH_DUOKU);
					//登陆成功
					Log.i("login", "\u767b\u9646\u6210\u529f\u3002\u3002");
					// 存储sdk的数据 （uid， token）
					HUserSession.instance().setSdkUserId(uId);
					// The SDK username is stored as empty because the SDK login gives only a uid
					// and token.
					HUserSession.instance().setSdkAccessToken(token);
					HUserSession.instance().setSdkUsername("");

					// The same server JSON feeds the user info, the site config and the login
					// info, so all three reflect one response.
					HUserInfo userInfo = new HUserInfo(props);
					HUserSession.instance().setUserInfo(userInfo);
					//将用户信息保存本地
					HUserSession.instance().saveToPreference(userInfo);
					// Loads site settings from the same login response.
					HSiteConfig.build(props);
					final HLoginInfo loginInfo = new HLoginInfo(props);
					// Login success is only reported from onEnterGame. Both update paths report a
					// cancelled login, and neither closes the progress dialog.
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
					// For one specific target value, a ServiceException also records statistics
					// event 11 before the error is shown.
					if("changyou".equals(HMetaData.Target)) {
						if(e instanceof ServiceException) {
							ConnectionBuilder.logEvent(mainActivity, 11);
						}
					}

					// Closes the progress dialog and shows the generic error for any failure in
					// the request or in parsing the response.
					AndroidUtils.closeProgress(mainActivity);
					e.printStackTrace();
					AndroidUtils.showToast(mainActivity, mainActivity.getResources().getString(RUtils.getStringId("hl_error")), Toast.LENGTH_LONG);
				}
			}
		}.start();

	}

	/**
	 * Unlike the base class, logs out right away with no confirmation dialog. It ends the SDK
	 * session before restarting.
	 */
	@Override
	public void logout(final Activity activity) {
		BDGameSDK.logout();
		BDGameSDK.destroy();
		Weldefen.logout();
		restart(activity);
	}
}
