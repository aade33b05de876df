/*
 * Static helpers for the app's screens. They build advanced setting rows from a SettingInfo type
 * code and stored preference values, show rate-limited custom toasts, spin views, and find or
 * enable setting children. They also save a view snapshot as a PNG registered with the media
 * scanner, and lay out the upgrade dialog. showToast chooses on each call between one shared
 * platform Toast and the ToastUtils library by asking isUseSystemToast, and both paths render the
 * same layout from getToastView. The toast object and the last-shown time are static fields shared
 * by every caller.
 */
package cn.selnorex.iting.utils;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.SettingInfo;
import cn.selnorex.iting.bean.ToastPhoneInfo;
import cn.selnorex.iting.data.Configs;
import cn.selnorex.iting.listener.OnViewSaveListener;
import cn.selnorex.iting.view.SettingBrightnessView;
import cn.selnorex.iting.view.SettingScreenTimeView;
import cn.selnorex.iting.view.SettingShockView;
import cn.selnorex.iting.view.SettingView;
import cn.selnorex.presenter.util.ImageUtil;
import cn.selnorex.presenter.util.LogUtil;

import com.hjq.toast.ToastUtils;
import com.tencent.bugly.beta.UpgradeInfo;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

import org.xutils.x;

/**
 * 对view操作的工具类
 */

public class ViewUtils {

    /**
     * Throwing here keeps the class usable only through its static members, even if the private
     * constructor is reached by reflection.
     */
    private ViewUtils() {
        throw new RuntimeException("不允许实例化");
    }
    //获取高级选项item view
    public static View getAdvancedItemView(Context context, SettingInfo settingInfo) {
        // The type code picks the concrete row: 20 gives the screen time row, 21 the brightness
        // row and 22 the shock strength row, each seeded with the value currently held in
        // SharedPreferenceService. Any other code falls back to a plain SettingView built from the
        // SettingInfo alone.
        int type = settingInfo.getType();
        View settingView;
        switch (type) {
            case 20: {
                SettingScreenTimeView settingScreenTimeView = new SettingScreenTimeView(context);
                settingScreenTimeView.setSettingInfo(settingInfo);
                int screenTime = SharedPreferenceService.getScreenTime();
                settingScreenTimeView.setScreenTime(screenTime);
                settingView = settingScreenTimeView;
                break;
            }
            case 21: {
                SettingBrightnessView settingBrightnessView = new SettingBrightnessView(context);
                settingBrightnessView.setSettingInfo(settingInfo);
                int brightNess = SharedPreferenceService.getBrightNess();
                settingBrightnessView.setBrightNessValue(brightNess);
                settingView = settingBrightnessView;
                break;
            }
            case 22: {
                SettingShockView settingShockView = new SettingShockView(context);
                settingShockView.setSettingInfo(settingInfo);
                int strength = SharedPreferenceService.getShockStrength();
                settingShockView.setStrength(strength);
                settingView = settingShockView;
                break;
            }
            default:
                settingView = new SettingView(context, settingInfo);
                break;
        }

        return settingView;
    }
    /**
     * One platform Toast reused between calls, created lazily and replaced only inside showToast.
     */
    private static Toast sToast;

    /**
     * Elapsed-realtime timestamp of the last accepted showToast call, used by the one-second
     * throttle. It starts at 0, so the first call passes once the device has been up for more than
     * a second.
     */
    private static long sLastToastShowTime;

    public static void showToast(int resId) {
        showToast(x.app().getString(resId));
    }

    /**
     * Messages are dropped, not queued, when they arrive less than 1000 ms of elapsed realtime
     * after the previous accepted one. With the last toast at 5000 ms, a call at 5600 ms returns
     * at once and a call at 6000 ms goes through.
     */
    public static void showToast(String strContent) {
        //1秒钟内只能显示一次toast
        if (SystemClock.elapsedRealtime() - sLastToastShowTime < 1 * 1000)
            return;
        // The time is recorded before anything is shown, so the next second is blocked even if
        // showing this toast goes wrong.
        sLastToastShowTime = SystemClock.elapsedRealtime();
        if (isUseSystemToast(x.app())) {
            LogUtil.i("TestToast", "系统Toast可用");
            // An existing Toast is rebuilt when its view is missing or has no window token,
            // meaning it is no longer attached to a window. Otherwise it is cancelled, so the new
            // content replaces what is on screen.
            if (sToast == null) {
                sToast = Toast.makeText(x.app(), "", Toast.LENGTH_SHORT);
            } else {
                View view = sToast.getView();
                if (view == null || view.getWindowToken() == null) {
                    LogUtil.i("TestToast", "重新创建Toast");
                    sToast = Toast.makeText(x.app(), "", Toast.LENGTH_SHORT);
                } else {
                    sToast.cancel();
                }
            }
            LogUtil.i("TestToast", "准备显示Toast");
            // Gravity and a freshly inflated view are set on every call, because the Toast may be
            // a blank one just returned by makeText.
            sToast.setGravity(Gravity.CENTER, 0, 0);
            sToast.setView(getToastView(strContent));
            sToast.show();
        } else {
            // When the platform toast is judged unusable, the same custom layout is handed to the
            // ToastUtils library, which then shows the text.
            ToastUtils.setView(getToastView(strContent));
            ToastUtils.show(strContent);
        }
    }

