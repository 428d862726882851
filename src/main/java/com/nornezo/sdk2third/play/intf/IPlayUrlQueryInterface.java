package com.nornezo.sdk2third.play.intf;

import com.nornezo.sdk2third.play.bean.PriceInfoBean;
import com.nornezo.sdk2third.play.bean.httpResponseData.WcmsPlayInfo;

/**
 * 播放器Url查询回调
 */
public interface IPlayUrlQueryInterface {
	/**
	 * 回调播放地址
	 * 
	 * @param playUrl       播放地址
	 * @param isH265        是否是h265 的地址
	 * @param wcmsPlayInfo  原始返回值，或出现调用方未找到相同码率的播放地址，需要调用方从wcmsPlayInfo中进行自主查找
	 * @param priceInfo     鉴权成功才有返回值
	 * @param item          鉴权成功才有返回值
	 * @param isVip         鉴权成功才有返回值
	 * @param startPos      鉴权成功才有返回值
	 * 
	 */
	void onSuccess(String playUrl, boolean isH265,WcmsPlayInfo wcmsPlayInfo, WcmsPlayInfo.DataBean.TagsBean item, boolean isVip,long startPos,PriceInfoBean priceInfo);
	
	/**
	 * 查询失败失败回调
	 * 
	 * @param errorCode:错误码
	 * @param errorMsg:错误消息
	 */
	void onFailed(String errorCode,String errorMsg);
	
	
}
