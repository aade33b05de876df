/*
 * Shows two step leaderboards, one for friends and one for the world, each with a pinned row for
 * the signed-in user, and lets the user like or unlike entries. Friends data takes two server
 * calls in a row: queryDDID stores the user's ddId, and only its success or the refresh path
 * starts queryLeardToday. World data comes from a single queryLeardWorld call. Results arrive in
 * onServerSuccess, which refills the adapter lists in place and searches off the main thread for
 * the user's own entry to fill the pinned row. mType picks the visible tab, what a pull-to-refresh
 * reloads and which response may stop the spinner; likes update the views first and the server
 * second.
 */
package cn.selnorex.iting.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.LeaderWorldAdapter;
import cn.selnorex.iting.adapter.LeadersAdapter;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.listener.OnLeaderLikeClickListener;
import cn.selnorex.iting.listener.OnSelfLeaderInfoUpdateListener;
import cn.selnorex.iting.ui.activity.LeaderSearchActivity;
import cn.selnorex.iting.ui.activity.LeaderUserDetailActivity;
import cn.selnorex.iting.ui.activity.LeardPraiseActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.DateUtils;
import cn.selnorex.iting.utils.FormatUtils;
import cn.selnorex.iting.utils.NetWorkUtils;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.ServerVal;
import cn.selnorex.server.mode.Leard.GetLeardTodayNet;
import cn.selnorex.server.mode.Leard.LeardTodayModel;
import cn.selnorex.server.mode.Leard.LeardWorldModel;
import cn.selnorex.server.mode.Leard.QueryLeardWorldNet;
import cn.selnorex.server.mode.Leard.UserDDIDNet;
import cn.selnorex.server.mode.base.BaseResponse;

import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ViewInject;

/**
 * Acts as the server callback for every request it starts (each mServerCall call passes this), as
 * the adapters' like listener, and as the owner of both pinned self rows.
 */
public class LeadersFragment extends AppBaseFragment implements OnSelfLeaderInfoUpdateListener, OnLeaderLikeClickListener {
    final String          TAG         = "LeadersFragment";
    /**
     * Tab ids compared against mType; TYPE_BUDDY is the starting tab.
     */
    final  int TYPE_BUDDY  = 0;
    final int TYPE_WORLD = 1;
    private int                 mType                    = TYPE_BUDDY;
    /**
     * Set by the pinned-row fill and like-update methods whenever the shown like count is above
     * zero, and read by onMyLikeClickListener. Both tabs write this one flag, so it reflects
     * whichever pinned row was updated last.
     */
    private boolean             mIsSlefPraise           ;
    /**
     * True only while a pull-to-refresh started by the user is waiting for its response. The
     * finish methods check it so that background reloads (resume, unhide) never stop a spinner
     * that the user did not start.
     */
    private boolean             mIsRefresh;
    @ViewInject(R.id.iv_search)
    private ImageView           mIvSearch;
    @ViewInject(R.id.ll_buddy)
    private LinearLayout        mLlBuddy;
    @ViewInject(R.id.tv_buddy)
    private TextView            mTvBuddy;
    @ViewInject(R.id.ll_world)
    private LinearLayout        mLlWorld;
    @ViewInject(R.id.tv_world)
    private TextView            mTvWorld;
    @ViewInject(R.id.srl_container)
    private SmartRefreshLayout  mSrlContainer;
    @ViewInject(R.id.rv_buddy)
    private RecyclerView        mRvBuddy;
    @ViewInject(R.id.rv_world)
    private RecyclerView        mRvWorld;
    private LeadersAdapter    mLeadersAdapter;
    private LeaderWorldAdapter mWorldAdapter;
    /**
     * Backing list for LeadersAdapter. It is cleared and refilled in place, never reassigned, so
     * the reference handed to the adapter in initUI stays the one that gets updated.
     */
    private List<LeardTodayModel> mLeaderModels;
    /**
     * Backing list for LeaderWorldAdapter, kept in place the same way as mLeaderModels.
     */
    private List<LeardWorldModel> mLeardWordModels;
    /**
     * Handle for the background search for the user's own friends entry. It is disposed before a
     * one-entry result is shown and in onDestroy, so a late search result cannot overwrite the
     * pinned row or touch views afterwards.
     */
    private Disposable            mFriendSelfDisposable;
    private Disposable            mWorldSelfDisposable;
    @ViewInject(R.id.ll_buddy_self_leader)
    private LinearLayout          mLlBuddySelfLeader;
    @ViewInject(R.id.ll_world_self_leader)
    private LinearLayout          mLlWorldSelfLeader;
    /**
     * The user's own friends entry, once found. The pinned friends row opens the detail screen
     * only when this is non-null.
     */
    private LeardTodayModel mSelfTodayModel;
    /**
     * The user's own world entry, once found. It gates the pinned world row's click the same way.
     */
    private LeardWorldModel mSelfWorldModel;

