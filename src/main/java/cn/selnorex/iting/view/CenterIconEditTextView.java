/*
 * Builds a horizontal input field with two display modes: while focused, an EditText shows the raw
 * input and a coloured background, and while unfocused, a TextView shows the trimmed text or the
 * hint. Layout attributes set the icons, the backgrounds, the text colours and the hint. Focus
 * changes, text edits and setInputText all end by switching the EditText and the TextView between
 * VISIBLE and GONE. The EditText's text is kept ending in a space, so there is always one
 * character to place the cursor in front of. A registered OnCenterFocusChangeListener is told
 * about each focus change after the view has updated itself.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.selnorex.iting.R;
import cn.selnorex.iting.listener.OnCenterFocusChangeListener;
import cn.selnorex.iting.utils.ToolUtils;
import cn.selnorex.presenter.util.LogUtil;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 中间按钮点击状态，输入框总是输入字符串+空格,没焦点只显示字符串，有焦点隐藏文字，显示输入框的内容
 * 自定义布局
 */
public class CenterIconEditTextView extends LinearLayout implements View.OnFocusChangeListener, View.OnClickListener, TextWatcher {
  /**
   * Editing surface, shown only while focused; its text normally ends in a single space added by
   * setInputText or afterTextChanged.
   */
  @ViewInject(R.id.et_input)
  private EditText mEditInput;
  private int mCenterIconId;
  @ViewInject(R.id.iv_icon)
  private ImageView mIvIcon;
  private int mNormalBackgroundId;
  private int mFocusBackgroundId;
  private Context mContext;
  private int mNoramlTextColor = R.color.white;
  private int mFocusTextColor = R.color.black;
  /**
   * Read-only mirror shown while unfocused; it holds the trimmed input, or mHintText when the
   * trimmed input is empty.
   */
  @ViewInject(R.id.tv_input)
  private TextView mTvInput;
  private int mNoramlTextSize;
  /**
   * Only a positive id is shown on focus; the attribute default of -1, or 0 when no attributes are
   * given, hides the icon instead.
   */
  private int mCenterFocusIconId;
  private String mHintText;
  private OnCenterFocusChangeListener mFocusChangeListener;

  final String TAG = "CenterIconEditTextView";

  public CenterIconEditTextView(Context context) {
    this(context, null);
  }

