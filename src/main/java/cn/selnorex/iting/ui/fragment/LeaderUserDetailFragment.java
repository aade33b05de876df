/*
 * Shows one leaderboard user's profile: name, avatar, today's steps, distance and calories, their
 * medal counts, and a follow or unfollow control. initData reads an entry type from the host
 * activity's intent and stores one of four source models: a friend ranking row, a search result, a
 * world ranking row or a follow notification. Every later method branches on mDetailType to read
 * that model. initView sets button visibility, fills the views from the model and requests fresh
 * data. onServerSuccess then replaces the lists and updates the model's memberId and friend flags,
 * which onBackPressed hands back to the caller for search entries.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.LeaderMedalAdapter;
import cn.selnorex.iting.adapter.LeaderTodayAdapter;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.LeaderMedalInfo;
import cn.selnorex.iting.bean.LeaderTodayInfo;
import cn.selnorex.iting.bean.NotifyFollowInfo;
import cn.selnorex.iting.utils.FormatUtils;
import cn.selnorex.iting.utils.NetWorkUtils;
import cn.selnorex.iting.utils.UnitUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.TimeUtil;
import cn.selnorex.server.ServerVal;
import cn.selnorex.server.mode.Leard.FollowFriendNet;
import cn.selnorex.server.mode.Leard.JoinModel;
import cn.selnorex.server.mode.Leard.LeardTodayModel;
import cn.selnorex.server.mode.Leard.LeardWorldModel;
import cn.selnorex.server.mode.Leard.QueryJoinNet;
import cn.selnorex.server.mode.Leard.QueryTotalDataNet;
import cn.selnorex.server.mode.Leard.QueryTotalMedalNet;
import cn.selnorex.server.mode.base.BaseResponse;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xutils.view.annotation.ViewInject;

/**
 * Description: Leader user details page (you can be yourself, other user details,)
 */
public class LeaderUserDetailFragment extends AppBaseFragment {
    final String TAG = "LeaderUserDetailFragment";
    /**
     * Each annotated view is injected from the layout by its id through the xUtils ViewInject
     * annotation.
     */
    @ViewInject(R.id.rv_today)
    private RecyclerView mRvToday;
    @ViewInject(R.id.rv_medals)
    private RecyclerView mRvMedals;
    @ViewInject(R.id.ll_today)
    private LinearLayout mLlToday;
    @ViewInject(R.id.ll_medals)
    private LinearLayout mLlMedals;
    @ViewInject(R.id.tv_today)
    private TextView mTvToday;
    @ViewInject(R.id.tv_medals)
    private TextView mTvMedals;
    @ViewInject(R.id.iv_icon)
    private SimpleDraweeView mIvIcon;
    @ViewInject(R.id.tv_name)
    private TextView mTvName;
    /**
     * Shows "follow" or "unfollow" styling set by updateFollowState. initUI makes it visible only
     * for another user who is already a friend, and a successful follow reveals it as well.
     */
    @ViewInject(R.id.btn_follow)
    private TextView mBtnFollow;
    @ViewInject(R.id.ll_medals_container)
    private LinearLayout mLlMedalsContainer;
    @ViewInject(R.id.btn_add_friend)
    private Button mBtnAddFriend;
    /**
     * Holds the add-friend button. initUI shows it for another user who is not a friend, and
     * updateFollowState hides it once the user is a friend.
     */
    @ViewInject(R.id.rl_add_friend)
    private RelativeLayout mRlAddFriend;
    @ViewInject(R.id.tv_total_medals)
    private TextView mTvTotalMedals;
    //Details of the page entry, 0 for the list of ranked friends, 1 for the search results, 2 for the world ranking, 3 for a follow notification
    private int mDetailType = 0;
    /**
     * Set only when mDetailType is 0. The models for the other entry types stay null in that case.
     */
    private LeardTodayModel mFriendInfo;
    /**
     * Set only when mDetailType is 1. onBackPressed returns it to the caller with its memberId and
     * isFriend values as updated here.
     */
    private JoinModel mSearchInfo;
    /**
     * Chooses between the unfollow request and the follow request in changeFollowState, and sets
     * the button styling. It is always true for friend-list entries, and for the other entries it
     * comes from an isFriend code of 1 or 5.
     */
    private boolean mIsFriend;//Whether or not are friends
    //Currently selected tab, 0 for today, 1 for medals
    private int mTabType = 0;
    /**
     * True when the model's ddId equals the stored leader ddId. It hides the follow button,
     * including after a follow succeeds.
     */
    private boolean mIsSelf;

