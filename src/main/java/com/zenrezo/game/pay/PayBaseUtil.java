/*
 * Serves a fixed six-product catalogue. A product type is a 1-based index into payInfos. A price
 * is matched against that table to give the type as a string, or the diamond count kept at the
 * same index in a parallel array. Also builds the JSON handed back to the game after a purchase.
 */
package com.zenrezo.game.pay;

import org.json.JSONException;
import org.json.JSONObject;

public class PayBaseUtil {

	// 商品表, 下标 = productType - 1
	private static final PayBaseInfo[] payInfos = {
		new PayBaseInfo("50001", "60钻石", 6),
		new PayBaseInfo("50002", "300钻石", 30),
		new PayBaseInfo("50003", "680钻石", 68),
		new PayBaseInfo("50004", "1280钻石", 128),
		new PayBaseInfo("50005", "3280钻石", 328),
		new PayBaseInfo("50006", "6480钻石", 648),
	};

	// 每个商品给的游戏内钻石数
	private static final int[] diamonds = { 60, 300, 680, 1280, 3280, 6480 };

	public static PayBaseInfo getPayInfo(int productType) {
		// Types outside 1..6 give null instead of an index error; for example, type 3 maps to
		// index 2, the 68-yuan item.
		if (productType < 1 || productType > payInfos.length) {
			return null;
		}
		return payInfos[productType - 1];
	}

	// 按价格找 productType, 没有则 null
	public static String getProductTypeFromPrice(int price) {
		// Linear scan that returns the first match as a 1-based type string. The prices are
		// distinct, so 30 gives "2" and an unlisted price such as 10 gives null.
		for (int i = 0; i < payInfos.length; i++) {
			if (payInfos[i].price == price) {
				return String.valueOf(i + 1);
			}
		}
		return null;
	}

	// 按价格找钻石数, 没有则 0
	public static int getInGameCurrencyFromPrice(int price) {
		for (int i = 0; i < payInfos.length; i++) {
			if (payInfos[i].price == price) {
				// diamonds must keep the same length and order as payInfos, because the index
				// found in one is read from the other; 128 yuan gives index 3 and 1280 diamonds.
				return diamonds[i];
			}
		}
		return 0;
	}

	public static String makeBackJson(boolean isRestore, String orderId, String extra) {
		JSONObject json = new JSONObject();
		// A JSONException from put is caught and dropped, so the result holds whatever keys were
		// added before it, down to "{}".
		try {
			json.put("restore", isRestore);
			json.put("orderId", orderId);
		} catch (JSONException e) {
		}
		return json.toString();
	}
}
