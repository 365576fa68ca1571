/*
 * Wraps a single content child and, once inflated, adds a full-size overlay with a fading-circle
 * spinner on top of it. The overlay starts hidden. setRefreshing either shows it and runs the
 * animation, or hides it and stops the animation. The overlay is built only in onFinishInflate, so
 * a LoadLayout must come from XML inflation before setRefreshing or setWrapperPaddingBottomWithDp
 * is called.
 */
package com.cydetra.sdk.viewmodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.FadingCircle;
import com.cydetra.sdk.viewmodule.R;

/**
 * 等待菊花
 */
public class LoadLayout extends RelativeLayout {

    private Sprite loadingSprite;
    private View loadingRoot;
    private View wrapperLayout;

    public LoadLayout(Context context) {
        this(context, null);
    }

    public LoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        int childCount = getChildCount();
        // The count is taken before the overlay is added, so two or more XML children throw.
        if (childCount > 1) {
            throw new RuntimeException("ProgressRefreshLayout should have only one child");
        }
        initLoadingView();
    }

    private void initLoadingView() {
        loadingRoot = View.inflate(getContext(), R.layout.long_load_layout, null);
        // Added last, so RelativeLayout draws it above the content.
        addView(loadingRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        wrapperLayout = loadingRoot.findViewById(R.id.wrapper_layout);
        ImageView loadingView = (ImageView) loadingRoot.findViewById(R.id.loading_view);
        loadingSprite = new FadingCircle();
        loadingSprite.setColor(0xff00ff00);
        loadingView.setImageDrawable(loadingSprite);
        loadingRoot.setVisibility(GONE);
    }

    /**
     * 根据状态显示等待界面
     * @param isRefreshing 是否显示动效
     */
    public void setRefreshing(boolean isRefreshing) {
        if (isRefreshing) {
            loadingRoot.setVisibility(VISIBLE);
            loadingSprite.start();
        } else {
            loadingRoot.setVisibility(GONE);
            loadingSprite.stop();
        }
    }

    /**
     * 设置内容区距离底部的DP值
     * @param dp dp单位
     */
    public void setWrapperPaddingBottomWithDp(int dp) {
        // Converts dp to pixels and truncates: 10dp at density 2.75 gives 27. The other three
        // paddings are set to zero.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        wrapperLayout.setPadding(0, 0, 0, px);
    }

}
