/*
 * Shows the outcome of a feedback submission, taken from the boolean extra feedback_result set by
 * the launching screen. initData reads the flag, and loadDataToView picks the icon, texts and
 * button style for success or failure. The single button either closes the screen or opens the
 * feedback form again.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.ui.activity.FeedbackActivity;
import cn.selnorex.iting.utils.ActivityUtils;

import org.xutils.view.annotation.ViewInject;

/**
 * 反馈返回结果界面，成功失败都会跳到这个界面
 */
public class FeedbackResultFragment extends AppBaseFragment {

	@ViewInject(R.id.iv_result)
	private ImageView mIvResult;

	@ViewInject(R.id.tv_result)
	private TextView mTvResult;

	@ViewInject(R.id.tv_des)
	private TextView mTvDes;

	@ViewInject(R.id.btn_next)
	private Button mBtnNext;

	/**
	 * 反馈,true表示成功，false表示失败
	 */
	private boolean mFeedBackResult;

	@Override
	public int getLayoutRes() {
		return R.layout.fragment_feedback_result;
	}

	@Override
	public void initView() {
		showBackIcon();
		setTitle(R.string.feedback, false);
		loadDataToView();
	}

	/**
	 * 加载数据到界面
	 */
	private void loadDataToView() {
		//根据反馈信息设置显示
		if (mFeedBackResult) { //成功
			// Success uses the done label with the common button background; the failure branch
			// below uses try again with the white background.
			mIvResult.setImageResource(R.mipmap.feedback_success);
			mTvResult.setText(R.string.feedback_success);
			mTvDes.setText(R.string.feedback_success_tip);
			mBtnNext.setText(R.string.done);
			mBtnNext.setBackgroundResource(R.drawable.common_btn_bg);
		} else {//失败
			mIvResult.setImageResource(R.mipmap.feedback_failed);
			mTvResult.setText(R.string.feedback_failed);
			mTvDes.setText(R.string.feedback_failed_tip);
			mBtnNext.setText(R.string.try_again);
			mBtnNext.setBackgroundResource(R.drawable.common_btn_white_bg);
		}
	}

	@Override
	public void initData() {
		Activity activity = getActivity();
		if (activity != null) {
			// The extra defaults to false, so a missing flag, or no activity, shows the failure
			// layout.
			mFeedBackResult = activity.getIntent().getBooleanExtra("feedback_result", false);
		}
	}

	@Override
	public void initEvent() {
		setOnclickListener(mBtnNext);
	}

	@Override
	public void clickView(View view) {
		if (view.getId() == R.id.btn_next) {
			if (mFeedBackResult) { //反馈成功，退出这个界面
				finishActivity();
			} else {//反馈失败，跳转到反馈界面
				// On failure a new feedback form is opened and this result screen is not finished.
				ActivityUtils.startActivity(this, FeedbackActivity.class);
			}
		}
	}
}
