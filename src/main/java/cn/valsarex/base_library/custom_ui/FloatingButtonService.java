/*
 * Runs a draggable floating button in a system overlay window for as long as the service lives.
 * onCreate builds the button and adds it to the window. onTouch moves it on drag, or treats a
 * touch without movement as a click that opens a web-view route and stops the service. onDestroy
 * removes the view, so stopping the service, through a click or the close icon, is what makes the
 * button disappear. The position is kept in static fields, so a new instance in the same process
 * appears where the last one was dropped.
 */
package cn.valsarex.base_library.custom_ui;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.valsarex.base_library.R;

import com.alibaba.android.arouter.launcher.ARouter;

public class FloatingButtonService extends Service implements View.OnTouchListener {
    ImageView close_img;
    /**
     * These start at 100, 600 and are updated on every drag step, so they hold the latest
     * position.
     */
    public static int staticX = 100;
    public static int staticY = 600;

    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private View floatingView;

    private int lastX;
    private int lastY;
    /**
     * isDragging marks a touch in progress. isMoving records whether any move happened, which is
     * what separates a drag from a click.
     */
    private boolean isDragging = false;
    private boolean isMoving = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createFloatingButton();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and adds the button again.
        return START_STICKY;
    }

    private void createFloatingButton() {
        // 加载悬浮按钮的布局文件
        floatingView = LayoutInflater.from(this).inflate(R.layout.floating_button_layout, null);
        close_img = floatingView.findViewById(R.id.close_img);
        // stopSelf leads to onDestroy, which removes the button from the window.
        close_img.setOnClickListener(v -> {
            stopSelf();
        });
        // 创建 WindowManager.LayoutParams 对象，用于定义悬浮按钮的位置和属性
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        // With top-start gravity, x and y are offsets from the top-left corner, so the raw deltas
        // below can be added to them directly.
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = staticX;
        params.y = staticY;

        // 获取 WindowManager 对象
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // 将悬浮按钮添加到窗口中
        windowManager.addView(floatingView, params);

        // 设置触摸事件监听器以支持拖动和点击操作
        floatingView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) motionEvent.getRawX();
                lastY = (int) motionEvent.getRawY();
                isDragging = true;
                break;

            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    isMoving = true;
                    // The deltas come from the previous event, not from the touch-down point. For
                    // example, raw (300, 800) followed by (320, 790) moves the button from (100,
                    // 600) to (120, 590).
                    int deltaX = (int) motionEvent.getRawX() - lastX;
                    int deltaY = (int) motionEvent.getRawY() - lastY;
                    params.x += deltaX;
                    params.y += deltaY;
                    staticX = params.x;
                    staticY = params.y;
                    windowManager.updateViewLayout(floatingView, params);
                    lastX = (int) motionEvent.getRawX();
                    lastY = (int) motionEvent.getRawY();
                }
                break;

            case MotionEvent.ACTION_UP:
                // Any move event, however small, counts as a drag, so only a touch with no moves
                // opens the page.
                if (!isMoving) {
                    // 处理点击事件
                    ARouter.getInstance().build("/base/web_view")
                            .withString("slidername", "AI助手")
                            .withString("sliderurl", "https://assistant.example/h5/?uniacid=1")
                            .navigation();
                    stopSelf();

                }
                // Both flags are reset on release so that the next touch starts fresh.
                isMoving = false;
                isDragging = false;
                break;
        }
        // Every touch is consumed, so the button never passes its events on to other handlers.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 在服务销毁时移除悬浮按钮
        if (windowManager != null && floatingView != null) {
            // The null checks cover the case where the service is destroyed before
            // createFloatingButton has set these fields.
            windowManager.removeView(floatingView);
        }
    }
}
