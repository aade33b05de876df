/*
 * Starts activities for callers that hold either a Fragment or a Context, and keeps a stack of
 * live activities fed by Application lifecycle callbacks. register installs those callbacks once
 * per Application; the static block tries it with x.app() and otherwise waits for an explicit
 * call. getTopActivity, the finish helpers, the third-party-login check and goToPairActivity all
 * read that stack, so they see nothing until register has run.
 */
package cn.selnorex.iting.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import cn.selnorex.iting.ui.activity.ConnectWatchTypeActivity;
import cn.selnorex.iting.ui.activity.PhotoCutActivity;

/**
 * 页面跳转，及应用内已打开页面的栈（挂在 Application 上：首次用到本类时，或应用启动时调用 register）
 */
public class ActivityUtils {

    /**
     * Ordered from oldest to newest by last create or resume; each activity appears at most once,
     * because every add is preceded by a remove.
     */
    private static final List<Activity> ACTIVITIES = new ArrayList<>();
    private static Application sApplication;

    static {
        try {
            register(x.app());
        } catch (RuntimeException e) {
            // xUtils 尚未初始化：等应用调用 register
        }
    }

    /**
     * 此后每个页面创建或回到前台时入栈（栈顶为当前页面）、销毁时出栈；重复调用无效
     */
    public static synchronized void register(Application application) {
        // A null or already registered Application is ignored, so calling register again does not
        // add a second set of callbacks.
        if (application == null || application == sApplication) {
            return;
        }
        sApplication = application;
        // Switching to a different Application drops the activities tracked under the previous
        // one.
        ACTIVITIES.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Removing and then adding moves an existing entry to the top instead of
                // duplicating it.
                ACTIVITIES.remove(activity);
                ACTIVITIES.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // 回到前台的页面放到栈顶
                ACTIVITIES.remove(activity);
                ACTIVITIES.add(activity);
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
                ACTIVITIES.remove(activity);
            }
        });
    }

    public static Activity getTopActivity() {
        // Null before register has run, or once every tracked activity has been destroyed.
        return ACTIVITIES.isEmpty() ? null : ACTIVITIES.get(ACTIVITIES.size() - 1);
    }

    public static void startActivity(Fragment fragment, Class<?> cls) {
        fragment.startActivity(new Intent(fragment.getContext(), cls));
    }

    public static void startActivity(Fragment fragment, Intent intent) {
        fragment.startActivity(intent);
    }

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, new Intent(context, cls));
    }

    public static void startActivity(Context context, Intent intent) {
        // A non-activity context such as the Application needs FLAG_ACTIVITY_NEW_TASK to start an
        // activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResult(Fragment fragment, Class<?> cls, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), cls), requestCode);
    }

    public static void startActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 关闭除 cls 以外的所有页面
     */
    public static void finishOtherActivities(Class<?> cls) {
        // Iterates over a copy, so destroy callbacks that remove entries from the stack cannot
        // disturb the loop. The class is compared exactly, so subclasses of cls are finished too.
        for (Activity activity : new ArrayList<>(ACTIVITIES)) {
            if (activity.getClass() != cls) {
                activity.finish();
            }
        }
    }

    public static void finishAllActivity() {
        for (Activity activity : new ArrayList<>(ACTIVITIES)) {
            activity.finish();
        }
    }

    /**
     * 第三方登录（微信回调页或第三方 SDK 的授权页）是否还开着
     */
    public static boolean containtsThridLoginActivity() {
        for (Activity activity : ACTIVITIES) {
            String name = activity.getClass().getName();
            // Any class outside the cn.selnorex. packages counts, not only login pages, and so
            // does anything under the app's wxapi package.
            if (!name.startsWith("cn.selnorex.") || name.startsWith("cn.selnorex.iting.wxapi.")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 回到桌面（应用留在后台）
     */
    public static void startHomeLauncher(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 没有绑定手表时去选择手表类型并绑定
     */
    public static void goToPairActivity() {
        Activity top = getTopActivity();
        // Falls back to the Application when no activity is tracked; startActivity then adds
        // FLAG_ACTIVITY_NEW_TASK.
        startActivity(top != null ? top : x.app(), ConnectWatchTypeActivity.class);
    }

    /**
     * 裁剪图片，结果写到 cropPath（请求码 1002）
     */
    public static void goToCropActivity(Fragment fragment, String photoPath, int maxWidth, int maxHeight,
                                        String cropPath, float aspect, boolean isCircle) {
        Intent intent = new Intent(fragment.getContext(), PhotoCutActivity.class);
        intent.putExtra("photo_path", photoPath);
        intent.putExtra("crop_path", cropPath);
        intent.putExtra("crop_max_width", maxWidth);
        intent.putExtra("crop_max_height", maxHeight);
        intent.putExtra("crop_aspect", aspect);
        intent.putExtra("is_crop_circle", isCircle);
        // Started through the fragment, so the result comes back to that fragment's
        // onActivityResult.
        startActivityForResult(fragment, intent, 1002);
    }
}
