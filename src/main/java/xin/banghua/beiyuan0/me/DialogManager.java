/*
 * Builds AlertDialogs that pick or confirm a value and hands the answer to a listener. Item lists
 * go through choose, which keeps the checked index and sends that item's text on 确定. Text entry
 * and plain confirmations go through confirm, which sends the typed text or null. Answers reach
 * the listener as onConfirm(String), whose default forwards to the no-argument onConfirm, so a
 * listener may override either one. Cancel buttons call onCancel, and closing the dialog any other
 * way calls neither.
 */
package xin.banghua.beiyuan0.me;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import xin.banghua.beiyuan0.me.setting.LogoutCause;
import xin.banghua.beiyuan0.me.setting.LogoutCauseAdapter;

/**
 * The app's choice dialogs.
 */
public class DialogManager {
    /**
     * setItems reports the tapped index, and that index picks the label sent to onConfirm, so the
     * order of this array matters.
     */
    private static final String[] PUBLISH_TYPES = {"发文本/语音", "图片/视频", "约玩", "约饭", "转发"};

    public interface OnPublishPostClickListener {
        void onConfirm(String type);

        void onCancel();
    }

    /** What to publish: the chosen label goes to onConfirm; cancelling calls onCancel. */
    public static void showPublishDialog(Context context, OnPublishPostClickListener listener) {
        // Tapping an item confirms at once and closes the list; this dialog has no 确定 button.
        new AlertDialog.Builder(context)
                .setTitle("发布")
                .setItems(PUBLISH_TYPES, (dialog, which) -> listener.onConfirm(PUBLISH_TYPES[which]))
                .setNegativeButton("取消", (dialog, which) -> listener.onCancel())
                .show();
    }

    /** A dialog's two answers; each show-method below has its own listener type. */
    public interface OnCancelConfirmListener {
        void onCancel();

        /**
         * Implementers must supply this. onConfirm(String) forwards here unless it is overridden.
         */
        void onConfirm();

        /** The confirmed answer: the chosen item or the typed text; null when the dialog has neither. */
        default void onConfirm(String value) {
            onConfirm();
        }
    }

    public interface OnLogoutSelectionClickListener {
        void onConfirm();

        void onOtherCause();

        void onCancel();
    }

    /**
     * These interfaces add nothing to OnCancelConfirmListener; they only name which dialog a
     * listener is meant for.
     */
    public interface OnLogoutCauseInputClickListener extends OnCancelConfirmListener {
    }

    public interface OnNameEditClickListener extends OnCancelConfirmListener {
    }

    public interface OnAgeSelectionClickListener extends OnCancelConfirmListener {
    }

    public interface OnSexSelectionClickListener extends OnCancelConfirmListener {
    }

    public interface OnAttributeSelectionClickListener extends OnCancelConfirmListener {
    }

    public interface OnAreaSelectionClickListener extends OnCancelConfirmListener {
    }

    public interface OnVipBuyDialogClickListener extends OnCancelConfirmListener {
    }

    /** Why the account goes: the causes of LogoutCause to pick from, or another cause to write. */
    public static void showLogoutSelectionDialog(Activity activity, OnLogoutSelectionClickListener listener) {
        // The causes list is built fresh on each call. The buttons tell the listener only which
        // button was pressed, not which cause.
        RecyclerView causes = new RecyclerView(activity);
        causes.setLayoutManager(new LinearLayoutManager(activity));
        causes.setAdapter(new LogoutCauseAdapter(LogoutCause.getData()));
        new AlertDialog.Builder(activity)
                .setTitle("注销原因")
                .setView(causes)
                .setPositiveButton("继续注销", (dialog, which) -> listener.onConfirm())
                .setNeutralButton("其他原因", (dialog, which) -> listener.onOtherCause())
                .setNegativeButton("取消", (dialog, which) -> listener.onCancel())
                .show();
    }

    /** Another cause, written by the user. */
    public static void showLogoutCauseInputDialog(Activity activity, OnLogoutCauseInputClickListener listener) {
        EditText input = new EditText(activity);
        input.setHint("请输入注销原因");
        // The typed text is passed to onConfirm(String), and an empty field still confirms.
        confirm(activity, "其他原因", null, input, "提交", listener);
    }

    /** The home page's user search: a name to look for. */
    public static void showHomeSearchDialog(Activity activity, OnNameEditClickListener listener) {
        EditText input = new EditText(activity);
        input.setHint("请输入用户昵称");
        confirm(activity, "搜索用户", null, input, "搜索", listener);
    }

    /** The nickname was changed within 180 days: changing it again uses a rename card. */
    public static void showNameEditDialog(Activity activity, OnNameEditClickListener listener) {
        // No input view is given, so onConfirm receives null.
        confirm(activity, "修改昵称", "距上次修改不足180天，本次修改将使用一张改名卡", null, "使用改名卡", listener);
    }

    public static void showAgeSelectionDialog(Activity activity, OnAgeSelectionClickListener listener) {
        // 43 entries give ages 18 to 60, since index i holds 18 + i: index 0 is "18" and index 42
        // is "60".
        String[] ages = new String[43];
        for (int i = 0; i < ages.length; i++) ages[i] = String.valueOf(18 + i);
        choose(activity, "年龄", ages, listener);
    }

    public static void showSexSelectionDialog(Activity activity, OnSexSelectionClickListener listener) {
        choose(activity, "性别", new String[]{"男", "女"}, listener);
    }

    public static void showAttributeSelectionDialog(Activity activity, OnAttributeSelectionClickListener listener) {
        // Items come from the same string array as the search filter's property spinner.
        choose(activity, "属性", activity.getResources().getStringArray(xin.banghua.beiyuan0.R.array.sousuo_property), listener);
    }

    public static void showAreaSelectionDialog(Activity activity, OnAreaSelectionClickListener listener) {
        choose(activity, "地区", new String[]{"北京", "上海", "广州", "深圳", "其他"}, listener);
    }

    /** Chatting with me directly is for members: the dialog offers membership. */
    public void showVipBuyDialog(Activity activity, OnVipBuyDialogClickListener listener) {
        // Unlike the other show-methods this one is an instance method, so callers need a
        // DialogManager object.
        confirm(activity, "开通会员", "该功能需要会员权限，是否开通会员？", null, "开通", listener);
    }

    private static void choose(Activity activity, String title, String[] items, OnCancelConfirmListener listener) {
        // A one-slot array lets the click lambda store the choice. It starts at 0 to match the
        // preselected first item, so confirming without a tap sends items[0].
        int[] chosen = {0};
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(items, 0, (dialog, which) -> chosen[0] = which)
                .setPositiveButton("确定", (dialog, which) -> listener.onConfirm(items[chosen[0]]))
                .setNegativeButton("取消", (dialog, which) -> listener.onCancel())
                .show();
    }

    /**
     * message and input may each be null, and the dialog then shows no message or no custom view.
     * onConfirm gets the input's text at the time of the tap, or null when there is no input.
     */
    private static void confirm(Activity activity, String title, String message, EditText input, String ok, OnCancelConfirmListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setView(input)
                .setPositiveButton(ok, (dialog, which) -> listener.onConfirm(input == null ? null : input.getText().toString()))
                .setNegativeButton("取消", (dialog, which) -> listener.onCancel())
                .show();
    }
}
