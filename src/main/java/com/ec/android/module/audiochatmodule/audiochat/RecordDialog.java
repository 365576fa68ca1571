/*
 * Shows the recording overlay in one of three looks: recording with a volume meter,
 * release-to-cancel warning, or too-short notice. The dialog and its views are built on the first
 * show and reused afterwards. show always restores the recording look, because the other two looks
 * hide or restyle the same views. showCancel, setVolumeLevel and showTooShort do nothing before
 * the first show or while the dialog is hidden, so callers may invoke them at any time.
 */
package com.ec.android.module.audiochatmodule.audiochat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ec.android.module.audiochatmodule.R;

/**
 * 录音时显示的对话框
 * 
 */
public class RecordDialog {

    private Dialog dialog;

    private ImageView recorderIcon;

    private ImageView levelIcon;

    private ImageView cancelIcon;

    private TextView tipsText;

    private ImageView tooShortIcon;

    private Context context;

    public RecordDialog(Context context) {
        this.context = context;
    }

    public void show() {
        // Views are looked up only here, and every later call relies on these fields having been
        // set by the first show.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.AudioChat_Theme_AudioDialog);
            View v = LayoutInflater.from(context).inflate(R.layout.audiochat_recoder_dialog, null);
            dialog.setContentView(v);
            recorderIcon = (ImageView) v.findViewById(R.id.recorder);
            levelIcon = (ImageView) v.findViewById(R.id.level);
            cancelIcon = (ImageView) v.findViewById(R.id.cancel);
            tipsText = (TextView) v.findViewById(R.id.recoder_tips);
            tooShortIcon = (ImageView) v.findViewById(R.id.too_short);

        }
        tipsText.setText(context.getResources().getString(R.string.audiochat_str_cancel_send));
        // Clears the warning background that showCancel may have left on this reused view.
        tipsText.setBackgroundDrawable(null);
        tipsText.setTextColor(Color.WHITE);

        recorderIcon.setVisibility(View.VISIBLE);
        levelIcon.setVisibility(View.VISIBLE);
        cancelIcon.setVisibility(View.GONE);
        tooShortIcon.setVisibility(View.GONE);

        dialog.show();
    }

    /**
     * 松开取消发送
     */
    public void showCancel() {
        // Guarded like the other updates so a late move event after dismissal does nothing.
        if(dialog == null || !dialog.isShowing()) return;
        tipsText.setText(context.getResources().getString(R.string.audiochat_str_release_cancel));
        tipsText.setBackgroundResource(R.drawable.audiochat_warn);
        tipsText.setTextColor(Color.RED);

        recorderIcon.setVisibility(View.GONE);
        levelIcon.setVisibility(View.GONE);
        cancelIcon.setVisibility(View.VISIBLE);
        tooShortIcon.setVisibility(View.GONE);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Levels 1 to 7 pick the matching image, and any other value (0, negatives, above 7) falls
     * back to the level-7 image. VoiceButton passes getVolumeLevel(7), which yields 1 to 7.
     */
    public void setVolumeLevel(int level) {
        if(dialog == null || !dialog.isShowing()) return;
        Drawable drawable;
        switch (level) {
        case 1:
            drawable = context.getResources().getDrawable(R.drawable.audiochat_v1);
            break;
        case 2:
            drawable = context.getResources().getDrawable(R.drawable.audiochat_v2);
            break;
        case 3:
            drawable = context.getResources().getDrawable(R.drawable.audiochat_v3);
            break;
        case 4:
            drawable = context.getResources().getDrawable(R.drawable.audiochat_v4);
            break;
        case 5:
            drawable = context.getResources().getDrawable(R.drawable.audiochat_v5);
            break;
        case 6:
            drawable = context.getResources().getDrawable(R.drawable.audiochat_v6);
            break;
        case 7:
            drawable = context.getResources().getDrawable(R.drawable.audiochat_v7);
            break;
        default:
            drawable = context.getResources().getDrawable(R.drawable.audiochat_v7);
        }
        levelIcon.setImageDrawable(drawable);
    }

    public void showTooShort() {
        // Only icons and text change here. The tips background and colour stay as the previous
        // look left them, so after showCancel the notice keeps the red warning style.
        if(dialog == null || !dialog.isShowing()) return;
        recorderIcon.setVisibility(View.GONE);
        levelIcon.setVisibility(View.GONE);
        cancelIcon.setVisibility(View.GONE);
        tooShortIcon.setVisibility(View.VISIBLE);
        
        tipsText.setText(context.getResources().getString(R.string.audiochat_str_too_short));
    }
}
