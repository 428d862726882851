package com.nornezo.sdk2third.play.intf;

import com.nornezo.sdk2third.play.bean.httpResponseData.WcmsPlayInfo;

/**
 * 码率选择回调
 */
public interface IRateInterface {
	
	/**
	 * 回调选中的码率
	 * 
	 * @param isH265        是否是h265 的地址
	 * @param  itemBean  	   用户根据指定的码率自主判断是否出现相同码率 
	 * 
	 */
	void onRateChoosed(boolean isH265, WcmsPlayInfo.DataBean.TagsBean itemBean);
	
	/**
	 * 查询失败失败回调
	 * 
	 * @param errorCode:错误码
	 * @param errorMsg:错误消息
	 */
	void onRateFailed(String errorCode,String errorMsg);
	
	
}
