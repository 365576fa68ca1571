/*
 * Shows the user-info fragment for one chat, built from the GotoChatMessagesModel that the
 * launching intent carries under EXTRA_ENTITY. ChatMessagesActivity passes its current chat entity
 * this way. The toolbar's back image finishes the activity.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.android.longcos.watchphone.presentation.model.GotoChatMessagesModel;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.longcos.watchphone.presentation.ui.fragment.ChatUserInfoFragment;
import com.cydetra.business.watchsdk.R;

public class ChatUserInfoActivity extends BaseActivity {

    /**
     * The key is upper-case "ENTITY", unlike AudioChatActivity's "entity", so callers should use
     * this constant.
     */
    public static final String EXTRA_ENTITY = "ENTITY";

    private GotoChatMessagesModel chatEntity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_user_info);

        initToolbar();
        initFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initToolbar() {
        ImageView backImage = (ImageView) findViewById(R.id.toolbar_menu_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initFragment() {
        if (getIntent() != null) {
            // A missing extra leaves chatEntity null, and the fragment is created with null.
            chatEntity = (GotoChatMessagesModel) getIntent().getSerializableExtra(EXTRA_ENTITY);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            ChatUserInfoFragment listFragment = ChatUserInfoFragment.newInstance(chatEntity);
            fragmentTransaction.replace(R.id.container_layout, listFragment);
            fragmentTransaction.commit();
        }
    }
}
