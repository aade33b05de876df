/*
 * Lists every entry of Configs.ALL_WATCH_TYPE_INFOS in a vertical RecyclerView and starts binding
 * for the chosen type. initView builds the adapter and initEvent then registers this fragment as
 * its item click listener, so initView must run first. onItemClickListener puts the chosen type
 * into the intent as "watch_type". That extra is read back by the QR tip and wristband pairing
 * screens. Pressing back ends the whole process instead of returning to an earlier screen.
 */
package cn.selnorex.iting.ui.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.WatchTypeAdapter;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.WatchTypeInfo;
import cn.selnorex.iting.data.Configs;
import cn.selnorex.iting.listener.OnRecyclerItemClickListener;
import cn.selnorex.iting.ui.activity.ConnectQRCodeTipActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.presenter.util.LogUtil;

import java.util.Arrays;

import org.xutils.view.annotation.ViewInject;

public class ConnectWatchTypeFragment extends AppBaseFragment implements OnRecyclerItemClickListener<WatchTypeInfo> {

    /**
     * Tag for the Chinese log lines written for each type choice.
     */
    final String TAG = "ConnectWatchTypeFragment";
    @ViewInject(R.id.rv_watch_type)
    private RecyclerView mRvWatchType;
    private WatchTypeAdapter mAdapter;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_connect_watch_type;
    }

    @Override
    public void initView() {
        setTitle(R.string.binding, false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvWatchType.setLayoutManager(linearLayoutManager);
        // The list order is the order of the Configs array, so the click position matches that
        // array's index.
        mAdapter = new WatchTypeAdapter(getActivity(), Arrays.asList(Configs.ALL_WATCH_TYPE_INFOS));
        mRvWatchType.setAdapter(mAdapter);
    }

    @Override
    public void initEvent() {
        // mAdapter is created in initView; calling this before initView would throw a
        // NullPointerException.
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void clickView(View v) {
    }

    @Override
    public void onItemClickListener(View itemView, int position, WatchTypeInfo itemData) {
        // The intent is built before the switch. For type 2 it gets an extra but is never started.
        Intent intent = new Intent();
        intent.putExtra("watch_type", itemData.getType());

        // Types 0, 1 and 3 go to the QR tip, whose manual link leads on to the Bluetooth pairing
        // tip. Type 2 and any other value only log and stay on this screen.
        switch (itemData.getType()) {
            case 0: {
                // Each case logs the type name in Chinese, and cases 0, 1 and 3 then open the same
                // QR tip activity.
                LogUtil.i(TAG, "混合手表");
                intent.setClass(getActivity(), ConnectQRCodeTipActivity.class);
                ActivityUtils.startActivity(this, intent);
                break;
            }
            case 1: {
                LogUtil.i(TAG, "智能手表");
                intent.setClass(getActivity(), ConnectQRCodeTipActivity.class);
                ActivityUtils.startActivity(this, intent);
                break;
            }
            // Type 2 has no target screen yet, so a click on it only logs.
            case 2: {
                LogUtil.i(TAG, "智能手环");
                break;
            }
            case 3: {
                LogUtil.i(TAG, "机芯手表");
                intent.setClass(getActivity(), ConnectQRCodeTipActivity.class);
                ActivityUtils.startActivity(this, intent);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onBackPressed() {
        //返回时直接结束进程
        AppUtils.killProcess();
    }
}
