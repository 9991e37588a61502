/*
 * Shows a user card as a floating panel across the top of the current activity's window. The
 * constructor only inflates the frame layout. initShow must then be called once with a user: it
 * binds the nested UserInfoLayout, wires the close button and adds this view to the WindowManager
 * of the activity that MyActivityManager reports as current. The panel is removed either by the
 * close button, which also sets the shared isClosed flag, or by a removal posted five seconds
 * after the add when needAutoClose is true at that moment.
 */
package cn.valsarex.base_library.custom_ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.valsarex.base_library.R;
import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.MyActivityManager;

public class UserInfoPIPFrame extends FrameLayout {
    private static final String TAG = "UserInfoPIPFrame";
    private Context mContext;
    private View mView;
    /**
     * Must be set before initShow, because it is read only once, when the window is added.
     */
    public boolean needAutoClose = true;
    ImageView close_img;
    private WindowManager.LayoutParams wmParams;
    private WindowManager winManager;
    private LayoutInflater inflater;
    UserInfoLayout userInfoLayout;
    /**
     * Static, so every instance shares it. A close click sets it to true, and it is never reset
     * here.
     */
    public static Boolean isClosed = false;

    public UserInfoPIPFrame(Context context) {
        super(context);
        init(context);

    }

    public UserInfoPIPFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserInfoPIPFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public UserInfoPIPFrame(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // 获取LayoutInflater实例
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 将XML布局文件引入到这个FrameLayout中
        mView = inflater.inflate(R.layout.frame_userinfo_pip, this, true);

    }

    /**
     * winManager is only assigned later, in initWindow. The close listener can still use it,
     * because a click can only arrive once the view is in the window.
     */
    public void initShow(UserInfoList currentUser) {
        close_img = mView.findViewById(R.id.close_img);
        close_img.setOnClickListener((v)->{
            winManager.removeView(this);
            isClosed = true;
        });

        userInfoLayout = mView.findViewById(R.id.userInfoLayout);
        userInfoLayout.initShow(currentUser);
        initWindow();
    }
    private void initWindow() {
        winManager = (WindowManager) MyActivityManager.getInstance().getCurrentActivity().getSystemService(Context.WINDOW_SERVICE);
        // FLAG_NOT_FOCUSABLE keeps key focus with the activity underneath while the panel is
        // shown.
        wmParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        wmParams.windowAnimations = R.style.FloatWindowAnimationTop;
        // These settings replace the width and pixel format given to the constructor: full width,
        // wrap-content height, RGBA_8888, anchored top-left at offset 0,0.
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.gravity = Gravity.TOP | Gravity.LEFT;
        wmParams.x = 0;
        wmParams.y = 0;
        inflater = LayoutInflater.from(MyActivityManager.getInstance().getCurrentActivity());
        winManager.addView(this, wmParams);
        if(needAutoClose){
        // postDelayed uses this view's handler, so the removal runs on the UI thread 5000 ms after
        // the add.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    // If the close button has already removed the view, removeView throws, and the
                    // empty catch makes the delayed task do nothing.
                    winManager.removeView(UserInfoPIPFrame.this);
                }catch (Exception e){

                }
            }
        },5000);
        }
    }

}
