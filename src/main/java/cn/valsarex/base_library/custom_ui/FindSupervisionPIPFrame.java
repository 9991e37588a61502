/*
 * Shows a full-width panel at the top of the current activity's window that carries a message,
 * optional audio and brief user info. The constructors only inflate the layout into this frame.
 * initShow binds the data and wires the close and navigation buttons, and it ends by calling
 * initWindow, which adds the frame to the window. The frame removes itself after five seconds, or
 * earlier if the close icon is tapped, and the close tap also sets the shared isClosed flag.
 */
package cn.valsarex.base_library.custom_ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valsarex.base_library.R;
import cn.valsarex.base_library.audio_recoard.AudioRecorderFrame;
import cn.valsarex.base_library.list.FindSupervisionList;
import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.MyActivityManager;

import com.alibaba.android.arouter.launcher.ARouter;

public class FindSupervisionPIPFrame extends FrameLayout {

    private static final String TAG = "FindSupervisionPIPFrame";

    private Context mContext;

    private WindowManager winManager;
    private LayoutInflater inflater;
    private WindowManager.LayoutParams wmParams;

    private View mView;

    /**
     * The flag is static, so every instance shares it. Only the close icon sets it here.
     */
    public static Boolean isClosed=false;

    AudioRecorderFrame audioRecorderFrame;
    TextView message_tv;
    UserInfoLayoutConcision userInfoLayoutConcision;
    Button goToRoom;
    ImageView close_img;

    public FindSupervisionPIPFrame(Context context) {
        super(context);
        init(context);
    }

    public FindSupervisionPIPFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FindSupervisionPIPFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FindSupervisionPIPFrame(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the layout's views become children of this frame, so
        // mView is this frame itself.
        mView = inflater.inflate(R.layout.frame_find_supervision_pip, this, true);
    }


    public void initShow(FindSupervisionList list){


        audioRecorderFrame = mView.findViewById(R.id.audioRecorderFrame);
        message_tv = mView.findViewById(R.id.message_tv);
        close_img=mView.findViewById(R.id.close_img);

        // winManager is assigned in initWindow, which runs at the end of initShow, so it is set
        // before the icon can be tapped.
        close_img.setOnClickListener(v -> {
            winManager.removeView(this);
            isClosed = true;
        });

        // TextUtils.isEmpty treats null and "" alike, so either one hides the recorder and skips
        // its setup.
        if(TextUtils.isEmpty(list.getAudio())){
            audioRecorderFrame.setVisibility(GONE);
        }else{
            audioRecorderFrame.setVisibility(VISIBLE);
            audioRecorderFrame.initShow(list.getAudio(),list.getAudio_during());
        }
        message_tv.setText(list.getMessage());
        UserInfoList userInfo = list.getUserInfo();
        userInfoLayoutConcision = mView.findViewById(R.id.userInfoLayoutConcision);
        goToRoom = mView.findViewById(R.id.goToRoom);

        userInfoLayoutConcision.initShow(userInfo);
        // The button opens the list route and passes the id of the user shown in this panel.
        goToRoom.setOnClickListener(v -> {
            // 在视图中通过某种操作获取 userID
            String userID = userInfo.getId();



            // 使用 ARouter 路由并携带 userID
            ARouter.getInstance().build("/app/find_supervision_list")
                    .withString("userID", userID)
                    .navigation();        });

        // The frame is added to the window last, after all views have been filled in.
        initWindow();
    }

    private void initWindow() {
        // The window manager belongs to the current activity, so the panel lives in that
        // activity's window rather than in a system overlay.
        winManager = (WindowManager) MyActivityManager.getInstance().getCurrentActivity().getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();
        wmParams.windowAnimations = R.style.FloatWindowAnimationTop;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.format = PixelFormat.RGBA_8888;
        // With top-left gravity and a zero offset, the full-width panel sits at the very top of
        // the window.
        wmParams.gravity = Gravity.TOP | Gravity.LEFT;
        wmParams.x = 0;
        wmParams.y = 0;
        inflater = LayoutInflater.from(MyActivityManager.getInstance().getCurrentActivity());
        winManager.addView(this, wmParams);
        // 5 秒后自动移除悬浮窗
        postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    // getParent is non-null only while the frame is still attached. A panel
                    // already closed by the icon is therefore skipped, and any other error during
                    // removal is ignored.
                    if (getParent() != null) {
                        winManager.removeView(FindSupervisionPIPFrame.this);
                    }
                }catch (Exception ignored){

                }
            }
        },5000);
    }

}
