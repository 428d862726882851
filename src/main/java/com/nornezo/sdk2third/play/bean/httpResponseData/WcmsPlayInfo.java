/*
 * Holds the parsed reply of a play-address query and picks stream entries out of it. The reply
 * carries a result code in result and, in data, a list of tags that each wrap a list of items;
 * every lookup here reads only the first item of each tag. isContainsTags and isContainsItem guard
 * against null or empty lists, and isContainPlayUrl decides whether an item counts, by exact codec
 * label and a non-empty URL. The rate and codec searches build on these helpers, and several fall
 * back to getFirstPlayUrlBeanByType or getFirstPlayUrl when the wanted rate is absent.
 */
package com.nornezo.sdk2third.play.bean.httpResponseData;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取Wcms播放地址网络请求返回的结果集
 */
public class WcmsPlayInfo {

	public DataBean data;

	/**
	 * 返回结果state(
	 * ret==0表成功；ret==3表session无效；ret==14表无效的numberid；
	 * ret==15表无效的pIp
	 */
	public ResultBean result;

	public static class DataBean {
		/**
		 * --鉴黄帧业务录入(0 不录入 1 录入) --商品、广告操作 1：标识具有鉴黄业务; 0：标识没有鉴黄业务(默认) --打点操作 0: 标识没有片头预览业务(默认)
		 ** 1: 标识有片头预览业务
		 */

		public int itemId;
		public int playRule;
		/**
		 * 0:vod 1:lvb 100:华数互动
		 */
		public int channelType;
		// 产品编号
		public int fee;
		// 水印，配置后结果会带水印信息
		public String separatorPath;
		/**
		 * 需要鉴黄资源图片地址
		 */
		public String framePicUrl;
		public List<TagsBean> tags;
		/**
		 * 前贴，0-默认为正常带<previewTime>标签 1为关闭，关闭后，切换成正常播放url即可（不带<previewTime>标签。
		 * 无前贴业务，即节目片源没有预览片段）
		 */
		public int previewtime;
		// 开始时间
		public int begintime;
		// 结束时间
		public int endtime;
		public DetailBean detail;

		public static class DetailBean {
			public int assetFee;
			public String assetType;
			/**
			 * 集号(电影是影片总数)
			 */
			public String episode;
			/**
			 * 资源标题
			 */
			public String title;
		}

		public static class TagsBean {

			public List<ItemsBean> items;
			public String tag;

			/**
			 * Reads only the first item, and returns "" when the list is null or empty, the first
			 * item is null, or its URL is empty, so callers never get null.
			 */
			public String getPlayUrl() {

				if (items != null && items.size() > 0) {
					ItemsBean itemBean = items.get(0);
					if (itemBean != null && !TextUtils.isEmpty(itemBean.playUrl)) {
						return itemBean.playUrl;
					}
				}
				return "";
			}

			/**
			 * Returns 0 when there is no usable first item, which a caller cannot tell apart from
			 * an item whose rate really is 0.
			 */
			public long getRate() {
				if (items != null && items.size() > 0) {
					ItemsBean itemBean = items.get(0);
					if (itemBean != null) {
						return itemBean.rate;
					}
				}
				return 0;
			}

			public String getTag() {
				if (tag == null) {
					return "";
				}
				return tag;
			}

			public static class ItemsBean {

				public String audiotype;
				/**
				 * 清晰度
				 */
				public long rate;
				/**
				 * 播放地址url
				 */
				public String playUrl;
				public String videotype;

				/**
				 * Null becomes "", which matches neither codec label, so an item without a
				 * videotype never counts as H264 or H265.
				 */
				public String getVideotype() {
					if (videotype == null) {
						return "";
					}
					return videotype;
				}
			}

		}
	}

	public static class ResultBean {

		/**
		 * 错误消息 ”，若ret=0为"OK",若ret<=0且>-1000的为sdk错误（具体错误描述，请参照附录A），若ret<=-1000的为其它网络错误
		 */
		public String msg;

		public int ret;
	}

	/**
	 * Falls back to "" when data, detail or the type is missing or empty, so the result is never
	 * null.
	 */
	public String getAssetType() {
		if (data == null || data.detail == null || TextUtils.isEmpty(data.detail.assetType)) {
			return "";
		}
		return data.detail.assetType;
	}

