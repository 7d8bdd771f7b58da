/*
 * Decides whether this install qualifies for the "gp" path. It compares ChannelProvider's bid
 * value with a stored gp app value, the stored gpenable flag, the country code and a
 * channel-nature string. The gp values live in the "9apps_sp" preferences. The fallback channel
 * code comes from PrefsUtil's store.
 */
package com.mobile.indiapp.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mobile.indiapp.common.AppGlobals;

@SuppressLint({ "NewApi" })
public class GpChannel
{
	static int gpEnabled=0;
	static
	{
		// Read once at class load through AppGlobals' context, so AppGlobals.init must run before
		// this class is first used. Later changes to the stored flag are not seen.
		gpEnabled = getGpEnabled(AppGlobals.getAppContext());
	}
	
	public static boolean isGpEligible(Context context)
	{
		boolean ret=false;
		
		// Eligible only if the bid matches the gp app value, which defaults to "555". It is then
		// eligible when gp is disabled (0) or the country is "us". Otherwise it depends on the
		// channel nature being "0".
		if(ChannelProvider.getBidValue().equalsIgnoreCase(getGpAppValue(context)))
		{
			if(gpEnabled==0 || DeviceInfo.getCountryCode(AppGlobals.getAppContext()).equalsIgnoreCase("us"))
			{
				ret=true;
			}
			else
			{
				if(getChannelNature(context).equals("0"))
				{
					ret=true;
				}
				else
				{
					ret=false;
				}
			}
		}
		else
		{
			ret=false;
		}
		
		return ret;
	}
	
	public static String getChannelNature(Context context)
	{
		String appNature,pubProp;
		// With a matching bid, the stored appNature is returned (default "0"). Otherwise the
		// stored offer channel code is used, or "5" when that is empty.
		if(ChannelProvider.getBidValue().equalsIgnoreCase(getGpAppValue(context)))
		{
			SharedPreferences prefs = context.getSharedPreferences("9apps_sp",Context.MODE_PRIVATE); 
			appNature=prefs.getString("appNature", "0");			
			return appNature;
		}
		else
		{
			pubProp=PrefsUtil.getStringPref(AppGlobals.getAppContext(), "key_um_offer_ch_code");
			if(TextUtils.isEmpty(pubProp))
			{
				pubProp="5";
			}
			return pubProp;
		}
	}
	public static String getGpAppValue(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("9apps_sp",Context.MODE_PRIVATE); 
		return prefs.getString("gp_app_","555");
	}
	public static int getGpEnabled(Context context)
	{
		SharedPreferences spref = context.getSharedPreferences("9apps_sp",Context.MODE_PRIVATE); 
		return spref.getInt("gp_app_gpenable", 0);
	}
}
