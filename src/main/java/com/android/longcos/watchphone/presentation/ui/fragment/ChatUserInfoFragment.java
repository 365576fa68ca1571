/*
 * Lists the members of a chat group. onCreate reads the GotoChatMessagesModel or closes the
 * activity, and onViewCreated builds an AudioMembersPresenter over an AudioGroupRepositoryImpl and
 * asks it for the model's members. The presenter delivers them through showMembers, which creates
 * a single-layout adapter on the first non-null list and afterwards replaces its contents. Each
 * row shows an avatar loaded with Glide and a nickname that falls back to the member id. Loading
 * and toast requests from the presenter are forwarded to the base fragment's helpers.
 */
package com.android.longcos.watchphone.presentation.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.cydetra.watchphone.domain.device.settings.AudioGroupRepositoryImpl;
import com.android.cydetra.watchphone.domain.model.AudioMemberBean;
import com.android.longcos.watchphone.presentation.base.AudioMemberPresenter;
import com.android.longcos.watchphone.presentation.heartrate.AudioMembersPresenter;
import com.android.longcos.watchphone.presentation.model.GotoChatMessagesModel;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.bumptech.glide.Glide;
import com.adapter.helper.BaseItemAdapter;
import com.adapter.helper.ViewHolder2;
import com.cydetra.business.watchsdk.R;

import java.util.List;

public class ChatUserInfoFragment extends BaseFragment {
    private static final String TAG = ChatUserInfoFragment.class.getSimpleName();
    /**
     * Must match the key newInstance writes and onCreate reads.
     */
    private static final String ENTITY_KEY = "entity";
    /**
     * Read in onCreate and passed unchanged to the presenter by loadData.
     */
    private GotoChatMessagesModel model;

    private AudioMembersPresenter presenter;

    private BaseItemAdapter<AudioMemberBean> adapter;

    ListView listView;


    public ChatUserInfoFragment() {
    }

    public static ChatUserInfoFragment newInstance(GotoChatMessagesModel model) {
        ChatUserInfoFragment fragment = new ChatUserInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ENTITY_KEY, model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            model = (GotoChatMessagesModel) getArguments().getSerializable(ENTITY_KEY);
        } else {
            // Without arguments there is no group to show, so the hosting activity is closed and
            // model stays null.
            getActivity().finish();
            return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_user_info,
                container, false);
    }

    @Override
    public void onViewCreated(View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built once the view exists, because its first answer lands in showMembers and needs
        // listView.
        presenter = new AudioMembersPresenter(viewListener,
                new AudioGroupRepositoryImpl());
        // Looked up before loadData so a synchronous answer from the presenter already finds the
        // list.
        listView = (ListView) findViewById(R.id.lv1);
        loadData();

    }

    private void loadData() {
        // Hands the model to the presenter, which reports back through viewListener.
        presenter.gotoMemberChat(model);
    }

    private AudioMemberPresenter.ViewCallback viewListener = new AudioMemberPresenter.ViewCallback() {
        @Override
        public void showLoading() {
            ChatUserInfoFragment.this.showLoading();
        }

        @Override
        public void hideLoading() {
            ChatUserInfoFragment.this.hideLoading();
        }

        @Override
        public void showToast(CharSequence text) {
            ChatUserInfoFragment.this.showToast(text);
        }

        @Override
        public void showToast(@StringRes int messageId) {
            ChatUserInfoFragment.this.showToast(messageId);
        }

        @Override
        public void showMembers(List<AudioMemberBean> list) {
            // The presenter may answer after the fragment is detached or its view is gone, so
            // nothing is touched then.
            if (getActivity() == null || getActivity().isFinishing() || !isAdded() || listView == null) {
                return;
            }
            if (adapter == null) {
                if (list == null) {
                    // No adapter and no data: the list stays empty until a later call brings
                    // members.
                    return;
                }
                // Every member row uses the same layout, so unlike the message list no view-type
                // support is needed.
                adapter =
                        new BaseItemAdapter<AudioMemberBean>(getActivity(),
                                R.layout.chat_user_info_item, list) {
                            @Override
                            protected void convert(ViewHolder2 holder, AudioMemberBean bean) {
                                final String ownerImage = bean.getHeadImage();
                                String nickname;

                                final ImageView avatarView = (ImageView) holder.getView(R.id.avatar_view);
                                // An empty image name shows the placeholder directly; otherwise
                                // the name is appended to a fixed base address and Glide shows the
                                // placeholder until the image arrives.
                                if (!TextUtils.isEmpty(ownerImage)) {
                                    final String imageUrl = "http://images.example/" + ownerImage;
                                    Glide.with(getActivity().getApplicationContext()).load(imageUrl).placeholder(R.drawable.long_face_01).into(avatarView);
                                } else {
                                    avatarView.setImageResource(R.drawable.long_face_01);
                                }
                                nickname = bean.getNikname();
                                // A member without a nickname is shown by member id, so no row is
                                // left blank.
                                if (!TextUtils.isEmpty(nickname)) {
                                    holder.setText(R.id.nickname_view, nickname);
                                } else {
                                    holder.setText(R.id.nickname_view, bean.getMemberid());
                                }

                            }

                        };


                if (listView != null) {
                    listView.setAdapter(adapter);
                }
            } else {
                // Later lists replace the whole content, and a null list leaves it empty.
                adapter.clear();
                if (list != null) {
                    adapter.addAll(list);
                }
            }
        }
    };
}
