package com.mobile.indiapp.common.security;

/**
 * Callbacks posted through AppGlobals.post once security initialization succeeds or fails.
 */
public interface SecurityStateListener {

	/**
	 * 准备好了
	 */
	void onSecurityReady();
	
	/**
	 * 失败
	 */
	void onSecurityFailed();
}
