/*
 * Turns an Android package name into one-byte type codes, using lookup tables built once in the
 * constructor. The constructor reads the email and calendar package lists from string-array
 * resources through the given Context. It then fills three hard-coded maps: a general per-app code
 * map, and two maps that give a W04D platform code and a W04D count code for a small set of chat
 * apps. After construction the object is only read. getSocialType checks the email list, then the
 * calendar list, then the per-app map, and returns null when nothing matches. The two W04D getters
 * return 0 and 2 for unknown packages.
 */
package cn.selnorex.messagepush;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 该类主要管理App包名和类型的映射
 */

public class PackageTypeData {

    /**
     * Codes 0, 5 and 6 and the category codes 1 to 4 share one byte numbering with the per-app
     * codes below, so the per-app codes start at 7. The values are not contiguous: 22, 27, 28, 51
     * and 81 to 83 are not assigned in this class.
     */
    public final static byte MSG_PUSH_TYPE_MISS_CALL = (byte) 0; // 未接电话
    public final static byte MSG_PUSH_TYPE_INCOME_CALL = (byte) 5; // 来电
    public final static byte MSG_PUSH_TYPE_OFF_CALL = (byte) 6; // 挂机
    public final static byte TYPE_SMS = 1;
    public final static byte TYPE_SOCIAL = 2;
    public final static byte TYPE_EMAIL = 3;
    public final static byte TYPE_CALENDAR = 4;
    /**
     * Per-app codes are private and reach callers only as values returned by getSocialType.
     * Several package names can share one code: three for QQ, three for Telegram, four for Skype
     * and two for Outlook.
     */
    private final static byte TYPE_WECHAT = (byte) 7;
    private final static byte TYPE_VIBER = (byte) 8;
    private final static byte TYPE_SNAPCHAT = (byte) 9;
    private final static byte TYPE_WHATSAPP = (byte) 10;
    private final static byte TYPE_QQ = (byte) 11;
    private final static byte TYPE_FACEBOOK = (byte) 12;
    private final static byte TYPE_HANGOUTS = (byte) 13;
    private final static byte TYPE_GMAIL = (byte) 14;
    private final static byte TYPE_MESSENGER = (byte) 15;
    private final static byte TYPE_INSTAGRAM = (byte) 16;
    private final static byte TYPE_TWITTER = (byte) 17;
    private final static byte TYPE_LINKEDIN = (byte) 18;
    private final static byte TYPE_UBER = (byte) 19;
    private final static byte TYPE_LINE = (byte) 20;
    private final static byte TYPE_SKYPE = (byte) 21;
    private final static byte TYPE_BOOKING = (byte) 23;
    private final static byte TYPE_AIRBNB = (byte) 24;
    private final static byte TYPE_FLIPBOARD = (byte) 25;
    private final static byte TYPE_TELEGRAM = (byte) 26;
    private final static byte TYPE_DROPBOX = (byte) 29;
    private final static byte TYPE_SHAZAM = (byte) 30;
    private final static byte TYPE_LIFT = (byte) 31;
    private final static byte TYPE_WAZE = (byte) 32;
    private final static byte TYPE_SLACK = (byte) 33;
    private final static byte TYPE_DELIVEROO = (byte) 34;
    private final static byte TYPE_PINTEREST = (byte) 35;
    private final static byte TYPE_NETFLIX = (byte) 36;
    private final static byte TYPE_YOUTUBE = (byte) 37;
    private final static byte TYPE_GOOGLEMAP = (byte) 38;
    private final static byte TYPE_LYFT = (byte) 39;
    private final static byte TYPE_VENMO = (byte) 40;
    private final static byte TYPE_PAYPAL = (byte) 41;
    private final static byte TYPE_AIRFRANCE = (byte) 42;
    private final static byte TYPE_BFMTV = (byte) 43;
    private final static byte TYPE_BUSINESSINSIDER = (byte) 44;
    private final static byte TYPE_CNN = (byte) 45;
    private final static byte TYPE_IGeneration = (byte) 46;
    private final static byte TYPE_LEMONDE = (byte) 47;
    private final static byte TYPE_SPARK = (byte) 48;
    private final static byte TYPE_OTHER = (byte) 49;
    private final static byte TYPE_ESPN = (byte) 50;
    private final static byte TYPE_CASH = (byte) 52;
    private final static byte TYPE_TINDER = (byte) 53;
    private final static byte TYPE_BUMBLE = (byte) 54;
    private final static byte TYPE_BANK_OF_AMERICA_MOBILE = (byte) 55;
    private final static byte TYPE_WELLS_FAR_GO_MOBILE = (byte) 56;
    private final static byte TYPE_OUTLOOK = (byte) 57;
    private final static byte TYPE_LE_FIGARO = (byte) 58;
    private final static byte TYPE_MORANDINI_BLOG = (byte) 59;
    private final static byte TYPE_INDIEGOGO = (byte) 60;
    private final static byte TYPE_KICKSTARTER = (byte) 61;
    private final static byte TYPE_STRIPE_DASHBOARD = (byte) 62;
    private final static byte TYPE_KLM = (byte) 63;
    private final static byte TYPE_EASY_JET = (byte) 64;
    private final static byte TYPE_SWISS = (byte) 65;
    private final static byte TYPE_LUFTHANSA = (byte) 66;
    private final static byte TYPE_AMERICAN_AIRLINES = (byte) 67;
    private final static byte TYPE_FLY_DELTA = (byte) 68;
    private final static byte TYPE_JET_SMARTER = (byte) 69;
    private final static byte TYPE_DIDI = (byte) 70;
    private final static byte TYPE_UBER_EATS = (byte)71;
    private final static byte TYPE_OPEN_TABLE = (byte)72;
    private final static byte TYPE_MENTION = (byte)73;

