package cn.selnorex.iting.data;

/**
 * Fields of nested interfaces are implicitly public static final, so these ints and strings are
 * compile-time constants copied into callers; code using them must be recompiled after a value
 * changes.
 */
public class ConstData {
    public interface WatchType {
        int SMART_POINTER_WATCH = 0;//指针表
        int SMART_WATCH = 1;//石英表(底板自带大小屏)
        int SMART_BRACELET = 2;//手环
        int SMART_MOVENMENT = 3;//机芯
    }

    /**
     * 输入类型
     */
    public interface InputType {
        String TEXT = "text";//普通输入框
        String TEXT_PASSWORD = "textPassword";//密码输入框
        String EMAIL = "email";
    }

    /**
     * 权限类型,不要把标示值改掉哦
     */
    public interface PermissionType {
        /**
         * All values fit in 16 bits (largest 0x860F = 34319), skip 0x860D, and stay clear of
         * ActivityRequestCode's 1000–1011, so a result code here cannot be mistaken for one of
         * those.
         */
        int PERMISSION_SENT_SMS = 0x8607;//发送短信权限
        int PERMISSION_USER_LOCATION = 0x8608;//用户位置权限
        int PERMISSION_READ_PHONE_STATE = 0x8609;//用户相位相关权限
        int PERMISSION_READ_CONTACTS = 0x860A;//获取联系人
        int PERMISSION_CAMERA = 0x860B;//相机
        int PERMISSION_WRITE_EXTERNAL_STORAGE = 0x860C;//读写存储
        int PERMISSION_CALENDAR = 0x860E;//日历相关
        int PERMISSION_ALL = 0x860F;//所有权限
    }

    /**
     * 广播action
     */
    public interface BroadCastAction {
        /**
         * Receivers match on these exact strings, so the sending and registering sides must use
         * the same constant.
         */
        String CLICK_FOLLOW_FRIEND_NOTIFICATION = "click_follow_friend_notification";
        String CLICK_GLOBAL_SERVICE_NOTIFICATION = "click_global_service_notification";
        String CLOSE_FORGROUND_SERVICE = "close_forground_service_lemovt";
    }

    /**
     * 硬件单位类型.
     * 0:Metric 1:British
     */
    public interface UnitType {
        int METRIC = 0;//公制
        int BRITISH = 1;//英制
    }

    public interface ActivityRequestCode {
        int REQUEST_CAMERA = 1000;//Camera
        int REQUEST_ALBUM = 1001;//相册
        int REQUEST_CROP = 1002;//裁剪界面
        int REQUEST_REMINDER_EDIT = 1003;//提醒编辑
        int REQUEST_WEATHER_SEARCH = 1004;//天气搜索
        int REQUEST_EDIT_USER_INFO = 1005;//编辑用户信息
        int REQUEST_CALENDAR = 1006;//日历
        int REQUEST_LEADER_SEARCH = 1007;//排行搜索用户
        int REQUEST_LEADER_DETAIL = 1008;//排行详情
        int REQUEST_LOCATION_SETTING = 1009;//定位设置
        int REQUEST_COUNTRY_CITY = 1010;//国家城市
        int REQUEST_OPEN_GOOGLE_FIT = 1011;//打开Google fit
    }

