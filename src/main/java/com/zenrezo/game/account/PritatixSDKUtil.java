/*
 * Bridges the native game code and the third-party account and payment SDK for login, purchases,
 * exit, lifecycle forwarding and event reporting. initSDK must run first: it stores the Activity
 * context that nearly every method casts and uses to reach the UI thread. One shared
 * IPritaTixCallback receives every SDK result. It sends logins through verifyAccount and
 * verifySuccess, which fill mLoginInfoJson, and sends purchases back to MyIapUtil. Native methods
 * supply role data. JNI_* methods let native code start reports, phone and ID binding requests and
 * queries, and binding replies go back to native code on the GL thread.
 */
package com.zenrezo.game.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zenrezo.game.pay.PayBaseInfo;
import com.zenrezo.game.pay.PayBaseUtil;
import com.zenrezo.game.tools.CallBack;
import com.zenrezo.game.tools.HttpConnect;
import com.zenrezo.game.util.CommonUtil;
import com.zenrezo.game.util.MyIapUtil;
import com.zenrezo.game.util.ToastUtil;
import com.zenrezo.game.util.Util;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.IPritaTixCallback;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

public class PritatixSDKUtil {

  public static final String TAG = "PritatixSDKUtil";

  // 雷霆渠道
  private static final String PRITATIX_CHANNEL_PRITATIX    = "110001";
  // UC渠道
  private static final String PRITATIX_CHANNEL_UC         = "110003";
  // 当乐渠道
  private static final String PRITATIX_CHANNEL_DANGYUE    = "110004";
  // 360渠道
  private static final String PRITATIX_CHANNEL_360        = "110002";
  // 小米渠道
  private static final String PRITATIX_CHANNEL_XIAOMI     = "110006";
  // 华为渠道
  private static final String PRITATIX_CHANNEL_HUAWEI     = "130005";
  // OPPO渠道
  private static final String PRITATIX_CHANNEL_OPPO       = "130002";
  // 酷派渠道
  private static final String PRITATIX_CHANNEL_KUPAI      = "130007";
  // 安智渠道
  private static final String PRITATIX_CHANNEL_ANZHI      = "120003";
  // 拇指玩渠道
  private static final String PRITATIX_CHANNEL_MUZHIWAN   = "130010";
  // 4399渠道
  private static final String PRITATIX_CHANNEL_4399       = "130009";
  // 魅族渠道
  private static final String PRITATIX_CHANNEL_MEIZU      = "130011";
  // 金立渠道
  private static final String PRITATIX_CHANNEL_JINLI      = "130055";
  // 努比亚渠道
  private static final String PRITATIX_CHANNEL_NUBIA      = "130059";
  // 果盘渠道
  private static final String PRITATIX_CHANNEL_GUOPAN     = "130016";
  // 腾讯分发渠道
  private static final String PRITATIX_CHANNEL_TENCENT    = "130058";
  // 百度
  private static final String PRITATIX_CHANNEL_BAIDU      = "510001";
  // 联想
  private static final String PRITATIX_CHANNEL_LIANXIANG  = "510002";
  // 搜狗
  private static final String PRITATIX_CHANNEL_SOUGOU     = "130052";
  // 爱奇艺
  private static final String PRITATIX_CHANNEL_AIQIYI     = "130051";
  // B站
  private static final String PRITATIX_CHANNEL_BZHAN      = "130061";

  //数据监控上报的地址
  private static final String logmonitorActivateReportURL  = "http://logmonitor.publisher.example/api/mg_log!addMgActivateLog.action";
  private static final String logmonitorRegisterReportURL  = "http://logmonitor.publisher.example/api/mg_log!addMgRegisterLog.action";
  private static final String logmonitorPayReportURL       = "http://logmonitor.publisher.example/api/mg_log!addMgChargeLog.action";
  private static final String logmonitorRoleCreateReportURL       = "http://logmonitor.publisher.example/api/mg_log!addMgCreateRoleLog.action";
  private static final String logmonitorLoginLogoutReportURL     = "http://logmonitor.publisher.example/api/mg_log!addMgLoginLog.action";

  /**
   * verifyAccount treats the login-verify reply as success only when the whole body equals this
   * text exactly, with no trimming and no JSON parsing.
   */
  private static final String accVeriSuccStr = "success";

  /**
   * Key names shared by the SDK's JSON payloads and mLoginInfoJson, so a renamed key must match
   * what the SDK sends and expects.
   */
  private static final String userIdKey = "userId";
  private static final String userNameKey = "userName";
  private static final String channelNoKey = "channelNo";
  private static final String orderIdKey = "orderId";
  private static final String registTimeKey = "registTime";
  private static final String openKeyKey = "openKey";
  private static final String pfKey = "pf";
  private static final String pfKeyKey = "pfKey";
  private static final String sessionIdKey = "sessionId";
  private static final String sessionTypeKey = "sessionType";
  private static final String moneyKey = "money";
  private static final String productIdKey = "productId";
  private static final String productNameKey = "productName";
  private static final String memoKey = "memo";
  private static final String timestampKey = "timestamp";
  private static final String statusCodeKey = "statusCode";
  private static final String statusKey = "status";
  private static final String tokenKey = "token";
  private static final String gameKey = "game";
  private static final String extendInfoKey = "extendInfo";
  private static final String pritatixNoKey = "pritatixNo";
  private static final String typeKey = "type";
  private static final String zoneIdKey = "zoneId";
  private static final String zoneNameKey = "zoneName";
  private static final String roleNameKey = "roleName";
  private static final String roleIdKey = "roleId";
  private static final String roleLevelKey = "roleLevel";
  private static final String notifyUriKey = "notifyUri";
  private static final String payTokenKey = "payToken";
  private static final String resultMsgKey = "resultMsg";
  private static final String isGuestKey = "isGuest";
  private static final String adultKey = "adult";
  private static final String nickNameKey = "nickName";
  private static final String roleCTimeKey = "roleCTime";
  private static final String userKeyKey = "userKey";

