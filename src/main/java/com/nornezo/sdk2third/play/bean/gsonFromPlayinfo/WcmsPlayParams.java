/*
 * Carries the parameters of a play-info request as public fields with plain getters and setters.
 * Values are stored and returned unchanged, with no validation.
 */
package com.nornezo.sdk2third.play.bean.gsonFromPlayinfo;

/**
 * 接口调用参数
 */
public class WcmsPlayParams {
	// 资源的编码
	public String id;
	// 资源类别
	public int assetFrom;
	// 0：点播，1：直播
	public int live;
	// 资源所属目录编码
	public String catId;
	// 项目id
	public String itemId;
	// 0\1，是否需要鉴黄frampicurl
	public int playIndex;
	// 节目类型：普通内容节目：NORMAL_program，云直播、点播节目：TVE_program，导航节目：link_program
	public String programType;

	public int getAssetFrom() {
		return assetFrom;
	}

	public String getCatId() {
		return catId;
	}

	public String getId() {
		return id;
	}

	public String getItemId() {
		return itemId;
	}

	public int getLive() {
		return live;
	}

	public int getPlayIndex() {
		return playIndex;
	}

	/**
	 * Only programType is normalised here: a null value reads back as "", so callers get a
	 * non-null string even if it was never set.
	 */
	public String getProgramType() {
		if(programType == null){
			return "";
		}
		return programType;
	}

	public void setAssetFrom(int assetFrom) {
		this.assetFrom = assetFrom;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setLive(int live) {
		this.live = live;
	}

	public void setPlayIndex(int playIndex) {
		this.playIndex = playIndex;
	}

	public void setProgramType(String programType) {
		this.programType = programType;
	}
}
