/*
 * Turns the pager's visibility hint into the isVisible flag and calls lazyLoad each time the
 * fragment becomes visible, so subclasses can delay loading until shown; subclasses must guard
 * against repeated calls and calls made before their views exist.
 */
package com.peldaren.guide.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
    protected boolean isVisible;
    /**
     * 在这里实现Fragment数据的缓加载.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }


    protected abstract void lazyLoad();

    private void onInvisible() {
    }

    private void onVisible() {
        lazyLoad();
    }
}
