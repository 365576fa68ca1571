/*
 * Hosts an audio chat screen made of two fragments, an input fragment and a list fragment. Both
 * are created from the same AudioGroupBean that the launching intent carries under EXTRA_ENTITY.
 * onCreate sets up a toolbar with a blank title and a back icon that finishes the activity. It
 * then places both fragments in one transaction.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.android.cydetra.watchphone.domain.model.AudioGroupBean;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.longcos.watchphone.presentation.ui.fragment.AudioChatInputFragment;
import com.android.longcos.watchphone.presentation.ui.fragment.AudioChatListFragment;
import com.cydetra.business.watchsdk.R;

public class AudioChatActivity extends BaseActivity {

    /**
     * Intent extra key, in lower case. The caller must put a Serializable AudioGroupBean under it.
     */
    public static final String EXTRA_ENTITY = "entity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_chat);

        initToolbar();
        initEmpty();
        initContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is blanked, so the toolbar shows only the navigation icon.
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.long_icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initEmpty() {

    }

    private void initContent() {
        // While this activity has focus, the hardware volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (getIntent() != null) {
            // If the extra is absent, the cast yields null and both fragments are created with a
            // null entity.
            AudioGroupBean entity = (AudioGroupBean) getIntent().getSerializableExtra(EXTRA_ENTITY);
            // put the input and list fragments into their containers and commit
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            AudioChatInputFragment inputFragment = AudioChatInputFragment.newInstance(entity);
            fragmentTransaction.replace(R.id.audio_chat_input_layout, inputFragment);
            AudioChatListFragment listFragment = AudioChatListFragment.newInstance(entity);
            fragmentTransaction.replace(R.id.audio_chat_list_layout, listFragment);
            fragmentTransaction.commit();
        }

    }


}
