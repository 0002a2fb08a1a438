/*
 * Holds one purchasable product: its store product id, its display name and its price in whole
 * yuan, all set by the constructor.
 */
package com.zenrezo.game.pay;

public class PayBaseInfo {
	// 价格 (元)
	public int price;
	public String goodsName;
	public String productId;

	public PayBaseInfo(String productId, String goodsName, int price) {
		this.productId = productId;
		this.goodsName = goodsName;
		this.price = price;
	}
}
