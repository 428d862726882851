/*
 * Maps integer update codes to constants through a HashMap that the static initializer fills once.
 * getType falls back to UNKNOWN for any code not in the table.
 */
package com.bytedance.android.purelive.api.model;

import java.util.HashMap;

public enum ShoppingUpdateType {
	/**
	 * 未定义
	 */
	UNKNOWN(-1),
	/**
	 * 价格
	 */
	PRICE(0),
	/**
	 * 卖光
	 */
	SOLD_OUT(1),
	/**
	 * 优惠券
	 */
	COUPON(2),
	CAMPAIGN(3),
	COMMENTARY_VIDEO(4),
	/**
	 * 购物群信息
	 */
	GROUP_INFO(5),
	PRODUCT(6),
	/**
	 * No constant has code 7, so getType(7) returns UNKNOWN through the fallback.
	 */
	PRODUCT_CHANGE(8);
	private final int valueType;
	private static final HashMap<Integer, ShoppingUpdateType> map = new HashMap<>();

	static {
		for (ShoppingUpdateType v : values()) {
			// UNKNOWN is kept out of the table, so getType(-1) reaches UNKNOWN only through the
			// else branch.
			if(v!=UNKNOWN){
				map.put(v.valueType, v);
			}
		}
	}

	ShoppingUpdateType(int valueType) {
		this.valueType = valueType;
	}

	public static ShoppingUpdateType getType(int typeValue) {
		if(map.containsKey(typeValue)){
			return map.get(typeValue);
		}else{
			return ShoppingUpdateType.UNKNOWN;
		}
	}


}
