/*
 * Checks runtime permissions for an Activity and, when any are missing, asks for them. Each verify
 * method reads the grant state with checkSelfPermission and returns early when every needed
 * permission is granted. Otherwise it shows a feature-specific prompt from CommonUtil, whose
 * confirm button fires ActivityCompat.requestPermissions with code 1000, or 1001 for location.
 * Grant results arrive in the calling Activity's onRequestPermissionsResult, not here. The
 * CallBack variants also report "true" or "false" through OkHttpResponseCallBack, and the
 * notification check returns its state and can send the user to the app's notification settings.
 */
package cn.valsarex.base_library.utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

public class CheckPermission {

    /**
     * Log tag shared by the debug messages in this class.
     */
    private static final String TAG = "CheckPermission";

    /**
     * 检查存储权限
     *
     * @param activity
     */
    public static void verifyPermissionStorage(Activity activity) {

        // This method calls the system request directly, with no confirmation prompt, unlike the
        // other verify methods.
        int storageSelf = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        int write_storageSelf2;
        // Above Android Q (API 29) the second value re-checks READ_EXTERNAL_STORAGE, so only read
        // access decides whether to skip the request; at Q and below it checks
        // WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            write_storageSelf2 = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            write_storageSelf2 = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (storageSelf == PackageManager.PERMISSION_GRANTED
                && write_storageSelf2 == PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Both storage permissions are listed whatever the API level; the Activity's
        // onRequestPermissionsResult receives code 1000 and uses it to recognise this request.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                1000);
    }

