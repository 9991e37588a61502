/*
 * Shows one applicant's header. UserInfoLayout gets the user info and state_tv gets the state
 * string, both taken from the FindSupervisionApply passed in. It uses the same layout as the
 * friend applicant's header.
 */
package xin.banghua.beiyuan0.discipline.supervision.apply;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.valsarex.base_library.custom_ui.UserInfoLayout;
import cn.valsarex.base_library.list.FindSupervisionApply;

import xin.banghua.beiyuan0.R;

/**
 * Title page of one applicant to a find-supervision order: who applied and the application's state.
 */
public class SupervisionApplyTitleFragment extends Fragment {
    private FindSupervisionApply findSupervisionApply;

    /**
     * The framework needs this constructor to recreate the fragment. An instance made this way has
     * no data and shows the bare layout.
     */
    public SupervisionApplyTitleFragment() {

    }

    /**
     * The data is kept only in a field, not in arguments. A fragment recreated after a
     * configuration change or process restart therefore comes back without it.
     */
    public SupervisionApplyTitleFragment(FindSupervisionApply findSupervisionApply) {
        this.findSupervisionApply = findSupervisionApply;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_supervision_item_title, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UserInfoLayout userInfoLayout = view.findViewById(R.id.userInfoLayout);
        TextView state_tv = view.findViewById(R.id.state_tv);
        // Without data both views keep the layout's defaults.
        if (findSupervisionApply == null) {
            return;
        }
        userInfoLayout.initShow(findSupervisionApply.getUserInfo());
        state_tv.setText(findSupervisionApply.getState());
    }
}
