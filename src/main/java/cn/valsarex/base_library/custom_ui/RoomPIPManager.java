/*
 * Lazily created singleton that shows and hides one reusable `RoomPIPFrame` inside a `FloatView`.
 * `startFloatWindow` waits for the inviting user's attributes, then detaches the frame from any
 * earlier parent. It removes the previous float if one is showing, wraps the frame in a new
 * `FloatView` for the current activity and adds it to the window. `stopFloatWindow` undoes those
 * steps. `mIsShowing` records which state the manager is in.
 */
package cn.valsarex.base_library.custom_ui;

import android.util.Log;

import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.FloatView;
import cn.valsarex.base_library.utils.MyActivityManager;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;

public class RoomPIPManager {

    /**
     * A single frame is reused across every show; it has to be detached from its old parent before
     * each re-add, since a view can have only one parent.
     */
    private RoomPIPFrame roomPIPFrame = new RoomPIPFrame(CommonUtil.getInstance().globalContext);
    /**
     * True from `addToWindow` until `stopFloatWindow`; guards each `removeFromWindow` call so it
     * only runs on a float that was added.
     */
    private boolean mIsShowing;
    private static RoomPIPManager instance = null;
    /**
     * Bound to whichever activity is current when the floating window is started.
     */
    private FloatView mFloatView = null;

    public static RoomPIPManager getInstance() {
        if (instance == null) {
            synchronized (RoomPIPManager.class) {
                if (instance == null) {
                    instance = new RoomPIPManager();
                }
            }
        }
        return instance;
    }

    private RoomPIPManager(){
    }

    public void startFloatWindow(String inviteUser) {
        OkHttpInstance.getUserAttributes(inviteUser, response -> {
            UserInfoList userInfoList=JSON.parseObject(response, UserInfoList.class);
            CommonUtil.getInstance().removeViewFormParent(roomPIPFrame);
            // Replaces rather than stacks: a float already showing is removed before a new one is
            // built for the now-current activity.
            if (mIsShowing) mFloatView.removeFromWindow();
            mFloatView = new FloatView(MyActivityManager.getInstance().getCurrentActivity(), 0, 0);
            Log.d("TAG", "setVideoController: 设置控制器1");
            mFloatView.addView(roomPIPFrame);
            mFloatView.addToWindow();
            mIsShowing = true;
        });
    }

    public void stopFloatWindow() {
        // Stopping when nothing is showing is a no-op, so repeated calls are harmless.
        if (!mIsShowing) return;
        mFloatView.removeFromWindow();
        CommonUtil.getInstance().removeViewFormParent(roomPIPFrame);
        mIsShowing = false;
    }

    public boolean isStartFloatWindow() {
        return mIsShowing;
    }
}
