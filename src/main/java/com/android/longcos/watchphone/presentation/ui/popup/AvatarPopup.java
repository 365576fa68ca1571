/*
 * Full-screen avatar picker popup. It inflates a layout of eight avatar images plus take-picture
 * and choose-picture rows. Each tap on one of these, or on the empty area around them, goes to the
 * listener with the tapped view, and the popup then dismisses itself. The toolbar's back icon
 * dismisses without telling the listener. Because the listener tells choices apart only by the
 * view it receives, it should be set through setListener before show places the popup on a root
 * view.
 */
package com.android.longcos.watchphone.presentation.ui.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cydetra.business.watchsdk.R;

public class AvatarPopup extends PopupWindow implements View.OnClickListener{
    final private Toolbar toolbar;

    private View contentView;
    /**
     * Fixed at eight entries: the constructor fills each slot by id, and the click loop counts to
     * the same eight.
     */
    private ImageView[] avatarViews = new ImageView[8];

    private Activity activity;
    private AvatarListener listener = null;
    private View takePicLayout, choosePicLayout;

    public AvatarPopup(Activity activity) {
        super(activity);
        this.activity = activity;

        contentView = View.inflate(activity, R.layout.popup_user_avatar, null);

        // The popup accepts the input method, and the window pans rather than resizes when the
        // keyboard opens.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        toolbar = (Toolbar) contentView.findViewById(R.id.toolbar);
        initToolbar();

        avatarViews[0] = (ImageView) contentView.findViewById(R.id.imageview_head_1);
        avatarViews[1] = (ImageView) contentView.findViewById(R.id.imageview_head_2);
        avatarViews[2] = (ImageView) contentView.findViewById(R.id.imageview_head_3);
        avatarViews[3] = (ImageView) contentView.findViewById(R.id.imageview_head_4);
        avatarViews[4] = (ImageView) contentView.findViewById(R.id.imageview_head_5);
        avatarViews[5] = (ImageView) contentView.findViewById(R.id.imageview_head_6);
        avatarViews[6] = (ImageView) contentView.findViewById(R.id.imageview_head_7);
        avatarViews[7] = (ImageView) contentView.findViewById(R.id.imageview_head_8);

        takePicLayout = contentView.findViewById(R.id.take_pic_layout);
        choosePicLayout = contentView.findViewById(R.id.choose_pic_layout);

        for(int i = 0; i < 8; i++){
            avatarViews[i].setOnClickListener(this);
        }

        takePicLayout.setOnClickListener(this);
        choosePicLayout.setOnClickListener(this);

        // The root view is clickable too, so a tap on the background passes contentView to the
        // listener before the popup dismisses.
        contentView.setOnClickListener(this);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the popup takes input. The transparent drawable gives it a background
        // without painting over the layout.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initToolbar(){
        toolbar.setTitle("");

        toolbar.setNavigationIcon(R.drawable.long_icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show(View root) {
        // Centred on root and pushed down by the toolbar's top padding dimension; update then
        // applies the current window settings.
        showAtLocation(root, Gravity.CENTER, 0,
                activity.getResources().getDimensionPixelOffset(R.dimen.long_toolbar_padding_top));
        update();
    }

    public void setListener(AvatarListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap only closes the popup.
        if(listener != null){
            listener.onSelected(v);
        }

        dismiss();
    }

    public interface AvatarListener{
        void onSelected(View view);
    }
}
