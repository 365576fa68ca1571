/*
 * Fragment counterpart of BaseActivity: it creates a LifecycleDelegate in onCreate and forwards
 * start, stop and destroy to it, keeps the view from onViewCreated for findViewById, and offers a
 * guarded way to post work to the UI thread.
 */
package com.cydetra.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cydetra.base.lifecycle.LifecycleDelegate;
import com.cydetra.base.lifecycle.LifecycleOwner;

public abstract class BaseFragment extends Fragment implements LifecycleOwner {
    /**
     * Set in onViewCreated; until then findViewById throws.
     */
    protected View rootView;
    private LifecycleDelegate lifecycleHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleHelper = new LifecycleDelegate(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guards against a call arriving before onCreate has created the delegate.
        if (lifecycleHelper != null) {
            lifecycleHelper.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (lifecycleHelper != null) {
            lifecycleHelper.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lifecycleHelper != null) {
            lifecycleHelper.onDestroy();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected View findViewById(int id) {
        if (rootView == null) {
            throw new RuntimeException("rootView is not attach");
        }
        return rootView.findViewById(id);
    }

    /**
     * 宿主Activity未结束且Fragment已添加时，在UI线程执行
     *
     * @param runnable 要执行的任务
     */
    protected final void runOnUiThreadIfAttached(Runnable runnable) {
        // Drops the runnable when there is no host activity, the host is finishing, or the
        // fragment is not added; otherwise runOnUiThread runs it at once if already on the UI
        // thread, or posts it.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        } else {
            getActivity().runOnUiThread(runnable);
        }
    }

    /**
     * 获取该Fragment的生命周期标记Id
     */
    protected long getLifecycleId() {
        return lifecycleHelper != null ? lifecycleHelper.getId() : 0;
    }
}
