/*
 * Shows one paged list of apps that loads only the first time its tab becomes visible, then
 * supports pull-to-refresh and load-more. onCreate reads which page this instance shows and builds
 * a package-name exclusion list from a string resource; onCreateView finds the views and marks the
 * fragment prepared, and lazyLoad waits for both that and visibility before setting up the list
 * and asking for page one. Each request goes through TopAppListRequest, whose callback parses the
 * body with Gson and sends a Message to mHandler, the only code that touches the views: new rows
 * replace the adapter contents and further rows are appended. mCurrentPages records the last page
 * that returned rows.
 */
package com.peldaren.guide.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.divider.decoration.DividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mobile.indiapp.common.util.DebugLog;
import com.mobile.xrecyclerview.XRecyclerView;
import com.peldaren.guide.R;
import com.peldaren.guide.adapter.AppListAdapter;
import com.peldaren.guide.bean.AppInfo;
import com.peldaren.guide.request.TopAppListRequest;
import com.peldaren.guide.utils.SignUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppListFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    /**
     * Bundle key for the page number that newInstance stores and onCreate reads back.
     */
    public static final String ARGS_PAGE = "args_page";
    private static final String TAG = "AppListFragment";

    /**
     * Message codes for mHandler; codes 1 and 2, written as literals, end the refresh and
     * load-more states.
     */
    private static final int ERRORS = 5;
    private static final int ONRESPONSE_NEW = 3;
    private static final int ONRESPONSE_MORE = 4;
    /**
     * Only 2 and 3 lead to requests, with list types 0 and 1; any other value leaves the list
     * empty.
     */
    private int mPage;
    /**
     * Starts at 1; refresh resets it, load-more asks for the page after it, and the callback sets
     * it only when a page returned rows.
     */
    private int mCurrentPages = 1;
    private XRecyclerView xRecyclerView;
    /**
     * Set in onCreateView; lazyLoad checks it because setUserVisibleHint can run before the views
     * exist.
     */
    private boolean isPrepared;
    private AppListAdapter appListAdapter;
    /**
     * Limits lazyLoad to one setup, so showing the tab again neither repeats the request nor adds
     * a second divider.
     */
    private boolean mHasLoadedOnce;
    /**
     * Package names to hide; onCreate replaces it with a fixed-size list from Arrays.asList, so it
     * can be read but not added to.
     */
    private List<String> filterList = new ArrayList<>();
    private ProgressBar mLoader;

    /**
     * Pass 2 or 3 to get a list that loads data.
     */
    public static AppListFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARGS_PAGE, page);
        AppListFragment fragment = new AppListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called on every visibility change but proceeds once; exceptions from setup are logged, not
     * thrown.
     */
    @Override
    protected void lazyLoad() {
        try {
            // Example: the tab becomes visible before onCreateView, so isPrepared is false and
            // this returns; onCreateView does not call lazyLoad itself, so loading waits for the
            // next visible hint.
            if (!isPrepared || !isVisible || mHasLoadedOnce) {
                return;
            }

            mLoader.setVisibility(View.VISIBLE);
            initXRecycleView();
        } catch (Exception e) {
            DebugLog.logException(TAG, e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(ARGS_PAGE);
        // The resource holds package names separated by commas; after SignUtil.replaceBlank it is
        // split on commas, so "a,b" gives "a" and "b", each compared exactly with trimmed package
        // names.
        String app_list = getActivity().getResources().getString(R.string.app_list);
        app_list = SignUtil.replaceBlank(app_list);
        String[] filters = app_list.split(",");
        if (filters.length > 0) {
            filterList = Arrays.asList(filters);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain app_recyclerview and pb_load, looked up below.
        View root = inflater.inflate(R.layout.fragment_blank, container, false);
        xRecyclerView = (XRecyclerView) root.findViewById(R.id.app_recyclerview);
        mLoader = (ProgressBar) root.findViewById(R.id.pb_load);
        isPrepared = true;
        return root;
    }

    /**
     * Example: after page 1 loaded, mCurrentPages is 1, so page 2 is asked for with isNew false
     * and appended on success; an empty reply leaves mCurrentPages at 1, so the next load-more
     * asks for page 2 again.
     */
    @Override
    public void onLoadMore() {
        // loadMore
        switch (mPage) {
            case 2:
                requestAppTop(0, mCurrentPages + 1, false);
                break;
            case 3:
                requestAppTop(1, mCurrentPages + 1, false);
                break;
        }
    }

    /**
     * Resets to page 1 before the request so a later load-more goes on from 2; isNew true makes a
     * success replace the whole list.
     */
    @Override
    public void onRefresh() {
        switch (mPage) {
            case 2:
                mCurrentPages = 1;
                requestAppTop(0, mCurrentPages, true);
                break;
            case 3:
                mCurrentPages = 1;
                requestAppTop(1, mCurrentPages, true);
                break;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment; network
     * results arrive here so the views are touched only on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // 下拉刷新onResponse()请求结束了
                case 1:
                    xRecyclerView.refreshComplete();
                    mLoader.setVisibility(View.GONE);
                    break;
                // 上拉加载onResponse()请求结束了
                case 2:
                    xRecyclerView.loadMoreComplete();
                    mLoader.setVisibility(View.GONE);
                    break;
                // Filtering runs here, on the handler's thread, after the rows left the callback.
                case ONRESPONSE_NEW:
                    //noinspection unchecked
                    List<AppInfo.DataBean.AppsBean> appsBeen = (List<AppInfo.DataBean.AppsBean>) msg.obj;
                    // replaceData drops rows from earlier pages.
                    appListAdapter.replaceData(filter(appsBeen));
                    xRecyclerView.refreshComplete();
                    mLoader.setVisibility(View.GONE);
                    break;
                case ONRESPONSE_MORE:
                    //noinspection unchecked
                    List<AppInfo.DataBean.AppsBean> appBeanList = (List<AppInfo.DataBean.AppsBean>) msg.obj;
                    appListAdapter.addDataToTheFoot(filter(appBeanList));
                    xRecyclerView.loadMoreComplete();
                    mLoader.setVisibility(View.GONE);
                    break;
                // Sent on network failure after code 1 or 2; it only hides the spinner.
                case ERRORS:
                    mLoader.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Returns a new list in the same order, without entries whose trimmed package name is in
     * filterList; the input is not changed. Example: with filterList holding a.b, names " a.b" and
     * "c.d" keep only c.d.
     */
    private List<AppInfo.DataBean.AppsBean> filter(List<AppInfo.DataBean.AppsBean> appsBeen) {
        List<AppInfo.DataBean.AppsBean> temp = new ArrayList<>();
        for (int i = 0; i < appsBeen.size(); i++) {
            final String packageName = appsBeen.get(i).getPackageName().trim();
            if (!filterList.contains(packageName)) {
                temp.add(appsBeen.get(i));
            }
        }

        return temp;
    }

    /**
     * type selects the list (0 for page 2, 1 for page 3), currentPage is the page to fetch, and
     * isNew chooses replacing over appending.
     */
    private void requestAppTop(int type, final int currentPage, final boolean isNew) {
        TopAppListRequest.send(getContext(), type, currentPage, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (isNew) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
                mHandler.sendEmptyMessage(ERRORS);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                AppInfo appInfo;
                try {
                    // A body that is not valid JSON makes Gson throw JsonSyntaxException, turned
                    // into a null result below.
                    appInfo = new Gson().fromJson(response.body().string(), AppInfo.class);
                } catch (JsonSyntaxException e) {
                    appInfo = null;
                }
                // An empty body, or one that is no JSON such as an error page, gives no AppInfo: a
                // failure too.
                if (appInfo != null && 200 == appInfo.getCode()) {
                    // A success whose apps list is null or empty is taken as the end of the data.
                    if (appInfo.getData().getApps() != null && appInfo.getData().getApps().size() != 0) {//网络正常，并且有数据
                        if (isNew) {
                            Message message = new Message();
                            message.obj = appInfo.getData().getApps();
                            message.what = ONRESPONSE_NEW;
                            mHandler.sendMessage(message);
                            // Recorded only when rows arrived, after the message is queued.
                            mCurrentPages = currentPage;
                        } else {
                            Message message = new Message();
                            message.obj = appInfo.getData().getApps();
                            message.what = ONRESPONSE_MORE;
                            mHandler.sendMessage(message);
                            mCurrentPages = currentPage;
                        }
                    } else {
                        // No more rows: the header or footer still ends its loading state.
                        mHandler.sendEmptyMessage(isNew ? 1 : 2);
                    }
                } else {
                    // A non-200 code or an unparsed body ends the loading state and leaves the
                    // list as it was.
                    if (isNew) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                }

            }
        });
    }

    /**
     * Sets the loaded flag first, so a repeated visible hint while this runs does not set up the
     * list a second time.
     */
    private void initXRecycleView() {
        mHasLoadedOnce = true;
        // 设置RecyclerView-linearLayout布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        xRecyclerView.setLayoutManager(linearLayoutManager);
        // Added rows animate in over one second.
        xRecyclerView.getItemAnimator().setAddDuration(1000L);
        // Divider of size 1 in light grey between rows.
        xRecyclerView.addItemDecoration(new DividerItemDecoration.
                Builder(getContext()).
                color(Color.parseColor("#F3F3F3")).
                size(1).build());

        // 设置Adapter数据
        appListAdapter = new AppListAdapter(getContext());
        xRecyclerView.setAdapter(appListAdapter);
        xRecyclerView.setPullRefreshEnabled(true);
        xRecyclerView.setLoadingMoreEnabled(true);
        // Registered before the first request, so a pull or scroll during loading reaches
        // onRefresh or onLoadMore.
        xRecyclerView.setLoadingListener(this);
        // The first page, with mCurrentPages still at 1 and isNew true so the rows replace the
        // empty adapter.
        switch (mPage) {
            case 2:
                requestAppTop(0, mCurrentPages, true);
                break;
            case 3:
                requestAppTop(1, mCurrentPages, true);
                break;
        }
    }

}