    /**
     * 检查相机和麦克风及本地存储权限
     *
     * @param activity
     */
    public static void verifyPermissionCameraAndAudioAndStorage(Activity activity) {
        // All four values must equal PERMISSION_GRANTED for the method to return without showing
        // anything.
        int cameraSelf = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA);
        int audioSelf = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.RECORD_AUDIO);
        int storageSelf = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        int write_storageSelf2;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            write_storageSelf2 = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            write_storageSelf2 = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (cameraSelf == PackageManager.PERMISSION_GRANTED
                && audioSelf == PackageManager.PERMISSION_GRANTED
                && storageSelf == PackageManager.PERMISSION_GRANTED
                && write_storageSelf2 == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Nothing is requested until the user taps the prompt's confirm button; the listener
        // captures activity so the later request targets the same Activity.
        CommonUtil.getInstance().startConfirm(activity,
                "视频语音通话或实名认证需要相机，麦克风和存储空间权限，是否同意？",
                new View.OnClickListener() {
                    //确定按钮
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.RECORD_AUDIO,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1000);

                    }
                });
    }

    /**
     * Same checks as verifyPermissionCameraAndAudioAndStorage, but reports through
     * responseCallBack: "true" synchronously when all four are granted, otherwise the prompt is
     * shown and "false" is delivered at once, before the user answers, so the final outcome is
     * only visible in onRequestPermissionsResult.
     */
    public static void verifyPermissionCameraAndAudioAndStorageCallBack(Activity activity, OkHttpResponseCallBack responseCallBack) {
        int cameraSelf = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA);
        int audioSelf = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.RECORD_AUDIO);
        int storageSelf = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        int write_storageSelf2;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            write_storageSelf2 = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            write_storageSelf2 = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (cameraSelf == PackageManager.PERMISSION_GRANTED
                && audioSelf == PackageManager.PERMISSION_GRANTED
                && storageSelf == PackageManager.PERMISSION_GRANTED
                && write_storageSelf2 == PackageManager.PERMISSION_GRANTED) {
            responseCallBack.getResponseString("true");
            // Returning here keeps the caller from receiving "false" right after "true".
            return;
        }
        CommonUtil.getInstance().startConfirm(activity,
                "视频语音通话或实名认证需要相机，麦克风和存储空间权限，是否同意？",
                new View.OnClickListener() {
                    //确定按钮
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.RECORD_AUDIO,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1000);

                    }
                });
        // "false" only means something was missing at check time; the prompt is still open.
        responseCallBack.getResponseString("false");
    }

    /**
     * 检查存储权限
     *
     * @param activity
     */
    public static void verifyPermissionCameraAndStorage(Activity activity) {
        // Only storage grants are checked and requested here; no camera permission is read.
        int storageSelf = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        int write_storageSelf2;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            write_storageSelf2 = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            write_storageSelf2 = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (storageSelf == PackageManager.PERMISSION_GRANTED
                && write_storageSelf2 == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The confirm button requests read and write storage with code 1000.
        CommonUtil.getInstance().startConfirm(activity,
                "上传照片相册储存空间权限，是否同意？",
                new View.OnClickListener() {
                    //确定按钮
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1000);

                    }
                });
    }

    /**
     * 检查存储权限
     *
     * @param activity
     */
    public static void verifyPermissionCameraAndStorageCallback(Activity activity, OkHttpResponseCallBack responseCallBack) {
        // Checks camera plus storage; unlike the other callback variants, the missing case sends
        // "false" from inside the confirm listener, so the callback hears nothing until that
        // listener runs.
        int cameraSelf = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA);
        int storageSelf = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        int write_storageSelf2;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            write_storageSelf2 = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            write_storageSelf2 = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (cameraSelf == PackageManager.PERMISSION_GRANTED
                && storageSelf == PackageManager.PERMISSION_GRANTED
                && write_storageSelf2 == PackageManager.PERMISSION_GRANTED) {
            // When camera and storage are already granted, "true" reaches the callback synchronously before
            // the method returns.
            responseCallBack.getResponseString("true");
            Log.d(TAG, "dingwei+getResponseString: true");
            return;
        }
        // The confirm listener requests camera and storage together under code 1000.
        CommonUtil.getInstance().startConfirm(activity,
                "上传照片或视频需要相册储存空间和相机拍摄权限，是否同意？",
                new View.OnClickListener() {
                    //确定按钮
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1000);
                        // Sent right after the system request is issued, before its result is
                        // known.
                        responseCallBack.getResponseString("false");
                    }
                });
        // This "false" log is written when the prompt appears, before the callback has received
        // anything.
        Log.d(TAG, "dingwei+getResponseString: false");
    }

    /**
     * 检查麦克风和存储权限
     *
     * @param activity
     */
    public static void verifyPermissionAudioAndStorage(Activity activity) {
        // Microphone plus storage, with the same API-level rule for the second storage value; no
        // result is reported.
        int audioSelf = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.RECORD_AUDIO);
        int storageSelf = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        int write_storageSelf2;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            write_storageSelf2 = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            write_storageSelf2 = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (audioSelf == PackageManager.PERMISSION_GRANTED
                && storageSelf == PackageManager.PERMISSION_GRANTED
                && write_storageSelf2 == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The confirm button requests microphone, read and write storage with code 1000.
        CommonUtil.getInstance().startConfirm(activity,
                "聊天页发送语音或上传语音需要开启麦克风和存储权限，是否同意？",
                new View.OnClickListener() {
                    //确定按钮
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.RECORD_AUDIO,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1000);
                    }
                });
    }


    /**
     * Callback variant: "true" synchronously when all three are granted, otherwise "false"
     * immediately after the prompt is shown, whatever the user later chooses.
     */
    public static void verifyPermissionAudioAndStorageCallBack(Activity activity, OkHttpResponseCallBack responseCallBack) {
        int audioSelf = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.RECORD_AUDIO);
        int storageSelf = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        int write_storageSelf2;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            write_storageSelf2 = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            write_storageSelf2 = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (audioSelf == PackageManager.PERMISSION_GRANTED
                && storageSelf == PackageManager.PERMISSION_GRANTED
                && write_storageSelf2 == PackageManager.PERMISSION_GRANTED) {
            responseCallBack.getResponseString("true");
            return;
        }
        CommonUtil.getInstance().startConfirm(activity,
                "语音聊天或上传语音需要开启麦克风和存储权限，是否同意？",
                new View.OnClickListener() {
                    //确定按钮
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.RECORD_AUDIO,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1000);
                    }
                });
        responseCallBack.getResponseString("false");
    }

    /**
     * 检查定位权限
     *
     * @param activity
     */
    public static void verifyPermissionLocation(Activity activity) {

        // Fine and coarse location must both be granted to skip the prompt.
        int local = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int local2 = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        if (local == PackageManager.PERMISSION_GRANTED
                && local2 == PackageManager.PERMISSION_GRANTED) {
            return;
        }

        CommonUtil.getInstance().startConfirm(activity,
                "计算用户距离或漫游需要开启定位权限，是否同意？",
                new View.OnClickListener() {
                    //确定按钮
                    @Override
                    public void onClick(View v) {
                        // The request also lists ACCESS_NOTIFICATION_POLICY and uses code 1001, so
                        // onRequestPermissionsResult can tell it apart from the 1000 requests.
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_NOTIFICATION_POLICY},
                                1001);
                    }
                });
    }

    /**
     * Only reports the current location grant state; it shows no prompt and requests nothing, so a
     * caller needing the permission must start a request itself, such as through
     * verifyPermissionLocation.
     */
    public static void verifyPermissionLocationCallBack(Activity activity, OkHttpResponseCallBack okHttpResponseCallBack) {

        int local = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int local2 = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        if (local == PackageManager.PERMISSION_GRANTED
                && local2 == PackageManager.PERMISSION_GRANTED) {
            okHttpResponseCallBack.getResponseString("true");
            Log.d(TAG, "dingwei+getResponseString: true");
            return;
        }
        okHttpResponseCallBack.getResponseString("false");
        Log.d(TAG, "dingwei+getResponseString: false");
    }


    /**
     * 检查通知栏权限
     *
     * @param activity
     * @return
     */
    public static Boolean verifyPushPermission(Activity activity) {
        Log.d(TAG, "verifyPushPermission: 通知检测");
        // The app-level notification state read here is the method's result whether or not the
        // dialog appears, and it is returned without waiting for the user.
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(activity);
        boolean areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
        // 如果关闭通知，关闭的提示
        if (!areNotificationsEnabled) {
            // Built only when notifications are off: the cancel button just closes it, the
            // settings button closes it and opens system settings.
            AlertDialog alertDialog2 = new AlertDialog.Builder(activity).setTitle("通知权限").setMessage("为了您能够及时的收到好友消息和系统通知，请在“通知”中打开权限！").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //取消
                    dialog.cancel();
                }
            }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //确定
                    dialog.cancel();
                    //跳转通知设置页面
                    Intent intent = new Intent();
                    // ACTION_APP_NOTIFICATION_SETTINGS with the package extra opens this app's
                    // notification page; code 2098 lets the Activity's onActivityResult recognise
                    // the return and check again.
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                    activity.startActivityForResult(intent, 2098);
                }
            }).create();
            // The dialog's buttons exist only once it is shown, so tinting must follow show(); any
            // exception from either step is logged and ignored, leaving the return value
            // unchanged.
            try {
                alertDialog2.show();
                alertDialog2.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                alertDialog2.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            } catch (Exception e) {
                Log.d(TAG, "verifyPushPermission: 报错");
            }
        }
        // true means notifications are enabled; the primitive is autoboxed, so the result is not
        // null here.
        return areNotificationsEnabled;
    }

    @Deprecated
    public static void verifyAllPermission(Activity activity) {

    }


}
