package com.cydetra.module.changeskin;

import android.content.Context;
import android.support.v7.app.AppCompatViewInflater;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Makes the views of the screens as AppCompat does, and also the views AppCompat leaves to the
 * platform, handing each to SkinManager. The theme names it as its viewInflaterClass.
 */
public class SkinViewInflater extends AppCompatViewInflater {

    /** Where the platform looks for a view named without its package, in its order. */
    private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.app.", "android.view."};

    @Override
    protected AppCompatTextView createTextView(Context context, AttributeSet attrs) {
        return track(super.createTextView(context, attrs), context, attrs, 0);
    }

    @Override
    protected AppCompatImageView createImageView(Context context, AttributeSet attrs) {
        return track(super.createImageView(context, attrs), context, attrs, 0);
    }

    @Override
    protected AppCompatButton createButton(Context context, AttributeSet attrs) {
        return track(super.createButton(context, attrs), context, attrs, android.R.attr.buttonStyle);
    }

    @Override
    protected AppCompatEditText createEditText(Context context, AttributeSet attrs) {
        return track(super.createEditText(context, attrs), context, attrs, android.R.attr.editTextStyle);
    }

    @Override
    protected AppCompatCheckBox createCheckBox(Context context, AttributeSet attrs) {
        return track(super.createCheckBox(context, attrs), context, attrs, 0);
    }

    @Override
    protected AppCompatRadioButton createRadioButton(Context context, AttributeSet attrs) {
        return track(super.createRadioButton(context, attrs), context, attrs, 0);
    }

    /**
     * Any other view: a class named in full, or a platform view; null for a name that is neither
     * (such as a fragment), which the activity makes.
     */
    @Override
    protected View createView(Context context, String name, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (String prefix : name.indexOf('.') < 0 ? PREFIXES : new String[]{null}) {
            try {
                return track(inflater.createView(name, prefix, attrs), context, attrs, 0);
            } catch (ClassNotFoundException e) {
                // Not in this package: the next one.
            }
        }
        return null;
    }

    private static <V extends View> V track(V view, Context context, AttributeSet attrs, int defStyleAttr) {
        SkinManager.getInstance().track(view, context, attrs, defStyleAttr);
        return view;
    }
}
