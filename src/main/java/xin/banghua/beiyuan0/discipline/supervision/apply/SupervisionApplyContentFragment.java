/*
 * Fragment that shows one supervision application: an optional audio clip, the applicant's
 * message, a read-only rating and two service counts. The data arrives through the one-argument
 * constructor, while newInstance passes two strings in the arguments bundle that onCreate reads
 * back. onViewCreated looks up the views and fills them from the stored application, skipping the
 * fill when none was given.
 */
package xin.banghua.beiyuan0.discipline.supervision.apply;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.valsarex.base_library.audio_recoard.AudioRecorderFrame;
import cn.valsarex.base_library.list.FindSupervisionApply;

import xin.banghua.beiyuan0.R;

public class SupervisionApplyContentFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private FindSupervisionApply findSupervisionApply;
    private AudioRecorderFrame audioRecorderFrame;
    private TextView message_tv;
    private RatingBar ratingBar;
    private TextView serviceTimes;
    private TextView servicePeople;

    public SupervisionApplyContentFragment() {

    }

    /**
     * Only this constructor sets findSupervisionApply, and onViewCreated leaves the views unfilled
     * when it is null. Instances from the no-arg constructor or from newInstance leave it null.
     */
    public SupervisionApplyContentFragment(FindSupervisionApply findSupervisionApply) {
        this.findSupervisionApply = findSupervisionApply;
    }

    public static SupervisionApplyContentFragment newInstance(String param1, String param2) {
        SupervisionApplyContentFragment fragment = new SupervisionApplyContentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only instances built by newInstance carry arguments; others skip this and keep both
        // params null.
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up before the null check, so the fields are set even when there is
        // nothing to show.
        audioRecorderFrame = view.findViewById(R.id.audioRecorderFrame);
        message_tv = view.findViewById(R.id.message_tv);
        ratingBar = view.findViewById(R.id.ratingBar);
        serviceTimes = view.findViewById(R.id.serviceTimes);
        servicePeople = view.findViewById(R.id.servicePeople);
        if (findSupervisionApply == null) {
            return;
        }

        // TextUtils.isEmpty covers both null and "", hiding the player in either case; visibility
        // is set in both branches rather than left to the layout default.
        if(TextUtils.isEmpty(findSupervisionApply.getAudio())){
            audioRecorderFrame.setVisibility(View.GONE);
        }else{
            audioRecorderFrame.setVisibility(View.VISIBLE);
            audioRecorderFrame.initShow(findSupervisionApply.getAudio(),findSupervisionApply.getAudio_during());
        }
        message_tv.setText(findSupervisionApply.getMessage());
        // The stored rating is on a tenfold scale, so 45 becomes 4.5 stars.
        float rating=Float.valueOf(findSupervisionApply.getEvaluationList().getService_rating())/10;
        ratingBar.setRating(rating);
        // Indicator mode makes the bar display-only, so touches can't change the shown rating.
        ratingBar.setIsIndicator(true);
        // Both counts are placed between a fixed prefix and suffix. The evaluation list is
        // dereferenced here and for the rating above, so it must be non-null.
        serviceTimes.setText("已ZB"+findSupervisionApply.getEvaluationList().getService_times()+"次");
        servicePeople.setText("已ZB"+findSupervisionApply.getEvaluationList().getService_people()+"人");
    }
}
