/*
 * Shows a tappable bubble in an overlay window while the service runs. onCreate builds it from the
 * static num and find_supervision_id and reads them only there, so they must be set before
 * startService. A tap opens the post's detail route through ARouter and calls stopSelf, and
 * onDestroy then removes the bubble.
 */
package cn.valsarex.base_library.supervision;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * A bubble over other apps while one waits for applicants of a find-supervision post: it shows
 * how many have applied; a tap reopens the post and ends the bubble. The caller sets
 * find_supervision_id and num before starting it.
 */
public class FindSupervisionFloatService extends Service {
    public static String find_supervision_id = "";
    public static int num = 0;
    private WindowManager windowManager;
    private TextView bubble;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bubble = new TextView(this);
        // The count is written once here, so changing num while the service runs does not update
        // the bubble; stopping the service and starting it again does.
        bubble.setText("找ZB中\n" + num + "人申请");
        bubble.setGravity(Gravity.CENTER);
        bubble.setTextColor(Color.WHITE);
        bubble.setBackgroundColor(0xCC8A1333);
        bubble.setPadding(24, 16, 24, 16);
        bubble.setOnClickListener(v -> {
            ARouter.getInstance().build("/app/find_supervision_detail").withString("find_supervision_id", find_supervision_id).navigation();
            stopSelf();
        });
        // TYPE_APPLICATION_OVERLAY needs API 26 or later and the draw-over-other-apps permission,
        // or addView throws. FLAG_NOT_FOCUSABLE leaves key input to the window underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        params.y = 300;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(bubble, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The parent check keeps removeView from running when addView never attached the bubble.
        if (bubble != null && bubble.getParent() != null) windowManager.removeView(bubble);
    }
}
