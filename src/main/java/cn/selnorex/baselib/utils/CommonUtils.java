package cn.selnorex.baselib.utils;

import android.text.TextUtils;

import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;

import java.util.Calendar;

public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * Age in whole years of the saved user, from the "yyyy-MM-dd" birthday to today. 0 when no user
     * or birthday is saved.
     */
    public static int getUserAge() {
        UserInfo userInfo = SharedPreferenceService.getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getBirthday())) {
            return 0;
        }
        String[] birthday = userInfo.getBirthday().split("-");
        int year = Integer.parseInt(birthday[0]);
        int month = Integer.parseInt(birthday[1]);
        int day = Integer.parseInt(birthday[2]);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - year;
        int todayMonth = today.get(Calendar.MONTH) + 1;
        // Not yet had this year's birthday.
        if (todayMonth < month || (todayMonth == month && today.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }
}
