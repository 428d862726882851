/*
 * Carries the values of a logon reply in one mutable bean: every field is public and also has a
 * getter and setter that read or write it directly, with no validation, defaulting or conversion.
 * Most values are kept as raw strings, including times and ExtendInfo, so any parsing is left to
 * the code that reads them. Unset fields stay null, except ForcedUpgrade, which is a primitive int
 * and starts at 0.
 */
package com.lanvezo.ott.manager.authen.impl;

import java.util.List;

public class AuthenLogonRet {

	/**
	 * Null means the value was never set; getters pass null through, so readers must check before
	 * use.
	 */
	public String ServerAuth = null;
	public String UserID = null;
	public String UserToken = null;
	public String UserGroup = null;
	/**
	 * An int cannot be null, so an unset value and an explicit 0 read the same.
	 */
	public int ForcedUpgrade = 0;
	/**
	 * Addresses come as a base name plus numbered variants (2, and sometimes 3), each stored and
	 * read on its own; nothing here picks among them or falls back from one to another.
	 */
	public String ServiceAddress = null;
	public String DTAlogAdress = null;
	public String DTAlogAdress2 = null;
	public String DRMSrvAddress = null;
	public String DRMSrvAddress2 = null;
	public String IMGSrvAddress = null;
	public String IMGSrvAddress2 = null;
	public String UpgradeSrvAddress = null;
	public String UpgradeSrvAddress2 = null;
	
	public String PlaySrvAddress = null;
	public String PlaySrvAddress2 = null;
	public String EpgSrvAddress = null;
	public String EpgSrvAddress2 = null;
	public String AAASrvAddress = null;
	public String AAASrvAddress2 = null;
	public String AAASrvAddress3 = null;
	public String UserGroup2 = null;
	
	public String LOGAddress = null;
	public String LOGAddress2 = null;
	public String SmallThirdAddress = null;
	public String SmallThirdAddress2 = null;
	
	public String OperatorAddress = null;
	public String OperatorAddress2 = null;
	public String OperatorAddress3 = null;
	public String ModuleAddress = null;
	public String ModuleAddress2 = null;
	/**
	 * Both times are held as text exactly as set; no unit or format is enforced here.
	 */
	public String CurrentTime = null;
	public String ElapsedTime = null;
	public String ExtendInfo = null;
	/**
	 * Elements are untyped Object, so readers must cast each entry themselves.
	 */
	public List<Object> Member = null;
	public String Cellphone = null;

	/**
	 * These fields have no initializer but, as object fields, still start as null like the ones
	 * above.
	 */
	public String MsgSrvAddress;
	public String MsgSrvAddress2;
	
	public String PayAgentAddress;
	public String PayAgentAddress2;
	public String MarketAddress;
	public String MarketAddress2;
	
	public String DefaultLauncherAction;
	public String DefaultLauncherParam;

	/**
	 * Accessors return and store the field itself; the public fields can equally be read or
	 * written directly, bypassing these methods.
	 */
	public String getCellphone() {
		return Cellphone;
	}

	public void setCellphone(String cellphone) {
		Cellphone = cellphone;
	}