    public static void showToastSuccess() {
        showToast(R.string.s_successful);
    }

    public static void showToastFailed() {
        showToast(R.string.failed);
    }

    /**
     * 执行旋转动画
     *
     * @param duration
     */
    public static void startRotateAnimation(View view, long duration) {
        view.startAnimation(getRotateAnim(duration));
    }
    /**
     * 获取旋转的动画效果
     *
     * @param duration 执行一次动画需要的时间，单位：毫秒
     */
    public static Animation getRotateAnim(long duration) {
        // The view turns a full 0 to 360 degrees around its own centre (pivot at 0.5 of width and
        // height) at constant speed. It restarts forever, so it keeps spinning until the view's
        // animation is cleared or replaced.
        RotateAnimation rotateAnimation = new RotateAnimation(0,
                360,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(duration);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setFillBefore(true);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);

        return rotateAnimation;
    }

    /**
     * 通过类型获取设置view
     */
    public static SettingView getSettingView(ViewGroup gpSetting, int type) {
        // Only direct children are scanned, not nested groups. The first SettingView whose type
        // matches is returned, or null when none matches or the group is empty.
        int childCount = gpSetting.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childView = gpSetting.getChildAt(index);
            if (childView instanceof SettingView) {
                SettingView settingView = (SettingView) childView;
                if (settingView.getSettingType() == type) {
                    return settingView;
                }
            }
        }
        return null;
    }

    public static void saveViewToPhotoFile(Context context, View view, OnViewSaveListener listener) {
        // The share directory is created on demand; if that fails, onSaveFailed is reported
        // synchronously before any bitmap work.
        File file = new File(Configs.SHARE_PHOTO_DIR);
        if (!file.exists()) {
            boolean dir = file.mkdirs();
            if (!dir) {
                listener.onSaveFailed();
                return;
            }
        }

        // The view is rendered to a bitmap on the calling thread; a null result ends the save with
        // onSaveFailed.
        final Bitmap saveBitmap = UIUtil.convertViewToBitmap(view);
        if (saveBitmap == null) {
            listener.onSaveFailed();
            return;
        }

        // A random UUID file name keeps repeated saves from overwriting earlier snapshots in the
        // same directory.
        String filePath = UUID.randomUUID().toString() + ".png";
        final File bitmapFile = new File(file, filePath);
        final String bitmapPath = bitmapFile.getPath();
        // PNG encoding at quality 100 runs on the io scheduler and its result comes back on the
        // main thread. A false result or any thrown error gives onSaveFailed. Otherwise the file
        // goes to the media scanner, and success is reported only when the scan returns both a
        // path and a content Uri.
        Flowable.just(1)
                .map(new Function<Integer, Boolean>() {
                    @Override
                    public Boolean apply(Integer integer) throws Exception {
                        boolean isSave;
                        isSave = ImageUtil.saveBitmapToImage(saveBitmap, bitmapPath, Bitmap.CompressFormat.PNG, 100);

                        return isSave;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean saveResult) throws Exception {
                        if (!saveResult) {
                            listener.onSaveFailed();
                        } else {
                            //系统图片库添加
                            MediaScannerConnection.scanFile(context, new String[]{bitmapPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String mMediaPath, Uri uri) {
                                    if (uri == null || mMediaPath == null) {
                                        listener.onSaveFailed();
                                    } else {
                                        listener.onSaveSuccess(mMediaPath, uri);
                                    }
                                }
                            });
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        listener.onSaveFailed();
                    }
                });
    }

    /**
     * Returns false when the device's brand and model pair appears in Configs.NO_TOAST_PHONES,
     * matched through ToastPhoneInfo equality. Otherwise the answer follows whether the app may
     * post notifications. On Android 7.0 and later this comes from NotificationManager, on 4.4 to
     * 6.x from an AppOpsManager check reached by reflection, and on older releases it is true.
     */
    public static boolean isUseSystemToast(Context context) {
        LogUtil.i("TestToast", "Brand:" + Build.BRAND);
        LogUtil.i("TestToast", "Model:" + Build.MODEL);
        String brand = Build.BRAND;
        String model = Build.MODEL;
        if (brand != null && model != null) {
            boolean contains = Arrays.asList(Configs.NO_TOAST_PHONES)
                    .contains(new ToastPhoneInfo(brand, model));
            if (contains) {
                return false;
            }
        }
        // isUsed is assigned only in the reflective branch; the other branches return directly.
        boolean isUsed;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return notificationManager.areNotificationsEnabled();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class<?> appOpsClass = null;
            try {
                // checkOpNoThrow and OP_POST_NOTIFICATION are hidden from the public SDK, so both
                // are looked up by reflection. The static field is read with a dummy receiver and
                // the call's result is compared with MODE_ALLOWED. Any lookup, access or
                // invocation failure counts as permission granted.
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                int value = ((Integer) opPostNotificationValue.get(Integer.class));
                isUsed = ((Integer) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                return true;
            }
            return isUsed;
        } else {
            return true;
        }
    }

    private static View getToastView(String strContent) {
        // The layout is inflated with no parent, so the XML root's layout params are not applied;
        // the text goes into tv_content.
        View toastView = LayoutInflater.from(x.app()).inflate(R.layout.view_toast, null);
        TextView tvContent = toastView.findViewById(R.id.tv_content);
        tvContent.setText(strContent);
        return toastView;
    }

    /**
     * 设置ViewGroup下所有控件是否可用
     */
    public static void setViewGroupEanble(ViewGroup vg, boolean enble) {
        // Recursion gives every descendant at any depth the same enabled state, but the group
        // passed in is itself left unchanged.
        int childCount = vg.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = vg.getChildAt(i);
            child.setEnabled(enble);
            if (child instanceof ViewGroup) {
                ViewGroup tempVG = (ViewGroup) child;
                setViewGroupEanble(tempVG, enble);
            }
        }
    }

    public static void updateUpGradeDialog(View view, UpgradeInfo upgradeInfo) {
        //头部
        ImageView ivHead = view.findViewById(R.id.iv_update_head);
        // The header image takes two thirds of the screen width and keeps a 720 by 354 aspect
        // using integer division. On a 1080 px wide screen that gives 720 by 354 px.
        int imageWidth = DeviceUtils.getScreenWidth() * 2 / 3;
        int imageHeight = imageWidth * 354 / 720;
        RelativeLayout.LayoutParams rlLayout = new RelativeLayout.LayoutParams(imageWidth
                , imageHeight);
        ivHead.setLayoutParams(rlLayout);

        //底部
        LinearLayout llUpdateInfo = view.findViewById(R.id.ll_update_info);
        GradientDrawable drawable = new GradientDrawable();//创建drawable
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Only the bottom corners are rounded, since the radii array runs top-left, top-right,
        // bottom-right, bottom-left in x,y pairs. The radius is 4% of the image width, which is
        // 28.8 px for a 720 px image.
        float radius = 0.04f * imageWidth;
        drawable.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
        int bgColor = ContextCompat.getColor(x.app(), R.color.colorUpdateDialogBg);
        drawable.setColor(bgColor);
        llUpdateInfo.setBackground(drawable);

        //关闭按钮
        Button btnCLose = view.findViewById(R.id.btn_close);
        // The cast requires the close button's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams btnLayoutParams = (RelativeLayout.LayoutParams) btnCLose.getLayoutParams();
        // The button is pushed 8 dp past the right edge and placed at 74/354 of the header height,
        // less 8 dp. With a 354 px header and 8 dp equal to 24 px, topMargin is 74 - 24 = 50 px.
        btnLayoutParams.rightMargin = -PixeUtils.dip2px(x.app(), 8);
        btnLayoutParams.topMargin = (imageHeight * 74 / 354) - PixeUtils.dip2px(x.app(), 8);
        btnCLose.setLayoutParams(btnLayoutParams);

        TextView tvVersion = view.findViewById(R.id.tv_version);
        String updateText = AppUtils.updateText(x.app(), R.string.upgrade_version, upgradeInfo.versionName);
        tvVersion.setText(updateText);
        //更新包大小
        TextView tvPkgSize = view.findViewById(R.id.tv_pkg_size);
        // The byte count is divided by 1024*1024 before formatting and an M is appended, so
        // 5,767,168 bytes gives a value of 5.5.
        String sizeStr = UnitUtils.getValueWithOnePoint((float) upgradeInfo.fileSize * 1.0f / (1024 * 1024)) + "M";
        String packageSize = AppUtils.updateText(x.app(), R.string.package_size, sizeStr);
        tvPkgSize.setText(packageSize);
        //发布时间
        TextView tvUpdateTime = view.findViewById(R.id.tv_update_time);
        // publishTime is formatted in the device's default locale and time zone as year-month-day
        // hour:minute.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(upgradeInfo.publishTime);
        String upgradeTime = AppUtils.updateText(x.app(), R.string.upgrade_time, time);
        tvUpdateTime.setText(upgradeTime);
    }

}
