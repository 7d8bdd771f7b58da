package com.mobile.app.listener;

/**
 * Callbacks for requests that the hosting process stop or pause its work.
 */
public interface ServiceListener {

	/**
	 * When process going to exit softly
	 * 
	 * @param reason
	 */
	void onStopRequested(String reason);

	void onPauseRequested();

}