    /**
     * Intent传值key
     */
    public interface IntentKey {
        /**
         * Keys must be identical on the putExtra and getExtra sides; renaming a string breaks any
         * caller still using the old literal.
         */
        String PHOTO_PATH = "photo_path";
        String CROP_PATH = "crop_path";
        String CROP_ASPECT = "crop_aspect";//裁剪比例
        String CROP_MAX_WIDTH = "crop_max_width";//裁剪区域的最大宽度
        String CROP_MAX_HEIGHT = "crop_max_height";//裁剪区域的最大高度
        String IS_CROP_CIRCLE = "is_crop_circle";//裁剪区域是否圆形
        String REMINDER_CHANGE_TYPE = "reminder_change_type";//修改或添加提醒
        String REMINDER_ID = "reminder_id";//提醒ID
        String ALARM_LABEL = "alarm_label";//闹钟标签
        String REMINDER_INFO = "reminder_info";//提醒信息
        String WORKOUT_ITEM_INFO = "workout_item_info";//workout详情信息
        String EXERCISE_TRACK_IMAGE_PATH = "exercise_track_image_path";//运动轨迹图片路径
        String EXERCISE_TRACK_IMAGE_WIDTH = "exercise_track_image_width";//运动轨迹图片宽度
        String EXERCISE_TRACK_IMAGE_HEIGHT = "exercise_track_image_height";//运动轨迹图片高度
        String EXERCISE_TRACK_IMAGE_URI = "exercise_track_image_uri";//运动图片Uri
        String REGISTER_USER_INFO = "register_user_info";//注册用户信息
        String BIND_DEVICE_INFO = "bind_device_info";//绑定的手表信息
        String USER_ACCOUNT = "user_account";//用户账号
        String BIND_RESULT = "bind_result";//手表绑定结果
        String USER_EDIT_TYPE = "user_edit_type";//用户自己编辑类型 注册或者修改
        String IS_EXIT_LOGIN = "is_exit_login";//是否退出登录
        String IS_TOKEN_ERROR = "is_token_error";//是否Token错误
        /**
         * The stored key is "chart_info", not the constant's name; sender and reader must both use
         * this constant.
         */
        String SPORT_CHART_INFO = "chart_info";//运动统计信息
        String CHART_DATA_TYPE = "chart_data_type";//chart类型
        String WEATHER_CITY_INFO = "weather_city_info";//搜索天气的城市信息
        /**
         * The key string is "a_gps_info", which differs from the constant name.
         */
        String AGPS_INFO = "a_gps_info";//agps数据信息
        String COUNTRY_INFO = "country_info";//国家信息
        String COUNTRY_CITY = "country_city";
        String FEEDBACK_RESULT = "feedback_result";
        String CALIBRATION_TYPE = "calibration_type";//校正类型
        String LEADER_TAB_TYPE = "leader_tab_type";//Leader类型
        String LEADER_FRIEND_INFO = "leader_friend_info";
        String LEADER_WORLD_INFO = "leader_world_info";
        String LEADER_SEARCH_INFO = "leader_search_info";
        String LEADER_USER_NAME = "leader_user_name";//leader详情用户名字
        String LEADER_MEMBER_ID = "leader_member_id";//MemberID
        String LEADER_ICON_URL = "leader_icon_url";
        String LEADER_DETAIL_TYPE = "leader_detail_type";//LeaderDetail显示类型
        String LEADER_IS_FRIEND = "leader_is_friend";//是否好友
        String WATCH_TYPE = "watch_type";//手表类型
        String SEL_CALENDAR_DATE = "sel_calendar_date";//增加提醒的时候，选择日期的日历面板的日期
        String SHARE_INFO = "share_info";//分享信息
        String POLICY_TYPE = "policy_type";//条款类型
        String NOTIFY_FOLLOW_INFO = "notify_follow_info";//关注人通知
        String IS_SHOW_FIND_PHONE = "is_show_find_phone";//是否显示手机寻找
        String IS_CLOSE_FIND_PHONE = "is_close_find_phone";//是否关闭手机抢拍
        String COUNTRY_POSITION = "country_position";//所选国家的位置
    }

    /**
     * 校正类型
     * 0:Bind 1:Setting
     */
    public interface CalibrationType {
        int BIND = 0;//绑定
        int SETTING = 1;//设置
    }

    /**
     * 分享类别
     * 0:WeCHAT 1:MOBILE QQ 2:QZONE 3:FACEBOOK 4:TWITTER 5:MOMENTS
     * 6:SKYPE 7:WHATSAPP 8:INSTAGRAM 9:SNAPCHAT
     */
    public interface ShareType {
        /**
         * MOMENTS (5) has no entry in ShareAppPkg, so a ShareType value cannot be used as a
         * position in that list.
         */
        int WECHAT = 0;
        int MOBILE_QQ = 1;
        int QZONE = 2;
        int FACEBOOK = 3;
        int TWITTER = 4;
        int MOMENTS = 5;
        int SKYPE = 6;
        int WHATSAPP = 7;
        int INSTAGRAM = 8;
        int SNAPCHAT = 9;
    }

    /**
     * 登录类型
     * 0:WeChat 1:Twitter 2:Google 3:FaceBook
     */
    public interface ThridLoginType {
        int WECHAT = 0;
        int TWITTER = 1;
        int GOOGLE = 2;
        int FACEBOOK = 3;
    }

