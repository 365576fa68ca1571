/*
 * Shows one page of a picture guide. A factory packs an image resource id and a last-page flag
 * into fragment arguments, and onCreate reads them back. onCreateView picks one of two layouts by
 * the flag. onViewCreated then sets the picture and, on the last page only, wires a button that
 * leaves the guide for the login screen.
 */
package com.android.longcos.watchphone.presentation.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.cydetra.watchphone.presentation.ui.activities.LoginActivity;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.cydetra.business.watchsdk.R;

public final class GuideItemFragment extends BaseFragment{

    /**
     * These defaults stay in effect only when the fragment has no arguments; onCreate overwrites
     * both from the bundle otherwise.
     */
    private int position = 0;
    private boolean lastPage = false;

    /**
     * The fields are passed through fragment arguments and restored in onCreate.
     * position is later passed to setImageResource, so callers pass a drawable resource id here,
     * not a page index.
     */
    public static GuideItemFragment newInstance(int position, boolean lastPage){
        GuideItemFragment instance = new GuideItemFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putBoolean("lastPage", lastPage);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
            position = args.getInt("position", 0);
            lastPage = args.getBoolean("lastPage", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The last page has its own layout, which holds the start_layout button used in
        // onViewCreated. photo_iv is looked up whatever the flag, so both layouts must contain it.
        if(lastPage)
            return inflater.inflate(R.layout.activity_guide_last_item,null);
        return inflater.inflate(R.layout.activity_guide_normal_item,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //if last page,init click button
        if(lastPage){
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishing the host activity after starting login keeps the guide off the
                    // back stack, so pressing Back on the login screen does not return here.
                    Intent intent = new Intent(getActivity(),LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            };
            view.findViewById(R.id.start_layout).setOnClickListener(listener);
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.photo_iv);
        imageView.setImageResource(position);
    }

}
