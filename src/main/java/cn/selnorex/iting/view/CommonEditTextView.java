/*
 * Combines a left icon, an EditText and an optional show/hide toggle icon into one horizontal
 * input field configured from layout attributes. Those attributes set the icons, a length filter,
 * the hint, the input type and the text size. Focus changes swap the left icon, hide the hint
 * while focused, switch the text between black and white, refresh the toggle icon and then notify
 * EditFocusChangeListener. A TextWatcher rolls back any change that makes the text longer than
 * maxLen and passes every accepted change to OnTextChangeListener. Clicking the toggle switches
 * the password transformation on or off.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import cn.selnorex.iting.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 通用的输入框
 */

public class CommonEditTextView extends LinearLayout implements View.OnFocusChangeListener, View.OnClickListener {

  private Context mContext;
  private int mLeftIconId;
  @ViewInject(R.id.iv_icon)
  private ImageView mIvIcon;
  @ViewInject(R.id.iv_display_icon)
  private ImageView mIvDisplayIcon;
  @ViewInject(R.id.et_input)
  private EditText mEditInput;
  private int mLeftFocusIconId;
  private CharSequence mInputHint;
  private EditFocusChangeListener mFocusChangeListener;
  /**
   * False at start, meaning the password transformation set by the input type stays in effect;
   * true means the text is shown plainly.
   */
  private boolean mDisplaySwitch;
  private int mDisplayFocusIcon;
  private int mDisplayIcon;
  private int mNoDisplayFocusIcon;
  private int mNoDisplayIcon;
  private OnTextChangeListener onTextChangeListener;
  private final static String PASSWORD_FILTER_TEXT = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_"; //密码过滤的元素
  private float textSize;//文案动态设置的大小
  /**
   * Limit used by the TextWatcher check; it stays 32 when no attributes are given, while an
   * attribute read defaults it to 128.
   */
  private int maxLen = 32;
  /**
   * Snapshot taken before each change; onTextChanged restores it when a change goes over maxLen.
   */
  private String firstName;



  public CommonEditTextView(Context context) {
    this(context, null);
  }

  public CommonEditTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public void setFocusChangeListener(EditFocusChangeListener focusChangeListener) {
    this.mFocusChangeListener = focusChangeListener;
  }

