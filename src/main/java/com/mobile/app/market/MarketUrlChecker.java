/*
 * Tells whether a string parses to a URI whose scheme is exactly "market". Empty or null strings,
 * and strings without a scheme, give false.
 */
package com.mobile.app.market;

import android.net.Uri;
import android.text.TextUtils;

public class MarketUrlChecker {

	/**
	 * Check if the url is the market url
	 */
	public static boolean isMarketUri(String url) {
		if (!TextUtils.isEmpty(url)) {
			Uri marketUri = Uri.parse(url);
			
			String scheme = marketUri.getScheme();
			
			if (!TextUtils.isEmpty(scheme)) {
				if ("market".equals(scheme)) {
					return true;
				}
			}
		}
		return false;

	}

}
