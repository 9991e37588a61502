/*
 * Screen of privacy toggles that only VIP or SVIP members may change. onCreate only binds the back
 * button and five switches. onResume runs each time the screen comes to the foreground and checks
 * the cached user info for membership. Non-members get a toast and listeners that send them to the
 * membership page and flip the switch back. Members get the location switch set from the cached
 * allowlocation value, and the other four set from an AllowList fetched from the server, each with
 * a listener that reports later changes through OkHttpInstance.
 */
package xin.banghua.beiyuan0.Main5Branch;

import android.content.Context;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.valsarex.base_library.list.AllowList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import com.alibaba.fastjson.JSON;

import xin.banghua.beiyuan0.R;

public class VipSetActivity extends AppCompatActivity {


    /**
     * Set to this activity in onCreate so the anonymous listeners can use it for toasts and for
     * goToVip.
     */
    Context mContext;

    //Back按钮
    private TextView back_tv;

    //设置操作行动的开关
    private Switch switch1, switch2,switch3,switch4;

    /**
     * Filled from the JSON reply of getAllow; it stays null until the first reply arrives.
     */
    AllowList allowList;
    private static final String TAG = "VipSetActivity";
    //隐藏位置开关
    private Switch switch_hide_distance;

    /**
     * Only binds views and the back action. Switch states and listeners are set in onResume, so
     * they follow the current membership every time the screen is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_set);
        mContext = VipSetActivity.this;

        //findViewId
        back_tv = (TextView) findViewById(R.id.back_tv);
        switch1 = (Switch) findViewById(R.id.switch1);
        switch2 = (Switch) findViewById(R.id.switch2);
        switch3 = (Switch) findViewById(R.id.switch3);
        switch4 = (Switch) findViewById(R.id.switch4);
        switch_hide_distance = (Switch) findViewById(R.id.switch_hide_distance);

        //设置返回按钮点击事件
        back_tv.setOnClickListener(v ->onBackPressed());

    }


    /**
     * Doing the membership check here rather than in onCreate means that coming back from the
     * membership page checks it again. It also means members reload their settings from the server
     * on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!CommonUtil.getInstance().isVip(CommonUtil.getInstance().getUserInfoList()) && !CommonUtil.getInstance().isSVip(CommonUtil.getInstance().getUserInfoList())) {

            Toast.makeText(mContext,"此为会员功能，办理会员后才可设置",Toast.LENGTH_SHORT).show();

            // Each non-member listener opens the membership page through goToVip and then sets the
            // switch back to its previous state, so the visible value never stays changed without
            // a membership.
            switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    CommonUtil.getInstance().goToVip(mContext,null,null);
                    switch1.setChecked(!isChecked);
                }
            });

            switch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    CommonUtil.getInstance().goToVip(mContext,null,null);
                    switch2.setChecked(!isChecked);
                }
            });

            switch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    CommonUtil.getInstance().goToVip(mContext,null,null);
                    switch3.setChecked(!isChecked);
                }
            });

            switch4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    CommonUtil.getInstance().goToVip(mContext,null,null);
                    switch4.setChecked(!isChecked);
                }
            });

            switch_hide_distance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    CommonUtil.getInstance().goToVip(mContext,null,null);
                    switch_hide_distance.setChecked(!isChecked);
                }
            });

        } else {

            //设置观察我列表，我是否在线，我是否正在定位开关的默认值
            //是否隐藏位置的开关
            switch_hide_distance.setOnCheckedChangeListener(null);
            // The listener was cleared just above, so setting the initial state here is not
            // treated as a user change and does not send setPrivateSetting.
            if (CommonUtil.getInstance().getUserInfoList().getAllowlocation().equals("0")) {//0不允许显示位置
                switch_hide_distance.setChecked(true);
            } else {
                switch_hide_distance.setChecked(false);
            }
            //是否隐藏位置的开关的监听器
            switch_hide_distance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The cached user info is updated before the request, and setPrivateSetting
                    // receives only the name "location". Checked stores "0" and unchecked stores
                    // "1", the inverse of the switch, which matches how the initial state is read
                    // above.
                    if (isChecked) {
                        Toast.makeText(mContext, "开启", Toast.LENGTH_LONG).show();
                        CommonUtil.getInstance().getUserInfoList().setAllowlocation("0");
                    } else {
                        Toast.makeText(mContext,"关闭", Toast.LENGTH_LONG).show();
                        CommonUtil.getInstance().getUserInfoList().setAllowlocation("1");
                    }

                    //向服务器发起请求
                    OkHttpInstance.setPrivateSetting("location");
                }
            });

            //从服务器上获取隐私设置信息
            OkHttpInstance.getAllow(CommonUtil.getInstance().getUserInfoList().getId(), new OkHttpResponseCallBack() {
                @Override
                public void getResponseString(String str) {
                    // Runs when the reply arrives. Until then, switches 1 to 4 keep whatever
                    // listener they had before: none on the first resume, or the membership-page
                    // listeners if an earlier resume took the non-member branch.
                    allowList = JSON.parseObject(str, AllowList.class);
                    // All four listeners are removed before the setChecked calls, so loading the
                    // server values does not fire setAllow once for each switch.
                    switch1.setOnCheckedChangeListener(null);
                    switch2.setOnCheckedChangeListener(null);
                    switch3.setOnCheckedChangeListener(null);
                    switch4.setOnCheckedChangeListener(null);
                    // Only the string "1" turns a switch on; any other value, including "0",
                    // leaves it off. switch1 to switch4 map to hide_look_follow, hide_look_fans,
                    // hide_saw_me and hide_online, in that order, and the same names are sent when
                    // a switch changes.
                    if (allowList.getHide_look_follow().equals("1")) {
                        switch1.setChecked(true);
                    } else {
                        switch1.setChecked(false);
                    }
                    if (allowList.getHide_look_fans().equals("1")) {
                        switch2.setChecked(true);
                    } else {
                        switch2.setChecked(false);
                    }
                    if (allowList.getHide_saw_me().equals("1")) {
                        switch3.setChecked(true);
                    } else {
                        switch3.setChecked(false);
                    }

                    if (allowList.getHide_online().equals("1")) {
                        switch4.setChecked(true);
                    } else {
                        switch4.setChecked(false);
                    }

                    // The listeners pass only the field name to setAllow, never isChecked; the new
                    // state is reported only in the local toast.
                    switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                Toast.makeText(mContext, "开启", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext,"关闭", Toast.LENGTH_LONG).show();
                            }

                            //向服务器发起请求
                            OkHttpInstance.setAllow("hide_look_follow");
                        }
                    });
                    switch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                Toast.makeText(mContext, "开启", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext,"关闭", Toast.LENGTH_LONG).show();
                            }

                            //向服务器发起请求
                            OkHttpInstance.setAllow("hide_look_fans");
                        }
                    });
                    switch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                Toast.makeText(mContext, "开启", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext,"关闭", Toast.LENGTH_LONG).show();
                            }

                            //向服务器发起请求
                            OkHttpInstance.setAllow("hide_saw_me");
                        }
                    });
                    // Once this last listener is attached, each user toggle of any of the four
                    // switches sends one setAllow request.
                    switch4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                Toast.makeText(mContext, "开启", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext,"关闭", Toast.LENGTH_LONG).show();
                            }

                            //向服务器发起请求
                            OkHttpInstance.setAllow("hide_online");
                        }
                    });
                }
            });

        }
    }
}
