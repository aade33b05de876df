package cn.selnorex.db.service;

import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.presenter.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class RealTimeSportDBService extends BaseDBService<RealTimeSportDB> {
    public static String TAG = RealTimeSportDBService.class.getName();

    /**
     * 保存实时运动数据，会提前判断数据是否存在，存在的不会再次插入
     */
    public void addRealTimeSportList(List<RealTimeSportDB> list) {
        // A record counts as existing when a stored row of the same account and device has the same
        // endTimeStamp. This runs one query per incoming item.
        List<RealTimeSportDB> listInset = new ArrayList<>();
        for (RealTimeSportDB db : list) {
            RealTimeSportDB rtsDB = LitePal.where("accountId = ? and deviceId = ? and endTimeStamp = ?",
                                                   "" + db.getAccountId(), "" + db.getDeviceId(), String.valueOf(db.getEndTimeStamp()))
                                           .findFirst(RealTimeSportDB.class);
            if (null == rtsDB) {
                listInset.add(db);
            }
        }

        if (0 < listInset.size()) {
            LogUtil.i(TAG, "保存计时运动数据："
                    + "本次保存条数为:" + listInset.size() + "条");
            try {
                // Only the new records are saved, in one batch. A failure is logged and dropped.
                LitePal.saveAll(listInset);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
