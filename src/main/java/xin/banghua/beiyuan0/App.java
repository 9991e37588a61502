package xin.banghua.beiyuan0;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import com.alibaba.android.arouter.launcher.ARouter;

import org.openapitools.client.infrastructure.ApiClient;

import java.util.ArrayList;
import java.util.List;

import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.MyActivityManager;
import xin.banghua.base.crash.CrashReporter;

/**
 * The application. It sets what the shared state needs at start (CommonUtil's context, screen width
 * and version; CommonUtil reads the phone brand itself), registers the activity tracker, and starts
 * the router and the crash reporter. It keeps the open activities so killAppProcess() can close them.
 */
public class App extends Application {
    public static App mApplication;
    private final List<Activity> activities = new ArrayList<>();

    public static App getApplication() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        CommonUtil commonUtil = CommonUtil.getInstance();
        commonUtil.globalContext = this;
        commonUtil.screen_width = getResources().getDisplayMetrics().widthPixels;
        try {
            commonUtil.VERSION_NAME = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            commonUtil.VERSION_NAME = "";
        }
        MyActivityManager.getInstance().register(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
        ARouter.init(this);
        CrashReporter.init(this, ApiClient.getDefaultBasePath(), commonUtil.VERSION_NAME);
    }

    /** Closes every open activity and ends the process. */
    public void killAppProcess() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }
}
