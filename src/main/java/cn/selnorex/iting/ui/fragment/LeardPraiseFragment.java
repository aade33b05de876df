/*
 * Shows the leaderboard praise list for the leader id stored in SharedPreferenceService. initData
 * creates an empty list and an adapter bound to that same list, initView attaches the adapter to
 * the RecyclerView and sends one request, and onServerSuccess refills the shared list in place
 * before notifying the adapter. Because the adapter holds the list object, it must be mutated
 * rather than reassigned for rows to appear. A failed request is only logged.
 */
package cn.selnorex.iting.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.LeardPraiseAdapter;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.utils.DateUtils;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.server.mode.Leard.QueryLeaderBoardPraiseNet;
import cn.selnorex.server.mode.Leard.QueryLeardPraiseModel;
import cn.selnorex.server.mode.base.BaseResponse;

import java.util.LinkedList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * leaderboard点赞列表界面
 */
public class LeardPraiseFragment extends AppBaseFragment {


    final String TAG = "LeardPraiseFragment";

    @ViewInject(R.id.rv_praise)
    private RecyclerView mRvPraise;

    /**
     * The same instance is handed to the adapter in initData; it is cleared and refilled on each
     * reply, never replaced.
     */
    private List<QueryLeardPraiseModel> mPraiseModels;
    private LeardPraiseAdapter mPraiseAdapter;

    @Override
    public void initData() {
        mPraiseModels = new LinkedList<>();
        mPraiseAdapter = new LeardPraiseAdapter(getActivity(), mPraiseModels);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_leard_praise;
    }

    @Override
    public void initView() {
        showBackIcon();
        setTitle(R.string.my_praise);
        mRvPraise.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvPraise.setAdapter(mPraiseAdapter);
        getDataFromServer();
    }

    @Override
    public void clickView(View v) {

    }


    @Override
    public void onServerSuccess(PVServerCallback.RequestType type, BaseResponse baseResponse) {
        super.onServerSuccess(type, baseResponse);
        // Drops replies that arrive once the fragment is no longer active, so a late response
        // never touches the list or the adapter.
        if (!checkIsActivite()) return;
        if (type == PVServerCallback.RequestType.QUERY_LEARD_BOARD_PRAISE) {
            QueryLeaderBoardPraiseNet leaderBoardPraiseNet = (QueryLeaderBoardPraiseNet) baseResponse;
            //获取数据
            List<QueryLeardPraiseModel> serverModels = leaderBoardPraiseNet.getPraiseList();
            //重置数据
            mPraiseModels.clear();
            // A null or empty server list leaves the cleared list empty, so the screen shows no
            // rows rather than stale ones.
            if (serverModels != null && serverModels.size() > 0) {
                mPraiseModels.addAll(serverModels);
            }
            mPraiseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onServerFail(PVServerCallback.RequestType type, int status, String msg, int errorcode) {
        super.onServerFail(type, status, msg, errorcode);
        if (!checkIsActivite()) return;
        if (type == PVServerCallback.RequestType.QUERY_LEARD_BOARD_PRAISE) {
            LogUtil.i(TAG, "获取点赞列表失败");
        }
    }

    /**
     * 请求点赞的数据
     */
    private void getDataFromServer() {
        String currDate = DateUtils.getCurrDate("yyyy-MM-dd");
        String timeZone = DateUtils.getCurrTimeZone();
        // Passes 1 and Integer.MAX_VALUE as the paging values, so one call brings back the whole
        // list; date and time zone come from the device clock when the request is made.
        mServerCall.queryLeardBoardPraise(this, SharedPreferenceService.getLeaderDDId(), currDate, 1, Integer.MAX_VALUE, timeZone);
    }
}
