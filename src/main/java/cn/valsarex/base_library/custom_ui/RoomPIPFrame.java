/*
 * Shows a full-width invite banner at the top of the current activity's window. The constructors
 * inflate the layout into the frame itself. `initShow` wires the close icon, then fetches the
 * inviting user's attributes. Only in that response callback does it fill the cover image, user
 * summary and button, and then call `initWindow`. `initWindow` adds the frame to the activity's
 * `WindowManager` and removes it again after five seconds, unless the close icon has already done
 * so. The static `isClosed` flag records that the user dismissed a banner.
 */
package cn.valsarex.base_library.custom_ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.valsarex.base_library.R;
import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.MyActivityManager;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import cn.valsarex.base_library.custom_ui.NiceImageView;

public class RoomPIPFrame extends FrameLayout {

    private static final String TAG = "RoomPIPFrame";

    private View mView;
    private Context mContext;
    private LayoutInflater inflater;
    private WindowManager winManager;
    private WindowManager.LayoutParams wmParams;

    UserInfoLayoutConcision userInfoLayoutConcision;
    /**
     * Static, so it is shared by every banner; the close click sets it true and nothing in this
     * class sets it back to false.
     */
    public static Boolean isClosed=false;
    ImageView close_img;
    NiceImageView audio_cover;
    Button goToRoom;

    public RoomPIPFrame(Context context) {
        super(context);
        init(context);
    }

    public RoomPIPFrame(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    public RoomPIPFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        init(context);
    }

    public RoomPIPFrame(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context,attrs,defStyleAttr,defStyleRes);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, `inflate` returns this frame, so `mView` is the frame itself and
        // the lookups below search its children.
        mView = mInflater.inflate(R.layout.frame_room_pip,this,true);
    }

    public void initShow(String inviteUser){
        this.close_img=mView.findViewById(R.id.close_img);
        // `winManager` is assigned only in `initWindow`, which runs after the attributes response
        // arrives.
        close_img.setOnClickListener(v -> {
            RoomPIPFrame.this.winManager.removeView(RoomPIPFrame.this);
            isClosed = true;
        });
        OkHttpInstance.getUserAttributes(inviteUser, response -> {
            UserInfoList userInfoList=JSON.parseObject(response, UserInfoList.class);
            this.audio_cover=mView.findViewById(R.id.audio_cover);
            this.userInfoLayoutConcision=mView.findViewById(R.id.userInfoLayoutConcision);
            this.goToRoom=mView.findViewById(R.id.goToRoom);
            // Glide is bound to the global context rather than an activity, so the cover load is
            // not tied to an activity's lifecycle.
            Glide.with(CommonUtil.getInstance().globalContext).load(userInfoList.getAudioroomcover()).into(audio_cover);
            userInfoLayoutConcision.initShow(userInfoList);
            goToRoom.setText(userInfoList.getAudioroomname()+"邀请你");
            // Opens the "/app/personage" route with the invited user's id from the response as the
            // "userID" extra.
            goToRoom.setOnClickListener(v -> {
                ARouter.getInstance()
                        .build("/app/personage")
                        .withString("userID", userInfoList.getId())
                        .navigation();
            });
            // The banner is added to the window only after its views are populated, so it never
            // appears empty.
            initWindow();
        });
    }

    private void initWindow() {
        // The window manager comes from whichever activity is current at response time, so the
        // banner belongs to that activity's window.
        winManager = (WindowManager) MyActivityManager.getInstance().getCurrentActivity().getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();
        wmParams.windowAnimations = R.style.FloatWindowAnimationTop;
//        设置悬浮窗口宽
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.format = PixelFormat.RGBA_8888;
        //设置悬浮窗显示的位置
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        //设置到控件位置
        wmParams.x = 0;  //设置X轴位置
        wmParams.y = 0;  //设置Y轴位置

        inflater = LayoutInflater.from(MyActivityManager.getInstance().getCurrentActivity());
        winManager.addView(this,wmParams);
        // Auto-dismisses after 5000 ms; the attachment check skips `removeView` when the close
        // icon already removed the frame, since the window manager rejects removing a view it no
        // longer holds.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 可能已被关闭按钮移除
                if (isAttachedToWindow()) {
                    winManager.removeView(RoomPIPFrame.this);
                }
            }
        },5000);
    }
}
