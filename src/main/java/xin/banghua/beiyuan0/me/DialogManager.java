package xin.banghua.beiyuan0.me;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's choice dialogs.
 */
public class DialogManager {
    private static final String[] PUBLISH_TYPES = {"发文本/语音", "图片/视频", "约玩", "约饭", "转发"};

    public interface OnPublishPostClickListener {
        void onConfirm(String type);

        void onCancel();
    }

    /** What to publish: the chosen label goes to onConfirm; cancelling calls onCancel. */
    public static void showPublishDialog(Context context, OnPublishPostClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("发布")
                .setItems(PUBLISH_TYPES, (dialog, which) -> listener.onConfirm(PUBLISH_TYPES[which]))
                .setNegativeButton("取消", (dialog, which) -> listener.onCancel())
                .show();
    }
}
