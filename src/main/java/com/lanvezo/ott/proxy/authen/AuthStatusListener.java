/*
 * Callback that receives notice once login authentication has completed.
 */
package com.lanvezo.ott.proxy.authen;

public interface AuthStatusListener {
	/**
	 * 登录认证完成后调用
	 */
	public void onAuthStatusChanged();
}