	/**
	 * 获取资源名字，从服务器返回的标题
	 * 
	 * @return
	 */
	public String getTitle() {
		if (data == null || data.detail == null || TextUtils.isEmpty(data.detail.title)) {
			return "";
		}
		return data.detail.title;
	}

	/**
	 * 服务器返回的预览时长
	 * 
	 * @return
	 */
	public long getPreviewTime() {
		// With no data at all this returns 5*60*1000, that is 300000; otherwise the previewtime
		// field is returned unchanged, widened to long.
		if (data == null) {
			return 5 * 60 * 1000;
		}
		return data.previewtime;
	}

	/**
	 * 视频编码类型标识
	 */
	public final String H_265 = "H265";
	/**
	 * These labels are compared case-sensitively with an item's videotype in isContainPlayUrl, so
	 * a label such as "h264" matches neither.
	 */
	public final String H_264 = "H264";

	/**
	 * 是否包含tags list:
	 * 
	 * @return
	 */
	private boolean isContainsTags() {
		if (data == null) {
			return false;
		}
		// An empty list counts the same as a missing one, so callers can iterate data.tags safely
		// once this returns true.
		if (data.tags == null || data.tags.size() <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * 是否包含Items list
	 * 
	 * @param tagBean
	 * @return
	 */
	private boolean isContainsItem(DataBean.TagsBean tagBean) {
		if (tagBean == null) {
			return false;
		}
		// A true result makes items.get(0) safe to call, though that first element may itself be
		// null.
		if (tagBean.items == null || tagBean.items.size() <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * 是否包含清晰度
	 * 
	 * @param rate
	 * @return
	 */
	public boolean isContainRata(long rate, boolean isH265) {
		if (!isContainsTags()) {
			return false;
		}
		for (DataBean.TagsBean tagBean : data.tags) {
			if (isContainsItem(tagBean)) {
				DataBean.TagsBean.ItemsBean itemBean = tagBean.items.get(0);
				// A tag counts only if its first item has exactly the asked rate and, through
				// isContainPlayUrl, the asked codec with a URL; a matching rate under the other
				// codec gives false.
				if (itemBean != null && itemBean.rate == rate) {
					if (isContainPlayUrl(itemBean, isH265)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 返回第一个查找到的播放地址
	 * 
	 * @param isH265
	 * @return
	 */
	public String getFirstPlayUrl(boolean isH265) {
		// Tags are scanned in list order, so the first tag whose first item has the asked codec
		// and a URL wins; "" is returned when none does.
		if (isContainsTags()) {
			for (DataBean.TagsBean tagBean : data.tags) {
				if (isContainsItem(tagBean)) {
					DataBean.TagsBean.ItemsBean itemBean = tagBean.items.get(0);
					if (isContainPlayUrl(itemBean, isH265)) {
						return itemBean.playUrl;
					}
				}
			}
		}
		return "";
	}

	/**
	 * 从返回的播放地址中查找 返回第一个查找到的播放地址
	 * 
	 * @param isH265
	 * @return
	 */
	public DataBean.TagsBean getFirstPlayUrlBeanByType(boolean isH265) {
		// Same scan as getFirstPlayUrl, but it returns the tag itself, or null when none
		// qualifies, so callers must check for null.
		if (isContainsTags()) {
			for (DataBean.TagsBean tagBean : data.tags) {
				if (isContainsItem(tagBean)) {
					DataBean.TagsBean.ItemsBean itemBean = tagBean.items.get(0);
					if (isContainPlayUrl(itemBean, isH265)) {
						return tagBean;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 从返回的播放地址中查找 查找改码率的播放地址
	 * 
	 * @param rate
	 *            指定清晰度
	 * @param isH265
	 *            视频类型
	 * @return
	 */
	public DataBean.TagsBean getPlayRateBeanByType(long rate, boolean isH265) {
		DataBean.TagsBean tagsBean = null;
		if (isContainsTags()) {
			for (DataBean.TagsBean tagBean : data.tags) {
				if (isContainsItem(tagBean)) {
					DataBean.TagsBean.ItemsBean itemBean = tagBean.items.get(0);
					if (itemBean != null && itemBean.rate == rate) {
						if (isContainPlayUrl(itemBean, isH265)) {
							tagsBean = tagBean;
							break;
						}
					}
				}
			}
		}
		// With no exact rate for the codec, this falls back to the first tag with that codec; the
		// result is still null if no tag has that codec at all.
		if(tagsBean == null){
			tagsBean = getFirstPlayUrlBeanByType(isH265);
		}
		return tagsBean;

	}
	
	/**
	 * 从返回的播放地址中查找 查找改码率的播放地址,如果没有找到，就查找低于该码率且相差最小的
	 * 
	 * @param rate
	 *            指定清晰度
	 * @param isH265
	 *            视频类型
	 * @return
	 */
	public DataBean.TagsBean getSimilarPlayRateBeanByType(long rate, boolean isH265) {
		DataBean.TagsBean tagsBean = null;
		DataBean.TagsBean.ItemsBean similarItemBean = null;
		if (isContainsTags()) {
			for (DataBean.TagsBean tagBean : data.tags) {
				if (isContainsItem(tagBean)) {
					DataBean.TagsBean.ItemsBean itemBean = tagBean.items.get(0);
					if (itemBean == null)
						continue;
					// An exact match wins outright and ends the scan, even if a lower candidate
					// was already held.
					if (itemBean.rate == rate) {
						if (isContainPlayUrl(itemBean, isH265)) {
							tagsBean = tagBean;
							break;
						}
					} else if (itemBean.rate < rate) {
						if (tagsBean == null) {
							if (isContainPlayUrl(itemBean, isH265)) {
								similarItemBean = itemBean;
								tagsBean = tagBean;
							}
						} else {
							// 如果相差更小
							if (isContainPlayUrl(itemBean, isH265)) {
								// Every candidate is below the request, so the smallest gap means
								// the highest lower rate. Example: asking 1500 with H264 tags at
								// 2000, 800 and 1200 skips 2000, takes 800 (gap 700), then swaps
								// to 1200 (gap 300).
								if (Math.abs(itemBean.rate - rate) < Math.abs(similarItemBean.rate - rate)) {
									similarItemBean = itemBean;
									tagsBean = tagBean;
								}
							}
						}
					}
				}
			}
		}
		// With no exact or lower match, for example when only higher rates exist, this falls back
		// to the first tag with the codec, which may be above the asked rate, or null.
		if(tagsBean == null){
			tagsBean = getFirstPlayUrlBeanByType(isH265);
		}
		return tagsBean;
	}

	/**
	 * 根据指定码率获取播放地址,type = 0(默认)，同时不指定码率，则直接取返回的第一条地址；
	 * 
	 * @param rate
	 * @return
	 */
	public String getPlayUrlByRate(long rate, boolean isH265, boolean isFullPlay) {
		if (isContainsTags()) {
			for (DataBean.TagsBean tagBean : data.tags) {
				if (isContainsItem(tagBean)) {
					DataBean.TagsBean.ItemsBean itemBean = tagBean.items.get(0);
					if (itemBean != null && itemBean.rate == rate) {
						if (isContainPlayUrl(itemBean, isH265)) {
							return itemBean.playUrl;
						}
					}
				}
			}
			// Without an exact match, isFullPlay decides between the first URL of the codec and
			// ""; with no tags at all the result is "" whatever isFullPlay is.
			if (isFullPlay) {
				// 未找到指定码率时返回第一个
				return getFirstPlayUrl(isH265);
			}

		}
		return "";
	}

	/**
	 * 判断对应 Items 中是否有 playUrl
	 * 
	 * @param itemBean
	 * @param isH265
	 *            如果是 isH265 则只返回 H265 的地址 否则只返回H264 的地址
	 * @return
	 */
	private boolean isContainPlayUrl(DataBean.TagsBean.ItemsBean itemBean, boolean isH265) {
		if (itemBean == null) {
			return false;
		}
		// The codec must match the flag exactly: true accepts only "H265" items, false only "H264"
		// items, and either way an empty or null URL rejects the item.
		if (isH265 && H_265.equals(itemBean.getVideotype())) {
			if (!TextUtils.isEmpty(itemBean.playUrl)) {
				return true;
			}
		} else if (!isH265 && H_264.equals(itemBean.getVideotype())) {
			if (!TextUtils.isEmpty(itemBean.playUrl)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 返回全部码率的map 需要参数为 返回H265的码率，还是返回H264的码率
	 * 
	 * @param isH265
	 *            如果是 isH265 则优先返回 H265 的，否则只返回H264
	 * @return
	 */
	public Map<String, Long> getAllPlayRateMap(boolean isH265) {
		// Keys are tag names through getTag, so tags with a null name share the key "" and
		// duplicate names keep a single entry.
		Map<String, Long> rateMap = new HashMap<String, Long>();
		if (isContainsTags()) {
			for (DataBean.TagsBean tagBean : data.tags) {
				if (isContainsItem(tagBean)) {
					DataBean.TagsBean.ItemsBean itemBean = tagBean.items.get(0);
					// An H264 entry is stored only while its tag key is still free, but an H265
					// entry is stored unconditionally, so H265 replaces H264 under the same tag
					// whichever comes first, and H264 fills tags that have no H265.
					if (isH265) {
						// 优先取H265的
						if (isContainPlayUrl(itemBean, false) && rateMap.get(tagBean.getTag()) == null) {
							rateMap.put(tagBean.getTag(), itemBean.rate);
							continue;
						}
						if (isContainPlayUrl(itemBean, true)) {
							rateMap.put(tagBean.getTag(), itemBean.rate);
						}
					} else {
						// 只取H264的
						if (isContainPlayUrl(itemBean, false)) {
							rateMap.put(tagBean.getTag(), itemBean.rate);
						}
					}
				}
			}
		}
		return rateMap;
	}

	/**
	 * 返回全部播放地址的map 需要参数为 返回H265的url，还是返回H264 的url
	 * 
	 * @param isH265
	 *            如果是 isH265 则只返回 H265 的地址 否则只返回H264 的地址
	 * @return
	 */
	public Map<String, Long> getAllPlayUrlByType(boolean isH265) {
		// Values are first-item rates keyed by tag name, holding only items of the asked codec; a
		// later tag with the same name overwrites an earlier one.
		Map<String, Long> rateMap = new HashMap<String, Long>();
		if (isContainsTags()) {
			for (DataBean.TagsBean tagBean : data.tags) {
				if (isContainsItem(tagBean)) {
					DataBean.TagsBean.ItemsBean itemBean = tagBean.items.get(0);
					if (isContainPlayUrl(itemBean, isH265)) {
						rateMap.put(tagBean.getTag(), itemBean.rate);
					}
				}
			}
		}
		return rateMap;
	}

	/**
	 * 判断是否包含h265
	 * 
	 * @return
	 */
	public boolean isContainH265() {
		if (!isContainsTags()) {
			return false;
		}
		for (DataBean.TagsBean tagBean : data.tags) {
			if (isContainsItem(tagBean)) {
				DataBean.TagsBean.ItemsBean itemBean = tagBean.items.get(0);
				// Returns true as soon as any tag's first item is an H265 item with a URL; an H265
				// entry that is not first in its tag is not seen.
				if (isContainPlayUrl(itemBean, true)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断是否包含h264
	 * 
	 * @return
	 */
	public boolean isContainH264() {
		if (!isContainsTags()) {
			return false;
		}
		for (DataBean.TagsBean tagBean : data.tags) {
			if (isContainsItem(tagBean)) {
				DataBean.TagsBean.ItemsBean itemBean = tagBean.items.get(0);
				// Mirrors isContainH265, but for "H264" items.
				if (isContainPlayUrl(itemBean, false)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 相对于收费，表示免费的类型，返回的是多少就是多少为免费，1是收费，其他,0、2是免费
	 * (注意：有时候返回的能否播放url都为空，但是fee返回的是1，这种需要判断支付状态，防止误认为免费)
	 * 
	 * @return fee
	 */
	public int getFee() {
		// Without data this returns 0; otherwise the server's fee value is passed through
		// unchanged.
		if (data == null) {
			return 0;
		}
		return data.fee;
	}
}