  public CenterIconEditTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CenterIconEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }


  private void init(Context context, AttributeSet attrs) {
    mContext = context;
    setOrientation(HORIZONTAL);
    View.inflate(context, R.layout.view_center_icon_edit_text, this);
    x.view().inject(this);
    // Without attributes the icon and background id fields stay 0, the text colors keep their
    // defaults, and no initial background or text color is applied.
    if (attrs != null) {
      TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CenterIconEditTextView);
      mCenterIconId = array.getResourceId(2, R.mipmap.icon_user_normal);
      mCenterFocusIconId = array.getResourceId(0, -1);
      mNormalBackgroundId = array.getResourceId(6, R.drawable.common_edit_normal_background);
      mFocusBackgroundId = array.getResourceId(4, R.drawable.common_edit_focus_background);
      mNoramlTextColor = array.getResourceId(7, R.color.white);
      mFocusTextColor = array.getResourceId(5, R.color.black);
      mNoramlTextSize = (int) array.getDimension(3, 18);
      // May be null when the attribute is absent, in which case the unfocused label shows no text.
      mHintText = array.getString(1);
      LogUtil.i(TAG, "init->mHintText:" + mHintText);
      setBackgroundResource(mNormalBackgroundId);
      mEditInput.setTextColor(ContextCompat.getColor(mContext, mNoramlTextColor));
      array.recycle();
    }
    mEditInput.setOnFocusChangeListener(this);
    mEditInput.addTextChangedListener(this);
    setOnClickListener(this);
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    LogUtil.i(TAG, "onFocusChange->hasFocus:" + hasFocus);
    if (hasFocus) {
      if (mCenterFocusIconId > 0) {
        mIvIcon.setVisibility(VISIBLE);
        mIvIcon.setImageResource(mCenterFocusIconId);
      } else {
        mIvIcon.setVisibility(GONE);
      }
      setBackgroundResource(mFocusBackgroundId);
      mEditInput.setTextColor(ContextCompat.getColor(mContext, mFocusTextColor));
      // Puts the cursor just before the trailing space, for example "abc " of length 4 gives
      // selection 3, right after "c".
      if (mEditInput.getText().toString().endsWith(" ")) {
        mEditInput.setSelection(mEditInput.getText().length() - 1);
      }
      mEditInput.setVisibility(VISIBLE);
      mTvInput.setVisibility(GONE);
    } else {
      mIvIcon.setVisibility(VISIBLE);
      mIvIcon.setImageResource(mCenterIconId);
      setBackgroundResource(mNormalBackgroundId);
      mEditInput.setTextColor(ContextCompat.getColor(mContext, mNoramlTextColor));
      mEditInput.setVisibility(GONE);
      mTvInput.setVisibility(View.VISIBLE);
      // Trimming drops the padding space, so the unfocused label never shows it; text made only of
      // spaces falls back to the hint.
      String inputText = mEditInput.getText().toString().trim();

      if (TextUtils.isEmpty(inputText)) {
        mTvInput.setText(mHintText);
      } else {
        mTvInput.setText(inputText);
      }
    }

    // Called last, so the listener already sees the final icon, background and visibility.
    if (mFocusChangeListener != null) {
      mFocusChangeListener.onCenterFocusChange(v, hasFocus);
    }


  }

  @Override
  public void onClick(View v) {
    LogUtil.i(TAG, "onClick");
    // The EditText is made visible before requestFocus, because a view that is GONE cannot take
    // focus.
    if (!mEditInput.hasFocus()) {
      mEditInput.setVisibility(VISIBLE);
      mEditInput.requestFocus();
    }
    // As in onFocusChange, the cursor lands before the trailing space; the soft keyboard is then
    // opened through ToolUtils.
    mEditInput.setSelection(mEditInput.getText().length() - 1);
    ToolUtils.INSTANCE.showInputMethod(mContext, mEditInput);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    LogUtil.i(TAG, "beforeTextChanged");
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    LogUtil.i(TAG, "onTextChanged");
  }

  @Override
  public void afterTextChanged(Editable s) {
    LogUtil.i(TAG, "afterTextChanged");
    // Empty text is replaced by " ", so the text does not stay empty; setText re-enters this
    // method with " ", which is not empty, so no further reset happens.
    if (TextUtils.isEmpty(s)) {
      mEditInput.setText(" ");
    }
    // Visibility is resynced on every change, typed or set in code, so the two views stay in step
    // with focus.
    if (mEditInput.hasFocus()) {
      mTvInput.setVisibility(View.GONE);
      mEditInput.setVisibility(VISIBLE);
    } else {
      mEditInput.setVisibility(View.GONE);
      mTvInput.setVisibility(View.VISIBLE);
      if (TextUtils.isEmpty(s.toString().trim())) {
        mTvInput.setText(mHintText);
      } else {
        mTvInput.setText(s.toString().trim());
      }
    }

  }

  public void setInputText(CharSequence text) {
    // Normalises to trimmed text plus one space, for example "  Tom " becomes "Tom ". setText runs
    // afterTextChanged first; the branch below repeats its visibility work and, when focused, puts
    // the cursor before the space.
    mEditInput.setText(text.toString().trim() + " ");
    if (mEditInput.hasFocus()) {
      mEditInput.setVisibility(VISIBLE);
      mTvInput.setVisibility(View.GONE);
      mEditInput.setSelection(mEditInput.getText().length() - 1);
    } else {
      mEditInput.setVisibility(View.GONE);
      mTvInput.setVisibility(View.VISIBLE);
      if (TextUtils.isEmpty(text.toString().trim())) {
        mTvInput.setText(mHintText);
      } else {
        mTvInput.setText(text.toString().trim());
      }
    }
  }

  /**
   * Returns the raw text including the padding space, so callers must trim it themselves.
   */
  public String getInputText() {
    return mEditInput.getText().toString();
  }

  public EditText getInputEditText() {
    return mEditInput;
  }


  public void setOnCenterFocuseChangeListener(OnCenterFocusChangeListener onCenterFocuseChangeListener) {
    this.mFocusChangeListener = onCenterFocuseChangeListener;
  }
}
