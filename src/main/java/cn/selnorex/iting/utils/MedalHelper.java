/*
 * Picks one medal to show from recent daily step totals, comparing it with the last shown medal
 * stored by SharedPreferenceService. getNewMedalInfo only reads. Once a caller records a medal
 * with setMedalInfoDisplayed, earlier dates and equal or lower levels on that date are skipped.
 * Medal levels are indexes into MEDAL_STEPS.
 */
package cn.selnorex.iting.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.selnorex.baselib.bean.MedalInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.db.mode.SportCacheDB;

/**
 * 奖牌：一天的步数达到 10000 为铜牌，15000 银牌，20000 金牌，30000 钻石（与各奖牌的说明一致）。
 * 从最近三天中选出还没弹出过的奖牌，每个奖牌只弹出一次。
 */
public class MedalHelper {

    /**
     * Each level equals the index of its threshold in MEDAL_STEPS, so a higher number is a better
     * medal.
     */
    public static final int MEDAL_BRONZE = 0;
    public static final int MEDAL_SILVER = 1;
    public static final int MEDAL_GOLD = 2;
    public static final int MEDAL_DIAMOND = 3;

    /**
     * 各级奖牌需要的步数
     */
    private static final int[] MEDAL_STEPS = {10000, 15000, 20000, 30000};

    /**
     * 最近三天里还没弹出过的奖牌：比已弹出的奖牌日期更晚，或同一天级别更高；有多个时取级别最高的，同级取最近的一天
     *
     * @param lastThreeDays 最近三天（含当天）每天的运动汇总
     * @return 奖牌，没有时为 null
     */
    public static MedalInfo getNewMedalInfo(List<SportCacheDB> lastThreeDays) {
        if (lastThreeDays == null) {
            return null;
        }
        MedalInfo shown = SharedPreferenceService.getMedalInfo();
        // Zero-padded, most-significant-first "yyyy-MM-dd" makes string comparison match date
        // order.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        MedalInfo best = null;
        for (SportCacheDB day : lastThreeDays) {
            int type = getMedalType(day.getStep());
            if (type < 0) {
                continue;
            }
            // The timestamp is converted from seconds and formatted in the default time zone.
            String date = format.format(new Date(day.getTimeStamp() * 1000));
            if (shown != null && shown.getDate() != null) {
                int order = date.compareTo(shown.getDate());
                // If a silver was shown for a day, a silver or bronze on that day is skipped, but
                // a gold or diamond on it is kept.
                if (order < 0 || (order == 0 && type <= shown.getType())) {
                    continue;
                }
            }
            // The first qualifying day is always taken; after that, a higher level wins, and an
            // equal level is replaced only by a later date.
            if (best == null || type > best.getType() || (type == best.getType() && date.compareTo(best.getDate()) > 0)) {
                best = new MedalInfo(type, date, day.getStep());
            }
        }
        return best;
    }

    /**
     * 一天的步数对应的奖牌级别，不够铜牌时为 -1
     */
    private static int getMedalType(int steps) {
        int type = -1;
        // The thresholds ascend, so the loop ends on the highest one reached: 16000 gives 1
        // (silver) and 9999 gives -1.
        for (int i = 0; i < MEDAL_STEPS.length; i++) {
            if (steps >= MEDAL_STEPS[i]) {
                type = i;
            }
        }
        return type;
    }

    /**
     * 记下已经弹出的奖牌
     */
    public static void setMedalInfoDisplayed(MedalInfo medalInfo) {
        SharedPreferenceService.saveMedalInfo(medalInfo);
    }
}