  public static boolean packageCheck = true;
  /**
   * Set only by initSDK and cast to Activity by most methods, so initSDK must run first with an
   * Activity context.
   */
  private static Context mContext = null;
  /**
   * Null until verifySuccess stores the verified login JSON. buyIAP, getPlayerID and the SDK
   * report builders dereference it, so they need a completed login.
   */
  private static JSONObject mLoginInfoJson = null;
  /**
   * Obtained in initSDK; getPhoneIMEI reads the device id through it for order ids and logmonitor
   * reports.
   */
  private static TelephonyManager mTelephonyManager = null;
  /**
   * Server name and id are fixed and are sent unchanged in every logmonitor report that takes
   * them.
   */
  private static String mReportServerName = "Cave";
  private static String mReportServerID = "1";
  /**
   * Overwritten with CommonUtil.uptime() on each login report; a logout report subtracts it from
   * the current uptime to get timeUsed.
   */
  private static long lastLoginTime = new Date().getTime();
  /**
   * Lazily filled by getChannelNo from the SDK's "channelType" property and reused by later calls.
   */
  private static  String cachedChannelNo = null;
  /**
   * Set through setLoginType. login reads it only on the PRITATIX_CHANNEL_TENCENT channel: 1 calls
   * wxLogin, 2 calls qqLogin and any other value calls the plain login.
   */
  private static int loginType = 0;

  /**
   * Defaults returned to native code until JNI_sendPhoneBindInfo gets a status 100 reply; each
   * field changes only if that reply's data carries it.
   */
  private static int isPhoneBinding = 1;
  private static int isAnonymous = 1;
  private static String  idCard = "";
  private static String  bindingPhoneNumber = "";


  /**
   * Endpoints of the phone and ID binding requests below; each request is signed with an MD5
   * "cookie" built from its own fields.
   */
  private static final String sendSMSVerificationURL  = "https://account.publisher.example/terrace/game_api/sendSMS.htm";
  private static final String sendPhoneBindInfoURL  = "https://account.publisher.example/terrace/game_api/getPhoneAndIdCardBindInfo.htm";
  private static final String sendPhoneBindingURL  = "https://account.publisher.example/terrace/game_api/phoneBinding.htm";
  private static final String sendCardBindingURL  = "https://account.publisher.example/terrace/game_api/idCardbinding.htm";

	/**
	 * Builds the SDK payment JSON for a product type and starts SDK pay on the UI thread; the
	 * result arrives in callback.payCallBack. If PayBaseUtil has no info for the type, nothing is
	 * sent and no callback fires.
	 */
	public static void buyIAP(int productType) {
		PayBaseInfo payInfo = PayBaseUtil.getPayInfo(productType);
		if (payInfo != null) {
			JSONObject params = new JSONObject( );
			try {
				String gameUserId = getGameUserId();
                // Keeps at most the last 45 characters of the game user id: a 50-character id
                // gives startIndex 5, so characters 5 to 49 remain; shorter ids are kept whole.
                int maxRoleId = 45;
				int startIndex = gameUserId.length() > maxRoleId ? (gameUserId.length() - maxRoleId) : 0;
				String userId = gameUserId.substring(startIndex);
				// The logged-in SDK userId wins; the truncated game id is only the fallback when
				// mLoginInfoJson has no userId.
				params.putOpt(userIdKey, mLoginInfoJson.optString(userIdKey, userId));
				params.putOpt(zoneIdKey, getZoneId());
				// Price is sent multiplied by 100 as a string, so 6 becomes "600"; payCallBack
				// divides the returned money by 100 to find the product again.
				params.putOpt(moneyKey, Integer.toString(payInfo.price * 100));
				params.putOpt(notifyUriKey, "http://pay.publisher.example/terrace/notify_back!offlinePayNotify.action");
				// Order id is the device id, then the yyyyMMddHHmmssSS timestamp, then
				// CommonUtil.getRandomNum(8).
				String orderId = getPhoneIMEI() + getTimeStamp() + CommonUtil.getRandomNum(8);
				params.putOpt(orderIdKey, orderId );
				params.putOpt(roleIdKey, userId );
				params.putOpt(roleNameKey, getNicknameString() );
				params.putOpt(roleLevelKey, getLVString() );
				params.putOpt(productNameKey, payInfo.goodsName );
				params.putOpt(productIdKey, getMappedProductId(payInfo.productId) );
			} catch (Exception e) {
                handlePayFail(0, "支付信息错误");
                return;
			}
			
		    Log.d("pritatixPay", params.toString() );
		    // The SDK is called on the UI thread, so the params are copied into a final local the
		    // anonymous Runnable can capture.
		    final JSONObject finalParams = params;
		    Activity activity = (Activity) mContext;
		    activity.runOnUiThread(new Runnable() {
		    	public void run() {
		    		PritatixSDK.getInstance().pay(finalParams.toString(), callback);
		    	}
		    });			
		}
	}