    /**
     * 注册或者编辑
     */
    public interface UserEditType {
        int REGISTER = 0;
        int SETTING = 1;
    }

    /**
     * 提醒修改类型
     */
    public interface ReminderChangeType {
        int ADD = 0;//添加
        int EDIT = 1;//编辑
    }

    /**
     * 联系人详情类型
     */
    public interface LeaderUserDetailType {
        int FRIEND = 0;
        int SEARCH = 1;
        int WORLD = 2;
        int NOTIFY = 3;
    }

    /**
     * 单选轮播列表类型
     */
    public interface WheelColumnType {
        /**
         * Column index 0–2 for a wheel with up to three columns.
         */
        int FIRST = 0;
        int SECOND = 1;
        int THRID = 2;
    }

    /**
     * 轮播列表数据类型
     */
    public interface WheelType {
        /**
         * Values run 0–19 without gaps; add new kinds at 20 to keep existing ones unchanged.
         */
        int BIRTHDAY = 0;//生日
        int UNIT_TYPE = 1;//单位类型 : metric / british
        int HEIGHT = 2;//身高
        int WEIGHT = 3;//体重
        int WATCH_LIST = 4;//手表列表
        int GOALS_STEP = 5;//目标步数
        int GOALS_ACTIVE_TIME = 6;//目标活动时间
        int GOALS_DISTANCE = 7;//目标距离
        int GOALS_CALORIE = 8;//目标卡路里
        int GOALS_SLEEP = 9; //目标睡眠
        int HEART_RATE_FEQUENCY = 10;//心跳频率
        int LOW_HR_LIMIT = 11;//低心率限制
        int HIGH_HR_LIMIT = 12;//高心率限制
        int BED_TIME = 13;//睡觉时间
        int AWAKE_TIME = 14;//起床时间
        int INACTIVITY_ALERT_AFTER = 15;//静坐提醒时长
        int INACTIVITY_ALERT_START_TIME = 16;//静坐提醒开始时间
        int INACTIVITY_ALERT_END_TIME = 17;//静坐提醒结束时间
        int REMINDER_TIME = 18;//提醒时间
        int REMINDER_ALERT_TYPE = 19;//提醒时间方式 如: 现在或者提前
    }


    /**
     * 设置Tab类型
     */
    public interface SettingTabType {
        int SETTING = 0;
        int ADVANCED = 1;
    }

    /**
     * 设置类型
     */
    public interface SettingType {
        /**
         * Values run 0–31 without gaps; add new items at the end so the existing numbers stay
         * unchanged.
         */
        int AUTO_SYNC = 0;//自动同步
        int CONNECT = 1;//连接
        int CALIBRATION = 2;//校正
        int DEVICE_UNIT = 3;//单位
        int HEART_RATE_MONITOR = 4;//心率监测
        int PERSET_SLEEP = 5;//预设睡眠
        int INACTIVITY_ALERT = 6;//静坐提醒
        int REMINDER = 7;//提醒
        int NOTIFICATION = 8;//通知
        int SOS = 9;//紧急
        int DISPLAY = 10;//显示
        int GOALS = 11;//目标
        int WEATHER = 12;//天气
        int INFO = 13;//信息
        int FEED_BACK = 14;//反馈
        int RESET_PWD = 15;//重置密码
        int FIQ = 16;//测试
        int LOG_OUT = 17;//退出登录
        int RAISE_WAKE = 18;//抬手亮屏WatchMenu
        int TIME_FORMAT = 19;//时间格式
        int SCREEN_TIME = 20;//设置屏幕显示时间
        int BRIGHT_NESS = 21;//设置屏幕亮度
        int SHOCK = 22;//设置震动
        int RESET_DEVICE = 23;//Reset 手表
        int RESTART_DEVICE = 24;//Restart 手表
        int CROWN_SETTING = 25;//表冠校正
        int L42AP_REMINDER = 26;//l42ap提醒
        int CAMERA_CAPTURE_PHOTO = 27;//cameraCapturePhoto
        int GOOGLE_FIT = 28;//google fit
        int ALARM = 29;
        int WARRANTY_REGISTRATION = 30;
        int HOW_TO_VIDEOS = 31;
    }

