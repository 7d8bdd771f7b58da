package com.peldaren.guide;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.squareup.picasso.Picasso;

/**
 * One banner page: its picture, loaded from the server.
 */
public class NetworkImageHolderView implements Holder<Banner> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        // createView must run before UpdateUI, which draws into this view.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    /**
     * A banner without a picture shows with no image.
     */
    @Override
    public void UpdateUI(Context context, int position, Banner data) {
        // Picasso rejects an empty path but takes null as no image, hence the empty-to-null
        // mapping.
        Picasso.with(context).load(TextUtils.isEmpty(data.picture) ? null : data.picture).into(imageView);
    }
}
