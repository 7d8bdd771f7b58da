/*
 * Backs a list widget with four fixed strings loaded from resources at construction. getView
 * inflates one text row per item and reuses recycled rows.
 */
package com.peldaren.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Filled once in the constructor and never changed afterwards, so getCount always returns 4.
     */
    private List<String> mItemStr = new ArrayList<>();

    public ItemAdapter(Context context) {
        mContext = context;
        mItemStr.add(mContext.getResources().getString(R.string.item_1));
        mItemStr.add(mContext.getResources().getString(R.string.item_2));
        mItemStr.add(mContext.getResources().getString(R.string.item_3));
        mItemStr.add(mContext.getResources().getString(R.string.item_4));
    }

    @Override
    public int getCount() {
        return mItemStr.size();
    }

    @Override
    public String getItem(int position) {
        return mItemStr.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is kept and only its text is replaced; a new row is inflated with no
        // parent.
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.layout_item, null);
        }
        TextView itemView = (TextView) convertView.findViewById(R.id.tv_name_1);
        itemView.setText(getItem(position));
        return convertView;
    }

}