	public List<Object> getMember() {
		return Member;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show through
	 * getMember and the other way round.
	 */
	public void setMember(List<Object> member) {
		Member = member;
	}

	public String getExtendInfo() {
		return ExtendInfo;
	}

	public void setExtendInfo(String extendInfo) {
		ExtendInfo = extendInfo;
	}
	
	public String getCurrentTime() {
		return CurrentTime;
	}

	public void setCurrentTime(String currentTime) {
		CurrentTime = currentTime;
	}
	
	
	public String getElapsedTime() {
		return ElapsedTime;
	}

	public void setElapsedTime(String elapsedTime) {
		ElapsedTime = elapsedTime;
	}
	

	
	public String getServerAuth() {
		return ServerAuth;
	}

	public void setServerAuth(String serverAuth) {
		ServerAuth = serverAuth;
	}
	
	public String getUserID() {
		return UserID;
	}	
	
	public void setUserID(String userID) {
		UserID = userID;
	}
	
	public String getUserToken() {
		return UserToken;
	}
	
	public void setUserToken(String userToken) {
		UserToken = userToken;
	}
	
	public String getUserGroup() {
		return UserGroup;
	}	
	
	public void setUserGroup(String userGroup) {
		UserGroup = userGroup;
	}
	
	public int getForcedUpgrade() {
		return ForcedUpgrade;
	}		
	
	/**
	 * Accepts any int; no range is checked.
	 */
	public void setForcedUpgrade(int forcedUpgrade) {
		ForcedUpgrade = forcedUpgrade;
	}	
	
	public String getServiceAddress() {
		return ServiceAddress;
	}	
	
	public void setServiceAddress(String serviceAddress) {
		ServiceAddress = serviceAddress;
	}
	
	/**
	 * Accessor names repeat the field spelling exactly, including DTAlogAdress; renaming a field
	 * means renaming its pair of accessors to keep them matched.
	 */
	public String getDTAlogAdress() {
		return DTAlogAdress;
	}

	public void setDTAlogAdress(String dTAlogAdress) {
		DTAlogAdress = dTAlogAdress;
	}
	
	public String getDTAlogAdress2() {
		return DTAlogAdress2;
	}

	public void setDTAlogAdress2(String dTAlogAdress2) {
		DTAlogAdress2 = dTAlogAdress2;
	}

	public String getDRMSrvAddress() {
		return DRMSrvAddress;
	}

	public void setDRMSrvAddress(String dRMSrvAddress) {
		DRMSrvAddress = dRMSrvAddress;
	}

	public String getDRMSrvAddress2() {
		return DRMSrvAddress2;
	}

	public void setDRMSrvAddress2(String dRMSrvAddress2) {
		DRMSrvAddress2 = dRMSrvAddress2;
	}
	
	public String getIMGSrvAddress() {
		return IMGSrvAddress;
	}

	public void setIMGSrvAddress(String iMGSrvAddress) {
		IMGSrvAddress = iMGSrvAddress;
	}

	public String getIMGSrvAddress2() {
		return IMGSrvAddress2;
	}

	public void setIMGSrvAddress2(String iMGSrvAddress2) {
		IMGSrvAddress2 = iMGSrvAddress2;
	}
	
	public String getUpgradeSrvAddress() {
		return UpgradeSrvAddress;
	}

	public void setUpgradeSrvAddress(String upgradeSrvAddress) {
		UpgradeSrvAddress = upgradeSrvAddress;
	}

	public String getUpgradeSrvAddress2() {
		return UpgradeSrvAddress2;
	}

	public void setUpgradeSrvAddress2(String upgradeSrvAddress2) {
		UpgradeSrvAddress2 = upgradeSrvAddress2;
	}	

	public String getPlaySrvAddress() {
		return PlaySrvAddress;
	}

	public void setPlaySrvAddress(String playSrvAddress) {
		PlaySrvAddress = playSrvAddress;
	}

	public String getPlaySrvAddress2() {
		return PlaySrvAddress2;
	}

	public void setPlaySrvAddress2(String playSrvAddress2) {
		PlaySrvAddress2 = playSrvAddress2;
	}

	public String getEpgSrvAddress() {
		return EpgSrvAddress;
	}

	public void setEpgSrvAddress(String epgSrvAddress) {
		EpgSrvAddress = epgSrvAddress;
	}

	public String getEpgSrvAddress2() {
		return EpgSrvAddress2;
	}

	public void setEpgSrvAddress2(String epgSrvAddress2) {
		EpgSrvAddress2 = epgSrvAddress2;
	}
	
	/**
	 * AAASrvAddress, AAASrvAddress2 and AAASrvAddress3 are three separate values with separate
	 * accessors; setting one leaves the others unchanged.
	 */
	public String getAAASrvAddress() {
		return AAASrvAddress;
	}

	public void setAAASrvAddress(String aAASrvAddress) {
		AAASrvAddress = aAASrvAddress;
	}

	public String getAAASrvAddress2() {
		return AAASrvAddress2;
	}

	public void setAAASrvAddress2(String aAASrvAddress2) {
		AAASrvAddress2 = aAASrvAddress2;
	}	
	
	public String getAAASrvAddress3() {
		return AAASrvAddress3;
	}

	public void setAAASrvAddress3(String aAASrvAddress3) {
		AAASrvAddress3 = aAASrvAddress3;
	}

	/**
	 * UserGroup2 is independent of UserGroup; setting one does not update the other.
	 */
	public String getUserGroup2() {
		return UserGroup2;
	}

	public void setUserGroup2(String userGroup2) {
		UserGroup2 = userGroup2;
	}

	public String getLOGAddress() {
		return LOGAddress;
	}

	public void setLOGAddress(String lOGAddress) {
		LOGAddress = lOGAddress;
	}

	public String getLOGAddress2() {
		return LOGAddress2;
	}

	public void setLOGAddress2(String lOGAddress2) {
		LOGAddress2 = lOGAddress2;
	}		

	public String getSmallThirdAddress() {
		return SmallThirdAddress;
	}

	public void setSmallThirdAddress(String smallThirdAddress) {
		SmallThirdAddress = smallThirdAddress;
	}

	public String getSmallThirdAddress2() {
		return SmallThirdAddress2;
	}

	public void setSmallThirdAddress2(String smallThirdAddress2) {
		SmallThirdAddress2 = smallThirdAddress2;
	}
	
	public String getOperatorAddress() {
		return OperatorAddress;
	}

	public void setOperatorAddress(String operatorAddress) {
		OperatorAddress = operatorAddress;
	}

	public String getOperatorAddress2() {
		return OperatorAddress2;
	}

	public void setOperatorAddress2(String operatorAddress2) {
		OperatorAddress2 = operatorAddress2;
	}		
	
	public String getOperatorAddress3() {
		return OperatorAddress3;
	}

	public void setOperatorAddress3(String operatorAddress3) {
		OperatorAddress3 = operatorAddress3;
	}	
	
	public String getModuleAddress() {
		return ModuleAddress;
	}

	public void setModuleAddress(String moduleAddress) {
		ModuleAddress = moduleAddress;
	}

	public String getModuleAddress2() {
		return ModuleAddress2;
	}

	public void setModuleAddress2(String moduleAddress2) {
		ModuleAddress2 = moduleAddress2;
	}


	public String getMsgSrvAddress() {
		return MsgSrvAddress;
	}

	public void setMsgSrvAddress(String msgSrvAddress) {
		MsgSrvAddress = msgSrvAddress;
	}

	public String getMsgSrvAddress2() {
		return MsgSrvAddress2;
	}

	public void setMsgSrvAddress2(String msgSrvAddress2) {
		MsgSrvAddress2 = msgSrvAddress2;
	}
	
	public String getPayAgentAddress() {
		return PayAgentAddress;
	}

	public void setPayAgentAddress(String payAgentAddress) {
		PayAgentAddress = payAgentAddress;
	}
	
	public String getPayAgentAddress2() {
		return PayAgentAddress2;
	}

	public void setPayAgentAddress2(String payAgentAddress2) {
		PayAgentAddress2 = payAgentAddress2;
	}

	public String getMarketAddress() {
		return MarketAddress;
	}

	public void setMarketAddress(String marketAddress) {
		MarketAddress = marketAddress;
	}

	public String getMarketAddress2() {
		return MarketAddress2;
	}

	public void setMarketAddress2(String marketAddress2) {
		MarketAddress2 = marketAddress2;
	}
	
	public String getDefaultLauncherAction() {
		return DefaultLauncherAction;
	}

	public void setDefaultLauncherAction(String defaultLauncherAction) {
		DefaultLauncherAction = defaultLauncherAction;
	}
	
	public String getDefaultLauncherParam() {
		return DefaultLauncherParam;
	}

	public void setDefaultLauncherParam(String defaultLauncherParam) {
		DefaultLauncherParam = defaultLauncherParam;
	}	
	
}