    /**
     * 目标类型
     * 0:Step 1:Active Time 2:Distance 3:Calorie 4:Sleep
     */
    public interface GoalType {
        int STEPS = 0;
        int ACTIVE_TIME = 1;
        int DISTANCE = 2;
        int CALORIE = 3;
        int SLEEP = 4;
    }

    /**
     * 显示条目类型
     * 0:Steps 1:Active_Time 2:Distance 3:Calorie 4:Sleep 5:Heart_Rate 6:Exercise  -1:round_progress  -2:blank page
     */
    public interface DisplayType {
        /**
         * 0–4 match GoalType's numbering; the negative values mark page kinds, not data, so keep
         * new data types non-negative.
         */
        int STEPS = 0;
        int ACTIVE_TIME = 1;
        int DISTANCE = 2;
        int CALORIE = 3;
        int SLEEP = 4;
        int HEART_RATE = 5;
        int EXERCISE = 6;
        int ROUND_PROGRESS = -1;
        int BLANK_PAGE = -2;
    }

    /**
     * 通知类型
     * 0:ALL Notifications 1:Incoming Call 2:Missed Call 3:SMS
     * 4:Social Media 5:E-Mail 6:Calendar
     */
    public interface NotificationType {
        /**
         * Values run 0–7; LOSS_PROTECTION (7) is not listed in the comment above.
         */
        int ALL_NOTIFICATION = 0;
        int INCOMING_CALL = 1;
        int MISSED_CALL = 2;
        int SMS = 3;
        int SOCIAL_MEDIA = 4;
        int E_MAIL = 5;
        int CALENDER = 6;
        int LOSS_PROTECTION = 7;
    }

    /**
     * 提醒类型
     * 0:Eat 1:Metting 2:WakeUp 3:Sleep 4:Medicine 5:Drink 6:Sport 7:Bills 8:Custom
     */
    public interface ReminderType {
        int EAT = 0;
        int METTING = 1;
        int WAKEUP = 2;
        int SLEEP = 3;
        int MEDICINE = 4;
        int DRINK = 5;
        int SPORT = 6;
        int BILLS = 7;
        int CUSTOM = 8;
    }

    /**
     * 图表类型
     * 0:Day 1:Week 2:Month
     */
    public interface ChartType {
        int DAY = 0;
        int WEEK = 1;
        int MONTH = 2;
    }

    /**
     * 图表数据类型
     * 0:Step 1:Calorie 2:Active_Time 3:Distance 4:Sleep 5:Heart_Rate 6:HRV
     */
    public interface ChartDataType {
        /**
         * Not interchangeable with GoalType or DisplayType: here CALORIE is 1 and ACTIVE_TIME is
         * 2, where GoalType has ACTIVE_TIME 1 and CALORIE 3.
         */
        int STEP = 0;
        int CALORIE = 1;
        int ACTIVE_TIME = 2;
        int DISTANCE = 3;
        int SLEEP = 4;
        int HEART_RATE = 5;
        int HRV = 6;
    }

    /**
     * 图表显示类型
     * 0:Histogram 1:Diagram
     */
    public interface ChartDisplayType {
        int HISTOGRAM = 0;
        int DIAGRAM = 1;
    }

    /**
     * Watch Face widget显示类型
     * 0:HeartRate 1:Steps 2:Calories 3:Distance 4:Active Time
     * 5:Date 6:Weather 7:Battery/Percentage
     */
    public interface WatchFaceWidgetType {
        /**
         * Numbered apart from DisplayType: HEART_RATE is 0 here but 5 there, and STEPS is 1 here
         * but 0 there.
         */
        int HEART_RATE = 0;
        int STEPS = 1;
        int CALORIES = 2;
        int DISTANCE = 3;
        int ACTIVE_TIME = 4;
        int DATE = 5;
        int WEATHER = 6;
        int BATTERY = 7;
    }

    /**
     * 勋章类型
     * 0:Diamond 1:Gold 2:Silver 3:Bronze
     */
    public interface LeaderMedalType {
        int DIAMOND = 0;
        int GOLD = 1;
        int SILVER = 2;
        int BRONZE = 3;
    }

