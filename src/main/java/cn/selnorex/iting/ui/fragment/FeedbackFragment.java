/*
 * Collects feedback text and up to four attached pictures, then submits them to the server.
 * Editing the text updates a character counter, focus toggles the hint, and the add button opens
 * the album with request code 1001; its result adds a FeedBackView to the image container. On
 * submit, the text is rejected if empty or if it contains emoji, the picture paths are read back
 * from the container's children, and the request is sent. The server callback then opens
 * FeedbackResultActivity with a success or failure flag.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.listener.OnFeedBackDeleteListener;
import cn.selnorex.iting.ui.activity.FeedbackResultActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.NetWorkUtils;
import cn.selnorex.iting.utils.ToolUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.iting.view.FeedBackView;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.base.BaseResponse;

import com.vdurmont.emoji.EmojiParser;

import org.xutils.view.annotation.ViewInject;

/**
 * 反馈界面
 */
public class FeedbackFragment extends AppBaseFragment implements View.OnFocusChangeListener, OnFeedBackDeleteListener,TextWatcher {

	final String TAG = "FeedbackFragment";
	/**
	 * 输入反馈内容
	 */
	private String mContentHint;

	@ViewInject(R.id.et_content)
	private EditText mEtContent;

	@ViewInject(R.id.ll_img_container)
	private LinearLayout mLlImgContainer;

	@ViewInject(R.id.iv_add)
	private ImageView mIvAdd;

    @ViewInject(R.id.btn_submit)
    private Button mBtnSubmit;

    @ViewInject(R.id.tv_count)
    private TextView mTvCount;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_feed_back;
    }

    @Override
    public void initView() {
        showBackIcon();
        setTitle(R.string.feedback, false);
	    // tv_count
	    mTvCount.setText(getString(R.string.feedback_text_count)+"(0/150)");
    }

    /**
     * Keeps the layout's hint text so onFocusChange can restore it after clearing it on focus.
     */
    @Override
    public void initData() {
        //输入提示
        mContentHint = mEtContent.getHint().toString();
    }

    @Override
    public void initEvent() {
	    // et_content
	    mEtContent.setOnFocusChangeListener(this);
	    mEtContent.addTextChangedListener(this);

        setOnclickListener(mBtnSubmit, mIvAdd);
    }

    @Override
    public void clickView(View view) {
	    switch (view.getId()) {
		    case R.id.btn_submit:
			    sendFeedback();
			    break;
		    case R.id.iv_add:
			    // Request code 1001 must match the check in onActivityResult, otherwise the chosen
			    // picture is ignored.
			    AppUtils.openAlbum(this, 1001);
			    break;
	    }
    }


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The hint is hidden while the field has focus and restored from mContentHint when focus
		// leaves.
		if (hasFocus) {
			mEtContent.setHint("");
		} else {
			mEtContent.setHint(mContentHint);
		}
	}

	@Override
	public void onFeedBackImgOnclick(View v) {
		ToolUtils.INSTANCE.closeInputMethod(getActivity(), mEtContent);
	}
	@Override
	public void onFeedBackDelete(View v) {
		ToolUtils.INSTANCE.closeInputMethod(getActivity(), mEtContent);
		// Removing a picture drops the count below four, so the add button is shown again.
		mLlImgContainer.removeView(v);
		mIvAdd.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			// mCameraAlbumSelectFile is an inherited field; if it is null, the result adds
			// nothing.
			if (mCameraAlbumSelectFile != null) {
				FeedBackView feedBackView = new FeedBackView(getActivity(), mCameraAlbumSelectFile.getPath(), this);
				mLlImgContainer.addView(feedBackView);
				// The add button is hidden once the fourth picture is added, which caps
				// attachments at four. For example, with three pictures already shown, this add
				// makes four and hides the button.
				if (mLlImgContainer.getChildCount() == 4) {
					mIvAdd.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * 发送意见反馈
	 */
	private void sendFeedback() {

		String content = mEtContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ViewUtils.showToast(R.string.enter_feed_content_tip);
			return;
		}

		// 检测是否有Emoji 符号
		String tempContent = EmojiParser.removeAllEmojis(content);
		// Emoji are found by comparison: if stripping them changes the string, the text held at
		// least one.
		if(!content.equals(tempContent)){
			ViewUtils.showToast(R.string.s_can_not_contain_emoji);
			return;
		}

		//获取图片路径
		String[] pictureUrls = new String[mLlImgContainer.getChildCount()];
		// Each container child is cast to FeedBackView, so the container must hold only such
		// views; an empty container gives an empty array.
		for (int i = 0; i < mLlImgContainer.getChildCount(); i++) {
			pictureUrls[i] = ((FeedBackView)mLlImgContainer.getChildAt(i)).getImgPath();
		}
		// When this returns false, no dialog is shown and no request is sent.
		if (NetWorkUtils.showNetWorkTip(getActivity())) {
			showLoadingDialog(false);
			String accountId = SharedPreferenceService.getAccountId();
			mServerCall.userFeedBack(content, "", "", accountId, "support@mail.example",pictureUrls, this);
		}
	}

	@Override
	public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse baseResponse) {
		super.onServerSuccess(requestType, baseResponse);
		// Callbacks that arrive after the fragment is no longer active are dropped before any view
		// is touched.
		if (!checkIsActivite()) {
			return;
		}
		if (requestType == PVServerCallback.RequestType.ACCOUNT_FEED_BACK) {
			LogUtil.i(TAG, "反馈成功");
			closeLoadingDialog();
			Intent intent = new Intent(getActivity(), FeedbackResultActivity.class);
			intent.putExtra("feedback_result" , true);
			ActivityUtils.startActivity(this,intent);
			// This form is closed on success, while the failure path leaves it open beneath the
			// result screen.
			finishActivity();
		}
	}


	@Override
	public void onServerFail(PVServerCallback.RequestType requestType, int errorCode, String msg, int errorStringTips) {
		super.onServerFail(requestType, errorCode, msg, errorStringTips);
		if (!checkIsActivite()) {
			return;
		}
		if (requestType == PVServerCallback.RequestType.ACCOUNT_FEED_BACK) {
			LogUtil.i(TAG, "反馈失败");
			closeLoadingDialog();
			// Server error code 8033 gets the same emoji message as the local check, and no result
			// screen opens, so the user can edit the text.
			if(errorCode == 8033) {
				ViewUtils.showToast(R.string.s_can_not_contain_emoji);
			}else{
				Intent intent = new Intent(getActivity(), FeedbackResultActivity.class);
				intent.putExtra("feedback_result" , false);
				ActivityUtils.startActivity(this,intent);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}

	@Override
	public void afterTextChanged(Editable editable) {
		// The counter is rebuilt from the current length after every edit; for example, 12
		// characters show (12/150).
		mTvCount.setText(getString(R.string.feedback_text_count)+"("+editable.length()+"/150)");
	}
}
