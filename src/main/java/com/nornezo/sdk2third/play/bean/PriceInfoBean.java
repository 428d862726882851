package com.nornezo.sdk2third.play.bean;

import com.nornezo.upm.beans.PriceBean;

/**
 * 付费信息javabean
 */
public class PriceInfoBean {

	/**
	 * Kept as passed in; the constructor leaves all price fields at 0 and vip null.
	 */
	public PriceBean priceBean ;
	// 节目单价
	public double content_price;
	// 节目市场价
	public double content_mark_price;
	// 影片单价
	public double item_price;
	// 影片市场价
	public double item_mark_price;
	// 影片 VIP 状态。“-1”：未知，“0”：非 VIP，“1”：VIP
	public String vip;
	
	public PriceInfoBean(PriceBean priceBean) {
		this.priceBean = priceBean;
	}
}