    /**
     * 排行详情Tab类型
     * 0:TODAY 1:Medals
     */
    public interface LeaderDetailTabType {
        int TODAY = 0;
        int MEDALS = 1;
    }

    public interface ShareAppPkg {
        String WECHAT = "com.tencent.mm";
        String MOBILE_QQ = "com.tencent.mobileqq";
        String QZONE = "com.qzone";
        String FACEBOOK = "com.facebook.katana";
        String TWITTER = "com.twitter.android";
        String SKYPE = "com.skype.raider";
        String WHATSAPP = "com.whatsapp";
        String INSTAGRAM = "com.instagram.android";
        String SNAPCHAT = "com.snapchat.android";
    }

    /**
     * 分享Item类别
     * 0:Distance 1:SportTime 2:Calorie 3:Heart Rate
     */
    public interface ShareItemType {
        int DISTANCE = 0;
        int SPORTTIME = 1;
        int CALORIE = 2;
        int HEARTRATE = 3;
    }

    /**
     * 芯片类型
     */
    public interface ChipType {
        /**
         * Chip kinds numbered 0–3.
         */
        int APOLLO2 = 0;
        int APOLLO3 = 1;
        int NORDIC = 2;
        int TE = 3;
    }

    /**
     * 主页底部类型枚举
     */
    public interface BottomItemType {
        /**
         * Bottom bar items numbered 0–3.
         */
        int ACTIVITY = 0;
        int LEADERS = 1;
        int WATCHFACE = 2;
        int SETTINGS = 3;
    }

    /**
     * 数据更新下载类型
     * 0:当天 1:当月
     */
    public interface DataDownloadType {
        int DAY = 0;
        int MONTH = 1;
    }

    /**
     * Handler MessageType
     */
    public interface HandlerMsgType {
        /**
         * TRY_BIND sits at 1001 while the rest run 1–22; keep every code here distinct so a
         * Handler's switch on what cannot match two messages.
         */
        int TRY_BIND = 1001;
        int BIND_SUCCESS = 1;
        int SYNC_DATA = 2;
        int EXIT_CAMERA_TIME = 3;
        int OPEN_NOTIFICATION_LISTENER_SETTING = 4;
        int GO_TO_NEXT_ACTIVITY = 5;
        int SHARE_EXERCISE_TRACK = 6;
        int GET_MAP_BITMAP = 7;
        int CONNECT_WATCH = 8;
        int RESTART_PLAY_GUIDE_VIDEO = 9;
        int RETRY_BIND = 10;
        int CHECK_SCROLL = 11;
        int SCAN_WATCH_DEVICE = 12;
        int START_OTA = 13;
        int WAIT_OTA_OVERTIME = 14;//OTA 升级超时时间
        int CHECK_CAMERA = 15;
        int UPDATE_SCAN_WATCH_LIST = 16; //更新扫描设备列表
        int CHECK_NOTIFICATION_SERVICE_ACTIVE = 17; //检测通知服务是否活动
        int WAIT_MOVE_POINTER = 18;//等待指针走动
        int CHECK_DEVICE_INTI = 19;//检测设备是否完成初始化
        int STOP_SCAN_DEVICE = 20;//停止扫描设备
        int SCAN_LE_DEVICE_OVER_TIME = 21;//扫描设备超时
        int MAX_SCAN_DEVICE_TIME = 22;//最大扫描设备时间
    }

    /**
     * EventBus msg type
     */
    public interface EventBusMsgType {
        /**
         * Values run 0–10 without gaps; the blank line does not skip a number.
         */
        int SYNC_DATA = 0;
        int FINISH_DOWNLOAD_CURR_DAY_DATA = 1;//同步当天数据
        int FINISH_DOWNLOAD_ALL_DATA = 2;//同步所有数据
        int TIME_CHANGED = 3;
        int SYNC_WEATHER = 4;
        int WORKOUT_DOWNLOAD_SUCCESS = 5;//workout 下载成功
        int PUSH_REGISTER = 6;//push注册
        int NOTIFY_FOLLOW_FRIEND = 7;//通知有关注的朋友
        int WORKOUT_SYNC_DATA = 8;

        int GRANT_ALL_PERMISSIONS = 9;//允许所有权限
        int POLICY_TYPE = 10;
    }
}
