/*
 * Shows a list of saved accounts, stored in shared preferences under "MultiUser" as a JSON array,
 * and lets the user switch to one by tapping it. onCreate attaches the single adapter to the
 * RecyclerView, and onResume reloads the stored list and hands it to that adapter each time the
 * screen comes to the front. A tap ends the current session with a server logout and a chat
 * disconnect. It then writes the chosen user's id, profile and token into the shared singletons
 * and preferences, and opens the launch route with a "from" extra of "login".
 */
package xin.banghua.beiyuan0.Main5Branch;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.custom_ui.UserInfoLayout;
import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.SharedHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import xin.banghua.beiyuan0.R;
import xin.banghua.jd_chat.JDChatSdk;

public class MultiUserActivity extends AppCompatActivity {

    private static final String TAG = "MultiUserActivity";
    List<UserInfoList> userInfoLists = new ArrayList<>();
    /**
     * Created with the activity so that onCreate and onResume work on the same instance; onCreate
     * runs first, so the adapter is attached before data arrives.
     */
    MultiUserAdapter multiUserAdapter = new MultiUserAdapter();
    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so entries saved while this screen was hidden appear when it
        // returns.
        String multiUser = SharedHelper.getInstance(this).readValue("MultiUser");
        userInfoLists = JSON.parseArray(multiUser,UserInfoList.class);
        multiUserAdapter.setData(userInfoLists);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_user);
        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor,null));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setAdapter(multiUserAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
    }

    public class MultiUserAdapter extends RecyclerView.Adapter<ViewHolder>{

        List<UserInfoList> lists = new ArrayList<>();

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_user_item, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Keeps the given list reference rather than a copy, and redraws every row because the
         * whole data set may differ.
         */
        public void setData(List<UserInfoList> l){
            lists = l;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            UserInfoList userInfoList = lists.get(position);
            String userId = userInfoList.getId();
            holder.userInfoLayout.initShow(userInfoList,0);
            holder.uid_tv.setText( "乐园id："+ userId);
            // Logout and disconnect run before the stored id and token are replaced by the tapped
            // account's values.
            holder.userInfoLayout.setOnClickListener(v -> {
                Log.d(TAG, "onBindViewHolder:ifSignin 切换账号"+userId);
                // The callback is empty, so the switch goes on whatever the logout result is.
                OkHttpInstance.logout(o -> {});
                JDChatSdk.disconnect();
                CommonUtil.getInstance().myID = userId;
                CommonUtil.getInstance().setUserInfoList(userInfoList);
                SharedHelper.newInstance().saveUserInfoID(userId);
                SharedHelper.newInstance().saveAUTHORIZATION(userInfoList.getToken());
                ARouter.getInstance().build("/app/launch").withString("from","login").navigation();
            });
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }
    }

    /**
     * Looks up the two row views once per inflated row, so rebinding a recycled row only updates
     * their content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView uid_tv;
        UserInfoLayout userInfoLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            uid_tv = itemView.findViewById(R.id.uid_tv);
            userInfoLayout = itemView.findViewById(R.id.userInfoLayout);
        }
    }
}