    private final static byte TYPE_SWISS_QUOTE = (byte)74;
    private final static byte TYPE_DIAGRAL_CONNECT = (byte)75;
    private final static byte TYPE_NEST = (byte)76;
    private final static byte TYPE_NETATMO_SECURITY = (byte)77;
    private final static byte TYPE_UBS_FINANCIAL = (byte)78;
    private final static byte TYPE_N26_MOBILE_BANK = (byte)79;
    private final static byte TYPE_KAKAO_TALK = (byte)80;
    private final static byte TYPE_WEIBO = (byte)84;

    /**
     * Both lists are filled by the constructor and never replaced. contains is a linear scan, so
     * each lookup costs time in proportion to the resource array's length.
     */
    private List<String> mEmailPackageList;
    private List<String> mCalendarPackageList;

    /**
     * Keys must match the package name exactly and the match is case-sensitive, so "com.Slack"
     * does not match "com.slack".
     */
    private HashMap<String, Byte> mPackageMap = new HashMap<>();

    /**
     * Uses its own numbering, 1 to 8, separate from mPackageMap. For example, all four Skype
     * packages give 8 here but 21 from getSocialType.
     */
    private HashMap<String, Byte> mW04DPlatformMap = new HashMap<>();
    /**
     * Has the same thirteen keys as mW04DPlatformMap but a different numbering, 8 to 15. Both maps
     * must be edited together when a chat app is added.
     */
    private HashMap<String, Byte> mW04DCountMap = new HashMap<>();


    /**
     * The Context is used only during construction and is not stored. Both string arrays must
     * exist in the resources, otherwise getStringArray throws while this object is being built.
     * Fill order does not affect lookups, because getSocialType fixes its own precedence.
     */
    public PackageTypeData(Context context) {
        initCalendarData(context);
        initEmailData(context);
        initSocialData();
        initW04DPackageMap();
        initW04DCountPackageMap();
    }