      /**
       * Single callback instance passed to every SDK call. Its methods route login, pay, logout
       * and quit results back into the game.
       */
      private static IPritaTixCallback callback = new IPritaTixCallback() {
          public void loginCallBack(String jsonData) {
              try {
                  JSONObject jsObj = new JSONObject(jsonData);
                  if (jsObj.has(statusKey)) {
                      // Status 9 asks the SDK to activate, with results again reaching this
                      // callback; status 1 starts server verification; any other status, a missing
                      // status or unparsable JSON reports login failure (0).
                      if (jsObj.optInt(statusKey) == 9) {
                          Activity activity = (Activity) mContext;
                          activity.runOnUiThread(new Runnable() {
                              public void run() {
                                  PritatixSDK.getInstance().activate(callback);
                              }
                          });
                      } else if (jsObj.optInt(statusKey) == 1) {
                          verifyAccount(jsObj);
                      } else {
                          AndroidAccount.doLoginCallback(0);
                      }
                  } else {
                      AndroidAccount.doLoginCallback(0);
                  }
              } catch (Exception e) {
                  AndroidAccount.doLoginCallback(0);
              }
          }

          // Checks the status, maps the returned amount to a product type, reports to logmonitor,
          // then grants the purchase; every failure path goes through handlePayFail.
          public void payCallBack(String jsonData) {
              JSONObject jsObj;

              String orderId;
              String productType;
              int price;
              int inGameDiamondCount;

              try {
                  jsObj = new JSONObject(jsonData);
              } catch (Exception e) {
                  handlePayFail(0, "服务器返回信息错误");
                  return;
              }
              // A missing or non-1 status fails with the SDK's own status and message;
              // handlePayFail shows no toast when that status is 2.
              if (!jsObj.has(statusKey) || (jsObj.optInt(statusKey) != 1)) {
                  handlePayFail(jsObj.optInt(statusKey), jsObj.optString(resultMsgKey));
                  return;
              }
              try {
                  // Integer division: money "650" gives price 6. The product lookup uses this
                  // price, not the product id that was sent.
                  price = jsObj.optInt(moneyKey) / 100;
                  productType = PayBaseUtil.getProductTypeFromPrice(price);
                  inGameDiamondCount = PayBaseUtil.getInGameCurrencyFromPrice(price);
                  // Only a null product type counts as an unknown price; the currency count from
                  // the line above is not checked.
                  if (null == productType) {
                      handlePayFail(0, "服务器返回价格错误");
                      return;
                  }
                  orderId = jsObj.optString(pritatixNoKey);
              } catch (Exception e) {
                  handlePayFail(0, "服务器返回信息不完整");
                  return;
              }
              // The logmonitor report is sent before handlePaySuccess, whose success call is
              // posted 200 ms later.
              logmonitorPayReport(price, inGameDiamondCount, orderId);
              handlePaySuccess(productType, orderId);
          }

          public void loginOutCallBack(String jsonData) {
              // The native sdkLogOut is queued onto the GL thread, where the native game code
              // runs.
              Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                  @Override
                  public void run() {
                      sdkLogOut();
                  }
              });
          }

          @Override
          public void quitCallBack(String jsonData) {
              Activity activity = (Activity) mContext;
              // The SDK's quit result is passed straight to AndroidAccount to close the game.
              AndroidAccount.doExitGame(activity);
          }
      };

    /**
     * Posts the success notice to the main looper after 200 ms. A productType that is not an
     * integer makes parseInt throw here, before anything is posted.
     */
    private static void handlePaySuccess(String productType, final String orderId) {
        final int type = Integer.parseInt(productType);
        Handler hand=new Handler(Looper.getMainLooper());
        hand.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyIapUtil.callBuyIAPSuccess(type, 36, PayBaseUtil.makeBackJson(false, orderId, null));
            }
        }, 200);
    }

    /**
     * Always notifies MyIapUtil of failure; the toast is skipped only for statusCode 2. Local
     * errors pass 0, so they always toast.
     */
    private static void handlePayFail(int statusCode, String statusString) {
        MyIapUtil.callBuyIAPCallBack(36, 2);
        if (statusCode != 2) {
            ToastUtil.showCenterToast(statusString, (Activity) mContext);
        }
    }

    /**
     * Only the PRITATIX_CHANNEL_LIANXIANG and PRITATIX_CHANNEL_BAIDU channels remap ids, and only
     * 50001 to 50006. For example, 50003 on the BAIDU channel becomes "43366"; other ids and
     * channels keep the source id.
     */
    private static String getMappedProductId(String srcProductId) {
        String distProductId = srcProductId;
        String channelNo = getChannelNo();
        if (channelNo.compareTo(PRITATIX_CHANNEL_LIANXIANG) == 0) {
            // 联想的product id
            if (srcProductId.compareTo(String.valueOf(50001)) == 0) {
                distProductId = "63956";
            } else if (srcProductId.compareTo(String.valueOf(50002)) == 0) {
                distProductId = "63957";
            } else if (srcProductId.compareTo(String.valueOf(50003)) == 0) {
                distProductId = "63958";
            } else if (srcProductId.compareTo(String.valueOf(50004)) == 0) {
                distProductId = "63959";
            } else if (srcProductId.compareTo(String.valueOf(50005)) == 0) {
                distProductId = "63960";
            } else if (srcProductId.compareTo(String.valueOf(50006)) == 0) {
                distProductId = "63961";
            }

        }
        if (channelNo.compareTo(PRITATIX_CHANNEL_BAIDU) == 0) {
            // 百度的product id
            if (srcProductId.compareTo(String.valueOf(50001)) == 0) {
                distProductId = "43364";
            } else if (srcProductId.compareTo(String.valueOf(50002)) == 0) {
                distProductId = "43365";
            } else if (srcProductId.compareTo(String.valueOf(50003)) == 0) {
                distProductId = "43366";
            } else if (srcProductId.compareTo(String.valueOf(50004)) == 0) {
                distProductId = "43367";
            } else if (srcProductId.compareTo(String.valueOf(50005)) == 0) {
                distProductId = "43368";
            } else if (srcProductId.compareTo(String.valueOf(50006)) == 0) {
                distProductId = "43369";
            }

        }
        return distProductId;
    }

    //==============================================================角色相关 start==================================================================//

    public static native int getCurrentDiamond();

    /**
     * Role and account values come from native game code. isChannelNoAccount decides whether login
     * and SDK reports bypass the SDK account.
     */
    public static native int getFCurrentDiamond();

    public static native String getGameUserId();

    public static native String getKTPlayUserId();

    public static native String getLVString();

    public static native String getNicknameString();

    public static native boolean isChannelNoAccount();
    //==============================================================角色相关 end==================================================================//

	public static void initSDK(final Context context) {
        // Must run before any other method here, because mContext and mTelephonyManager are set
        // only here; SDK init itself runs on the UI thread.
        mContext = context;
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		Activity activity = (Activity) mContext;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				PritatixSDK.initSDK((Activity)mContext, callback);
			}
		});
	}
	
	/**
	 * Runs on the UI thread. The PRITATIX_CHANNEL_TENCENT channel picks its login call by
	 * loginType; otherwise a channel-no account skips the SDK, and everything else uses SDK login.
	 */
	public static void login() {
		Activity activity = (Activity) mContext;
		activity.runOnUiThread(new Runnable() {
			public void run() {
                if (getChannelNo().compareTo(PRITATIX_CHANNEL_TENCENT) == 0) {
                    if (loginType == 1) {
                        PritatixSDK.getInstance().wxLogin(callback);
                    } else if (loginType == 2) {
                        PritatixSDK.getInstance().qqLogin(callback);
                    } else {
                        PritatixSDK.getInstance().login(callback);
                    }
                } else if (isChannelNoAccount()) {
                    // Skips SDK login and server verification. mLoginInfoJson then holds only zone
                    // id and name, so getPlayerID returns "0".
                    verifySuccess(new JSONObject());
                } else {
                    PritatixSDK.getInstance().login(callback);
                }
			};
		});
	}

    /**
     * Call before login; the value persists for later logins until changed.
     */
    public static void setLoginType(int type) {
        loginType = type;

    }

	/**
	 * The SDK's logout result comes back through callback.loginOutCallBack, which triggers the
	 * native sdkLogOut.
	 */
	public static void logout() {
		Activity activity = (Activity) mContext;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				PritatixSDK.getInstance().logout(callback);
			};
		});
	}
	
	/**
	 * If the SDK's "exitGame" property is anything other than "0", the SDK quit flow runs; if not,
	 * the game's own exit view opens on the GL thread and clickExitCallback receives the choice.
	 */
	public static void clickExit() {
		if (isUseGameExitView()) {
			Activity activity = (Activity) mContext;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					PritatixSDK.getInstance().quit(callback);
				}
			});
		} else {
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				@Override
				public void run() {
                    CommonUtil.showExitGameView();
				}
			});			
		}
	}
	
	/**
	 * Called with the exit view's choice; false does nothing, true runs the same SDK quit as
	 * JNI_exit.
	 */
	public static void clickExitCallback(boolean exit) {
		if (exit) {
			Activity activity = (Activity) mContext;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					PritatixSDK.getInstance().quit(callback);
				}
			});				
		}
	}

	/**
	 * Returns "0" when the login JSON has no userId, as after a channel-no-account login; it needs
	 * mLoginInfoJson set by a completed login.
	 */
	public static String getPlayerID() {
        return mLoginInfoJson.optString(userIdKey, "0");
	}

	/**
	 * Runs on the GL thread and waits for Util.sendGet's reply inline. userId, game, channelNo and
	 * token must all be non-empty, and the verify reply must be exactly accVeriSuccStr; any other
	 * case reports login failure (0).
	 */
	private static void verifyAccount(JSONObject json) {
		final JSONObject fjson = json;
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				String userId		= fjson.optString(userIdKey);
				String game			= fjson.optString(gameKey);
				String channelNo	= fjson.optString(channelNoKey);
				String token			= fjson.optString(tokenKey);
				
				if (userId.isEmpty() || game.isEmpty() || channelNo.isEmpty() || token.isEmpty()) {
                    AndroidAccount.doLoginCallback(0);
					return;
				}
				String homeUrl = "https://logingb.publisher.example/login/verify/verifyLoginSign.do";
				String contentParam = "userId=" + userId + "&game=" + game + "&channelNo=" + 
					channelNo + "&token=" + token;
				
				String resultString = Util.sendGet(homeUrl, contentParam);
				if (resultString.compareTo(accVeriSuccStr) != 0) {
                    AndroidAccount.doLoginCallback(0);
					return;
				}
				verifySuccess(fjson);
			}});
	}

	/**
	 * Adds zone id and name to the login JSON, stores it as the current login and reports success
	 * (1). The zone getters fall back to "0" and "" when the SDK property is null.
	 */
	private static void verifySuccess(JSONObject json) {
		String channelNo	= json.optString(channelNoKey);
		try {
			String zoneId = getZoneId();
			json.putOpt(zoneIdKey, zoneId);
			String zoneName = getZoneName();
			json.putOpt(zoneNameKey, zoneName);
		} catch (Exception e) {
			assert(false);
		}		
		mLoginInfoJson = json;
        AndroidAccount.doLoginCallback(1);
	}
	
	/**
	 * Lifecycle events are forwarded to the SDK with the shared callback; the host activity is
	 * expected to call each of them from its matching lifecycle method.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	    PritatixSDK.getInstance().onActivityResult(requestCode, resultCode, data, callback);
	   
	}
	
	public static void onPause() {
		PritatixSDK.getInstance().onPause(callback);
	}

	public static void onResume() {
		PritatixSDK.getInstance().onResume(callback);
	}
	
	public static void onNewIntent(Intent newIntent) {
		PritatixSDK.getInstance().onNewIntent(callback, newIntent);
	}
	
	public static void onStop() {
		PritatixSDK.getInstance().onStop(callback);
	}
	
	public static void onDestroy() {
		PritatixSDK.getInstance().onDestroy(callback);
	}
	
	public static void onRestart() {
		PritatixSDK.getInstance().onRestart(callback);
	}
	
	/**
	 * Has no body, so onCreate and onBackPressed reach the SDK only if the host calls it
	 * elsewhere.
	 */
	public static void onCreate() {
	}
	
	public static void onBackPressed() {
	}
	
	public static void onStart() {
		PritatixSDK.getInstance().onStart(callback);
	}
	
	/**
	 * Native-side exit, which always runs the SDK quit flow whatever the exitGame setting is.
	 */
	public static void JNI_exit() {
		Activity activity = (Activity) mContext;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				PritatixSDK.getInstance().quit(callback);
			}
		});			
	}
	
	/**
	 * The JNI_* methods below are entry points for native code; most delegate to a plain method in
	 * this class.
	 */
	public static boolean JNI_isPritatixPack() {
		return isPritatixPack();
	}
	
	public static boolean JNI_isKTOn() {
		return isKTOn();
	}
	
	public static boolean JNI_isGMToolOn() {
		return isGMToolOn();
	}	
	
	public static String JNI_getUserId() {
		return getPlayerID();
	}

	public static String JNI_getChannelNo() {
		return getChannelNo();
	}

    public static void JNI_setLoginType(int type) {
        setLoginType(type);
    }

	public static void JNI_showHelpPage() {
		Activity activity = (Activity) mContext;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				PritatixSDK.getInstance().showHelpPage();
			};
		});			
	}
	
	public static void JNI_accountCenter() {
		Activity activity = (Activity) mContext;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				PritatixSDK.getInstance().accountCenter(callback);
			};
		});			
	}
	
	public static void JNI_helper() {
		Activity activity = (Activity) mContext;
		activity.runOnUiThread(new Runnable() {
			public void run() {
                Log.d("JNI_helper", getLVString() +", "
                        + getNicknameString() +", "
                        + getZoneId() );
				// Level, nickname and zone id are read again here for the SDK helper call, apart
				// from the values logged on the line above.
				PritatixSDK.getInstance().helper(getLVString(), getNicknameString(),getZoneId(), callback);
			};
		});			
	}

	/**
	 * Returns the cached binding state that JNI_sendPhoneBindInfo last stored, or the defaults if
	 * no status 100 reply has arrived.
	 */
	public static int JNI_getIsPhoneBinding() {
		return isPhoneBinding;
	}

	public static int JNI_getIsAnonymous() {
		return isAnonymous;
	}

	public static String JNI_getIDCard() {
		return idCard;
	}

	public static String JNI_getBindingPhoneNumber() {
		Log.d("JNI_getBindingPhoneNumber   == ", "" + bindingPhoneNumber);
		return bindingPhoneNumber;
	}

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, so the catch is the
     * path that returns false.
     */
    public static boolean JNI_getTapTapInstalled() {
        boolean result = false;
        try {
            Context context =  AppActivity.instance.getApplicationContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.taptap", 0);
            if (packageInfo != null) {

                result = true;

            } else {

                result = false;

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public static String JNI_getPackageName() {
        Context context =  AppActivity.instance.getApplicationContext();
        Log.d("context.getPackageName()   == ", "" + context.getPackageName());

        return context.getPackageName();
    }

    /**
     * Returns the app's Linux uid as a decimal string, read from ApplicationInfo rather than from
     * any SDK property.
     */
    public static String JNI_getAppID() {
        Context context =  AppActivity.instance.getApplicationContext();
        Log.d("uid   == ", "" + context.getApplicationInfo().uid);
        return "" + context.getApplicationInfo().uid;
    }

	/**
	 * Sends the SDK login report, unless this is a channel-no account, and then a logmonitor login
	 * event, which also restarts the session timer.
	 */
	public static void JNI_loginReport() {
		sdkLoginReport();
		
		Log.d("JNI_roleCreateReport() ==111== ", "" );
		logmonitorLoginLogoutReport(true, false);

	}
	
	/**
	 * Logout event; timeUsed is the uptime elapsed since the last login report.
	 */
	public static void JNI_logoutReport() {
		Log.d("JNI_roleCreateReport() ==222== ", "" );
		logmonitorLoginLogoutReport(false, false);
	}

	/**
	 * Reports role creation to logmonitor, then a login flagged as a new account. For SDK accounts
	 * it also sends the SDK role-create report and an SDK login report.
	 */
	public static void JNI_roleCreateReport() {
		Log.d("JNI_roleCreateReport() ==######== ", "777777777777777" );
		logmonitorRoleCreateReport();
		
			logmonitorLoginLogoutReport(true, true);
			Log.d("JNI_roleCreateReport() ==!!!!!== ", "88888888888888" );
		if (!isChannelNoAccount()) {
			Log.d("JNI_roleCreateReport() ==@@@@@== ", "99999999999999" );
			
			JSONObject params = getSDKReportParamsForCT();
			PritatixSDK.getInstance().createRoleReport(params.toString(), callback);
			
			sdkLoginReport();
		}
	}
	
	public static void JNI_firstTimePlayReport() {
		logmonitorActivationReport();
	}

	public static void JNI_registerReport() {
		logmonitorRegisterReport();
	}

	/**
	 * The level-up report goes only to the SDK and is skipped for channel-no accounts.
	 */
	public static void JNI_levelUpReport() {
		if (!isChannelNoAccount()) {
			JSONObject params = getSDKReportParams();
			PritatixSDK.getInstance().levelUpReport(params.toString(), callback);
		}
	}

	private static void sdkLoginReport() {
		if (!isChannelNoAccount()) {
			JSONObject params = getSDKReportParams();
			PritatixSDK.getInstance().loginReport(params.toString(), callback);
		}
	}

	//角色创建上报
	private static JSONObject getSDKReportParamsForCT() {
		// roleId is the SDK userId from the login JSON, not getRoleId(); missing zone id and user
		// id default to "0". mLoginInfoJson must be set.
		JSONObject params = new JSONObject();
		try {
			params.putOpt(zoneIdKey, mLoginInfoJson.optString(zoneIdKey, "0"));
			params.putOpt(roleIdKey, mLoginInfoJson.optString(userIdKey, "0"));
			params.putOpt(roleNameKey, getNicknameString() );
			params.putOpt(roleLevelKey, getLVString() );
			params.putOpt(zoneNameKey, mLoginInfoJson.optString(zoneNameKey, ""));
		} catch (Exception e) {
			assert(false);
		}
		return params;
	}

	private static JSONObject getSDKReportParams() {
		// Same fields as the role-create params plus roleCTime, copied from the login JSON's
		// registTime or "" if absent.
		JSONObject params = getSDKReportParamsForCT();
		try {
			params.putOpt(roleCTimeKey, mLoginInfoJson.optString(registTimeKey,  ""));
		}catch (Exception e) {
			assert(false);
		}
		return params;
	}

	/**
	 * Unlike the other logmonitor reports, this one has no accountName; its sign uses the game
	 * code where the others use the account name, and it adds the "media" property.
	 */
	private static void logmonitorActivationReport() {
		JSONObject params = new JSONObject();
		String dateString = getDateString();
		String sign = getSign(getGameCode(), dateString);
		
		try {
			params.putOpt("gameType", 1);
			params.putOpt("gameCode", getGameCode());
			params.putOpt("sign", sign);
			params.putOpt("createDate", dateString);
			
			params.putOpt("channel", getChannelNo());
			params.putOpt("osVer", Build.VERSION.RELEASE);
			params.putOpt("terminInfo", getTerminalString());
			params.putOpt("mac", getMacAddress());
			params.putOpt("imei", getPhoneIMEI());
			params.putOpt("media", getMedia());
		} catch (Exception e) {
			assert(false);
		}
		logmonitorReportToURL(logmonitorActivateReportURL, params);
	}

	private static void logmonitorRegisterReport() {
		JSONObject params = getLogmonitorReportBaseParams();
		try {
			params.putOpt("channel", getChannelNo());
			params.putOpt("serverName", mReportServerName);
			params.putOpt("serverId", mReportServerID);
		} catch (Exception e) {
			assert(false);
		}
		logmonitorReportToURL(logmonitorRegisterReportURL, params);
	}

	private static void logmonitorRoleCreateReport() {
		JSONObject params = getLogmonitorReportBaseParams();
		try {
			params.putOpt("channel", getChannelNo());
			
			params.putOpt("roleId", getRoleId());
			params.putOpt("roleName", getNicknameString() );
			params.putOpt("serverName", mReportServerName);
			params.putOpt("serverId", mReportServerID);
		} catch (Exception e) {
			assert(false);
		}
		logmonitorReportToURL(logmonitorRoleCreateReportURL, params);
	}

	/**
	 * moneyChange is the in-game currency for the price and price is the returned money divided by
	 * 100. moneyLeft is the native diamond count when this report is built, which is before the
	 * delayed success call.
	 */
	private static void logmonitorPayReport(int rmbAmount, int inGameCurrency, String orderId) {
		JSONObject params = getLogmonitorReportBaseParams();
		try {
			params.putOpt("channel", getChannelNo());
			params.putOpt("type", 1);
			params.putOpt("moneyType", 1);
			params.putOpt("moneyChange", inGameCurrency);
			params.putOpt("moneyLeft", getCurrentDiamond());
			params.putOpt("price", rmbAmount);
			params.putOpt("orderId", orderId);
			params.putOpt("roleId", getRoleId());
			params.putOpt("roleName",getNicknameString() );
			params.putOpt("roleLevel", getLVNumber() );
			params.putOpt("serverName", mReportServerName);
			params.putOpt("serverId", mReportServerID);
		} catch (Exception e) {
			assert(false);
		}
		logmonitorReportToURL(logmonitorPayReportURL, params);
	}

	/**
	 * With uptime 1000 at login and 61000 at logout, timeUsed is 60000 in CommonUtil.uptime units;
	 * login events always send 0. loginMode is 1 for login and 2 for logout, and newAccount is 1
	 * only when isRegist is true.
	 */
	private static void logmonitorLoginLogoutReport(boolean isLogin, boolean isRegist) {
		long timeUsed = 0;
		if (isLogin) {
			lastLoginTime = CommonUtil.uptime();
		} else {
			timeUsed = CommonUtil.uptime() - lastLoginTime;
		}
		// 是否充值过
		boolean isPaidAcc = false;
		JSONObject params = getLogmonitorReportBaseParams();
		try {
			params.putOpt("loginMode", isLogin ? 1 : 2);
			params.putOpt("loginType", 1);
			params.putOpt("newAccount", isRegist ? 1 : 2);
			params.putOpt("creditAccount", isPaidAcc ? 1 : 2);
			params.putOpt("timeUsed", timeUsed);
			
			params.putOpt("roleId", getRoleId());
			params.putOpt("roleName", getNicknameString() );
			params.putOpt("roleLevel", getLVNumber() );
			params.putOpt("channel", getChannelNo());
			params.putOpt("serverName", mReportServerName);
			params.putOpt("serverId", mReportServerID);
			params.putOpt("diamondAmount", getFCurrentDiamond());
			
			if (isLogin) {
				// Login events also carry "extend", a JSON string holding the client version.
				String extInfo = String.format("{\"edition\":\"%s\"}", CommonUtil.getVersion());
				params.putOpt("extend", extInfo);
			}
			Log.d("getRoleId() ==1222222222== ", "" + getRoleId()  );
		} catch (Exception e) {
			assert(false);
		}
		logmonitorReportToURL(logmonitorLoginLogoutReportURL, params);
	}

	/**
	 * Fields shared by the account-based logmonitor reports. The sign covers the account name and
	 * the day, so it is recomputed for each report.
	 */
	private static JSONObject getLogmonitorReportBaseParams() {
		JSONObject params = new JSONObject();
		String account = getAccountName();
		String dateString = getDateString();
		String sign = getSign(account, dateString);
		
		try {
			params.putOpt("gameType", 1);
			params.putOpt("gameCode", getGameCode());
			params.putOpt("accountName", account);
			params.putOpt("createDate", dateString);
			params.putOpt("sign", sign);
			params.putOpt("osVer", Build.VERSION.RELEASE);
			params.putOpt("terminInfo", getTerminalString());
			params.putOpt("mac", getMacAddress());
			params.putOpt("imei", getPhoneIMEI());
			
		} catch (Exception e) {
			assert(false);
		}
		return params;
	}

	/**
	 * Lowercase MD5 of the account, the key and the yyyyMMdd date joined in that order; the same
	 * account gets a new sign each calendar day.
	 */
	private static String getSign(String account, String dateString) {
		String key = "LOGMONITOR_SIGN_KEY_PLACEHOLDER";
		String signString = Util.string2MD5(account + key + dateString).toLowerCase();
		return signString;
	}

	/**
	 * Sends the JSON as the form field "params" through HttpConnect with a callback. The response
	 * is only logged, so a failed report is neither retried nor signalled to the caller.
	 */
	private static void logmonitorReportToURL(String urlString, final JSONObject params) {
		final String finalUrl = urlString;
		Log.d("logmonitor", finalUrl + "\n" + params.toString() );
		HttpConnect post = new HttpConnect();
		post.sendPost(urlString, "params=" + params.toString(), new CallBack() {
			@Override
			public void callBack(String reponse) {
				Log.d("logmonitor", finalUrl + "\n" + reponse);
			}
		});
	}

	//==============================================================绑定手机号 start==================================================================//
	public static void JNI_sendSMSVerification(final String phoneNumber, int smsType) {
		// Runs on the UI thread. smsType 1 signs sid%phone%type%key and any other type signs
		// sid%type%key, while the phone number is sent in both cases.
		final int mtype = smsType;
		Activity activity = (Activity) mContext;
		activity.runOnUiThread(new Runnable() {
			public void run() {		
				String sid = PritatixSDKUtil.getPlayerID();

				String signKey = "ACCOUNT_SIGN_KEY_PLACEHOLDER";
				String gameCode =  PritatixSDKUtil.getGameCode();

				String cookie = "";
				if (mtype == 1 ) {
					cookie = Util.string2MD5(sid + "%" + phoneNumber + "%" + mtype  + "%"+ signKey).toLowerCase();
				} else {
					cookie = Util.string2MD5(sid + "%" + mtype + "%"+ signKey).toLowerCase();
				}
				String ip = PritatixSDKUtil.getLocalIpAddress();
				String params = "sid=" + sid + "&phoneNum=" + phoneNumber + "&mtype=" + mtype + "&gameCode=" + gameCode + "&ip=" + ip + "&cookie=" + cookie ;
				Log.d("JNI_sendSMSVerification   == ", sendSMSVerificationURL + "\n" + params.toString() );
				HttpConnect post = new HttpConnect();
				post.sendPost(sendSMSVerificationURL, params, new CallBack() {
					@Override
					public void callBack(String reponse) {
						Log.d("callBack JNI_sendSMSVerification === " , sendSMSVerificationURL + "\n" + reponse);
						JSONObject responseJson;
						try {
							responseJson = new JSONObject(reponse);

							// A reply with a status goes to the native side on the GL thread;
							// unparsable replies or replies without status are dropped, so native
							// code gets no answer for them.
							if (responseJson.has("status")) {
								final JSONObject response = responseJson;
								Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
									@Override
									public void run() {		
										int status = response.optInt("status");
										String message = response.optString("message");

										PritatixSDKUtil.responsSMSVerification(status, message);
									}
								});
							}
						} catch (Exception e) {

						}
					}
				});
			}
		});
	}
	public static void JNI_sendPhoneBindInfo() {

		Activity activity = (Activity) mContext;
		// Asks for the account's binding state with a cookie signed over sid%key; the reply
		// updates the cached fields read by the JNI getters.
		activity.runOnUiThread(new Runnable() {
			public void run() {		

				String sid = PritatixSDKUtil.getPlayerID();

				String signKey = "ACCOUNT_SIGN_KEY_PLACEHOLDER";
				String gameCode =  PritatixSDKUtil.getGameCode();

				String cookie =  Util.string2MD5(sid + "%" + signKey).toLowerCase();

				String params = "sid=" + sid + "&gameCode=" + gameCode + "&cookie=" + cookie ;
				Log.d("JNI_sendPhoneBindInfo == ", sendPhoneBindInfoURL + "\n" + params.toString() );
				HttpConnect post = new HttpConnect();
				post.sendPost(sendPhoneBindInfoURL, params, new CallBack() {
					@Override
					public void callBack(String reponse) {
						Log.d("callBack JNI_sendPhoneBindInfo == " , sendPhoneBindInfoURL + "\n" +reponse);
						JSONObject responseJson;
						try {
							responseJson = new JSONObject(reponse);

							if (responseJson.has("status")) {
								// Only status 100 updates anything. Each field in "data" is
								// applied only if present, so absent fields keep their earlier
								// values.
								if (responseJson.optInt("status") == 100) {
									final JSONObject response = responseJson;
									Activity activity = (Activity) mContext;
									activity.runOnUiThread(new Runnable() {
										public void run() {		
											JSONObject bindInfo = response.optJSONObject("data");
											if (bindInfo.has("isPhoneBinding")) {
												Log.d("isPhoneBinding == ", "" + bindInfo.optInt("isPhoneBinding"));
												PritatixSDKUtil.setPhoneBinding(bindInfo.optInt("isPhoneBinding"));
											}
											if (bindInfo.has("isAnonymous")) {
												Log.d("isAnonymous == ", "" + bindInfo.optInt("isAnonymous"));
												PritatixSDKUtil.setAnonymous(bindInfo.optInt("isAnonymous"));
											}
											if (bindInfo.has("idCard")) {
												Log.d("idCard == ", "" + bindInfo.optString("idCard"));
												PritatixSDKUtil.setIDCard(bindInfo.optString("idCard"));
											}
											if (bindInfo.has("phone")) {
												Log.d("phone == ", "" + bindInfo.optString("phone"));
												PritatixSDKUtil.setBindingPhoneNumber(bindInfo.optString("phone"));
											}
										}
									});
								}
							}
						} catch (Exception e) {

						}
					}
				});
			}
		});
	}
	public static void JNI_sendPhoneBinding(final String phoneNumber,final String code) {


		Activity activity = (Activity) mContext;
		activity.runOnUiThread(new Runnable() {
			public void run() {		

				String sid = PritatixSDKUtil.getPlayerID();

				String signKey = "ACCOUNT_SIGN_KEY_PLACEHOLDER";
				String gameCode =  PritatixSDKUtil.getGameCode();

				// opType 1 is part of both the signed string and the form parameters, so the two
				// must change together.
				String cookie =  Util.string2MD5(sid + "%" + phoneNumber + "%" + code + "%1%" + signKey).toLowerCase();
				String params = "sid=" + sid + "&phoneNum=" + phoneNumber + "&code=" + code + "&opType=1&gameCode=" + gameCode + "&cookie=" + cookie ;
				Log.d("JNI_sendPhoneBinding == ", sendPhoneBindingURL + "\n" + params.toString() );
				HttpConnect post = new HttpConnect();
				post.sendPost(sendPhoneBindingURL, params, new CallBack() {
					@Override
					public void callBack(String reponse) {
						Log.d("callBack JNI_sendPhoneBinding == " , sendPhoneBindingURL + "\n" +reponse);
						JSONObject responseJson;
						try {
							responseJson = new JSONObject(reponse);

							if (responseJson.has("status")) {
								final JSONObject response = responseJson;
								Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
									@Override
									public void run() {		
										int status = response.optInt("status");
										String message = response.optString("message");

										PritatixSDKUtil.responsPhoneBinding(status, message);
									}
								});
							}
						} catch (Exception e) {

						}
					}
				});
			}
		});
	}

	/**
	 * Signs sid%code%realName%idCard%key with MD5, sends the binding request and returns the
	 * reply's status and message to native code on the GL thread.
	 */
	public static void JNI_sendCardBinding(final String realName,final String idCard, final String code) {

		Activity activity = (Activity) mContext;
		activity.runOnUiThread(new Runnable() {
			public void run() {		

				String sid = PritatixSDKUtil.getPlayerID();

				String signKey = "ACCOUNT_SIGN_KEY_PLACEHOLDER";
				String gameCode =  PritatixSDKUtil.getGameCode();

				String  mdtStr = sid + "%" + code + "%" + realName + "%" + idCard + "%" + signKey;
				String mstr = "";


				try {
					MessageDigest md5 = MessageDigest.getInstance("MD5");
					md5.update(mdtStr.getBytes("UTF-8"));
					byte[] encryption = md5.digest();
					StringBuffer strBuf = new StringBuffer();
					for (int i = 0; i < encryption.length; i++) {
						// Each digest byte becomes two lowercase hex digits, with a leading zero
						// for single-digit values: byte 0x0a gives "0a", so the result is always
						// 32 characters.
						if (Integer.toHexString(0xff & encryption[i]).length() == 1) {
							strBuf.append("0").append(Integer.toHexString(0xff & encryption[i]));
						} else {
							strBuf.append(Integer.toHexString(0xff & encryption[i]));
						}
					}
					// If encoding or MD5 lookup throws, mstr stays empty and the request is still
					// sent with an empty cookie.
					mstr = strBuf.toString();
				} catch (UnsupportedEncodingException e) {

				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				String cookie = mstr.toLowerCase();
				String params = "sid=" + sid + "&code=" + code + "&realName=" + realName + "&idCard=" + idCard+ "&gameCode=" + gameCode + "&cookie=" + cookie ;
				Log.d("JNI_sendCardBinding == ", sendCardBindingURL + "\n" + params.toString() );
				HttpConnect post = new HttpConnect();
				post.sendPost(sendCardBindingURL, params, new CallBack() {
					@Override
					public void callBack(String reponse) {
						Log.d("callBack JNI_sendCardBinding == " , sendCardBindingURL + "\n" +reponse);
						JSONObject responseJson;
						try {
							responseJson = new JSONObject(reponse);

							if (responseJson.has("status")) {
								final JSONObject response = responseJson;
								Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
									@Override
									public void run() {		
										int status = response.optInt("status");
										String message = response.optString("message");

										PritatixSDKUtil.responsCardBinding(status, message);
									}
								});
							}
						} catch (Exception e) {

						}
					}
				});
			}
		});
	}

	/**
	 * Native receivers for the binding replies and the SDK logout; the Java side calls them from
	 * the GL thread.
	 */
	public static native void responsSMSVerification(int status, String message);
	public static native void responsPhoneBinding(int status, String message);
	public static native void responsCardBinding(int status, String message);
	public static native void sdkLogOut();

	/**
	 * Setters for the cached binding state, called from JNI_sendPhoneBindInfo's reply handler on
	 * the UI thread.
	 */
	public static  void setPhoneBinding(int type) {
		isPhoneBinding = type;
	}

	public static  void setAnonymous(int type) {
		isAnonymous = type;
	}

	public static  void setIDCard(String card) {
		idCard = card;
	}

	public static  void setBindingPhoneNumber(String phoneNumber) {
		Log.d("setBindingPhoneNumber   == ", "" + phoneNumber);
		bindingPhoneNumber = phoneNumber;
	}
	//==============================================================绑定手机号 end==================================================================//
	private static String getMacAddress() {
		// Tries interface eth1, then wlan0. If neither exists, has no hardware address or a
		// SocketException occurs, the same fixed fallback string is returned.
		StringBuffer buf = new StringBuffer();
		try {
			NetworkInterface iface = NetworkInterface.getByName("eth1");
			if (iface == null) {
				iface = NetworkInterface.getByName("wlan0");
			}
			if (iface == null) {
				return "02:00:00:00:00:02";
			}

			byte[] addr = iface.getHardwareAddress();
			if (addr == null) {
				return "02:00:00:00:00:02";
			}
			for(byte b : addr) {
				// Each byte becomes two uppercase hex digits plus a colon, and the trailing colon
				// is then removed: bytes 0x0A and 0x1B give "0A:1B".
				buf.append(String.format("%02X:", b));
			}
			if (buf.length() > 0) {
				buf.deleteCharAt(buf.length() - 1);
			}
			return buf.toString();
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "02:00:00:00:00:02";
	}

	// 得到手机IMEI信息
	private static String getPhoneIMEI() {
		// Reads through the TelephonyManager from initSDK, so initSDK must have run; the value is
		// used in order ids and logmonitor reports.
		String IMEI = mTelephonyManager.getDeviceId();
		return IMEI;
	}

	// 得到终端信息
	private static String getTerminalString() {
		String terminalString = Build.MODEL;
		String brandString = Build.BRAND;
		// Adds the brand in front of the model unless the model already contains it, ignoring
		// case: brand "acme" and model "X1" give "acmeX1", while model "Acme X1" stays unchanged.
		if (!terminalString.toLowerCase().contains(brandString.toLowerCase())) {
			terminalString = brandString + terminalString;
		}
		return terminalString;
	}

	// 得到渠道号
	public static String getChannelNo() {
        // Only a non-null value stays cached; a null property is fetched again on the next call.
        if (cachedChannelNo == null) {
            cachedChannelNo = PritatixSDK.getInstance().getPropertiesValue("channelType");
        }
		return cachedChannelNo;
	}

	// 得到账号名
	private static String getAccountName() {
		// Channel-no accounts use the channel number plus the game role id; SDK accounts use the
		// channel number plus the SDK userId, which needs mLoginInfoJson.
		if (isChannelNoAccount()) {
			return getChannelNo() + getRoleId();
		}
		return getChannelNo() + getPlayerID();
	}
	// 得到玩家的角色ID
	private static String getRoleId() {
		// Combines the two native ids with an underscore; logmonitor reports send this as roleId,
		// while SDK reports use the SDK userId.
		String roleIDString = getGameUserId() + "_" + getKTPlayUserId();
		return roleIDString;
	}

	private static String getDateString() {
		// Day-level date, used both as createDate and inside the MD5 signs.
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date();
		return dateFormat.format(date);
	}

	private static String getTimeStamp() {
		// "SS" prints milliseconds padded to at least two digits, so 7 ms gives "07" and 123 ms
		// gives "123". The timestamp is therefore 16 or 17 characters long.
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSS");
		Date date = new Date();
		return dateFormat.format(date);
	}

	// 得到等级
	public static int getLVNumber() {
		// A level text that isn't an integer, or is null, makes parseInt throw and the level is
		// reported as 0.
		String lvString = getLVString();
		int lvLevel = 0;
		try {
			lvLevel = Integer.parseInt(lvString);
		} catch (Exception e) {
			
		}
		return lvLevel;
	}

	public static boolean isPritatixPack() {
		return (getChannelNo().compareTo(PRITATIX_CHANNEL_PRITATIX) == 0);
	}

	public static boolean isKTOn() {
		String isKTOnString = PritatixSDK.getInstance().getPropertiesValue("KTplay");
		// Any value except exactly "OFF" turns the feature on, whereas isGMToolOn below needs
		// exactly "ON".
		if (isKTOnString.compareTo("OFF") != 0) {
			return true;
		}
		return false;
	}

	public static boolean isGMToolOn() {
		String isGMToolOnString = PritatixSDK.getInstance().getPropertiesValue("GMTool");
		if (isGMToolOnString.compareTo("ON") == 0) {
			return true;
		} 
		return false;
	}

	// 是否使用游戏退出界面
	public static boolean isUseGameExitView() {
		String exitString = PritatixSDK.getInstance().getPropertiesValue("exitGame");
		// Only the exact text "0" selects the game's own exit view in clickExit.
		if (exitString.compareTo("0") != 0) {
			return true;
		}
		return false;
	}

	// 得到游戏代码
	public static String getGameCode() {
		String game = PritatixSDK.getInstance().getPropertiesValue("game");
		return game;
	}

	public static String getZoneId() {
		String ret = PritatixSDK.getInstance().getPropertiesValue("zoneId");
		// A missing "zoneId" property becomes "0", which is also the default
		// getSDKReportParamsForCT uses.
		if (ret == null) {
			ret = "0";
		}
		return ret;
	}

	public static String getZoneName() {
		String ret = PritatixSDK.getInstance().getPropertiesValue("zoneName");
		if (ret == null) {
			ret = "";
		}
		return ret;
	}

	public static String getMedia() {
		String media = PritatixSDK.getInstance().getPropertiesValue("media");
		return media;
	}

	/**
	 * Returns the fixed text "无网络" when there is no active network or no suitable address.
	 * Otherwise it returns the first non-loopback, non-link-local address in interface enumeration
	 * order, which may be IPv4 or IPv6.
	 */
	public static String getLocalIpAddress() {  
		ConnectivityManager connectivity = (ConnectivityManager) AppActivity.instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity.getActiveNetworkInfo() == null) {
			return "无网络";
		}
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiPreference IpAddress", ex.toString());
		}
		return "无网络";
	}  
}
