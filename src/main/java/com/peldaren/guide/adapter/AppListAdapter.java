/*
 * Feeds a RecyclerView with app entries. Each row shows the name, rating, download count, version
 * and size in megabytes, plus an icon loaded by Picasso. Data arrives through replaceData for a
 * fresh list or addDataToTheFoot for appending, and each call is followed by a full refresh.
 * Tapping a row or its download button passes a market details URL built from the entry's package
 * name to AndroidUtil.dealMarketUrl.
 */
package com.peldaren.guide.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaren.guide.R;
import com.peldaren.guide.bean.AppInfo;
import com.peldaren.guide.utils.AndroidUtil;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppDetailViewHolder> {
    public static final String GP_URL = "market://details?id=";
    private List<AppInfo.DataBean.AppsBean> mList = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public AppListAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Appends after the current entries and refreshes every row, not just the new range.
     */
    public void addDataToTheFoot(List<AppInfo.DataBean.AppsBean> appList) {
        mList.addAll(appList);
        notifyDataSetChanged();
    }

    /**
     * The passed list becomes the backing list itself. Later addDataToTheFoot calls append into
     * that same object, and a following replaceData clears it before swapping.
     */
    public void replaceData(List<AppInfo.DataBean.AppsBean> appList) {
        mList.clear();
        mList = appList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(AppDetailViewHolder holder, int position) {
        bindData(holder, position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public AppDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppDetailViewHolder(mLayoutInflater.inflate(R.layout.app_info_item, parent,
                false));
    }

    /**
     * Both listeners read mList at the position captured when the row was bound, and the row and
     * the button trigger the same action.
     */
    private void bindData(AppDetailViewHolder holder, final int position) {
        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An entry with a null or empty package name is ignored on click, so no URL is
                // built.
                if (!TextUtils.isEmpty(mList.get(position).getPackageName())) {
                    AndroidUtil.dealMarketUrl(mContext, GP_URL + mList.get(position)
                            .getPackageName().trim());
                }
            }
        });

        holder.mDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mList.get(position).getPackageName())) {
                    AndroidUtil.dealMarketUrl(mContext, GP_URL + mList.get(position)
                            .getPackageName().trim());
                }
            }
        });


        AppInfo.DataBean.AppsBean appsBean = mList.get(position);
        // Concatenating with an empty or single-space string turns a null into the text "null"
        // instead of throwing. It also makes numeric values go to setText as text rather than
        // being taken as resource ids.
        holder.mAppName.setText("" + appsBean.getTitle());
        holder.mAppRating.setText(" " + appsBean.getRate());
        holder.mDownloadAmont.setText("" + appsBean.getDownloadTotal());
        // The point is the decimal separator whatever the locale, so the text parses back.
        DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
        // Bytes are shifted to megabytes with one decimal, e.g. 5347737 bytes become 5222 KB by
        // integer division, then 5.1 MB.
        double appPartSize = Double.parseDouble(df.format(appsBean.getFileSize() / 1024 / 1024.0));
        // Printing the parsed double uses Java's own number formatting, so a whole size such as 5
        // shows as 5.0MB.
        holder.mVersionandSize.setText(appsBean.getVersionName() + " | " +
                appPartSize + "MB");
        // An empty or null icon URL loads the bundled default icon directly; otherwise the default
        // shows as a placeholder until the remote image arrives.
        if (!TextUtils.isEmpty(appsBean.getIcon())) {
            Picasso.with(mContext).load(appsBean.getIcon())
                    .placeholder(R.mipmap.app_default_icon).into(holder.mAppIcon);
        } else {
            Picasso.with(mContext).load(R.mipmap.app_default_icon).into(holder.mAppIcon);
        }

    }


    /**
     * Looks up each row's child views once when the row is created, so binding only sets text,
     * icons and listeners.
     */
    public static class AppDetailViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mRootView;
        private ImageView mAppIcon;
        private TextView mAppName;
        private TextView mAppRating;
        private TextView mDownloadAmont;
        private TextView mVersionandSize;
        private Button mDownload;

        public AppDetailViewHolder(View itemView) {
            super(itemView);
            mRootView = (LinearLayout) itemView.findViewById(R.id.app_info_rootview);
            mAppIcon = (ImageView) itemView.findViewById(R.id.app_icon);
            mAppName = (TextView) itemView.findViewById(R.id.app_name);
            mAppRating = (TextView) itemView.findViewById(R.id.tv_rating);
            mDownloadAmont = (TextView) itemView.findViewById(R.id.tv_downloadAmount);
            mVersionandSize = (TextView) itemView.findViewById(R.id.tv_versionName_size);
            mDownload = (Button) itemView.findViewById(R.id.tv_download);
        }
    }

}
