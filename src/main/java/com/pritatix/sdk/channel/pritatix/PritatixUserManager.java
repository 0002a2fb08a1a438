/*
 * Keeps one channel's account state in a lazily created singleton: the signed-in user lives in
 * memory, saved accounts and login records go through DbUtil, and the guest account sits in a
 * data.txt file written through FileUtil. A session counts as valid only while its token equals a
 * cookie recomputed from the username and sid, so saveNewUser and isUserLogin must derive it the
 * same way. The guest username is cached in mGuestName and used to hide the guest from the account
 * history lists. The reminder dialogs either open SdkActivity through openSDKActivity with a page
 * URL and the serialized user, or hand control back through an IOnLoginListener or a Handler.
 */
package com.pritatix.sdk.channel.pritatix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.hack.AntilazyLoad;
import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.channel.pritatix.object.AccountObject;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.DbUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.FileUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SdkConfigUtil;
import com.pritatix.sdk.view.CustomAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PritatixUserManager {
	/**
	 * Current session; null after userLogout or before the first saveNewUser, which creates it
	 * once and then overwrites its fields in place on later saves.
	 */
	private UserBean mUserBean;
	/**
	 * Cached guest username; stays null when no guest file could be read and no guest has been
	 * saved yet.
	 */
	private String mGuestName;
	/**
	 * Game value read once from properties at construction and stamped onto every saved or newly
	 * created guest user.
	 */
	private String mGame;

	private static PritatixUserManager _instance = null;

	private PritatixUserManager() {
		// Reads the guest file up front so mGuestName is ready for the history filters before any
		// saveGuestUser call.
		UserBean guest = loadGuestUser();
		mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
		if (guest != null) {
			mGuestName = guest.getUsername();
		}
		// 引用补丁类，防止类被预校验
		Class<AntilazyLoad> c = AntilazyLoad.class;
	}

	/**
	 * Built on the first call, so the guest file and game property are read only then; later calls
	 * return the same object and its in-memory session.
	 */
	public static PritatixUserManager getInstance() {
		if (_instance == null) {
			_instance = new PritatixUserManager();
		}
		return _instance;
	}

	/*
	 * 判断当前是否已经登录.
	 */
	public boolean isUserLogin() {
		// A session needs a non-empty username, sid and token before the token is checked at all.
		if (mUserBean == null || TextUtils.isEmpty(mUserBean.getUsername())
				|| TextUtils.isEmpty(mUserBean.getSid())
				|| TextUtils.isEmpty(mUserBean.getToken()))
			return false;

		// The token must match a cookie freshly encrypted from username, sid and a fixed channel
		// string, the same recipe saveNewUser uses, so changing either side invalidates every
		// stored session.
		String cookie = CookieUtil.encryptLoginCookie(mUserBean.getUsername(),
				mUserBean.getSid(), "pritatix");

		if (mUserBean.getToken().equals(cookie)) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * 判断账号是否为游客账号
	 */
	public boolean isGuestUser(String username) {
		boolean bGuest = false;
		// Rereads the guest file on each call instead of using mGuestName; username must be
		// non-null or equals throws.
		UserBean guest = loadGuestUser();
		if (guest != null && username.equals(guest.getUsername())) {
			bGuest = true;
		}
		return bGuest;
	}

	/*
	 * 保存用户信息并写缓存
	 */
	public void saveNewUser(Activity context, UserBean user) {
		// Fields not copied below, such as warn data or device details, keep whatever the reused
		// bean held from an earlier session.
		if (mUserBean == null)
			mUserBean = new UserBean();
		mUserBean.setGame(mGame);
		mUserBean.setNeedActivate(SdkConfigUtil.getSdkConfig()
				.getNeedActivate());
		mUserBean.setCookie(user.getCookie());
		mUserBean.setUsername(user.getUsername());
		mUserBean.setSid(user.getSid());
		mUserBean.setIsFast(user.getIsFast());
		mUserBean.setStatus(user.getStatus());
		mUserBean.setPwd(user.getPwd());
		mUserBean.setMessage(user.getMessage());
		mUserBean.setRealNameAuth(user.getRealNameAuth());
		mUserBean.setAdult(user.getAdult());
		mUserBean.setChannelNo(user.getChannelNo());
		mUserBean.setBind(user.getBind());
		mUserBean.setRegistTime(user.getRegistTime());
		mUserBean.setUserpwd(user.getUserpwd());
		// Computed only after username and sid are copied, because the token is derived from those
		// two values.
		String cookie = CookieUtil.encryptLoginCookie(mUserBean.getUsername(),
				mUserBean.getSid(), "pritatix");
		mUserBean.setToken(cookie);

		// 写cookie记录
		DbUtil.defaultDB().newUserLogin(context, user);
	}

	/*
	 * 更新账户信息
	 */
	public void updateUserAccount(Activity context, UserBean user) {
		// Identical to saveNewUser, so an update also rewrites the token and the DB login record.
		saveNewUser(context, user);
	}

	/*
	 * 获取自动登录用户信息
	 */
	public UserBean getAutoLoginUser(Activity context) {
		UserBean user = new UserBean();
		// DbUtil fills the passed empty bean in place; the bean is returned only when the DB
		// reports a logged-in record, otherwise null.
		if (DbUtil.defaultDB().isUserLogin(context, user)) {
			return user;
		} else {
			return null;
		}
	}

	/*
	 * 获取当前登录用户信息
	 */
	public UserBean getLoginUser() {
		return mUserBean;
	}

	/*
	 * 用户注销，清除缓存和cookie信息
	 */
	public void userLogout(final Activity context) {
		// 注销用户，清除cookie表的数据
		DbUtil.defaultDB().userLogout(context);
		// Clears only the session; the guest file and mGuestName are left as they were.
		mUserBean = null;
	}

	/*
	 * 保存游客账号
	 */
	public void saveGuestUser(UserBean user) {
		try {
			JSONObject jData = new JSONObject();
			// isFast is always written as "1", and loadGuestUser sets the same value again on
			// reading.
			jData.put("username", user.getUsername());
			jData.put("userpwd", user.getUserpwd());
			jData.put("isFast", "1");
			FileUtil.savePritatixData(jData.toString(), "data.txt");
			// Updated only after the file write succeeds; on an IO or JSON error the old cached
			// name stays.
			mGuestName = user.getUsername();
		} catch (IOException e) {
			Log.e(ConstantUtil.TAG, e.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 加载游客账号信息
	 */
	public UserBean loadGuestUser() {
		UserBean user = new UserBean();
		try {
			String pritatixData = FileUtil.loadPritatixData("data.txt");
			// Missing or empty content gives null, any parse or read failure also gives null, and
			// absent keys become empty strings through optString.
			if (!TextUtils.isEmpty(pritatixData)) {
				JSONObject jData = new JSONObject(pritatixData);
				String username = jData.optString("username");
				String userpwd = jData.optString("userpwd");
				user.setUsername(username);
				user.setUserpwd(userpwd);
				user.setIsFast("1");
				return user;
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}

	/*
	 * 获取游客账号用户名
	 */
	public String getGuestUserName() {
		// Returns the cache when present and touches the file only while the cache is empty.
		if (!TextUtils.isEmpty(mGuestName)) {
			return mGuestName;
		}
		UserBean guest = loadGuestUser();
		if (guest != null) {
			mGuestName = guest.getUsername();
		}
		return mGuestName;
	}

	/*
	 * 游客登录，生产一个临时的本地账号
	 */
	public UserBean createGuestUser(Activity context) {
		// getSDFreeSize returns whole megabytes, so this is true only at 0 MB: with 900 KB free,
		// 921600 / 1024 / 1024 truncates to 0, a toast shows and null is returned.
		if (getSDFreeSize() < 0.1) {
			Toast.makeText(context, ResUtil.getString(context, "lt_no_space_msg"),
					Toast.LENGTH_SHORT).show();
			return null;
		}

		UserBean user = new UserBean();
		user.setGame(mGame);
		user.setNeedActivate(SdkConfigUtil.getSdkConfig().getNeedActivate());
		// The bean is only built here; it is not stored in mUserBean or the guest file, so the
		// caller must save it.
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		user.setImei(telephonyManager.getDeviceId());
		user.setPhoneNum(telephonyManager.getLine1Number());
		user.setPhoneModel(Build.MODEL);
		user.setOs("1");
		user.setSerial(PhoneUtil.getUniqueSerial(context));
		user.setMedia(PropertiesUtil.getPropertiesValue("media"));
		user.setVersionCode(ResUtil.getVersionCode(context));
		user.setVersionName(ResUtil.getVersionName(context));
		return user;
	}

	/*
	 * 根据username删除用户表信息
	 */
	public void deleteByUsername(Activity context, String username) {
		DbUtil.defaultDB().deleteByUsername(context, username);
	}

	/*
	 * 根据username加载用户信息
	 */
	public UserBean loadUser(Activity context, String username) {
		return DbUtil.defaultDB().queryByUsername(context, username);
	}

	/*
	 * 获取账号对应的密码
	 */
	public String getPassword(Activity context, String username) {
		// queryByUsername's result is dereferenced directly, so an unknown username throws; the
		// stored value is decrypted with DesUtil before being returned.
		String pswd = DbUtil.defaultDB().queryByUsername(context, username)
				.getUserpwd();
		return DesUtil.decrypt(pswd, "secret_key");
	}

	/*
	 * 获取账号历史列表.
	 */
	public String[] getUserHistory(Activity context) {
		// Returns null when the DB gives no list, while getUserHistoryList returns an empty list
		// in that case.
		String[] userHistory = null;
		List<UserBean> list = DbUtil.defaultDB().getSavedAccount(context);

		if (list != null) {
			if (mGuestName != null) {
				// Removes entries matching the cached guest name from the DB list in place, then
				// copies the remaining usernames in order.
				for (int i = 0; i < list.size(); i++) {
					UserBean user = list.get(i);
					if (mGuestName.equals(user.getUsername())) {
						list.remove(i);
					}
				}
			}
			userHistory = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				userHistory[i] = list.get(i).getUsername();
			}
		}
		return userHistory;
	}

	/*
	 * 获取账号历史列表,剔除游客账号.
	 */
	public List<String> getUserHistoryList(Activity context) {
		List<UserBean> list = DbUtil.defaultDB().getSavedAccount(context);
		List<String> userHistory = new ArrayList<String>();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				UserBean user = list.get(i);
				// With no cached guest name every saved account is kept, in DB order.
				if (mGuestName == null || !mGuestName.equals(user.getUsername()))
					userHistory.add(user.getUsername());
			}
		}
		return userHistory;
	}

	/**
	 * 提醒游客账号升级账号
	 */
	public void remindFastRegister(final Activity context,
			final IOnLoginListener listener, final UserBean bean) {
		CustomAlertDialog mBuilder = new CustomAlertDialog(context);
		mBuilder.setTitle(ResUtil.getString(context, "lt_fast_login_title"));

		// Exactly "0" picks the first message; any other value, null included, picks the second.
		if ("0".equals(bean.getRealNameAuth())) {
			mBuilder.setMessage(ResUtil.getString(context,
					"lt_fast_login_toast_msg1"));
		} else {
			mBuilder.setMessage(ResUtil.getString(context,
					"lt_fast_login_toast_msg2"));
		}

		mBuilder.setPositiveButton(ResUtil.getString(context,
				"lt_fast_login_button1_text"),
				new DialogInterface.OnClickListener() {
					{
						Class<AntilazyLoad> c = AntilazyLoad.class;
					}

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// 绑定账号页面
						String path = "";
						// The channel number decides whether the oversea prefix goes before the
						// account-center page path; the final URL is the account base URL, a fixed
						// version segment, then that path.
						if ("310002".equals(bean.getChannelNo())) {
							path = PritatixConstant.OVERSEA + PritatixConstant.PAGE_URL_ACCOUNT_CENTER_TEMP;
						} else {
							path = PritatixConstant.PAGE_URL_ACCOUNT_CENTER_TEMP;
						}
						String url = SdkConfigUtil.getSdkConfig().getAccountUrl() + "/mobile/V4_0_0/" + path;
						openSDKActivity(context,
								AccountObject.class.getName(),bean, url);
					}
				});

		// With realNameAuth "2" there is no skip button, and since the dialog cannot be cancelled,
		// binding is the only way out.
		if (!"2".equals(bean.getRealNameAuth())) {
			mBuilder.setNegativeButton(ResUtil.getString(context,
					"lt_fast_login_button2_text"),
					new DialogInterface.OnClickListener() {
						{
							Class<AntilazyLoad> c = AntilazyLoad.class;
						}

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							if (listener != null) {
								// The listener is told to continue with a null user.
								listener.onLogin(null);
							}
						}
					});
		}

		AlertDialog mAlertDialog = mBuilder.create();
		// Not cancelable, so back or an outside tap cannot dismiss it without a choice.
		mAlertDialog.setCancelable(false);
		mAlertDialog.show();
	}

	/**
	 * 游客账号支付提醒回调
	 */
	public void remindGuestUserPay(final Activity context,
			final Handler handler) {
		CustomAlertDialog mBuilder = new CustomAlertDialog(context);
		mBuilder.setTitle(ResUtil.getString(context, "lt_remind_text"));
		mBuilder.setMessage(ResUtil.getString(context,
				"lt_fast_login_pay_toast_msg"));

		mBuilder.setPositiveButton(
				ResUtil.getString(context, "lt_upgrade_account_text"),
				new DialogInterface.OnClickListener() {
					{
						Class<AntilazyLoad> c = AntilazyLoad.class;
					}

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// 绑定账号页面
						String url = SdkConfigUtil.getSdkConfig().getAccountUrl() + "/mobile/V4_0_0/account_center.html";
						// Uses the session field rather than a parameter; a null session reaches
						// SdkActivity as an empty userInfo string.
						openSDKActivity(context,
								AccountObject.class.getName(),mUserBean, url);
					}
				});

		mBuilder.setNegativeButton(
				ResUtil.getString(context, "lt_next_time_text"),
				new DialogInterface.OnClickListener() {
					{
						Class<AntilazyLoad> c = AntilazyLoad.class;
					}

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Declining hands control back to the caller's handler as message 6.
						handler.sendEmptyMessage(6);
					}
				});
		AlertDialog mAlertDialog = mBuilder.create();
		mAlertDialog.setCancelable(false);
		mAlertDialog.show();
	}

	/**
	 * 提醒用户实名认证
	 */
	public void remindRealnameAuth(final Activity context,
			final IOnLoginListener listener, final UserBean bean) {
		CustomAlertDialog mBuilder = new CustomAlertDialog(context);
		mBuilder.setTitle(ResUtil.getString(context, "lt_remind_text"));

		// Same message choice as remindFastRegister: "0" gives the first text, anything else the
		// second.
		if ("0".equals(bean.getRealNameAuth())) {
			mBuilder.setMessage(ResUtil.getString(context,
					"lt_realname_auth_toast_msg1"));
		} else {
			mBuilder.setMessage(ResUtil.getString(context,
					"lt_realname_auth_toast_msg2"));
		}

		mBuilder.setNegativeButton(
				ResUtil.getString(context, "lt_skip_text"),
				new DialogInterface.OnClickListener() {
					{
						Class<AntilazyLoad> c = AntilazyLoad.class;
					}

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Skipping resumes login with a null user, like the fast-register skip
						// button.
						if (listener != null) {
							listener.onLogin(null);
						}
					}
				});

		mBuilder.setPositiveButton(
				ResUtil.getString(context, "lt_go_realname_auth_text"),
				new DialogInterface.OnClickListener() {
					{
						Class<AntilazyLoad> c = AntilazyLoad.class;
					}

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// 实名认证页面
						String url = SdkConfigUtil.getSdkConfig().getAccountUrl() + "/mobile/V4_0_0/realname_auth.html";
						openSDKActivity(context,
								AccountObject.class.getName(),bean, url);
					}
				});

		AlertDialog mAlertDialog = mBuilder.create();
		mAlertDialog.setCancelable(false);
		mAlertDialog.show();
	}

	/**
	 * 未实名认证账号支付提醒回调
	 */
	public void remindUnAuthUserPay(final Activity context, final Handler handler) {
		CustomAlertDialog mBuilder = new CustomAlertDialog(context);
		mBuilder.setTitle(ResUtil.getString(context, "lt_remind_text"));
		mBuilder.setMessage(ResUtil.getString(context,
				"lt_realname_auth_toast_msg1"));

		mBuilder.setPositiveButton(
				ResUtil.getString(context, "lt_go_realname_auth_text"),
				new DialogInterface.OnClickListener() {
					{
						Class<AntilazyLoad> c = AntilazyLoad.class;
					}

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// 实名认证页面
						String url = SdkConfigUtil.getSdkConfig().getAccountUrl() + "/mobile/V4_0_0/realname_auth.html";
						// Like remindGuestUserPay, this passes mUserBean, not a caller-supplied
						// bean.
						openSDKActivity(context,
								AccountObject.class.getName(),mUserBean, url);
					}
				});

		mBuilder.setNegativeButton(
				ResUtil.getString(context, "lt_next_time_text"),
				new DialogInterface.OnClickListener() {
					{
						Class<AntilazyLoad> c = AntilazyLoad.class;
					}

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						handler.sendEmptyMessage(6);
					}
				});
		AlertDialog mAlertDialog = mBuilder.create();
		mAlertDialog.setCancelable(false);
		mAlertDialog.show();
	}

	/**
	 * 密码泄露提醒
	 */
	public void passwordLeakReminder(final Activity context, String username,
			final String warn_date) {
		// Returns silently when the account has no local record or warn_date fails to parse.
		final UserBean user = DbUtil.defaultDB().queryByUsername(context,
				username);
		if (user == null)
			return;

		// 需要提醒的时间
		Date warnData = DateUtil.getDateFromString(warn_date, "yyyy-MM-dd");
		if (warnData == null)
			return;

		// 获取提醒截止时间
		Date warnEnddate = DateUtil.getDateFromString(user.getWarnEndDate(),
				"yyyy-MM-dd");
		// Compares against the later of now and the stored end date; a missing or past end date
		// means now is used.
		Date date = (warnEnddate == null || warnEnddate.before(new Date())) ? new Date()
				: warnEnddate;

		// The dialog shows only when the warn date is strictly after that point; otherwise the
		// counter is reset to 0 below.
		if (warnData.after(date)) {
			// warnCount is stored as text and must parse as an int, or parseInt throws.
			int warn_count = Integer.parseInt(user.getWarnCount());

			CustomAlertDialog mBuilder = new CustomAlertDialog(context);
			mBuilder.setTitle(ResUtil.getString(context, "lt_hint_text"));
			mBuilder.setMessage(ResUtil.getString(context,
					"lt_password_leak_toast_msg"));

			final int finalWarnCount = warn_count;
			mBuilder.setPositiveButton(
					ResUtil.getString(context, "lt_confirm_text"),
					new DialogInterface.OnClickListener() {
						{
							Class<AntilazyLoad> c = AntilazyLoad.class;
						}

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Each confirm stores the count captured when the dialog was built
							// plus one.
							user.setWarnCount(String.valueOf(finalWarnCount + 1));
							DbUtil.defaultDB().updateUserLogin(context, user);
						}
					});

			// Starting from 0 and adding one per confirm, the never-remind button first appears on
			// the sixth showing, when the count is 5.
			if (warn_count > 4) {
				mBuilder.setNegativeButton(
						ResUtil.getString(context, "lt_never_remind_text"),
						new DialogInterface.OnClickListener() {
							{
								Class<AntilazyLoad> c = AntilazyLoad.class;
							}

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Storing warn_date as the end date means a later call with the
								// same warn_date is not after it, so no dialog appears and the
								// count is reset.
								user.setWarnEndDate(warn_date);
								user.setWarnCount(String.valueOf(0));
								DbUtil.defaultDB().updateUserLogin(context, user);
							}
						});
			}

			AlertDialog mAlertDialog = mBuilder.create();
			// Unlike the other dialogs this one stays cancelable; dismissing it leaves the stored
			// count unchanged.
			mAlertDialog.show();
		} else {
			user.setWarnCount(String.valueOf(0));
			DbUtil.defaultDB().updateUserLogin(context, user);
		}
	}

	/**
	 * 获取内存卡剩余空间大小(MB)
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public long getSDFreeSize() {
		// Defaults to 1 so a failed query does not trip the zero-space check in createGuestUser.
		long freeSize = 1;
		try {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize;
			long freeBlocks;
			// The long getters exist from API 18 on; older devices use the int versions.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				blockSize = stat.getBlockSizeLong();
				freeBlocks = stat.getFreeBlocksLong();
			} else {
				blockSize = stat.getBlockSize();
				freeBlocks = stat.getFreeBlocks();
			}
			// Example: 2560 free blocks of 4096 bytes give 10485760 bytes, which is 10 MB; the
			// integer division drops any remainder.
			freeSize = freeBlocks * blockSize / 1024 / 1024;
			return freeSize;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return freeSize;
	}

	/**
	 * 打开指定sdk页面
	 */
	protected void openSDKActivity(Activity context, String objectName,
			UserBean user, String url) {
		String userInfo = "";
		// A null user is sent as an empty string rather than being left out of the bundle.
		if (user != null)
			userInfo = user.objToStr();

		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("objectName", objectName);
		bundle.putString("userInfo", userInfo);

		Intent intent = new Intent();
		intent.setClass(context, SdkActivity.class);
		intent.putExtras(bundle);
		// Uses request code 1, so the result arrives in the calling activity's onActivityResult.
		context.startActivityForResult(intent, 1);
	}

}
