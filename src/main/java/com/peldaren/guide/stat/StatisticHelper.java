package com.peldaren.guide.stat;

import android.content.Context;

import com.android.volley.toolbox.Volley;
import com.mobile.app.common.BaseApplication;
import com.peldaren.guide.fragment.GuideFragment;

public class StatisticHelper {

    /**
     * Sends the visit-log line "`logtype=<logType>`position=<position>`" as GuideFragment.stat
     * sends its lines; the queue is made here when no Guide tab has made it yet.
     */
    public static void addStat(String logType, String position) {
        Context context = BaseApplication.getAppContext();
        // Created lazily and shared with GuideFragment.
        if (GuideFragment.mQueue == null) {
            GuideFragment.mQueue = Volley.newRequestQueue(context);
        }
        // logType "click" and position "3" give "`logtype=click`position=3`".
        GuideFragment.stat(context, "`logtype=" + logType + "`position=" + position + "`");
    }
}
