/*
 * Shows the content of one friend application: an optional audio clip and the applicant's message,
 * both taken from the AddFriendList passed to the constructor. onViewCreated first looks up the
 * views. If there is no application, it hides the player and returns; otherwise it fills the
 * player and the message text. The newInstance factory only stores two argument strings, which
 * onCreate reads back into fields, and it leaves the application unset.
 */
package xin.banghua.beiyuan0.discipline.friend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.valsarex.base_library.audio_recoard.AudioRecorderFrame;
import cn.valsarex.base_library.list.AddFriendList;

import xin.banghua.beiyuan0.R;

public class FriendApplyContentFragment extends Fragment {
    // 定义参数
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    // 参数变量
    private String mParam1;
    private String mParam2;
    private RatingBar ratingBar;
    private TextView serviceTimes, servicePeople, message_tv;
    private AddFriendList addFriendList;
    private AudioRecorderFrame audioRecorderFrame;

    /**
     * This constructor leaves addFriendList null, and onViewCreated then shows no application, so the
     * fragment should be built with the constructor that takes an AddFriendList.
     */
    public FriendApplyContentFragment() {
    }

    /**
     * Stores the application shown later in onViewCreated. Nothing is read from it until the view
     * exists.
     */
    public FriendApplyContentFragment(AddFriendList addFriendList) {
        this.addFriendList = addFriendList;
    }

    /**
     * Builds the fragment with the no-argument constructor, so any fragment made this way has no
     * application to show.
     */
    public static FriendApplyContentFragment newInstance(String param1, String param2) {
        FriendApplyContentFragment fragment = new FriendApplyContentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_supervision_item_content, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        audioRecorderFrame = view.findViewById(R.id.audioRecorderFrame);
        message_tv = view.findViewById(R.id.message_tv);
        ratingBar = view.findViewById(R.id.ratingBar);
        serviceTimes = view.findViewById(R.id.serviceTimes);
        servicePeople = view.findViewById(R.id.servicePeople);
        // With no application, only the player is hidden and the message view keeps its layout
        // default.
        if (addFriendList == null) {
            audioRecorderFrame.setVisibility(View.GONE);
            return;
        }
        // TextUtils.isEmpty treats both null and "" as "no clip", so the player is hidden in
        // either case. Otherwise the clip source and its duration are passed on together.
        if (TextUtils.isEmpty(addFriendList.getAudio_friend())) {
            audioRecorderFrame.setVisibility(View.GONE);
        } else {
            audioRecorderFrame.setVisibility(View.VISIBLE);
            audioRecorderFrame.initShow(addFriendList.getAudio_friend(), addFriendList.getAudio_during_friend());
        }
        message_tv.setText(addFriendList.getYourleavewords());
    }
}