  public CommonEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);

  }


  private void init(Context context, AttributeSet attrs) {
    mContext = context;
    setOrientation(HORIZONTAL);
    View.inflate(context, R.layout.view_common_edit_text, this);
    x.view().inject(this);
    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonEditTextView);
      mLeftIconId = typedArray.getResourceId(5, R.mipmap.ic_launcher);
      mLeftFocusIconId = typedArray.getResourceId(4, R.mipmap.ic_launcher);
      maxLen = typedArray.getInteger(6,  128);
      // The LengthFilter is built once from the maxLen read here; setMaxlen later changes only the
      // watcher's limit, not this filter.
      InputFilter[] filters = {new InputFilter.LengthFilter(maxLen)};
      mEditInput.setFilters(filters);
      int hintId = typedArray.getResourceId(2, R.string.empty_str);
      mEditInput.setHint(hintId);
      String editType = typedArray.getString(3);
      parseInputType(editType);
      // A default of -1 marks the attribute as absent, so any positive pixel size is used as is,
      // and otherwise the size falls back to 18dp.
      textSize = typedArray.getDimensionPixelSize(12, -1);
      if (textSize>0){//说明动态设置了大小。
        mEditInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
      }else{
        mEditInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
      }
      boolean displayIconVisible = typedArray.getBoolean(11, false);
      mIvDisplayIcon.setVisibility(displayIconVisible ? VISIBLE : GONE);
      // When the toggle is disabled, its four icon ids stay 0 and no click listener is set, so
      // onClick never sees the toggle.
      if (displayIconVisible) {
        mDisplayIcon = typedArray.getResourceId(1, R.mipmap.icon_nodisplay_w);
        mDisplayFocusIcon = typedArray.getResourceId(0, R.mipmap.icon_nodisplay_b);
        mNoDisplayIcon = typedArray.getResourceId(8, R.mipmap.icon_display_w);
        mNoDisplayFocusIcon = typedArray.getResourceId(7, R.mipmap.icon_display_b);
        mIvDisplayIcon.setImageResource(mDisplayIcon);
        mIvDisplayIcon.setOnClickListener(this);
      }
      mIvIcon.setImageResource(mLeftIconId);//初始化图标
      typedArray.recycle();//回收
    }
    // Read after the attributes are applied, so losing focus restores the configured hint instead
    // of the empty string set on focus.
    mInputHint = mEditInput.getHint();
    mEditInput.setOnFocusChangeListener(this);
    mEditInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        firstName =  s.toString();

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Restoring firstName re-enters this watcher with shorter text, so the rollback runs only
        // once. The nested call notifies onTextChangeListener, so this call returns without notifying.
        if (s. length() > maxLen){//输入的文字大于最大的长度，则需要进行判断
          mEditInput.setText(firstName);
          mEditInput.setSelection(mEditInput.getText().length());
          return;

        }

        if (onTextChangeListener != null) {
          onTextChangeListener.textChange(s);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }

  private void parseInputType(String editType) {
    // Both null and empty values give plain text input.
    if (TextUtils.isEmpty(editType)) {
      mEditInput.setInputType(InputType.TYPE_CLASS_TEXT);
      return;
    }
    // Any other string matches no case and leaves the input type defined by the inflated layout.
    switch (editType) {
      case "text":
        mEditInput.setInputType(InputType.TYPE_CLASS_TEXT);
        break;
      case "email":
        mEditInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        break;
      case "textPassword":
        mEditInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // setKeyListener replaces the input type with the listener's own, so setRawInputType
        // reapplies the password variation while keeping the character restriction from
        // PASSWORD_FILTER_TEXT.
        mEditInput.setKeyListener(DigitsKeyListener.getInstance(PASSWORD_FILTER_TEXT));
        mEditInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        break;
    }

  }

  /**
   * Chooses one of four icons from focus and mDisplaySwitch; for example, focused with the switch
   * on gives mNoDisplayFocusIcon, and unfocused with the switch off gives mDisplayIcon.
   */
  private void changeDisplayIcon() {
    if (mEditInput.hasFocus()) {
      if (mDisplaySwitch) {
        mIvDisplayIcon.setImageResource(mNoDisplayFocusIcon);
      } else {
        mIvDisplayIcon.setImageResource(mDisplayFocusIcon);
      }
    } else {
      if (mDisplaySwitch) {
        mIvDisplayIcon.setImageResource(mNoDisplayIcon);
      } else {
        mIvDisplayIcon.setImageResource(mDisplayIcon);
      }
    }
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      mIvIcon.setImageResource(mLeftFocusIconId);
      // The hint is hidden while focused, so only typed text is visible.
      mEditInput.setHint(R.string.empty_str);
      mEditInput.setTextColor(ContextCompat.getColor(mContext, R.color.black));
    } else {
      mIvIcon.setImageResource(mLeftIconId);
      mEditInput.setHint(mInputHint);
      mEditInput.setTextColor(ContextCompat.getColor(mContext, R.color.white));
    }

    // The toggle icon depends on focus, so it is refreshed on every focus change, not only when
    // the toggle is clicked.
    changeDisplayIcon();
    if (mFocusChangeListener != null) {
      mFocusChangeListener.onFocusChange(this, hasFocus);
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.iv_display_icon) {
      mDisplaySwitch = !mDisplaySwitch;
      changeDisplayIcon();
      // On shows the characters plainly through HideReturnsTransformationMethod, and off masks
      // them again.
      if (mDisplaySwitch) {
        mEditInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
      } else {
        mEditInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
      }
      // Focus goes back to the field and the cursor moves to the end of the text; if focus was not
      // already there, onFocusChange refreshes the icons again.
      mEditInput.requestFocus();
      mEditInput.setSelection(mEditInput.length());
    }
  }

  public String getInputText() {
    return mEditInput.getText().toString();
  }

  /**
   * 设置输入的最大的长度
   */
  public void setMaxlen(int maxLen){
    // Affects only the watcher; for example, with a filter of 128 and setMaxlen(10), an 11th
    // character passes the filter and is then rolled back by onTextChanged.
    this.maxLen =  maxLen;
  }
  /**
   * 清除输入框的内容
   */
  public void clear(){
    // Goes through setText, so the TextWatcher runs and OnTextChangeListener receives the empty
    // text.
    setText("");
  }

  /**
   * 设置输入的内容
   */
  public void setText(String  str){
     mEditInput.setText(str);
  }

  /**
   * 获取输入的内容
   */
  public String getText(){
    return mEditInput.getText().toString();
  }

  /**
   * 实时监听输入内容的变化
   */
  public interface OnTextChangeListener {
    void textChange(CharSequence sequence);
  }

  public interface EditFocusChangeListener {
    void onFocusChange(View v, boolean hasFocus);
  }

  public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
    this.onTextChangeListener = onTextChangeListener;
  }


  public void setInputText(CharSequence text) {
    mEditInput.setText(text);
  }

  /**
   * 获取内部的EditText
   */
  public EditText getInputEdit() {
    return mEditInput;
  }


}
