/*
 * Shows the QR-code binding tip screen and passes on the watch type it was opened with. initData
 * reads the type from the host activity's intent. initView sets the title, back icon and a
 * "manual" right-hand text, and changes the tip text for type 3. initEvent routes the manual link
 * and the next button to clickView. The manual link opens the wristband pairing tip. The next
 * button opens QR pairing only when AppUtils.checkCanBindDevice allows binding.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.ui.activity.ConnectQRCodePairActivity;
import cn.selnorex.iting.ui.activity.ConnectWristBandPairTipActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.AppUtils;

import org.xutils.view.annotation.ViewInject;

public class ConnectQRCodeTipFragment extends AppBaseFragment {

    @ViewInject(R.id.btn_next)
    private Button mBtnNext;
    @ViewInject(R.id.tv_right)
    private TextView mTvManual;
    @ViewInject(R.id.tv_qr_open_tip)
    private TextView mTvQrOpenTip;

    private int mWatchType;

    @Override
    public void initData() {
        // With no host activity, mWatchType keeps its default of 0.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // A missing "watch_type" extra is treated as type 0. initView reads this field, so the
        // type 3 tip text only appears if initData has already run.
        mWatchType = activity.getIntent().getIntExtra("watch_type", 0);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_connect_qr_code_tip;
    }

    @Override
    public void initView() {
        setTitle(R.string.binding, false);
        showBackIcon();
        setRightText(R.string.manual, ContextCompat.getColor(getActivity(), R.color.colorQRCodeManual), 14);
        // Only type 3 gets its own tip text; every other type keeps the text from the layout.
        if (mWatchType == 3) {
            mTvQrOpenTip.setText(R.string.crown_open_qr_tip);
        }
    }

    @Override
    public void initEvent() {
        // Both views are handled in clickView by id, so the manual text must keep the id tv_right.
        setOnclickListener(mTvManual, mBtnNext);
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.tv_right: {
                // The manual path goes straight to the Bluetooth pairing tip and forwards the same
                // watch type, with no bind check here.
                Intent intent = new Intent(getActivity(), ConnectWristBandPairTipActivity.class);
                intent.putExtra("watch_type", mWatchType);
                ActivityUtils.startActivity(this, intent);
                break;
            }
            case R.id.btn_next: {
                goToQRBindActivity();
            }
            break;
        }
    }

    /**
     * 跳转到二维码绑定界面
     */
    private void goToQRBindActivity() {
        // If binding is not allowed, nothing happens and the user stays on this screen.
        if (!AppUtils.checkCanBindDevice(getActivity())) {
            return;
        }

        Intent intent = new Intent(getActivity(), ConnectQRCodePairActivity.class);
        intent.putExtra("watch_type", mWatchType);
        ActivityUtils.startActivity(this, intent);
    }
}