    private void initEmailData(Context context) {
        // Arrays.asList wraps the returned array in a fixed-size list. For that reason
        // getAllSupportPackageList copies this list into a new one instead of adding to it.
        mEmailPackageList = Arrays.asList(context.getResources().getStringArray(cn.selnorex.architecture.R.array.package_email));
    }

    /**
     * 初始化包名数据
     */
    private void initCalendarData(Context context) {
        // Same fixed-size wrapping as the email list. Package names listed here can override
        // mPackageMap entries in getSocialType, but only after the email check.
        mCalendarPackageList = Arrays.asList(context.getResources().getStringArray(cn.selnorex.architecture.R.array.package_calendar));
    }

    /**
     * 初始化包名数据
     */
    private void initSocialData() {
        // A later put with the same key would replace the earlier value. Each package name appears
        // once in this method, so no entry is replaced.
        mPackageMap.put("com.tencent.mm", TYPE_WECHAT);
        mPackageMap.put("com.viber.voip", TYPE_VIBER);
        mPackageMap.put("com.snapchat.android", TYPE_SNAPCHAT);
        mPackageMap.put("com.whatsapp", TYPE_WHATSAPP);
        mPackageMap.put("com.tencent.mobileqq", TYPE_QQ);
        mPackageMap.put("com.tencent.qqlite", TYPE_QQ);
        mPackageMap.put("com.tencent.mobileqqi", TYPE_QQ);
        mPackageMap.put("com.facebook.katana", TYPE_FACEBOOK);
        mPackageMap.put("com.facebook.orca", TYPE_MESSENGER);
        mPackageMap.put("com.google.android.talk", TYPE_HANGOUTS);
        mPackageMap.put("com.google.android.gm", TYPE_GMAIL);
        mPackageMap.put("com.outlook.Z7", TYPE_OUTLOOK);
        mPackageMap.put("com.microsoft.office.outlook", TYPE_OUTLOOK);
        mPackageMap.put("com.instagram.android", TYPE_INSTAGRAM);
        mPackageMap.put("com.twitter.android", TYPE_TWITTER);
        mPackageMap.put("com.linkedin.android", TYPE_LINKEDIN);
        mPackageMap.put("com.ubercab", TYPE_UBER);
        mPackageMap.put("jp.naver.line.android", TYPE_LINE);
        mPackageMap.put("com.skype.android.verizon", TYPE_SKYPE);
        mPackageMap.put("com.skype.polaris", TYPE_SKYPE);
        mPackageMap.put("com.skype.rover", TYPE_SKYPE);
        mPackageMap.put("com.skype.raider", TYPE_SKYPE);
        mPackageMap.put("com.booking", TYPE_BOOKING);
        mPackageMap.put("com.airbnb.android", TYPE_AIRBNB);
        mPackageMap.put("flipboard.cn", TYPE_FLIPBOARD);
        mPackageMap.put("com.flipboard", TYPE_FLIPBOARD);
        mPackageMap.put("com.andguru.telegram.messenger", TYPE_TELEGRAM);
        mPackageMap.put("org.zs.telegram.messenger", TYPE_TELEGRAM);
        mPackageMap.put("org.telegram.messenger", TYPE_TELEGRAM);
        mPackageMap.put("com.dropbox.android", TYPE_DROPBOX);
        mPackageMap.put("com.shazam.android", TYPE_SHAZAM);
        mPackageMap.put("me.lyft.android", TYPE_LIFT);
        mPackageMap.put("com.waze", TYPE_WAZE);
        mPackageMap.put("com.Slack", TYPE_SLACK);
        mPackageMap.put("com.deliveroo.orderapp", TYPE_DELIVEROO);
        mPackageMap.put("com.pinterest", TYPE_PINTEREST);
        mPackageMap.put("com.netflix.mediaclient", TYPE_NETFLIX);
        mPackageMap.put("com.google.android.youtube", TYPE_YOUTUBE);
        mPackageMap.put("com.google.android.apps.maps", TYPE_GOOGLEMAP);
        mPackageMap.put("com.paypal.android.p2pmobile", TYPE_PAYPAL);
        mPackageMap.put("com.airfrance.android.dinamoprd", TYPE_AIRFRANCE);
        mPackageMap.put("com.nextradiotv.bfmtvandroid", TYPE_BFMTV);
        mPackageMap.put("com.lemonde.androidapp", TYPE_LEMONDE);
        mPackageMap.put("com.cnn.mobile.android.phone", TYPE_CNN);
        mPackageMap.put("com.freerange360.mpp.businessinsider", TYPE_BUSINESSINSIDER);
        mPackageMap.put("fr.playsoft.lefigarov3", TYPE_LE_FIGARO);
        mPackageMap.put("com.indiegogo.android", TYPE_INDIEGOGO);
        mPackageMap.put("com.kickstarter.kickstarter", TYPE_KICKSTARTER);
        mPackageMap.put("com.jeanmarcmorandini", TYPE_STRIPE_DASHBOARD);
        mPackageMap.put("com.afklm.mobile.android.gomobile.klm", TYPE_KLM);
        mPackageMap.put("com.mttnow.droid.easyjet", TYPE_EASY_JET);
        mPackageMap.put("com.yoc.swiss.swiss", TYPE_SWISS);
        mPackageMap.put("com.lufthansa.android.lufthansa", TYPE_LUFTHANSA);
        mPackageMap.put("com.aa.android", TYPE_AMERICAN_AIRLINES);
        mPackageMap.put("com.delta.mobile.android", TYPE_FLY_DELTA);
        mPackageMap.put("com.jetsmarter.SmartJets", TYPE_JET_SMARTER);
        mPackageMap.put("com.sdu.didi.psnger", TYPE_DIDI);
        mPackageMap.put("com.ubercab.eats", TYPE_UBER_EATS);
        mPackageMap.put("com.opentable", TYPE_OPEN_TABLE);
        mPackageMap.put("net.mention.android", TYPE_MENTION);
        mPackageMap.put("com.swissquote.android", TYPE_SWISS_QUOTE);
        mPackageMap.put("com.diagral.diagralconnect", TYPE_DIAGRAL_CONNECT);
        mPackageMap.put("com.nest.android", TYPE_NEST);
        mPackageMap.put("com.netatmo.camera", TYPE_NETATMO_SECURITY);
        mPackageMap.put("jeanmarcmorandini", TYPE_UBS_FINANCIAL);
        mPackageMap.put("de.number26.android", TYPE_N26_MOBILE_BANK);
        mPackageMap.put("com.sina.weibo", TYPE_WEIBO);
        mPackageMap.put("com.kakao.talk", TYPE_KAKAO_TALK);
    }