    public LeadersFragment() {
    }

    @Override
    public void initView() {
        LogUtil.i(TAG, "initView");
        // initUI builds the adapters on the lists from initData, so those lists have to exist by
        // this point. initEvent then registers listeners on these adapters.
        initUI();
        // Fills the pinned rows' name and icon from stored user info, so they show something
        // before any server data arrives.
        loadUserInfoToUI();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_leaders;
    }

    @Override
    public void initData() {
        // The initial capacities only size the backing arrays. They do not limit how many rows a
        // response can add.
        mLeaderModels = new ArrayList<>(20);
        mLeardWordModels = new ArrayList<>(50);
    }

    @Override
    public void initEvent() {
        // Routes taps on these five views to clickView.
        setOnclickListener(mIvSearch, mLlWorld, mLlBuddy, mLlBuddySelfLeader, mLlWorldSelfLeader);
        mLeadersAdapter.setOnSelfLeaderInfoUpdateListener(this);
        // Item and like callbacks reach this fragment through the adapters. The like callbacks
        // land in the two onLikeClick overloads.
        mLeadersAdapter.setOnItemClickListener(this::onLeaderItemClickListener);
        mLeadersAdapter.setOnLeaderLikeClickListene(this);

        mWorldAdapter.setOnItemClickListener(this::onWorldItemClickListener);
        mWorldAdapter.setOnLeaderLikeClickListene(this);

        // The like area on either pinned row opens the praise screen, but only when mIsSlefPraise
        // is set.
        mLlBuddySelfLeader.findViewById(R.id.ll_step_like).setOnClickListener(this::onMyLikeClickListener);
        mLlWorldSelfLeader.findViewById(R.id.ll_step_like).setOnClickListener(this::onMyLikeClickListener);
        mSrlContainer.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                LogUtil.i(TAG, "onRefresh");
                // With no network the spinner is stopped at once. Otherwise mIsRefresh marks the
                // request as user-started, and only the current tab's data is reloaded.
                if (NetWorkUtils.showNetWorkTip(getActivity())) {
                    mIsRefresh = true;
                    if (mType == TYPE_BUDDY) {
                        getFriendsLeaders();
                    } else if (mType == TYPE_WORLD) {
                        getWorldLeaders();
                    }
                } else {
                    mSrlContainer.finishRefresh();
                }
            }
        });
    }

    @Override
    public void clickView(View v) {
        // Tab clicks do nothing when that tab is already shown. A switch clears mIsRefresh and
        // stops any running refresh, so the previous tab's pending response cannot end a refresh
        // it no longer owns.
        switch (v.getId()) {
            case R.id.iv_search://搜索
                ActivityUtils.startActivityForResult(this, LeaderSearchActivity.class, 1007);
                break;
            case R.id.ll_buddy://朋友模式
                if (mType != TYPE_BUDDY) {
                    mType = TYPE_BUDDY;
                    mIsRefresh = false;
                    mSrlContainer.finishRefresh();
                    changeToDisplay();
                }
                break;
            case R.id.ll_buddy_self_leader: // 朋友界面自己的数据
                // Uses the same extras and request code as onLeaderItemClickListener, so the
                // user's own row opens the same detail screen as a list row. Before the user's
                // entry has been found, the tap is ignored.
                if (mSelfTodayModel != null) {
                    Intent intent = new Intent(getActivity(), LeaderUserDetailActivity.class);
                    intent.putExtra("leader_friend_info", mSelfTodayModel);
                    intent.putExtra("leader_detail_type", 0);
                    ActivityUtils.startActivityForResult(this, intent, 1008);
                }
                break;
            case R.id.ll_world:// 世界模式
                if (mType != TYPE_WORLD) {
                    mType = TYPE_WORLD;
                    mIsRefresh = false;
                    mSrlContainer.finishRefresh();
                    changeToDisplay();
                }
                break;
            case R.id.ll_world_self_leader: // 世界界面自己的数据
                // World counterpart of the pinned friends row, with detail type 2 and the world
                // extra key.
                if (mSelfWorldModel != null) {
                    Intent intent = new Intent(getActivity(), LeaderUserDetailActivity.class);
                    intent.putExtra("leader_world_info", mSelfWorldModel);
                    intent.putExtra("leader_detail_type", 2);
                    ActivityUtils.startActivityForResult(this, intent, 1008);
                }
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.i(TAG, "onHiddenChanged");
        // Each time the fragment becomes visible again, both lists jump back to the top and both
        // boards are reloaded, not just the current tab.
        if (!hidden) {
            mRvBuddy.scrollToPosition(0);
            mRvWorld.scrollToPosition(0);
            getDataFromServer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads both boards on resume, but only when checkIsActivite() passes and the fragment
        // is visible. Resuming while hidden leaves it to onHiddenChanged.
        if (checkIsActivite() && isVisible()) {
            getDataFromServer();
        }
    }

    @Override
    public void onDestroy() {
        // Disposes the pending own-entry searches, so their main-thread consumers do not update
        // pinned rows after the fragment is destroyed.
        if (mFriendSelfDisposable != null && !mFriendSelfDisposable.isDisposed()) {
            mFriendSelfDisposable.dispose();
        }
        if (mWorldSelfDisposable != null && !mWorldSelfDisposable.isDisposed()) {
            mWorldSelfDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse response) {
        super.onServerSuccess(requestType, response);
        // Every branch below touches views, so any response that arrives once checkIsActivite()
        // fails is dropped.
        if (!checkIsActivite()) return;
        if (requestType == PVServerCallback.RequestType.QUERY_DDID) {
            // Step one of the friends load. The ddId is stored when the response is non-null, and
            // requestFriendLeaders runs either way, using whatever ddId is stored at that point.
            UserDDIDNet net = (UserDDIDNet) response;
            if (net != null) {
                SharedPreferenceService.setLeaderDDId(net.ddId);
            }
            requestFriendLeaders();//请求好友接口
        } else if (requestType == PVServerCallback.RequestType.QUERY_LEARD_TODAY) {  // 获取好友数据
            LogUtil.i(TAG, "获取当天好友排行榜成功");
            GetLeardTodayNet net = (GetLeardTodayNet) response;
            if (net.details != null && net.details.size() > 0 && checkIsActivite()) {
                // With a single entry, that entry is taken as the user's own entry at rank 1. The
                // friends list is then emptied, so only the pinned row shows data. Any search
                // still running from an earlier response is disposed first, so it cannot replace
                // this.
                if (net.details.size() == 1) { // 只有一个人的榜单
                    if (mFriendSelfDisposable != null && !mFriendSelfDisposable.isDisposed()) {
                        mFriendSelfDisposable.dispose();
                    }
                    mSelfTodayModel = net.details.get(0);
                    loadSelfLeaderInfoToUI(1, mSelfTodayModel);
                    mLeaderModels.clear();
                    mLeadersAdapter.notifyDataSetChanged();
                } else {//多于1个人的榜单
                    // The search for the user's ddId runs on a single background thread. Its
                    // result is a pair of 1-based position and model. For example, if the stored
                    // ddId matches the third entry, it returns {3, entry}. When nothing matches it
                    // returns a plain Object, which the subscriber skips through the instanceof
                    // check. The list itself is filled right away below, without waiting for the
                    // search.
                    mFriendSelfDisposable = Observable.just(net.details).map(new Function<List<LeardTodayModel>, Object>() {
                        @Override
                        public Object apply(List<LeardTodayModel> leardTodayModels) throws Exception {
                            int i = 1;
                            long leaderDDId = SharedPreferenceService.getLeaderDDId();
                            for (LeardTodayModel todayModel : leardTodayModels) {
                                if (leaderDDId == todayModel.ddId) {
                                    return new Object[]{i, todayModel};
                                }
                                i++;
                            }
                            // No match: the pinned row and mSelfTodayModel keep their previous
                            // values.
                            return new Object();
                        }
                    }).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (o instanceof Object[]) {
                                Object[] datas = (Object[]) o;
                                int i = (int) datas[0];
                                LeardTodayModel todayModel = (LeardTodayModel) datas[1];
                                // Assigned on the main thread, before the own row is drawn. Taps
                                // on the pinned row are ignored until this is set.
                                mSelfTodayModel = todayModel;
                                if (checkIsActivite()) {
                                    loadSelfLeaderInfoToUI(i, todayModel);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Errors from the search, such as an exception in the loop, are only
                            // printed. The pinned row is left as it was.
                            throwable.printStackTrace();
                        }
                    });
                    mLeaderModels.clear();
                    mLeaderModels.addAll(net.details);
                    mLeadersAdapter.notifyDataSetChanged();
                }
            }
            // Runs whether or not the response had rows, so a refresh started on the friends tab
            // always ends here.
            finishFriendRefresh();
        } else if (requestType == PVServerCallback.RequestType.QUERY_LEARD_WORLD) { // 获取世界数据
            LogUtil.i(TAG, "获取世界排行榜成功");
            QueryLeardWorldNet net = (QueryLeardWorldNet) response;
            List<LeardWorldModel> models = net.getDetails();
            if (models != null && models.size() > 0 && checkIsActivite()) {
                // Same one-entry rule as the friends board, applied to the world pinned row and
                // list.
                if (models.size() == 1) {// 一个人的情况
                    if (mWorldSelfDisposable != null && !mWorldSelfDisposable.isDisposed()) {
                        mWorldSelfDisposable.dispose();
                    }
                    mSelfWorldModel = models.get(0);
                    loadSelfLeaderInfoToUI(1, mSelfWorldModel);
                    mLeardWordModels.clear();
                    mWorldAdapter.notifyDataSetChanged();
                } else { // 多余一个人的排行榜
                    // The user's own world entry is matched by account id, ignoring case. Unlike
                    // the friends search, the rank comes from the entry's getRank() and not from
                    // its position in the list. A null stored account id never matches, so the
                    // search returns a plain Object and is ignored.
                    mWorldSelfDisposable = Observable.just(models).map(new Function<List<LeardWorldModel>, Object>() {
                        @Override
                        public Object apply(List<LeardWorldModel> leardWorldModels) throws Exception {
                            String accountId = SharedPreferenceService.getAccountId();
                            for (LeardWorldModel leardWorldModel : leardWorldModels) {
                                if (accountId != null && accountId.toLowerCase(Locale.getDefault()).equals(leardWorldModel.getAccountId().toLowerCase(Locale.getDefault()))) {
                                    return new Object[]{leardWorldModel.getRank(), leardWorldModel};
                                }
                            }
                            return new Object();
                        }
                    }).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (o instanceof Object[]) {
                                Object[] datas = (Object[]) o;
                                int i = (int) datas[0];
                                LeardWorldModel leardWorldModel = (LeardWorldModel) datas[1];
                                mSelfWorldModel = leardWorldModel;
                                if (checkIsActivite()) {
                                    loadSelfLeaderInfoToUI(i, leardWorldModel);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
                    mLeardWordModels.clear();
                    mLeardWordModels.addAll(models);
                    mWorldAdapter.notifyDataSetChanged();
                }
            }
            // Stops the spinner only if the refresh was started on the world tab.
            finishWorldRefresh();
        } else if (requestType == PVServerCallback.RequestType.UPLOAD_PRAISE ||
                requestType == PVServerCallback.RequestType.CANCEL_PRAISE) { //上传或者取消点赞成功
            LogUtil.i(TAG, "点赞或者取消点赞成功");
            // The like state was already changed locally in onLikeClick. Success only redraws the
            // current tab's list.
            if (checkIsActivite()) {
                if (mType == TYPE_BUDDY) {
                    mLeadersAdapter.notifyDataSetChanged();
                } else if (mType == TYPE_WORLD) {
                    mWorldAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onServerFail(PVServerCallback.RequestType requestType, int code, String drc, int id) {
        super.onServerFail(requestType, code, drc, id);
        if (!checkIsActivite()) return;
        if (requestType == PVServerCallback.RequestType.UPLOAD_PRAISE) {
            LogUtil.i(TAG, "点赞失败");
            // For codes 2031 and 2032 the failure is only logged and nothing is reloaded, so the
            // local like change made in onLikeClick stays on screen. Any other upload failure
            // reloads the current tab, so the server's state replaces the local change.
            if (code == 2031) {
                LogUtil.i(TAG, "不能给自己点赞");
            } else if (code == 2032) {
                LogUtil.i(TAG, "重复点赞");
            } else {
                if (mType == TYPE_BUDDY) {
                    getFriendsLeaders();
                } else if (mType == TYPE_WORLD) {
                    getWorldLeaders();
                }
            }
        } else if (requestType == PVServerCallback.RequestType.CANCEL_PRAISE) {
            LogUtil.i(TAG, "取消点赞失败");
            // A failed cancel always reloads the current tab and drops the local change.
            if (mType == TYPE_BUDDY) {
                getFriendsLeaders();
            } else if (mType == TYPE_WORLD) {
                getWorldLeaders();
            }
        } else if (requestType == PVServerCallback.RequestType.QUERY_LEARD_TODAY || requestType == PVServerCallback.RequestType.QUERY_DDID) {
            finishFriendRefresh();
        } else if (requestType == PVServerCallback.RequestType.QUERY_LEARD_WORLD) {
            finishWorldRefresh();
        }
    }

    /**
     * 自身的信息改变了
     *
     * @param rank 自身的排名
     */
    @Override
    public void onSelfLeaderUpdate(int rank, LeardTodayModel model) {
        // Only logs. The pinned row is filled from onServerSuccess instead.
        LogUtil.i(TAG, "onSelfLeaderUpdate->rank:" + rank);
    }

    /**
     * recyclerview item 点击了
     *
     * @param view       当前view
     * @param pos        点击item 的position
     * @param todayModel 当前项的对象
     */
    public void onLeaderItemClickListener(View view, int pos, LeardTodayModel todayModel) {
        // Detail type 0 with the friends model under the friends key. onWorldItemClickListener
        // uses type 2 and the world key, and clickView copies both pairs for the pinned rows.
        Intent intent = new Intent(getActivity(), LeaderUserDetailActivity.class);
        intent.putExtra("leader_friend_info", todayModel);
        intent.putExtra("leader_detail_type", 0);
        ActivityUtils.startActivityForResult(this, intent, 1008);
    }

    public void onWorldItemClickListener(View view, int pos, LeardWorldModel todayModel) {
        Intent intent = new Intent(getActivity(), LeaderUserDetailActivity.class);
        intent.putExtra("leader_world_info", todayModel);
        intent.putExtra("leader_detail_type", 2);
        ActivityUtils.startActivityForResult(this, intent, 1008);
    }

    /**
     * 自己的点赞点击了
     *
     * @param view 当前view
     */
    public void onMyLikeClickListener(View view) {
        // Opens the praise screen only when the user's own shown like count is above zero and the
        // network check passes.
        if (mIsSlefPraise && NetWorkUtils.showNetWorkTip(getActivity()))
            ActivityUtils.startActivity(this, LeardPraiseActivity.class);
    }

    /**
     * -排行榜列表 点赞
     */
    @Override
    public void onLikeClick(LeardTodayModel leardTodayModel) {
        LogUtil.i(TAG, "点击了点赞");
        if (!NetWorkUtils.showNetWorkTip(getActivity())) {
            return;
        }
        // Changes the model first: the list and, for the user's own entry, the pinned row are
        // redrawn before the request is sent. Only isPraise values 0 and 1 are handled; any other
        // value does nothing.
        if (leardTodayModel.isPraise == 0) {
            leardTodayModel.isPraise = 1;
            leardTodayModel.praiseCount += 1;
            mLeadersAdapter.notifyDataSetChanged();
            if (leardTodayModel.ddId == SharedPreferenceService.getLeaderDDId()) {// 自己的点赞更新
                updateSelfLikeUI(leardTodayModel);
            }
            // Sends the target's ddId, the user's stored ddId, today's date and the current time
            // zone from DateUtils. The response is handled in onServerSuccess or onServerFail.
            mServerCall.uploadPraise(leardTodayModel.ddId, SharedPreferenceService.getLeaderDDId(), DateUtils.getCurrDate("yyyy-MM-dd"), DateUtils.getCurrTimeZone(), this);
        } else if (leardTodayModel.isPraise == 1) {
            leardTodayModel.isPraise = 0;
            // The count is clamped at zero. For example, a count of 0 with isPraise 1 would become
            // -1 and is reset to 0.
            leardTodayModel.praiseCount -= 1;
            if (leardTodayModel.praiseCount < 0) {
                leardTodayModel.praiseCount = 0;
            }
            mLeadersAdapter.notifyDataSetChanged();
            // The own-entry check compares ddIds, the same way the friends search does.
            if (leardTodayModel.ddId == SharedPreferenceService.getLeaderDDId()) {// 自己的点赞更新
                updateSelfLikeUI(leardTodayModel);
            }
            mServerCall.cancelPraise(leardTodayModel.ddId, SharedPreferenceService.getLeaderDDId(), DateUtils.getCurrDate("yyyy-MM-dd"), DateUtils.getCurrTimeZone(), this);
        }
    }

    /**
     * 世界榜单 点赞
     */
    @Override
    public void onLikeClick(LeardWorldModel leardWorldModel) {
        LogUtil.i(TAG, "点击了点赞");
        if (!NetWorkUtils.showNetWorkTip(getActivity())) {
            return;
        }
        // Same optimistic toggle as the friends overload, applied to the world model, adapter and
        // pinned world row.
        if (leardWorldModel.getIsPraise() == 0) {
            leardWorldModel.setIsPraise(1);
            leardWorldModel.setPraiseCount(leardWorldModel.getPraiseCount() + 1);
            mWorldAdapter.notifyDataSetChanged();
            // World entries are matched here by ddId, while the world search in onServerSuccess
            // matches by account id.
            if (SharedPreferenceService.getLeaderDDId() == leardWorldModel.getDdId()) {// 自己的点赞更新
                updateSelfLikeUI(leardWorldModel);
            }
            mServerCall.uploadPraise(leardWorldModel.getDdId(), SharedPreferenceService.getLeaderDDId(), DateUtils.getCurrDate("yyyy-MM-dd"), DateUtils.getCurrTimeZone(), this);
        } else if (leardWorldModel.getIsPraise() == 1) {
            leardWorldModel.setIsPraise(0);
            leardWorldModel.setPraiseCount(leardWorldModel.getPraiseCount() - 1);
            // The count is clamped at zero, as in the friends overload.
            if (leardWorldModel.getPraiseCount() < 0) {
                leardWorldModel.setPraiseCount(0);
            }
            mWorldAdapter.notifyDataSetChanged();
            if (SharedPreferenceService.getLeaderDDId() == leardWorldModel.getDdId()) {// 自己的点赞更新
                updateSelfLikeUI(leardWorldModel);
            }
            mServerCall.cancelPraise(leardWorldModel.getDdId(), SharedPreferenceService.getLeaderDDId(), DateUtils.getCurrDate("yyyy-MM-dd"), DateUtils.getCurrTimeZone(), this);
        }
    }

    /**
     * Redraws only the like count and icon on the pinned friends row, and resets mIsSlefPraise
     * from the new count. The checked icon shows only when the count is above zero and isPraise is
     * 1. For example, count 2 with isPraise 0 shows the default icon but still allows opening the
     * praise screen.
     */
    private void updateSelfLikeUI(LeardTodayModel leardTodayModel) {
        TextView tvLikeCount = mLlBuddySelfLeader.findViewById(R.id.tv_like_count);
        ImageView ivLikeStatus = mLlBuddySelfLeader.findViewById(R.id.iv_like);
        tvLikeCount.setText("" + leardTodayModel.praiseCount);
        if (leardTodayModel.praiseCount > 0) {
            mIsSlefPraise = true;
            if (leardTodayModel.isPraise == 1) {
                ivLikeStatus.setImageResource(R.mipmap.icon_praise_check);
            } else {
                ivLikeStatus.setImageResource(R.mipmap.icon_praise_default);
            }
        } else {
            mIsSlefPraise = false;
            ivLikeStatus.setImageResource(R.mipmap.icon_praise_default);
        }
    }

    /**
     * Same rules as the friends overload, applied to the pinned world row.
     */
    private void updateSelfLikeUI(LeardWorldModel leardWorldModel) {
        TextView tvLikeCount = mLlWorldSelfLeader.findViewById(R.id.tv_like_count);
        ImageView ivLikeStatus = mLlWorldSelfLeader.findViewById(R.id.iv_like);
        tvLikeCount.setText("" + leardWorldModel.getPraiseCount());
        if (leardWorldModel.getPraiseCount() > 0) {
            mIsSlefPraise = true;
            if (leardWorldModel.getIsPraise() == 1) {
                ivLikeStatus.setImageResource(R.mipmap.icon_praise_check);
            } else {
                ivLikeStatus.setImageResource(R.mipmap.icon_praise_default);
            }
        } else {
            mIsSlefPraise = false;
            ivLikeStatus.setImageResource(R.mipmap.icon_praise_default);
        }
    }

    private void initUI() {
        // Each adapter gets the list instance that onServerSuccess later refills. The friends
        // adapter also carries the self-update, item and like listeners set in initEvent.
        mRvBuddy.setLayoutManager(new LinearLayoutManager(getActivity()));
        mLeadersAdapter = new LeadersAdapter(getActivity(), mLeaderModels);
        mRvBuddy.setAdapter(mLeadersAdapter);

        mRvWorld.setLayoutManager(new LinearLayoutManager(getActivity()));
        mWorldAdapter = new LeaderWorldAdapter(getActivity(), mLeardWordModels);
        mRvWorld.setAdapter(mWorldAdapter);
    }

    private void getDataFromServer() {
        // Starts both loads together. Their responses finish in any order, and each one stops only
        // its own tab's refresh.
        if (NetWorkUtils.showNetWorkTip(getActivity())) {
            getFriendsLeaders();
            getWorldLeaders();
        }
    }

    private void finishFriendRefresh() {
        // Stops the spinner only for a user-started refresh on the friends tab. A friends response
        // that arrives while the world tab is shown leaves a world refresh running.
        if (mIsRefresh && mType == TYPE_BUDDY) {
            mIsRefresh = false;
            mSrlContainer.finishRefresh();
        }
    }

    private void finishWorldRefresh() {
        if (mIsRefresh && mType == TYPE_WORLD) {
            mIsRefresh = false;
            mSrlContainer.finishRefresh();
        }
    }

    private void requestFriendLeaders() {
        // Reached only from the QUERY_DDID success path. With no network the refresh is ended
        // here, because no response will come to end it.
        if (NetWorkUtils.showNetWorkTip(getActivity())) {// 获取好友排行榜数据
            // Start and end are both today's date, formatted with Latin digits. Asks
            // for page 1 with up to 100 rows.
            String stringDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis());
            mServerCall.queryLeardToday(this, SharedPreferenceService.getLeaderDDId(), stringDate, stringDate, 1, 100, "", DateUtils.getCurrTimeZone());
        } else {
            finishFriendRefresh();
        }
    }

    private void getFriendsLeaders() {
        // Starts only the ddId lookup. The leaderboard request follows from onServerSuccess.
        if (NetWorkUtils.showNetWorkTip(getActivity())) {// 先获取ddid
            mServerCall.queryDDID(this, SharedPreferenceService.getAccountId());
        }
    }

    private void getWorldLeaders() {
        if (NetWorkUtils.showNetWorkTip(getActivity())) {// 获取世界排行榜数据
            // Like the friends request, this uses today's date in Latin digits for both range
            // arguments.
            String stringDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis());
            mServerCall.queryLeardWorld(this, SharedPreferenceService.getAccountId(), stringDate, stringDate, 100, DateUtils.getCurrTimeZone());
        }
    }

    private void changeToDisplay() {
        // Shows the friends list and pinned row, hides the world ones, moves the selected text
        // colour and background to the friends tab, then loads that tab's data. The world branch
        // mirrors this.
        if (mType == TYPE_BUDDY) {
            mTvBuddy.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorHeadTabSelect));
            mTvWorld.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorHeadTabNoSelect));
            mRvBuddy.setVisibility(View.VISIBLE);
            mRvWorld.setVisibility(View.GONE);
            mLlWorldSelfLeader.setVisibility(View.GONE);
            mLlBuddySelfLeader.setVisibility(View.VISIBLE);
            mLlBuddySelfLeader.findViewById(R.id.ll_like).setVisibility(View.VISIBLE);
            mLlBuddy.setBackgroundResource(R.drawable.shape_setting_item_bg);
            mLlWorld.setBackground(null);
            getFriendsLeaders();
        } else if (mType == TYPE_WORLD) {
            mTvBuddy.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorHeadTabNoSelect));
            mTvWorld.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorHeadTabSelect));
            mRvBuddy.setVisibility(View.GONE);
            mRvWorld.setVisibility(View.VISIBLE);
            mLlWorldSelfLeader.setVisibility(View.VISIBLE);
            mLlBuddySelfLeader.setVisibility(View.GONE);
            mLlWorldSelfLeader.findViewById(R.id.ll_like).setVisibility(View.VISIBLE);
            mLlBuddy.setBackground(null);
            mLlWorld.setBackgroundResource(R.drawable.shape_setting_item_bg);
            getWorldLeaders();
        }
    }

    private void loadUserInfoToUI() {
        UserInfo userInfo = SharedPreferenceService.getUserInfo();
        // With no stored user info, both pinned rows keep their layout defaults until server data
        // fills them.
        if (userInfo == null) {
            return;
        }
        TextView tvSelfName = mLlBuddySelfLeader.findViewById(R.id.tv_name);
        SimpleDraweeView ivSelfIcon = mLlBuddySelfLeader.findViewById(R.id.iv_icon);
        tvSelfName.setText(userInfo.getUserName());
        // Icon paths are relative and are prefixed with ServerVal.host. The same pattern is used
        // in the pinned-row fill methods.
        ivSelfIcon.setImageURI(ServerVal.host + userInfo.getIconUrl());

        TextView tvWorldName = mLlWorldSelfLeader.findViewById(R.id.tv_name);
        SimpleDraweeView ivWorldIcon = mLlWorldSelfLeader.findViewById(R.id.iv_icon);
        tvWorldName.setText(userInfo.getUserName());
        ivWorldIcon.setImageURI(ServerVal.host + userInfo.getIconUrl());
    }

    /**
     * Fills the pinned friends row from the user's own entry. rank is the 1-based position found
     * by the background search, or 1 for a one-entry board.
     */
    private void loadSelfLeaderInfoToUI(int rank, LeardTodayModel leaderTodayMode) {
        ImageView ivChamp = mLlBuddySelfLeader.findViewById(R.id.iv_champ);
        TextView tvRank = mLlBuddySelfLeader.findViewById(R.id.tv_rank);
        TextView tvSelfName = mLlBuddySelfLeader.findViewById(R.id.tv_name);
        TextView tvSelfSteps = mLlBuddySelfLeader.findViewById(R.id.tv_steps);
        TextView tvLikeCount = mLlBuddySelfLeader.findViewById(R.id.tv_like_count);
        ImageView ivLikeStatus = mLlBuddySelfLeader.findViewById(R.id.iv_like);
        SimpleDraweeView ivSelfIcon = mLlBuddySelfLeader.findViewById(R.id.iv_icon);
        UserInfo userInfo = SharedPreferenceService.getUserInfo();
        // Prefers the board's name and falls back to the stored user name. If both are missing,
        // the name set earlier stays.
        if (!TextUtils.isEmpty(leaderTodayMode.userName)) {
            tvSelfName.setText(leaderTodayMode.userName);
        } else if (userInfo != null) {
            tvSelfName.setText(userInfo.getUserName());
        }
        ivSelfIcon.setImageURI(ServerVal.host + leaderTodayMode.iconUrl);
        // Rank 1 shows the champion icon instead of a number. For example, rank 4 hides the icon
        // and shows "4".
        if (rank == 1) {
            ivChamp.setVisibility(View.VISIBLE);
            tvRank.setVisibility(View.GONE);
        } else {
            ivChamp.setVisibility(View.GONE);
            tvRank.setVisibility(View.VISIBLE);
            tvRank.setText("" + rank);
        }
        // Steps are shown through FormatUtils.getCommaNumber. The like count and icon follow the
        // same rules as updateSelfLikeUI, including resetting mIsSlefPraise.
        tvSelfSteps.setText(FormatUtils.getCommaNumber(leaderTodayMode.sportsStep));
        tvLikeCount.setText("" + leaderTodayMode.praiseCount);
        if (leaderTodayMode.praiseCount > 0) {
            mIsSlefPraise = true;
            if (leaderTodayMode.isPraise == 1) {
                ivLikeStatus.setImageResource(R.mipmap.icon_praise_check);
            } else {
                ivLikeStatus.setImageResource(R.mipmap.icon_praise_default);
            }
        } else {
            mIsSlefPraise = false;
            ivLikeStatus.setImageResource(R.mipmap.icon_praise_default);
        }
    }

    /**
     * World counterpart of the friends fill method. Here rank is the entry's own getRank() value,
     * or 1 for a one-entry board.
     */
    private void loadSelfLeaderInfoToUI(int rank, LeardWorldModel leardWorldModel) {
        ImageView ivChamp = mLlWorldSelfLeader.findViewById(R.id.iv_champ);
        TextView tvRank = mLlWorldSelfLeader.findViewById(R.id.tv_rank);
        TextView tvSelfName = mLlWorldSelfLeader.findViewById(R.id.tv_name);
        TextView tvSelfSteps = mLlWorldSelfLeader.findViewById(R.id.tv_steps);
        TextView tvLikeCount = mLlWorldSelfLeader.findViewById(R.id.tv_like_count);
        SimpleDraweeView ivSelfIcon = mLlWorldSelfLeader.findViewById(R.id.iv_icon);
        ImageView ivLikeStatus = mLlWorldSelfLeader.findViewById(R.id.iv_like);
        UserInfo userInfo = SharedPreferenceService.getUserInfo();
        if (!TextUtils.isEmpty(leardWorldModel.getUserName())) {
            tvSelfName.setText(leardWorldModel.getUserName());
        } else if (userInfo != null) {
            tvSelfName.setText(userInfo.getUserName());
        }
        ivSelfIcon.setImageURI(ServerVal.host + leardWorldModel.getIconUrl());
        // The champion-icon rule is the same as on the friends row.
        if (rank == 1) {
            ivChamp.setVisibility(View.VISIBLE);
            tvRank.setVisibility(View.GONE);
        } else {
            ivChamp.setVisibility(View.GONE);
            tvRank.setVisibility(View.VISIBLE);
            tvRank.setText("" + rank);
        }
        tvSelfSteps.setText(FormatUtils.getCommaNumber(leardWorldModel.getSportsStep()));
        tvLikeCount.setText("" + leardWorldModel.getPraiseCount());
        // The like icon and mIsSlefPraise follow the same count and isPraise rules as the friends
        // row.
        if (leardWorldModel.getPraiseCount() > 0) {
            mIsSlefPraise = true;
            if (leardWorldModel.getIsPraise() == 1) {
                ivLikeStatus.setImageResource(R.mipmap.icon_praise_check);
            } else {
                ivLikeStatus.setImageResource(R.mipmap.icon_praise_default);
            }
        } else {
            mIsSlefPraise = false;
            ivLikeStatus.setImageResource(R.mipmap.icon_praise_default);
        }
    }

}
