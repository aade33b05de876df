/*
 * Lets a leader search for other users by typed text, show the matches in a list, and follow,
 * unfollow or open the detail screen for a match. Pressing the keyboard's search action sends a
 * join query, and a non-empty result builds a fresh adapter over the returned models. Follow,
 * unfollow and item clicks first store the chosen model in mSelJoinModel, and the server callbacks
 * or the detail screen's result then update that same object and refresh the list.
 */
package cn.selnorex.iting.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.LeaderSearchAdapter;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.listener.OnLeaderFollowClickListener;
import cn.selnorex.iting.listener.OnRecyclerItemClickListener;
import cn.selnorex.iting.ui.activity.LeaderUserDetailActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.NetWorkUtils;
import cn.selnorex.iting.utils.ToolUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.iting.view.CommonEditTextView;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.server.mode.Leard.FollowFriendNet;
import cn.selnorex.server.mode.Leard.JoinModel;
import cn.selnorex.server.mode.Leard.QueryJoinNet;
import cn.selnorex.server.mode.base.BaseResponse;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class LeaderSearchFragment extends AppBaseFragment implements OnRecyclerItemClickListener<JoinModel>, TextView.OnEditorActionListener, OnLeaderFollowClickListener
{
    @ViewInject(R.id.rv_search)
    private RecyclerView mRvSearch;
    @ViewInject(R.id.cet_search)
    private CommonEditTextView mCetSearch;

    private LeaderSearchAdapter mAdapter;
    /**
     * The model that the last follow, unfollow or detail-screen action was for; the callbacks and
     * onActivityResult write the new state into it.
     */
    private JoinModel mSelJoinModel;

    @Override
    public int getLayoutRes()
    {
        return R.layout.fragment_leader_search;
    }

    @Override
    public void initView()
    {
        showBackIcon();
        setTitle(R.string.leaders, false);
        initUI();
    }

    @Override
    public void initEvent()
    {
        mCetSearch.getInputEdit().setOnEditorActionListener(this);
    }

    @Override
    public void clickView(View v)
    {

    }

    /**
     * Runs for any editor action and always returns true, so the event is consumed even when
     * nothing is sent.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        ToolUtils.INSTANCE.closeInputMethod(getActivity(), v);
        v.clearFocus();

        // Input of only spaces trims to "" and gets the enter-search tip instead of a query.
        String searchText = mCetSearch.getInputText().trim();
        if (TextUtils.isEmpty(searchText))
        {
            ViewUtils.showToast(R.string.s_enter_search_tip);
            return true;
        }

        if (NetWorkUtils.showNetWorkTip(getActivity()))
        {
            // Sends the trimmed text in both of the first two text slots, with the stored leader
            // id and Integer.MAX_VALUE as the last argument; results arrive in onServerSuccess as
            // QUERY_JOIN.
            mServerCall.queryJoin(this, searchText, searchText, SharedPreferenceService.getLeaderDDId(), -1L, 1, Integer.MAX_VALUE);
        }

        return true;
    }

    @Override
    public void onFollowClick(JoinModel joinModel)
    {
        // An isFriend of -1 is the state that unfollow success writes back, so this branch follows
        // and the other removes the relation.
        if (joinModel.isFriend == -1)
        {
            if (NetWorkUtils.showNetWorkTip(getActivity()))
            {
                showLoadingDialog(false);
                mSelJoinModel = joinModel;
                // Follows from the stored leader id to the chosen user's ddId; the success branch
                // later copies the returned memberId into the model.
                mServerCall.followFriend(this, SharedPreferenceService.getLeaderDDId(), joinModel.ddId, "Noisefit X");
            }
        }
        else
        {
            if (NetWorkUtils.showNetWorkTip(getActivity()))
            {
                showLoadingDialog(false);
                mSelJoinModel = joinModel;
                // 3: remove the follow relation
                mServerCall.handleFriend(this, joinModel.memberId, 3);
            }
        }

    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType type, BaseResponse response)
    {
        super.onServerSuccess(type, response);

        // Skips any UI work once checkIsActivite() fails, so a late response does not touch a
        // finished screen.
        if (!checkIsActivite())
        {
            return;
        }
        closeLoadingDialog();
        if (type == PVServerCallback.RequestType.QUERY_JOIN)
        {
            if (response instanceof QueryJoinNet)
            {
                List<JoinModel> joinModels = ((QueryJoinNet) response).accounts;
                if (joinModels != null && joinModels.size() != 0)
                {
                    // Only a non-null, non-empty list replaces the adapter, so a search with no
                    // hits keeps the previous results on screen.
                    loadSearchResult(joinModels);
                }
                else
                {
                    ViewUtils.showToast(R.string.s_user_not_found);
                }
            }
        }
        else if (type == PVServerCallback.RequestType.FOLLOW_FRIEND)
        {
            ViewUtils.showToastSuccess();
            FollowFriendNet followFriendNet = (FollowFriendNet) response;

            // Updates the row object in place, which is the same instance held by the adapter's
            // list, so notifyDataSetChanged redraws it as followed.
            mSelJoinModel.memberId = followFriendNet.memberId;
            mSelJoinModel.isFriend = 1;

            mAdapter.notifyDataSetChanged();

        }
        else if (type == PVServerCallback.RequestType.HANDLE_FRIEND)
        {
            ViewUtils.showToastSuccess();
            // Resets both fields so the row reads as not followed and the next tap takes the
            // follow path again.
            mSelJoinModel.isFriend = -1;
            mSelJoinModel.memberId = -1L;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onServerFail(final PVServerCallback.RequestType type, int errorCode, String errorMsg, int theRequestId)
    {
        super.onServerFail(type, errorCode, errorMsg, theRequestId);

        if (!checkIsActivite())
        {
            return;
        }

        closeLoadingDialog();

        // Error code 2008 on a follow or unfollow gets the try-later message; every other failure,
        // including a failed search, shows the generic failure toast.
        if ((type == PVServerCallback.RequestType.FOLLOW_FRIEND || type == PVServerCallback.RequestType.HANDLE_FRIEND)
            && errorCode == 2008)
        {
            ViewUtils.showToast(R.string.try_later);
        }
        else
        {
            ViewUtils.showToastFailed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 1008 is the request code used when the detail screen is opened from a list item, so the
        // returned model describes mSelJoinModel.
        if (requestCode == 1008 && data != null)
        {
            JoinModel joinModel = (JoinModel) data.getSerializableExtra("leader_search_info");
            // Copies only memberId and isFriend from the returned model, so a follow change made
            // on the detail screen shows in this list.
            mSelJoinModel.memberId = joinModel.memberId;
            mSelJoinModel.isFriend = joinModel.isFriend;
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initUI()
    {
        // Makes the keyboard show a search key, whose press reaches onEditorAction through the
        // listener set in initEvent.
        mCetSearch.getInputEdit().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mCetSearch.getInputEdit().setImeActionLabel(getString(R.string.search), EditorInfo.IME_ACTION_SEARCH);
        mCetSearch.getInputEdit().setHintTextColor(ContextCompat.getColor(getActivity(), R.color.colorLeardSearchHint));
    }


    private void loadSearchResult(List<JoinModel> joinModels)
    {
        // Called again on each search with results, replacing the layout manager and adapter and
        // re-registering this fragment as both click listeners.
        mRvSearch.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new LeaderSearchAdapter(getActivity(), joinModels);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnLeaderFollowClickListener(this);
        mRvSearch.setAdapter(mAdapter);
    }

    @Override
    public void onItemClickListener(View view, int position, JoinModel joinModel)
    {
        // Stored before launching so onActivityResult knows which row to update.
        mSelJoinModel = joinModel;
        Intent intent = new Intent(getActivity(), LeaderUserDetailActivity.class);
        intent.putExtra("leader_detail_type", 1);
        intent.putExtra("leader_search_info", joinModel);
        ActivityUtils.startActivityForResult(this, intent, 1008);
    }
}