    /**
     * 初始化w04d平台映射
     */
    private void initW04DPackageMap() {
        // Variant packages of one app share its code. For example, "com.tencent.qqlite" and
        // "com.tencent.mobileqqi" both give 4, the same as "com.tencent.mobileqq".
        mW04DPlatformMap.put("com.facebook.katana", (byte) 1);
        mW04DPlatformMap.put("com.twitter.android", (byte) 2);
        mW04DPlatformMap.put("com.instagram.android", (byte) 3);
        mW04DPlatformMap.put("com.tencent.mobileqq", (byte) 4);
        mW04DPlatformMap.put("com.tencent.qqlite", (byte) 4);
        mW04DPlatformMap.put("com.tencent.mobileqqi", (byte) 4);
        mW04DPlatformMap.put("com.tencent.mm", (byte) 5);
        mW04DPlatformMap.put("com.whatsapp", (byte) 6);
        mW04DPlatformMap.put("jp.naver.line.android", (byte) 7);
        mW04DPlatformMap.put("com.skype.android.verizon", (byte) 8);
        mW04DPlatformMap.put("com.skype.polaris", (byte) 8);
        mW04DPlatformMap.put("com.skype.rover", (byte) 8);
        mW04DPlatformMap.put("com.skype.raider", (byte) 8);
    }

