/*
 * Builds a home screen with a rotating banner, a download button and four tiles that open other
 * activities, and posts visit logs to a logging endpoint. onViewCreated creates the shared static
 * Volley queue once and a main-looper handler, starts the banner request and wires the views; the
 * banner reply is parsed with org.json into Banner objects, which the handler then gives to the
 * banner view. Clicking a banner logs its id and opens its jumpUrl with a view intent when it
 * starts with http or market:. stat sends a JSON body holding the log line and a device header
 * through the same queue, so it needs mQueue to exist. The banner turns automatically every four
 * seconds while the fragment is resumed.
 */
package com.peldaren.guide.fragment;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.mobile.indiapp.common.util.DeviceInfo;
import com.peldaren.guide.Banner;
import com.peldaren.guide.FifthActivity;
import com.peldaren.guide.FourthActivity;
import com.peldaren.guide.ItemAdapter;
import com.peldaren.guide.NetworkImageHolderView;
import com.peldaren.guide.R;
import com.peldaren.guide.SixthActivity;
import com.peldaren.guide.ThirdActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideFragment extends Fragment
        implements OnItemClickListener {

    /**
     * Copied to the clipboard by the download button; nothing here opens it.
     */
    public static final String DOWNLOAD_URL = "http://www.appstore.example/down/guide_package.apk";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private List<Banner> mListBanner = new ArrayList<>();
    private List<String> mItemStr = new ArrayList<>();

    private ConvenientBanner convenientBanner;
    private ItemAdapter mItemAdapter;
    /**
     * When true, adds toasts and debug logs; it is static, so it applies to every instance at
     * once.
     */
    static boolean debug = false;

    /**
     * Static so one Volley queue serves all instances and the static stat; built from the
     * application context, so it does not hold an activity.
     */
    public static RequestQueue mQueue;
    /**
     * Set in onViewCreated; used for intents and toasts.
     */
    private FragmentActivity mContext;
    /**
     * Main-looper handler through which the banner update is posted.
     */
    private Handler mHandler;


    /**
     * Fetches the banner list without caching; on a 200 code every entry of data.banners is
     * appended to mListBanner and the view update is posted to the main thread. Error replies and
     * non-200 codes leave the banner as it was; a JSONException stops parsing at the bad entry and
     * skips the update, though entries already added stay in the list.
     */
    private void loadBannerList() {
        Request<String> jsonRequest = new StringRequest("http://api.appstore.example/banner.json?platformId=11&position=16&gp=1",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // optInt gives 0 when code is missing, so such replies count as
                            // failures.
                            if (object.optInt("code") == 200) {
                                // Missing data or banners keys make these getters throw
                                // JSONException, caught below.
                                JSONArray bannerJsonArray = object.getJSONObject("data").getJSONArray("banners");
                                for (int i = 0; i < bannerJsonArray.length(); i++) {
                                    JSONObject jsonObject = bannerJsonArray.optJSONObject(i);
                                    // Appends to the list that onItemClick indexes by banner
                                    // position.
                                    mListBanner.add(Banner.parse(jsonObject));
                                }
                                // A zero delay still defers the update to a later turn of the main
                                // loop.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Pages are set even when the list is empty; visibility is
                                        // then chosen from the size.
                                        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                                            @Override
                                            public NetworkImageHolderView createHolder() {
                                                return new NetworkImageHolderView();
                                            }
                                        }, mListBanner);

                                        if (mListBanner.size() > 0) {
                                            convenientBanner.setVisibility(View.VISIBLE);
                                            mItemAdapter.notifyDataSetChanged();
                                        } else {
                                            convenientBanner.setVisibility(View.GONE);
                                            mItemAdapter.notifyDataSetChanged();
                                        }
                                        // Example: one banner gives no indicator dots and no
                                        // looping; two or more turn both on.
                                        if (mListBanner.size() > 1) {
                                            convenientBanner.setPointViewVisible(true);
                                            convenientBanner.setCanLoop(true);
                                        } else {
                                            convenientBanner.setPointViewVisible(false);
                                            convenientBanner.setCanLoop(false);
                                        }
                                    }
                                }, 0);
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        // The raw reply is logged only in debug mode, tagged with the activity's
                        // class name.
                        if (debug)
                            Log.d(getActivity().getLocalClassName(), response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        jsonRequest.setShouldCache(false);
        mQueue.add(jsonRequest);
    }

    /**
     * Factory method creating a new instance of this fragment.
     *
     * @return A new instance of fragment GuideFragment.
     */
    public static GuideFragment newInstance() {
        return new GuideFragment();
    }

    /**
     * Both tile rows reuse the ids layout_1_1, layout_1_2, tv_name_1 and tv_name_2, so those are
     * looked up inside each row view rather than the root.
     */
    private void setGridHeaderAtFirst(View root) {
        root.findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip has no label; the URL is its only content.
                cmb.setPrimaryClip(ClipData.newPlainText(null, DOWNLOAD_URL));
                // The copy is followed by a stat log with the download position.
                stat(getActivity().getApplicationContext(), "`logtype=10003`position=download`");
            }
        });

        convenientBanner = (ConvenientBanner) root.findViewById(R.id.convenientBanner);
        convenientBanner.setOnItemClickListener(this);
        convenientBanner
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

        // Labels are read by index below: row one shows 0 and 1, row two shows 2 and 3.
        mItemStr.add(getResources().getString(R.string.item_1));
        mItemStr.add(getResources().getString(R.string.item_2));
        mItemStr.add(getResources().getString(R.string.item_3));
        mItemStr.add(getResources().getString(R.string.item_4));
        mItemStr.add("Download management and local files");
        mItemStr.add("Manage your settings");

        // Row one opens ThirdActivity and SixthActivity; row two below opens FourthActivity and
        // FifthActivity.
        View thirdp = root.findViewById(R.id.list_item_1);
        thirdp.findViewById(R.id.layout_1_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ThirdActivity.class);
            }
        });
        thirdp.findViewById(R.id.layout_1_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SixthActivity.class);
            }
        });
        ((TextView) thirdp.findViewById(R.id.tv_name_1)).setText(mItemStr.get(0));
        ((TextView) thirdp.findViewById(R.id.tv_name_2)).setText(mItemStr.get(1));


        View fourthp = root.findViewById(R.id.list_item_2);
        fourthp.findViewById(R.id.layout_1_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(FourthActivity.class);
            }
        });
        fourthp.findViewById(R.id.layout_1_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(FifthActivity.class);
            }
        });
        ((TextView) fourthp.findViewById(R.id.tv_name_1)).setText(mItemStr.get(2));
        ((TextView) fourthp.findViewById(R.id.tv_name_2)).setText(mItemStr.get(3));
    }

    /**
     * Overload taking a class; it builds the intent from mContext, so it works only after
     * onViewCreated.
     */
    private void startActivity(Class activityClass) {
        Intent intent = new Intent(mContext, activityClass);
        startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Its ids are looked up in setGridHeaderAtFirst, called from onViewCreated.
        return inflater.inflate(R.layout.activity_main, container, false);
    }

    /**
     * position indexes mListBanner directly, so the banner pages must match that list; an empty
     * jumpUrl does nothing beyond a debug toast, and a click is logged before any intent starts.
     */
    @Override
    public void onItemClick(int position) {
        if (debug) {
            Toast.makeText(mContext, "点击了第" + position + "个", Toast.LENGTH_SHORT).show();
        }
        Banner banner = mListBanner.get(position);
        if (banner != null) {
            if (TextUtils.isEmpty(banner.jumpUrl)) {
                if (debug) {
                    Toast.makeText(mContext, "点击了第" + position + "个 banner jumpUrl is null", Toast.LENGTH_SHORT).show();
                }
            } else {
                String data = "`logtype=10003`advertid=" + banner.id + "`";
                stat(getActivity().getApplicationContext(), data);
                // The http prefix also matches https; any other scheme is logged but not opened.
                if (banner.jumpUrl.startsWith("http")) {
                    startDownload(banner);
                } else if (banner.jumpUrl.startsWith("market:")) {
                    startMarketDetailPage(banner);
                }
            }
        }
    }

    /**
     * Any exception from parsing or launching is printed and dropped, so a URL no app can open
     * does nothing.
     */
    private void startDownload(Banner banner) {
        try {
            Uri uri = Uri.parse(banner.jumpUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    //Launch the Detail Page in the Market
    private void startMarketDetailPage(Banner banner) {
        // Only ActivityNotFoundException is caught here, unlike startDownload.
        Uri uri = null;
        Intent intent = null;
        try {
            uri = Uri.parse(banner.jumpUrl);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            //GP not installed
            exception.printStackTrace();
        }
    }

    /**
     * Sends one log line; callers pass key=value pairs separated by backticks, and the reply or
     * error is only logged in debug mode. It uses the static mQueue, so a GuideFragment must have
     * run onViewCreated first.
     */
    public static void stat(final Context mContext, final String body) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://api.appstore.example/logger/visitLog?loggerName=APK_STORE_DOWNLOAD_GUIDE&encryptType=NONE&gzip=0",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (debug)
                            Log.d("MainActivity", "stat" + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (debug)
                    Log.d("MainActivity", "stat" + error.getMessage());
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                byte[] postdata = null;
                try {
                    JSONObject jo = new JSONObject();
                    JSONArray logs = new JSONArray();
                    logs.put(body);
                    jo.put("logs", logs.toString());
                    String extra = "appPackageName=com.n2016officialappsguide.guide`" +
                            "ver=" + DeviceInfo.getVersionName(mContext) + "`" +
                            "imei=" + DeviceInfo.getDeviceId(mContext) + "`" +
                            "sid=" + DeviceInfo.getUid(mContext) + "`";

                    jo.put("header", extra);
                    // On any exception the method returns null.
                    postdata = jo.toString().getBytes("utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return postdata;
            }

        };
        mQueue.add(stringRequest);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();

        // Created once and kept in the static field; later instances reuse it.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }

        // Must exist before loadBannerList, whose reply posts through it.
        mHandler = new Handler(Looper.getMainLooper());
        // Volley delivers the reply later, after this method has wired the views and created
        // mItemAdapter, both of which the banner update uses.
        loadBannerList();
        setGridHeaderAtFirst(view);

        mItemAdapter = new ItemAdapter(getActivity().getApplicationContext());
        // Logs a home visit each time the view is created.
        stat(getActivity().getApplicationContext(), "`position=home`");
    }

    /**
     * Auto-turning stops while paused and restarts in onResume every 4000 ms; convenientBanner is
     * set in onViewCreated, which runs before both.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 停止翻页
        convenientBanner.stopTurning();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 开始自动翻页
        convenientBanner.startTurning(4000);
    }
}
