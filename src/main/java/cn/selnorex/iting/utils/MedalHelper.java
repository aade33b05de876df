package cn.selnorex.iting.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.selnorex.baselib.bean.DeviceGoalInfo;
import cn.selnorex.baselib.bean.MedalInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.db.mode.SportCacheDB;

/**
 * 奖牌：根据最近三天的步数与步数目标评出当天的奖牌，每个奖牌只弹出一次
 * <p>
 * 从当天往前数连续达到步数目标的天数：1 天铜牌，2 天银牌，3 天金牌；连续 3 天达标且当天步数达到目标的
 * 两倍为钻石。
 */
public class MedalHelper {

    public static final int MEDAL_BRONZE = 0;
    public static final int MEDAL_SILVER = 1;
    public static final int MEDAL_GOLD = 2;
    public static final int MEDAL_DIAMOND = 3;

    /**
     * 当天新得到的奖牌
     *
     * @param lastThreeDays 最近三天（含当天）每天的运动汇总
     * @return 奖牌；没有达标，或当天已经弹出过同级或更高的奖牌时为 null
     */
    public static MedalInfo getNewMedalInfo(List<SportCacheDB> lastThreeDays) {
        if (lastThreeDays == null || lastThreeDays.isEmpty()) {
            return null;
        }
        List<SportCacheDB> days = new ArrayList<>(lastThreeDays);
        // 最新的一天在前
        Collections.sort(days, new Comparator<SportCacheDB>() {
            @Override
            public int compare(SportCacheDB o1, SportCacheDB o2) {
                return Long.compare(o2.getTimeStamp(), o1.getTimeStamp());
            }
        });
        DeviceGoalInfo goalInfo = SharedPreferenceService.getDeviceGoalInfo();
        int goal = (goalInfo == null ? new DeviceGoalInfo() : goalInfo).getStep();
        int streak = 0;
        for (SportCacheDB day : days) {
            if (streak >= 3 || day.getStep() < goal) {
                break;
            }
            streak++;
        }
        if (streak == 0) {
            return null;
        }
        SportCacheDB today = days.get(0);
        int type = streak - 1;
        if (streak == 3 && today.getStep() >= goal * 2) {
            type = MEDAL_DIAMOND;
        }
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(today.getTimeStamp() * 1000));
        MedalInfo shown = SharedPreferenceService.getMedalInfo();
        if (shown != null && date.equals(shown.getDate()) && shown.getType() >= type) {
            return null;
        }
        return new MedalInfo(type, date, today.getStep());
    }

    /**
     * 记下已经弹出的奖牌
     */
    public static void setMedalInfoDisplayed(MedalInfo medalInfo) {
        SharedPreferenceService.saveMedalInfo(medalInfo);
    }
}