    /**
     * Set only when mDetailType is 2.
     */
    private LeardWorldModel mWorldModel;
    /**
     * Set only when mDetailType is 3. The QUERY_JOIN reply fills in its icon, friend flag and
     * memberId.
     */
    private NotifyFollowInfo mNotifyFollowInfo;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_leader_user_detail;
    }

    @Override
    public void initView() {
        // initUI dereferences the source model for the entry type, so initData must have stored
        // that model before this runs.
        showBackIcon();
        setTitle(R.string.personal_center, false);

        // Sets mIsSelf and the button visibility before loadDataToView styles the follow button.
        initUI();

        // Draws whatever the passed model holds first. getDataFromServer then refreshes the
        // medals, and for types 1 and 3 it also replaces the zero placeholders in today's list.
        loadDataToView();

        getDataFromServer();
    }

    @Override
    public void initData() {
        // Without an activity nothing is read, so every model stays null and the type stays 0.
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            // If the extra is missing the type defaults to 0, which then expects a friend model
            // under "leader_friend_info".
            mDetailType = intent.getIntExtra("leader_detail_type", 0);
            if (mDetailType == 0) {
                mFriendInfo = (LeardTodayModel) intent.getSerializableExtra("leader_friend_info");
                mIsFriend = true;
            } else if (mDetailType == 1) {
                mSearchInfo = (JoinModel) intent.getSerializableExtra("leader_search_info");
                // An isFriend code of 1 or 5 counts as a friend, and any other code does not.
                mIsFriend = mSearchInfo.isFriend==1 || mSearchInfo.isFriend==5;
            } else if (mDetailType == 2) {
                mWorldModel = (LeardWorldModel) intent.getSerializableExtra("leader_world_info");
                mIsFriend = mWorldModel.getIsFriend()==1 || mWorldModel.getIsFriend()==5;
            } else if (mDetailType == 3) {
                mNotifyFollowInfo = (NotifyFollowInfo) intent.getSerializableExtra("notify_follow_info");
                // The join request is sent only when the network check passes. Its reply is
                // handled under QUERY_JOIN, which completes the notification model and calls
                // initView again.
                if (NetWorkUtils.showNetWorkTip(getActivity())) {
                    showLoadingDialog(false);
                    mServerCall.queryJoin(this, "", "", mNotifyFollowInfo.getFriendId(), mNotifyFollowInfo.getDdId(),  1, 1);
                }
            }
            // A value of 0 selects the today tab. changeToDisplay shows the medals tab for any
            // other value.
            mTabType = intent.getIntExtra("leader_tab_type", 0);
            changeToDisplay();
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();

        // The follow button and the add-friend button share one handler, which toggles based on
        // mIsFriend.
        setOnclickListener(mLlToday, mLlMedals, mBtnFollow, mBtnAddFriend);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Rebuilds all state from the activity's current intent, then redraws the views and
        // requests the data again.
        initData();
        initView();
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.ll_today:
                mTabType = 0;
                changeToDisplay();
                break;
            case R.id.ll_medals:
                mTabType = 1;
                changeToDisplay();
                break;
            case R.id.btn_follow:
            case R.id.btn_add_friend:
                // Both buttons send the same toggle. That request is unfollow when mIsFriend is
                // true and follow otherwise.
                changeFollowState();
                break;

        }
    }

    /**
     * Return the possibly updated search result to the caller
     */
    @Override
    protected void onBackPressed() {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent();
            // Only search entries put their model back in the result. Every other entry type
            // returns an empty intent, still with RESULT_OK.
            if (mDetailType == 1) {
                intent.putExtra("leader_search_info", mSearchInfo);
            }
            activity.setResult(Activity.RESULT_OK, intent);
            finishActivity();
        }
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType type, BaseResponse value) {
        super.onServerSuccess(type, value);
        // If the fragment is no longer active the reply is dropped, and the loading dialog is not
        // closed.
        if (!checkIsActivite()) {
            return;
        }
        // The dialog is closed for every reply type, whether or not showLoadingDialog ran for that
        // request.
        closeLoadingDialog();

        if (type == PVServerCallback.RequestType.QUERY_TOTAL_DATA) {
            loadTodayData(value);
        } else if (type == PVServerCallback.RequestType.QUERY_TOTAL_MEDAL) {
            loadMedals(value);
        } else if (type == PVServerCallback.RequestType.HANDLE_FRIEND) {
            // The HANDLE_FRIEND request is sent only while mIsFriend is true, so this branch
            // handles the result of an unfollow.
            ViewUtils.showToastSuccess();
            // Removed successfully
            if (mDetailType == 1) {
                // A memberId of -1 marks that there is no relationship. For search entries
                // isFriend is also reset, so the caller sees the change through onBackPressed.
                mSearchInfo.memberId = -1L;
                mSearchInfo.isFriend = -1;
            } else if (mDetailType == 0) {
                // Friend-list entries have only their memberId cleared.
                mFriendInfo.memberId = -1L;
            } else if (mDetailType == 2) {
                mWorldModel.setIsFriend(-1);
                mWorldModel.setMemberId(-1L);
            }else if(mDetailType == 3){
                mNotifyFollowInfo.setFriend(false);
                mNotifyFollowInfo.setMemberId(-1L);
            }
            // The button switches to follow styling and stays visible. The add-friend container is
            // not shown again.
            mIsFriend = false;
            updateFollowState();
        } else if (type == PVServerCallback.RequestType.FOLLOW_FRIEND) {
            ViewUtils.showToastSuccess();
            // If the reply is null, nothing changes apart from the success toast.
            FollowFriendNet net = (FollowFriendNet) value;
            if (net != null) {
                if (mDetailType == 1) {
                    // The memberId from the reply is kept in the model so that a later unfollow
                    // can pass it to handleFriend.
                    mSearchInfo.memberId = net.memberId;
                    mSearchInfo.isFriend = 1;
                } else if (mDetailType == 0) {
                    mFriendInfo.memberId = net.memberId;
                } else if (mDetailType == 2) {
                    mWorldModel.setMemberId(net.memberId);
                    mWorldModel.setIsFriend(1);
                } else if(mDetailType == 3){
                    mNotifyFollowInfo.setMemberId(net.memberId);
                    mNotifyFollowInfo.setFriend(true);
                }
                mIsFriend = true;
                updateFollowState();
                // The follow button is revealed so the new friendship can be undone.
                // updateFollowState has already hidden the add-friend container.
                if (!mIsSelf) {
                    mBtnFollow.setVisibility(View.VISIBLE);
                }
            }
        } else if(type == PVServerCallback.RequestType.QUERY_JOIN){
            // This request is sent only for notification entries, from initData.
            QueryJoinNet net = (QueryJoinNet) value;
            List<JoinModel> list = net.accounts;
            // A null or empty account list shows a toast, and the view keeps what it built from
            // the notification alone.
            if(list == null || list.size()==0) {
                //User not found
                ViewUtils.showToast(R.string.s_user_not_found);
            }else{
                // Only the first account is used. Its memberId is copied only when it is a friend,
                // so an unfollow has a member to act on.
                JoinModel model = list.get(0);
                mNotifyFollowInfo.setFriend(model.isFriend == 1 || model.isFriend==5);
                mNotifyFollowInfo.setIconUrl(model.iconUrl);
                mIsFriend = mNotifyFollowInfo.isFriend();
                if(mIsFriend) {
                    mNotifyFollowInfo.setMemberId(model.memberId);
                }
                // Runs initView again. This repeats initUI with the new friend flag, redraws the
                // name and icon, and fires the data requests a second time.
                initView();
            }
        }
    }

    @Override
    public void onServerFail(PVServerCallback.RequestType type, int errorCode, String message, int subCode) {
        super.onServerFail(type, errorCode, message, subCode);
        if (!checkIsActivite()) {
            return;
        }
        closeLoadingDialog();
        // Only follow and unfollow failures show a toast. Errors on data queries only close the
        // dialog.
        if (type == PVServerCallback.RequestType.HANDLE_FRIEND || type == PVServerCallback.RequestType.FOLLOW_FRIEND) {
            // Error code 2008 gets the "try later" message, and every other code gets the generic
            // failure toast.
            if (errorCode == 2008) {
                ViewUtils.showToast(R.string.try_later);
            } else {
                ViewUtils.showToastFailed();
            }
        }
    }

    /**
     * Initialize interface
     */
    private void initUI() {
        // Runs on every initView call, so a second call replaces both layout managers.
        mRvMedals.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvToday.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Reset first, because initView can run more than once.
        mIsSelf = false;
        if (mDetailType == 0) {
            // The shown user is the logged-in user when the entry's ddId matches the ddId stored
            // in shared preferences.
            mIsSelf = mFriendInfo.ddId == SharedPreferenceService.getLeaderDDId();
        } else if (mDetailType == 1) {
            mIsSelf = mSearchInfo.ddId == SharedPreferenceService.getLeaderDDId();
        } else if (mDetailType == 2) {
            mIsSelf = mWorldModel.getDdId() == SharedPreferenceService.getLeaderDDId();
        } else if(mDetailType == 3){
            // Notification entries are always treated as another user.
            mIsSelf = false;
        }

        // When the user is self or a friend, this branch leaves the add-friend container as it is.
        // For friends, updateFollowState hides it.
        if (mIsSelf) {//The shown user is the logged-in user
            mBtnFollow.setVisibility(View.GONE);
        } else {
            if (mIsFriend) {//Is friend
                mBtnFollow.setVisibility(View.VISIBLE);
            } else {
                mBtnFollow.setVisibility(View.GONE);
                mRlAddFriend.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Load today's totals returned by the server
     */
    private void loadTodayData(BaseResponse value) {
        // Builds three rows in a fixed order: steps, distance and calories. Each row's progress is
        // either 100 or 0, so the bar shows full when the value is above its threshold and empty
        // otherwise. If the response is null, the existing list is kept.
        QueryTotalDataNet net = (QueryTotalDataNet) value;
        if (net != null) {
            List<LeaderTodayInfo> listData = new ArrayList<>(3);
            // The cast to int drops any fraction before the value is formatted with comma
            // grouping.
            int step = (int) net.getTotalStep();
            LeaderTodayInfo stepInfo = new LeaderTodayInfo(R.mipmap.icon_steps, R.string.steps, FormatUtils.getCommaNumber(step), R.string.leader_detail_steps, R.drawable.leader_today_progress_steps_bg, step > 0 ? 100 : 0);
            listData.add(stepInfo);
            // The distance is truncated to int before unit conversion. A converted value below
            // 0.01 shows an empty bar.
            float distance = UnitUtils.getDistanceValue((int) net.getTotalDistance());
            LeaderTodayInfo distanceInfo = new LeaderTodayInfo(R.mipmap.icon_distance, R.string.distance, distance + "", UnitUtils.getDistanceUnit(), R.drawable.leader_today_progress_distance_bg, distance >= 0.01f ? 100 : 0);
            listData.add(distanceInfo);
            // Subtracts the static calories, then divides by 1000 and truncates. For example,
            // 250000 total and 50000 static give 200. If the static value exceeds the total the
            // result is negative, and the bar shows empty.
            int calorie = (int) ((net.getTotalCalorie() - net.getTotalStaticCalorie()) / 1000.0f);
            LeaderTodayInfo calorieInfo = new LeaderTodayInfo(R.mipmap.icon_calorie, R.string.calorie, FormatUtils.getCommaNumber(calorie), R.string.unit_kcal, R.drawable.leader_today_progress_calorie_bg, calorie > 0 ? 100 : 0);
            listData.add(calorieInfo);
            mRvToday.setAdapter(new LeaderTodayAdapter(getActivity(), listData));
        }
    }

    /**
     * Load the medal data returned by the server
     */
    private void loadMedals(BaseResponse value) {
        // Sets the total count text, then builds four rows in order: diamond, gold, silver and
        // bronze. Each row holds a formatted earned date and a count.
        QueryTotalMedalNet net = (QueryTotalMedalNet) value;
        if (net != null) {
            // The empty-string prefix turns the number into text, so setText does not treat it as
            // a resource id.
            mTvTotalMedals.setText("" + net.total);
            List<LeaderMedalInfo> listData = new ArrayList<>(4);
            listData.add(new LeaderMedalInfo(R.mipmap.icon_medals_diamond, R.string.diamond_des, getMedalDate(net.diamondDate), net.diamondSum));
            listData.add(new LeaderMedalInfo(R.mipmap.icon_medals_gold, R.string.gold_des, getMedalDate(net.goldDate), net.goldSum));
            listData.add(new LeaderMedalInfo(R.mipmap.icon_medals_silver, R.string.silver_des, getMedalDate(net.silverDate), net.silverSum));
            listData.add(new LeaderMedalInfo(R.mipmap.icon_medals_bronze, R.string.bronze_des, getMedalDate(net.bronzeDate), net.bronzeSum));

            mRvMedals.setAdapter(new LeaderMedalAdapter(getActivity(), listData));
        }
    }

    /**
     * Format the date a medal was earned
     */
    private String getMedalDate(String str) {
        // A null or empty date gives an empty label.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String res = "";
        // For a Chinese-language locale, the server string goes into the template unchanged.
        if ("zh".equals(Locale.getDefault().getLanguage())) {
            res = String.format(getString(R.string.leader_medals_date), str);
        } else {
            // Expects the server string as year-month-day. The shown form is a month name, a dot,
            // then a two-digit day, a space and a four-digit year, placed into the same template.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                Date date = format.parse(str);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(date.getTime());
                // Calendar.MONTH is zero-based, so the array must hold at least twelve names with
                // January at index 0.
                int month = calendar.get(Calendar.MONTH);
                String monthStr = getResources().getStringArray(R.array.leader_months)[month];
                SimpleDateFormat dayFormat = new SimpleDateFormat("dd yyyy", Locale.getDefault());
                String dayStr = monthStr + "." + dayFormat.format(date);
                res = String.format(getString(R.string.leader_medals_date), dayStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * Request today's totals and the medals from the server
     */
    private void getDataFromServer() {

        // When the network check fails, no request is made and the locally drawn data stays on
        // screen.
        if (NetWorkUtils.showNetWorkTip(getActivity())) {
            //GMT +08 hours,
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // Formats the day's start and end in the GMT+8 zone, whatever the device's zone is.
            // TimeUtil's values are treated as seconds and multiplied by 1000 into milliseconds
            // before formatting.
            format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            long[] dayTimes = TimeUtil.returnDayStartAndEndTime(Calendar.getInstance());
            String startTime = format.format(dayTimes[0] * 1000);
            String endTime = format.format(dayTimes[1] * 1000);
            // Search and notification entries fetch today's totals by accountId as well as their
            // medals. Friend and world entries fetch only medals, because their models already
            // carry today's figures.
            if (mDetailType==1) {//Query search for the user
                mServerCall.queryTotalData(this, mSearchInfo.accountId, "", startTime, endTime);
                mServerCall.queryTotalMedal(this, mSearchInfo.ddId);
            } else if (mDetailType == 0) {//Query Friends
                mServerCall.queryTotalMedal(this, mFriendInfo.ddId);
            } else if (mDetailType==2) {
                mServerCall.queryTotalMedal(this, mWorldModel.getDdId());
            }else if(mDetailType == 3){
                mServerCall.queryTotalData(this, mNotifyFollowInfo.getAccountId(), "", startTime, endTime);
                mServerCall.queryTotalMedal(this, mNotifyFollowInfo.getDdId());
            }
        }
    }

    /**
     * Fill the views with the data passed in
     */
    private void loadDataToView() {
        // Friend and world entries show the today figures from their ranking model. Search and
        // notification entries show zero placeholders until loadTodayData replaces the adapter.
        List<LeaderTodayInfo> listData = new ArrayList<>(3);
        if (mDetailType == 0) {//Friend entry
            mTvName.setText(mFriendInfo.userName);
            // The icon URL is relative and is prefixed with the server host.
            mIvIcon.setImageURI(ServerVal.host + mFriendInfo.iconUrl);
            LeaderTodayInfo stepInfo = new LeaderTodayInfo(R.mipmap.icon_steps, R.string.steps, FormatUtils.getCommaNumber(mFriendInfo.sportsStep), R.string.leader_detail_steps, R.drawable.leader_today_progress_steps_bg, mFriendInfo.sportsStep > 0 ? 100 : 0);
            listData.add(stepInfo);

            float distance = UnitUtils.getDistanceValue(mFriendInfo.sportsDistance);
            LeaderTodayInfo distanceInfo = new LeaderTodayInfo(R.mipmap.icon_distance, R.string.distance, "" + distance, UnitUtils.getDistanceUnit(), R.drawable.leader_today_progress_distance_bg, distance >= 0.01f ? 100 : 0);
            listData.add(distanceInfo);
            // Uses the same formula as loadTodayData: total minus static calories, divided by 1000
            // and truncated.
            int cactorie = (int) ((mFriendInfo.sportsCalorie - mFriendInfo.staticCalorie) / 1000.0f);
            LeaderTodayInfo calorieInfo = new LeaderTodayInfo(R.mipmap.icon_calorie, R.string.calorie, FormatUtils.getCommaNumber(cactorie), R.string.unit_kcal, R.drawable.leader_today_progress_calorie_bg, cactorie > 0 ? 100 : 0);
            listData.add(calorieInfo);
            mRvToday.setAdapter(new LeaderTodayAdapter(getActivity(), listData));
        } else if (mDetailType==2) {//The whole ranks
            LeaderTodayInfo stepInfo = new LeaderTodayInfo(R.mipmap.icon_steps, R.string.steps, FormatUtils.getCommaNumber(mWorldModel.getSportsStep()), R.string.leader_detail_steps, R.drawable.leader_today_progress_steps_bg, mWorldModel.getSportsStep() > 0 ? 100 : 0);
            listData.add(stepInfo);

            float distance = UnitUtils.getDistanceValue(mWorldModel.getSportsDistance());
            LeaderTodayInfo distanceInfo = new LeaderTodayInfo(R.mipmap.icon_distance, R.string.distance, "" + distance, UnitUtils.getDistanceUnit(), R.drawable.leader_today_progress_distance_bg, distance >= 0.01f ? 100 : 0);
            listData.add(distanceInfo);
            int cactorie = (int) ((mWorldModel.getSportsCalorie() - mWorldModel.getStaticCalorie()) / 1000.0f);
            LeaderTodayInfo calorieInfo = new LeaderTodayInfo(R.mipmap.icon_calorie, R.string.calorie, "" + FormatUtils.getCommaNumber(cactorie), R.string.unit_kcal, R.drawable.leader_today_progress_calorie_bg, cactorie > 0 ? 100 : 0);
            listData.add(calorieInfo);

            mTvName.setText(mWorldModel.getUserName());
            mIvIcon.setImageURI(ServerVal.host + mWorldModel.getIconUrl());
            mRvToday.setAdapter(new LeaderTodayAdapter(getActivity(), listData));
        } else if (mDetailType == 1) {//Search result
            // Zero values with zero progress act as placeholders until the totals request returns.
            LeaderTodayInfo stepInfo = new LeaderTodayInfo(R.mipmap.icon_steps, R.string.steps, "0", R.string.leader_detail_steps, R.drawable.leader_today_progress_steps_bg, 0);
            listData.add(stepInfo);

            LeaderTodayInfo distanceInfo = new LeaderTodayInfo(R.mipmap.icon_distance, R.string.distance, "0.0", UnitUtils.getDistanceUnit(), R.drawable.leader_today_progress_distance_bg, 0);
            listData.add(distanceInfo);
            LeaderTodayInfo calorieInfo = new LeaderTodayInfo(R.mipmap.icon_calorie, R.string.calorie, "0", R.string.unit_kcal, R.drawable.leader_today_progress_calorie_bg, 0);
            listData.add(calorieInfo);

            mTvName.setText(mSearchInfo.userName);
            mIvIcon.setImageURI(ServerVal.host + mSearchInfo.iconUrl);
            mRvToday.setAdapter(new LeaderTodayAdapter(getActivity(), listData));
        }else if(mDetailType == 3){
            LeaderTodayInfo stepInfo = new LeaderTodayInfo(R.mipmap.icon_steps, R.string.steps, "0", R.string.leader_detail_steps, R.drawable.leader_today_progress_steps_bg, 0);
            listData.add(stepInfo);

            LeaderTodayInfo distanceInfo = new LeaderTodayInfo(R.mipmap.icon_distance, R.string.distance, "0.0", UnitUtils.getDistanceUnit(), R.drawable.leader_today_progress_distance_bg, 0);
            listData.add(distanceInfo);
            LeaderTodayInfo calorieInfo = new LeaderTodayInfo(R.mipmap.icon_calorie, R.string.calorie, "0", R.string.unit_kcal, R.drawable.leader_today_progress_calorie_bg, 0);
            listData.add(calorieInfo);

            mTvName.setText(mNotifyFollowInfo.getUserName());
            // Without an icon URL, a local default face drawable is shown instead of a host-only
            // URL.
            if(!TextUtils.isEmpty(mNotifyFollowInfo.getIconUrl())) {
                mIvIcon.setImageURI(ServerVal.host + mNotifyFollowInfo.getIconUrl());
            }else{
                mIvIcon.setActualImageResource(R.drawable.icon_face);
            }
            mRvToday.setAdapter(new LeaderTodayAdapter(getActivity(), listData));
        }

        // Runs after the per-type branches, so the button styling always matches the current
        // mIsFriend.
        updateFollowState();
    }

    /**
     * Update the follow button for following or unfollowing
     */
    private void updateFollowState() {
        // Only the friend branch touches the add-friend container. The non-friend branch leaves
        // its visibility to initUI.
        if (mIsFriend) {//If it is its own friend
            mBtnFollow.setText(R.string.unfollow);
            mBtnFollow.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorUnfollow));
            mBtnFollow.setBackgroundResource(R.drawable.leader_unfolow_bg);

            //Hide the add friend button
            mRlAddFriend.setVisibility(View.GONE);

        } else {
            mBtnFollow.setText(R.string.follow);
            mBtnFollow.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorFollow));
            mBtnFollow.setBackgroundResource(R.drawable.common_btn_bg);
        }
    }

    /**
     * Toggle follow state
     */
    private void changeFollowState() {
        // Nothing is sent when the network check fails. Otherwise the loading dialog stays up
        // until onServerSuccess or onServerFail closes it.
        if (NetWorkUtils.showNetWorkTip(getActivity())) {
            showLoadingDialog(false);
            if (mIsFriend) {//Removed from own interests
                if (mDetailType == 0) {
                    // Passes the stored memberId with action code 3. The memberId comes from the
                    // model or from an earlier follow reply, and it is -1 after an unfollow.
                    mServerCall.handleFriend(this, mFriendInfo.memberId, 3);
                } else if (mDetailType == 1) {
                    mServerCall.handleFriend(this, mSearchInfo.memberId, 3);
                } else if (mDetailType == 2) {
                    mServerCall.handleFriend(this, mWorldModel.getMemberId(), 3);
                } else if(mDetailType == 3){
                    mServerCall.handleFriend(this, mNotifyFollowInfo.getMemberId(), 3);
                }
            } else {//Follow
                if (mDetailType == 0) {
                    // Sends the stored leader ddId first and the target's ddId second.
                    mServerCall.followFriend(this, SharedPreferenceService.getLeaderDDId(), mFriendInfo.ddId, "Noisefit X");
                } else if (mDetailType == 1) {
                    mServerCall.followFriend(this, SharedPreferenceService.getLeaderDDId(), mSearchInfo.ddId, "Noisefit X");
                } else if (mDetailType == 2) {
                    mServerCall.followFriend(this, SharedPreferenceService.getLeaderDDId(), mWorldModel.getDdId(), "Noisefit X");
                } else if(mDetailType == 3){
                    // Notification entries send the notification's friendId as the first argument
                    // instead of the stored leader ddId.
                    mServerCall.followFriend(this, mNotifyFollowInfo.getFriendId(), mNotifyFollowInfo.getDdId(), "Noisefit X");
                }

            }
        }
    }

    /**
     * Switch the display interface
     */
    private void changeToDisplay() {
        // Tab 0 shows today's list, and any other value shows the medals container. Each branch
        // swaps which list is visible, which tab gets the highlight background and which tab text
        // uses the selected color.
        if (mTabType == 0) {//Today
            mRvToday.setVisibility(View.VISIBLE);
            mLlMedalsContainer.setVisibility(View.GONE);
            mLlToday.setBackgroundResource(R.drawable.shape_setting_item_bg);
            mLlMedals.setBackground(null);
            mTvToday.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorHeadTabSelect));
            mTvMedals.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorHeadTabNoSelect));
        } else {//Medals

            mRvToday.setVisibility(View.GONE);
            mLlMedalsContainer.setVisibility(View.VISIBLE);
            mLlMedals.setBackgroundResource(R.drawable.shape_setting_item_bg);
            mLlToday.setBackground(null);

            mTvMedals.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorHeadTabSelect));
            mTvToday.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorHeadTabNoSelect));
        }
    }
}