    /**
     * 初始化w04d计数映射
     */
    private void initW04DCountPackageMap() {
        // Indexed by the same package names as the platform map. For example, "com.tencent.mm"
        // gives platform 5 and count 9.
        mW04DCountMap.put("com.facebook.katana", (byte) 10);
        mW04DCountMap.put("com.twitter.android", (byte) 11);
        mW04DCountMap.put("com.instagram.android", (byte) 15);
        mW04DCountMap.put("com.tencent.mobileqq", (byte) 8);
        mW04DCountMap.put("com.tencent.qqlite", (byte) 8);
        mW04DCountMap.put("com.tencent.mobileqqi", (byte) 8);
        mW04DCountMap.put("com.tencent.mm", (byte) 9);
        mW04DCountMap.put("com.whatsapp", (byte) 12);
        mW04DCountMap.put("jp.naver.line.android", (byte) 13);
        mW04DCountMap.put("com.skype.android.verizon", (byte) 14);
        mW04DCountMap.put("com.skype.polaris", (byte) 14);
        mW04DCountMap.put("com.skype.rover", (byte) 14);
        mW04DCountMap.put("com.skype.raider", (byte) 14);
    }

    /**
     * Uses String.equals on each resource entry. A null name returns false unless the array itself
     * holds a null entry.
     */
    public boolean isEmailType(String packageName) {
        return mEmailPackageList.contains(packageName);
    }

    /**
     * Same exact, case-sensitive match as isEmailType, checked against the calendar resource list.
     */
    public boolean isCalendarType(String packageName) {
        return mCalendarPackageList.contains(packageName);
    }

    /**
     * Precedence is email list, then calendar list, then per-app map. For example,
     * "com.google.android.gm" gives 14 from the map, but 3 if the email resource also lists it.
     * The return is a boxed Byte that is null when no source matches, so callers must check it
     * before unboxing.
     */
    public Byte getSocialType(String packageName) {
        if (isEmailType(packageName)) {
            // The byte constant is autoboxed to Byte here, and likewise for TYPE_CALENDAR below.
            return TYPE_EMAIL;
        }

        if (isCalendarType(packageName)) {
            return TYPE_CALENDAR;
        }

        // mPackageMap holds no null key, so a null or unknown package name ends here as null.
        return mPackageMap.get(packageName);
    }

    /**
     * Never returns null. Unknown packages get 0, which is outside this map's 1 to 8 range.
     */
    public Byte getW04dSocialType(String packageName) {
        Byte type = mW04DPlatformMap.get(packageName);
        // The conditional has type byte, so type is unboxed only when it is non-null and no
        // NullPointerException arises. For example, "com.whatsapp" gives 6 and "com.waze" gives 0.
        return type == null ? 0 : type;
    }

    /**
     * Never returns null. Unknown packages get 2, which is outside this map's 8 to 15 range.
     */
    public Byte getW0d4CountType(String packageName) {
        Byte type = mW04DCountMap.get(packageName);
        // For example, "com.instagram.android" gives 15, and any package without an entry,
        // including null, gives 2.
        return type == null ? 2 : type;
    }

    /**
     * get package String List which the map and List contains
     * @return the all support package name List
     */
    public List<String> getAllSupportPackageList() {
        // Returns a new ArrayList, so the caller may change it without touching this object's
        // lists or maps. A package present in more than one source appears more than once.
        List<String> list = new ArrayList<>();
        list.addAll(mEmailPackageList);
        list.addAll(mCalendarPackageList);
        // Entries come in this order: email names, then calendar names, then the map keys in
        // HashMap iteration order, which is not specified. Keys found only in the W04D maps are
        // not added, but all thirteen of them are also keys of mPackageMap.
        list.addAll(mPackageMap.keySet());
        return list;
    }
}
