/*
 * Shows the fragment's own view in a DialogPlus popup and ties the popup's life to the fragment.
 * show or showWithId commits a transaction adding the fragment; onViewCreated builds the dialog
 * from createDialogBuilder with a wrapping dismiss listener, and onStart shows it. A user
 * dismissal removes the fragment through dismissInternal, while the dismissing and dismissedByCode
 * flags keep code-driven dismissal from removing it twice.
 */
package com.cydetra.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

public class MyDialogFragment extends BaseFragment {
    private static final String SAVED_CANCELABLE = "android:cancelable";
    private static final String SAVED_SHOWS_DIALOG = "android:showsDialog";
    private static final String SAVED_BACK_STACK_ID = "android:backStackId";
    DialogPlus dialog;
    boolean cancelable = true;//点击物理键是否可取消
    boolean committed; //提交事务后 　防止取消了dialog　但依然会返回
    boolean dismissing; //设置为不可见状态
    boolean dismissedByCode; //防止dismiss()后， onDismiss()会调用全关闭一次dialog;
    boolean showsDialog = true; //显示弹出框
    /**
     * Back stack id from showWithId, or -1; decides pop versus remove in dismissInternal and
     * survives recreation through the saved state.
     */
    int backStackId = -1;

    public MyDialogFragment() {
    }

    public void show(FragmentManager manager, String tag) {
        if (getDialogPlus() == null || !getDialogPlus().isShowing()) {
            this.dismissing = false;
            this.committed = true;
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        }
    }


    public int showWithId(FragmentTransaction ft, String tag) {
        if (getDialogPlus() != null && getDialogPlus().isShowing()) {
            return -1;
        }
        this.dismissing = false;
        this.committed = true;
        ft.add(this, tag);  //添加到 FragmentManager
        this.dismissedByCode = false; //还没被关闭
        // commit returns a back stack id only if addToBackStack was called on ft; otherwise it is
        // negative and dismissInternal removes instead of popping.
        this.backStackId = ft.commit();
        return this.backStackId;
    }

    public void dismiss() {
        this.dismissInternal(false);
    }

    public void dismissAllowingStateLoss() {
        this.dismissInternal(true);
    }

    void dismissInternal(boolean allowStateLoss) {
        // dismissing is set first, so a repeat call, including one from the dismiss listener fired
        // by dialog.dismiss below, returns here.
        if (!this.dismissing) {
            this.dismissing = true;
            this.committed = false;

            if (this.dialog != null) {
                this.dialog.dismiss();
                this.dialog = null;
            }

            this.dismissedByCode = true;
            if (this.backStackId >= 0) {
                // Flag 1 is POP_BACK_STACK_INCLUSIVE: with backStackId 4, entry 4 and any entries
                // above it are popped, undoing the add.
                this.getFragmentManager().popBackStack(this.backStackId, 1);
                this.backStackId = -1;
            } else {
                FragmentTransaction ft = this.getFragmentManager().beginTransaction();
                ft.remove(this);
                // commitAllowingStateLoss does not throw after the host has saved its state, as
                // plain commit does; onDialogDismissed always takes this path.
                if (allowStateLoss) {
                    ft.commitAllowingStateLoss();
                } else {
                    ft.commit();
                }
            }

        }
    }

    public DialogPlus getDialogPlus() {
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // committed is true only between a show call and dismissInternal; an attach without a show
        // clears dismissing so a later dismiss is not ignored.
        if (!committed) {
            dismissing = false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (!committed && !dismissing) {
            dismissing = true;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showsDialog = true;
        if (savedInstanceState != null) {
            cancelable = savedInstanceState.getBoolean("android:cancelable", true);
            showsDialog = savedInstanceState.getBoolean("android:showsDialog", showsDialog);
            backStackId = savedInstanceState.getInt("android:backStackId", -1);
        }
    }

    private void onDialogDismissed() {
        // onStart clears dismissedByCode when it shows the dialog, and dismissInternal and
        // onDestroyView set it, so only a user dismissal removes the fragment here.
        if (!dismissedByCode) {
            dismissInternal(true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (showsDialog) {
            // The fragment's view from onCreateView becomes the dialog content; subclasses can
            // override createDialogBuilder for other options.
            DialogPlusBuilder builder = createDialogBuilder(getView(), savedInstanceState);
            // A listener set by an overriding builder is kept and called after onDialogDismissed.
            final OnDismissListener existingListener = builder.getOnDismissListener();

            builder.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogPlus dialog) {
                    onDialogDismissed();//当前dialog消失了，那么直接调用MyDialogFragment消失
                    if (existingListener != null)
                        existingListener.onDismiss(dialog);

                }
            });
            dialog = builder.create();
        }
    }


    @NonNull
    public DialogPlusBuilder createDialogBuilder(View v, Bundle savedInstanceState) {
        DialogPlusBuilder builder = DialogPlus.newDialog(getActivity())
                .setContentHolder(new ViewHolder(v))
                .setHeader(null)
                .setCancelable(true)
                .setGravity(Gravity.CENTER)
                .setOnDismissListener(null)
                .setExpanded(false)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnCancelListener(null)
                .setContentBackgroundResource(android.R.color.white)
                .setOnClickListener(null);
        return builder;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null) {
            dismissedByCode = false;
            dialog.show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-default values are written; onCreate reads each key with its default, so absent
        // keys restore cancelable and showsDialog to true and backStackId to -1.
        if (!cancelable) {
            outState.putBoolean("android:cancelable", cancelable);
        }
        if (!showsDialog) {
            outState.putBoolean("android:showsDialog", showsDialog);
        }
        if (backStackId != -1) {
            outState.putInt("android:backStackId", backStackId);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null) {
            // Keeps the dismiss listener from starting a fragment removal during view teardown.
            dismissedByCode = true;
            dialog.dismiss();
            dialog = null;
        }
    }

}
