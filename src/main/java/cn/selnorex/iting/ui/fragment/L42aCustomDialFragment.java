/*
 * Runs a three-step watch-face editor and sends the result to the watch over Bluetooth. The user
 * picks a background (a colour sampled from a bar bitmap and scaled by brightness, or a cropped
 * photo), then places widget layouts into free slots of the preview view, then tints widget icons.
 * mCurrentFunc selects the step and updateView shows only that step's container, while mCwvL42aImg
 * holds the background and widget modes and reports taps through onClick. On save, a colour
 * background goes out in one set command; a photo background first requests a device address, then
 * sends the definition, then uploads the image.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.bluetooth.interfaces.IUpdateProgressCallBack;
import cn.selnorex.bluetooth.mode.CustomizeWatchFaceBT;
import cn.selnorex.bluetooth.util.ParseUtil;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.ListViewItem;
import cn.selnorex.iting.bean.WatchFaceL42APLayoutColorItem;
import cn.selnorex.iting.data.PublicConstant;
import cn.selnorex.iting.dialog.DialogSingleChoice;
import cn.selnorex.iting.listener.OnClickListener;
import cn.selnorex.iting.ui.activity.PhotoCutActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.CustomizeWatchFaceUtil;
import cn.selnorex.iting.utils.UIUtil;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.iting.view.l42a.CustomWatchFaceL42APCustomColorBarView;
import cn.selnorex.iting.view.l42a.CustomWatchFaceL42APCustomColorBrightnessView;
import cn.selnorex.iting.view.l42a.CustomWatchFaceL42APCustomView;
import cn.selnorex.iting.view.l42a.WatchFaceL42APLayoutColorAdapter;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.ImageUtil;
import cn.selnorex.presenter.util.LogUtil;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xutils.view.annotation.ViewInject;

public class L42aCustomDialFragment extends AppBaseFragment implements OnClickListener {

	@ViewInject(R.id.btn_background_next)
	Button mBtnBackgroundNext;


	@ViewInject(R.id.btn_widget_color_prev)
	Button mBtnWidgetColorPrev;
	@ViewInject(R.id.btn_widget_type_next)
	Button mBtnWidgetTypeNext;
	@ViewInject(R.id.btn_widget_type_prev)
	Button mBtnWidgetTypePrev;
	@ViewInject(R.id.ccv_background_brightness)
	CustomWatchFaceL42APCustomColorBrightnessView mCcvBackgroundBrightness;
	@ViewInject(R.id.ccv_background_color)
	CustomWatchFaceL42APCustomColorBarView mCcvBackgroundColor;
	@ViewInject(R.id.ccv_widget_color_brightness)
	CustomWatchFaceL42APCustomColorBrightnessView mCcvWidgetColorBrightness;
	@ViewInject(R.id.ccv_widget_color_color)
	CustomWatchFaceL42APCustomColorBarView mCcvWidgetColorColor;

	@ViewInject(R.id.cwv_l42a_img)
	CustomWatchFaceL42APCustomView mCwvL42aImg;

	@ViewInject(R.id.iv_background_photo_close)
	ImageView mIvBackgroundPhotoClose;
	@ViewInject(R.id.iv_camera)
	ImageView mIvCamera;
	@ViewInject(R.id.iv_photo)
	ImageView mIvPhoto;
	@ViewInject(R.id.iv_select_points)
	ImageView mIvSelectPoints;
	@ViewInject(R.id.tv_widget_color_back)
	ImageView mIvWidgetColorBack;

	@ViewInject(R.id.ll_background_color_bar_container)
	LinearLayout mLlBackgroundColorBarContainer;
	@ViewInject(R.id.ll_background_photo_container)
	LinearLayout mLlBackgroundPhotoContainer;

	@ViewInject(R.id.ll_l42a_background_container)
	LinearLayout mLlL42aBackgroundContainer;
	@ViewInject(R.id.Ll_l42a_widget_color_container)
	LinearLayout mLlL42aWidgetColorContainer;
	@ViewInject(R.id.ll_l42a_widget_type_container)
	LinearLayout mLlL42aWidgetTypeContainer;
	@ViewInject(R.id.ll_widget_color_container)
	LinearLayout mLlWidgetColorContainer;

	@ViewInject(R.id.rb_background_color_sel)
	RadioButton mRbBackgroundColorSel;
	@ViewInject(R.id.rb_background_photo_sel)
	RadioButton mRbBackgroundPhotoSel;

	@ViewInject(R.id.rv_widget_color_select)
	RecyclerView mRvWidgetColorSelect;
	@ViewInject(R.id.rv_widget_type_select)
	RecyclerView mRvWidgetTypeSelect;

	@ViewInject(R.id.tv_func_tip)
	TextView mTvFuncTip;

	/**
	 * Not read anywhere in this class.
	 */
	private long customWatchFaceNumber;
	private Bitmap mBarBitmap;
	/**
	 * Passed to CustomizeWatchFaceUtil.getSelectBitmap when a layout is added, keyed by layout
	 * position plus one.
	 */
	private SparseArray<Bitmap> selectBitmapArray = new SparseArray<>();
	/**
	 * True while the widget-colour step shows the free colour bar instead of the preset colour
	 * list; updateView reads it only in FUNC_WIDGET_COLOR.
	 */
	private boolean mIsShowWidgetColorBar = false;
	private static final String TAG = "L42aCustomDialFragment";

	/**
	 * Colour sent as the background when no photo is uploaded; it is already scaled by brightness
	 * before it is stored here.
	 */
	private int mBackgroundColor = Color.WHITE;
	private int mCurrentColor = Color.WHITE;
	/**
	 * Shared by the background and widget brightness bars, so a brightness set in one step also
	 * scales colours picked from the bar in the other.
	 */
	private float mCurrentBrightness = 1;

	private static final int FUNC_BACKGROUND = 0;
	private static final int FUNC_WIDGET_TYPE = 1;
	private static final int FUNC_WIDGET_COLOR = 2;

	/**
	 * Selects which step container updateView shows and gates the icon dialog in onClick, which
	 * opens only in FUNC_WIDGET_TYPE.
	 */
	private int mCurrentFunc = FUNC_BACKGROUND;//0背景,1控件类型,2控件颜色

	private List<WatchFaceL42APLayoutColorItem> mLayoutItemList;
	private WatchFaceL42APLayoutColorAdapter mWidgetTypeAdapter;
	private List<WatchFaceL42APLayoutColorItem> mColorItemList;
	private WatchFaceL42APLayoutColorAdapter mWidgetColorAdapter;
	/**
	 * Maps each layout index 0 to 7 to its candidate slot combinations; a layout fits when every
	 * slot number in one combination is free in the view's free-slot array.
	 */
	private SparseArray<List<int[]>> layoutArray;

	/**
	 * Widget most recently tapped in the preview; colour choices and the icon dialog write
	 * straight into this object, so the view sees the change on its next updateView.
	 */
	private CustomWatchFaceL42APCustomView.Mode mCurrentMode;
	private CustomizeWatchFaceBT mCustomizeWatchFaceBT;
	private byte[] mCustomWatchFaceTotalBin;
	private byte[] mCustomWatchFaceCRCArray;
	/**
	 * Written from the GET_CUSTOMIZE_WATCH_FACE_ADDRESS_EX reply and read after
	 * SET_CUSTOMIZE_WATCH_FACE_EX succeeds, so it is only meaningful inside the photo upload
	 * chain.
	 */
	private long mCustomWatchFaceOTAAddress;
	private PVBluetoothCall pvBluetoothCall = PBluetooth.INSTANCE;

	/**
	 * Target file of the crop activity; updateWatchfaceBg reads it after request 1002 returns.
	 */
	private String mCropPath;
	private Bitmap mLocalBgBitmap;
	/**
	 * True once a cropped photo becomes the background and reset to false by any background bar
	 * change; it chooses between the photo upload chain and the colour-only send.
	 */
	private boolean mIsOTAPicture = false;

	@Override
	public int getLayoutRes() {
		return R.layout.fragment_custom_dial_l42a;
	}

	@Override
	public void initData() {
		// The item lists must exist before initItemListAdapter hands them to the adapters.
		initItemListData();
		initItemListAdapter();

		layoutArray  = CustomizeWatchFaceUtil.INSTANCE.initNumArray();
		barBrightnessCallBack();
		if(mBarBitmap == null){
			mBarBitmap = UIUtil.getBitmap(R.mipmap.l42ap_watch_face_bar);
		}
		mBackgroundColor = ContextCompat.getColor(getActivity(), R.color.white);
		// The preview starts with no widgets and routes its tap events into onClick(Object[])
		// through setCallBack(this).
		mCwvL42aImg.setModeList(null);
		mCwvL42aImg.setCallBack(this);
		mCwvL42aImg.setBackground(mBackgroundColor, null);
		mCurrentFunc = FUNC_BACKGROUND;
	}

	/**
	 * Both lists are built only when null, so reopening the view keeps existing items and their
	 * isAvailable flags.
	 */
	private void initItemListData() {
		if (mLayoutItemList == null) {
			mLayoutItemList = new ArrayList<>();
			// Item ids 0 to 7 match the layoutArray keys and the 0..7 loop in updateLayoutItem.
			mLayoutItemList.add(new WatchFaceL42APLayoutColorItem(0, R.mipmap.l42ap_layout_item_01));
			mLayoutItemList.add(new WatchFaceL42APLayoutColorItem(1, R.mipmap.l42ap_layout_item_02));
			mLayoutItemList.add(new WatchFaceL42APLayoutColorItem(2, R.mipmap.l42ap_layout_item_03));
			mLayoutItemList.add(new WatchFaceL42APLayoutColorItem(3, R.mipmap.l42ap_layout_item_04));
			mLayoutItemList.add(new WatchFaceL42APLayoutColorItem(4, R.mipmap.l42ap_layout_item_05));
			mLayoutItemList.add(new WatchFaceL42APLayoutColorItem(5, R.mipmap.l42ap_layout_item_06));
			mLayoutItemList.add(new WatchFaceL42APLayoutColorItem(6, R.mipmap.l42ap_layout_item_07));
			mLayoutItemList.add(new WatchFaceL42APLayoutColorItem(7, R.mipmap.l42ap_layout_item_08));
		}
		if (mColorItemList == null) {
			mColorItemList = new ArrayList<>();
			mColorItemList.add(new WatchFaceL42APLayoutColorItem(0, R.mipmap.l42ap_custom_color_01, R.color.colorL42APCustomColor01));
			mColorItemList.add(new WatchFaceL42APLayoutColorItem(1, R.mipmap.l42ap_custom_color_02, R.color.colorL42APCustomColor02));
			mColorItemList.add(new WatchFaceL42APLayoutColorItem(2, R.mipmap.l42ap_custom_color_03, R.color.colorL42APCustomColor03));
			mColorItemList.add(new WatchFaceL42APLayoutColorItem(3, R.mipmap.l42ap_custom_color_04, R.color.colorL42APCustomColor04));
			mColorItemList.add(new WatchFaceL42APLayoutColorItem(4, R.mipmap.l42ap_custom_color_05, R.color.colorL42APCustomColor05));
			mColorItemList.add(new WatchFaceL42APLayoutColorItem(5, R.mipmap.l42ap_custom_color_06, R.color.colorL42APCustomColor06));
			mColorItemList.add(new WatchFaceL42APLayoutColorItem(6, R.mipmap.l42ap_custom_color_07, R.color.colorL42APCustomColor07));
			mColorItemList.add(new WatchFaceL42APLayoutColorItem(7, R.mipmap.l42ap_custom_color_08, R.color.colorL42APCustomColor08));
			mColorItemList.add(new WatchFaceL42APLayoutColorItem(8, R.mipmap.l42ap_custom_color_09, R.color.colorL42APCustomColor09));
			mColorItemList.add(new WatchFaceL42APLayoutColorItem(9, R.mipmap.l42ap_custom_color_10, R.color.colorL42APCustomColor10));
			mColorItemList.add(new WatchFaceL42APLayoutColorItem(10, R.mipmap.l42ap_custom_color_11, R.color.colorL42APCustomColor11));
			mColorItemList.add(new WatchFaceL42APLayoutColorItem(11, R.mipmap.l42ap_custom_color_12, R.color.colorL42APCustomColor12));
			mColorItemList.add(new WatchFaceL42APLayoutColorItem(12, R.mipmap.l42ap_custom_color_13, R.color.colorL42APCustomColor13));
			mColorItemList.add(new WatchFaceL42APLayoutColorItem(13, R.mipmap.l42ap_custom_color_14, R.color.colorL42APCustomColor14));
			mColorItemList.add(new WatchFaceL42APLayoutColorItem(14, R.mipmap.l42ap_custom_color_15, R.color.colorL42APCustomColor15));
			mColorItemList.add(new WatchFaceL42APLayoutColorItem(15, R.mipmap.l42ap_custom_color_16, R.color.colorL42APCustomColor16));
			mColorItemList.add(new WatchFaceL42APLayoutColorItem(16, R.mipmap.l42ap_custom_color_17, R.color.colorL42APCustomColor17));
			// The last entry has colorId 0; MyOnclickListener treats a zero colorId as a request
			// to open the free colour bar instead of applying a preset.
			mColorItemList.add(new WatchFaceL42APLayoutColorItem(17, R.mipmap.l42ap_custom_color_18, 0));
		}
	}

	/**
	 * Both lists share one listener class, which tells them apart by the boolean in args[0] that
	 * the adapter passes.
	 */
	private void initItemListAdapter() {
		mWidgetTypeAdapter = new WatchFaceL42APLayoutColorAdapter(mLayoutItemList);
		mRvWidgetTypeSelect.setAdapter(mWidgetTypeAdapter);
		mRvWidgetTypeSelect.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		mWidgetTypeAdapter.setItemOnClick(new MyOnclickListener());

		mWidgetColorAdapter = new WatchFaceL42APLayoutColorAdapter(mColorItemList);
		mRvWidgetColorSelect.setAdapter(mWidgetColorAdapter);
		mRvWidgetColorSelect.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		mWidgetColorAdapter.setItemOnClick(new MyOnclickListener());
	}

	@Override
	public void initView() {
		showBackIcon();
		showRightFirstIcon(R.mipmap.icon_save_head);
		setTitle(R.string.s_customize, false);
		// Shows the background step, since initData has set mCurrentFunc to FUNC_BACKGROUND.
		updateView();
		mCwvL42aImg.updateView();
	}

	@Override
	public void initEvent() {
		setOnclickListener(mRbBackgroundColorSel,mRbBackgroundPhotoSel,mIvBackgroundPhotoClose
				,mIvCamera,mIvPhoto
				,mBtnBackgroundNext,mBtnWidgetTypePrev,mBtnWidgetTypeNext,mBtnWidgetColorPrev
				,mIvWidgetColorBack);
	}

	@Override
	public void clickView(View view) {
		switch (view.getId()) {
			case R.id.rb_background_color_sel:
				mLlBackgroundColorBarContainer.setVisibility(View.VISIBLE);
				// Only while the background is still the initial white and no photo is chosen does
				// selecting colour mode fill in a default: the bar's leftmost pixel at mid-height,
				// scaled by the current brightness.
				if (mBackgroundColor == ContextCompat.getColor(getActivity(), R.color.white)&& !mIsOTAPicture) {
					Bitmap barBitmap = mBarBitmap;
					// For an opaque pixel such as 0xFF3366CC, toHexString gives "ff3366cc" and
					// parseColor of "#ff3366cc" returns the same ARGB value.
					String hex = Integer.toHexString(barBitmap.getPixel(0, barBitmap.getHeight() / 2));
					int color = Color.parseColor("#" + hex);
					mCcvBackgroundBrightness.setColor(color);
					color = UIUtil.getColorByBrightness(color, mCurrentBrightness);
					mBackgroundColor = color;
					mCwvL42aImg.setBackground(mBackgroundColor, null);
					mCwvL42aImg.updateView();
				}
				break;
			case R.id.rb_background_photo_sel:
				mLlBackgroundColorBarContainer.setVisibility(View.INVISIBLE);
				mLlBackgroundPhotoContainer.setVisibility(View.VISIBLE);
				// The next button is hidden while the photo picker is open and comes back when the
				// picker is closed.
				mBtnBackgroundNext.setVisibility(View.GONE);
				break;
			case R.id.iv_background_photo_close:
				mRbBackgroundPhotoSel.setChecked(false);
				mLlBackgroundPhotoContainer.setVisibility(View.GONE);
				mBtnBackgroundNext.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_background_next:
				mCurrentFunc = FUNC_WIDGET_TYPE;
				// Layout mode on the preview is on only during the widget-type step; the previous
				// and next buttons around it switch it back off.
				mCwvL42aImg.setIsLayout(true);
				updateView();
				break;
			case R.id.iv_camera:
				AppUtils.openCamera(this, 1000);
				break;
			case R.id.iv_photo:
				AppUtils.openAlbum(this, 1001);
				break;
			case R.id.btn_widget_type_prev:
				mCurrentFunc = FUNC_BACKGROUND;
				mCwvL42aImg.setIsLayout(false);
				// Re-applies whatever background the view currently holds; when both a colour and
				// a bitmap are present the bitmap call runs last and wins.
				int bgColor = mCwvL42aImg.getBackGroundColor();
				Bitmap bgBitmap = mCwvL42aImg.getBackGroundBitmap();
				if (bgColor != 0) {
					mCwvL42aImg.setBackground(bgColor, null);
				}
				if (bgBitmap != null) {
					mCwvL42aImg.setBackground(0, bgBitmap);
				}
				updateView();
				break;
			case R.id.btn_widget_type_next:
				mCurrentFunc = FUNC_WIDGET_COLOR;
				mCwvL42aImg.setIsLayout(false);
				updateView();
				break;
			case R.id.tv_widget_color_back:
				mIsShowWidgetColorBar = false;
				updateView();
				break;
			case R.id.btn_widget_color_prev:
				mCurrentFunc = FUNC_WIDGET_TYPE;
				mCwvL42aImg.setIsLayout(true);
				updateView();
				break;
			case R.id.iv_title_right_first:
				// The loading dialog stays open across the whole Bluetooth chain and is closed by
				// the callbacks, or right away if the Bluetooth check fails.
				showLoadingDialog(false);
				mAppBaseHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						//保存前先判断蓝牙连接，再生成图片
						if (BluetoothUtils.checkAllBluetoothState(getActivity())){
							// The photo must be written to the 320-pixel BMP path before startOTA,
							// because startOTA reads the image bytes from that file.
							if (mIsOTAPicture){
								saveBitmap();
							}
							ArrayList<CustomWatchFaceL42APCustomView.Mode> modeList = mCwvL42aImg.getModeList();
							startOTA(mBackgroundColor, modeList);
						}else {
							closeLoadingDialog();
						}
					}
				}, SEND_DATA_DELAY_TIME);
				break;
		}
	}

	/**
	 * Wires the four bar and brightness controls: background bars change mBackgroundColor and
	 * clear the photo flag, while widget bars recolour the selected widget's icon.
	 */
	private void barBrightnessCallBack() {
		mCcvBackgroundColor.setCallBack(new OnClickListener() {
			@Override
			public void onClick(Object[] args) {
				if (args == null || args.length == 0) {
					return;
				}
				float position = (Float) args[0];
				// position scales to a pixel column of the bar bitmap, e.g. a 300-pixel-wide bar
				// at 0.5 samples column 150 on the middle row.
				int x = (int) (mBarBitmap.getWidth() * position);
				Bitmap barBitmap = mBarBitmap;
				String hex = Integer.toHexString(barBitmap.getPixel(x, barBitmap.getHeight() / 2));
				int color = Color.parseColor("#" + hex);
				// The raw sampled colour goes to the brightness view, which later returns it in
				// args[1] so brightness is always applied to the unscaled colour.
				mCcvBackgroundBrightness.setColor(color);
				color = UIUtil.getColorByBrightness(color, mCurrentBrightness);
				mBackgroundColor = color;
				mCwvL42aImg.setBackground(mBackgroundColor, null);
				mCwvL42aImg.updateView();
				mIsOTAPicture = false;
			}
		});
		mCcvBackgroundBrightness.setCallBack(new OnClickListener() {
			@Override
			public void onClick(Object[] args) {
				if (args == null || args.length == 0) {
					return;
				}
				// args[0] is the brightness factor and args[1] the base colour last given to this
				// view through setColor.
				mCurrentBrightness = (float) args[0];
				int color = (int) args[1];
				color = UIUtil.getColorByBrightness(color, mCurrentBrightness);
				mBackgroundColor = color;
				mCwvL42aImg.setBackground(mBackgroundColor, null);
				mCwvL42aImg.updateView();
				mIsOTAPicture = false;
			}
		});
		mCcvWidgetColorColor.setCallBack(new OnClickListener() {
			@Override
			public void onClick(Object[] args) {
				if (args == null || args.length == 0) {
					return;
				}
				// Ignored until a widget that has an icon is selected, because the colour is
				// applied by retinting that icon's resource.
				if (mCurrentMode == null || mCurrentMode.iconResId <= 0) {
					return;
				}
				float position = (float) args[0];
				int x = (int) (mBarBitmap.getWidth() * position);
				Bitmap barBitmap = mBarBitmap;
				String hex = Integer.toHexString(barBitmap.getPixel(x, barBitmap.getHeight() / 2));
				int color = Color.parseColor("#" + hex);
				mCurrentColor = color;
				mCcvWidgetColorBrightness.setColor(mCurrentColor);
				// The stored colour is scaled by brightness, but mCurrentColor keeps the raw bar
				// colour that the brightness view works from.
				mCurrentMode.color = UIUtil.getColorByBrightness(mCurrentColor, mCurrentBrightness);
				mCurrentMode.iconBitmap = UIUtil.getBitmap(mCurrentMode.iconResId, mCurrentMode.color);
				mCwvL42aImg.updateView();
			}
		});
		mCcvWidgetColorBrightness.setCallBack(new OnClickListener() {
			@Override
			public void onClick(Object[] args) {
				if (args == null || args.length == 0) {
					return;
				}
				if (mCurrentMode == null || mCurrentMode.iconResId <= 0) {
					return;
				}
				mCurrentBrightness = (float) args[0];
				int color = (int) args[1];
				color = UIUtil.getColorByBrightness(color, mCurrentBrightness);
				// Unlike the bar callback, this branch stores the brightness-scaled colour in
				// mCurrentColor.
				mCurrentColor = color;
				mCurrentMode.color = mCurrentColor;
				mCurrentMode.iconBitmap = UIUtil.getBitmap(mCurrentMode.iconResId, mCurrentMode.color);
				mCwvL42aImg.updateView();
			}
		});
	}

	/**
	 * Shows exactly one of the three step containers; in the colour step the preset list and the
	 * colour bar are also exclusive.
	 */
	private void updateView() {
		mTvFuncTip.setText(getTitle(mCurrentFunc));
		mIvSelectPoints.setBackgroundResource(getTitleDoc(mCurrentFunc));
		switch (mCurrentFunc) {
			case FUNC_BACKGROUND:
				mLlL42aBackgroundContainer.setVisibility(View.VISIBLE);
				mLlL42aWidgetTypeContainer.setVisibility(View.GONE);
				mLlL42aWidgetColorContainer.setVisibility(View.GONE);
				break;
			case FUNC_WIDGET_TYPE:
				mLlL42aBackgroundContainer.setVisibility(View.GONE);
				mLlL42aWidgetTypeContainer.setVisibility(View.VISIBLE);
				mLlL42aWidgetColorContainer.setVisibility(View.GONE);
				break;
			case FUNC_WIDGET_COLOR:
				mLlL42aBackgroundContainer.setVisibility(View.GONE);
				mLlL42aWidgetTypeContainer.setVisibility(View.GONE);
				mLlL42aWidgetColorContainer.setVisibility(View.VISIBLE);
				if (mIsShowWidgetColorBar) {
					mRvWidgetColorSelect.setVisibility(View.GONE);
					mLlWidgetColorContainer.setVisibility(View.VISIBLE);
				} else {
					mRvWidgetColorSelect.setVisibility(View.VISIBLE);
					mLlWidgetColorContainer.setVisibility(View.GONE);
				}
				break;
		}
	}

	/**
	 * Any value other than 0 or 1 falls through to the colour-step title; getTitleDoc treats its
	 * argument the same way.
	 */
	private String getTitle(int position) {
		return position == FUNC_BACKGROUND ? getString(R.string.s_custom_background)
				: position == FUNC_WIDGET_TYPE ? getString(R.string.s_customize_applications)
				: getString(R.string.s_customize_color);
	}

	private int getTitleDoc(int position) {
		return position == FUNC_BACKGROUND ?
				R.mipmap.page_left
				: position == FUNC_WIDGET_TYPE ?
				R.mipmap.page_middle
				: R.mipmap.page_right;
	}

	/**
	 * Marks each of the 8 layouts available when at least one of its slot combinations is fully
	 * free; with no free-slot array every layout is marked unavailable.
	 */
	private void updateLayoutItem() {
		SparseBooleanArray freeNumArray = mCwvL42aImg.getFreeNumArray();
		for (int i = 0; i <= 7; i++) {
			boolean isAvailable;
			if (freeNumArray == null) {
				isAvailable = false;
			} else {
				isAvailable = false;
				List<int[]> numArrayData = layoutArray.get(i);
				for (int[] ints : numArrayData) {
					boolean canLayout = true;
					for (int anInt : ints) {
						// The loop does not stop at the first occupied slot; one occupied slot is
						// enough to rule out the combination.
						if (!freeNumArray.get(anInt)) {
							canLayout = false;
						}
					}
					if (canLayout) {
						isAvailable = true;
						break;
					} else {
						isAvailable = false;
					}
				}
			}
			mLayoutItemList.get(i).isAvailable = isAvailable;
		}
		mWidgetTypeAdapter.notifyDataSetChanged();
	}

	/**
	 * Receives events from the preview view: type 0 refreshes layout availability after the
	 * occupied slots change, and type 1 selects the widget passed in args[1].
	 */
	@Override
	public void onClick(Object[] args) {
		if (args == null || args.length == 0) {
			return;
		}
		int itemClickType = (int) args[0];
		switch (itemClickType) {
			case 0:
				updateLayoutItem();
				break;
			case 1:
				mCurrentMode = (CustomWatchFaceL42APCustomView.Mode) args[1];
				// The icon dialog opens only in the widget-type step; in the colour step the tap
				// only sets which widget later colour choices apply to.
				if (mCurrentFunc == FUNC_WIDGET_TYPE){
					//	获取可选的应用图标列表
					ArrayList<ListViewItem> iconSelectList = CustomizeWatchFaceUtil.INSTANCE.getL42apIconSelectList(mCurrentMode.layoutId,mCurrentMode.iconId);

					DialogSingleChoice dialog = DialogSingleChoice.newInstance(iconSelectList).setTitle(getString(R.string.s_customize))
								.setOkListener(new OnClickListener() {
						@Override
						public void onClick(Object[] args) {
							if (args != null && args.length > 0) {
								if (args[0] instanceof Integer) {
									int position = (int) args[0];
									ListViewItem item = iconSelectList.get(position);
									// A null tag means no icon; iconType -1 also makes
									// getCustomizeWatchFaceBTModeList drop this widget from what
									// is sent.
									if (item.tag == null){//不显示任和图标
										mCurrentMode.iconResId = 0;
										mCurrentMode.iconId = 0;
										mCurrentMode.iconType = -1;
										mCurrentMode.iconBitmap = null;
									}else {
										// Tag layout is [file-name suffix, icon id, icon type
										// byte]; the mipmap is found by name, and when no resource
										// matches (id 0) the widget keeps its previous icon.
										String fileNameSuffix = (String) item.tag[0];
										int iconId = (int) item.tag[1];
										byte iconType = (byte) item.tag[2];
										String fileName = "l42ap_custom_watch_icon" + fileNameSuffix;
										int iconResId = getActivity().getResources().getIdentifier(fileName, "mipmap",getActivity().getPackageName());
										if (iconResId > 0) {
											mCurrentMode.iconResId = iconResId;
											mCurrentMode.iconId = iconId;
											mCurrentMode.iconType = iconType;
											mCurrentMode.iconBitmap = UIUtil.getBitmap(iconResId);
										}
									}
									mCwvL42aImg.updateView();
								}
							}
						}
					});
					dialog.show(getFragmentManager());
				}

				break;
		}
	}

	/**
	 * 返回第一个位置全部空闲的布局组合
	 */
	private int[] getAvailableArray(int layoutIndex) {
		SparseBooleanArray freeNumArray = mCwvL42aImg.getFreeNumArray();
		if (freeNumArray == null) {
			return null;
		}
		List<int[]> numArrayData = layoutArray.get(layoutIndex);
		for (int[] ints : numArrayData) {
			boolean canLayout = true;
			for (int anInt : ints) {
				if (!freeNumArray.get(anInt)) {
					canLayout = false;
				}
			}
			if (canLayout) {
				return ints;
			}
		}
		return null;
	}

	/**
	 * Handles taps from both item lists: args[0] tells a layout tap from a colour tap, and args[1]
	 * is the tapped position.
	 */
	class MyOnclickListener implements OnClickListener {
		@Override
		public void onClick(Object[] args) {
			//点击是哪个控件下标，显示是第一个还是第二个
			if (args != null && args.length >= 2) {
				boolean isWidgetType = (boolean) args[0];//类型控件还是颜色控件
				int position = (int) args[1];
				if (isWidgetType) {
					WatchFaceL42APLayoutColorItem layoutItem = mLayoutItemList.get(position);
					if (layoutItem.isAvailable) {
						int[] availableArray = getAvailableArray(position);
						if (availableArray != null) {
							// The layout goes into the first fully free combination; afterwards
							// availability is recomputed, because the new widget takes up slots.
							mCwvL42aImg.addOne(position, availableArray, CustomizeWatchFaceUtil.INSTANCE.getSelectBitmap(selectBitmapArray,position + 1));
						}
					}
					updateLayoutItem();
				} else {
					WatchFaceL42APLayoutColorItem colorItem = mColorItemList.get(position);
					// A preset colour recolours only a widget that has an icon, but the preview is
					// redrawn whenever a widget is selected.
					if (colorItem.colorId > 0 && mCurrentMode != null) {
						if (mCurrentMode.iconResId > 0) {
							mCurrentMode.color = UIUtil.getColor(colorItem.colorId);
							mCurrentMode.iconBitmap = UIUtil.getBitmap(mCurrentMode.iconResId, UIUtil.getColor(colorItem.colorId));
						}
						mCwvL42aImg.updateView();
					} else if (colorItem.colorId == 0) {
						mIsShowWidgetColorBar = true;
						updateView();
					}
				}
			}
		}
	}

	private void goToCropActivity() {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}

		Intent intent = new Intent(activity, PhotoCutActivity.class);
		intent.putExtra("crop_max_width", 300);
		intent.putExtra("crop_max_height", 300);
		// mCameraAlbumSelectFile is the image left by the camera or album request;
		// onActivityResult checks that it exists before calling here.
		intent.putExtra("photo_path", mCameraAlbumSelectFile.getAbsolutePath());
		intent.putExtra("crop_aspect", 1.0f);
		intent.putExtra("is_crop_circle", false);

		// 裁剪后图片地址
		final File file = new File(activity.getFilesDir(), UUID.randomUUID().toString() + ".jpg");
		mCropPath = file.getAbsolutePath();
		intent.putExtra("crop_path", mCropPath);
		ActivityUtils.startActivityForResult(this, intent, 1002);
	}

	private void updateWatchfaceBg() {
		// A missing path or missing file counts as a failed or cancelled crop; the background and
		// photo flag are then left unchanged.
		if (mCropPath == null || !(new File(mCropPath).exists())) {
			LogUtil.i(TAG, "剪辑失败");
			return;
		}
		LogUtil.i(TAG, "剪辑成功: ");
		mLocalBgBitmap = ImageUtil.getBitmap(mCropPath);
		mCwvL42aImg.setBackground(0, mLocalBgBitmap);
		// From here the save path uploads this photo instead of sending a background colour, until
		// a background bar is moved again.
		mIsOTAPicture = true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.w(TAG, "拍摄完回来 " + requestCode);
		// Non-OK results from the camera, album or crop screens are ignored. Codes 1000 and 1001
		// come from the camera and album calls in clickView, and 1002 from goToCropActivity.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1000:
				case 1001:
					if (mCameraAlbumSelectFile == null || !mCameraAlbumSelectFile.exists()) {
						LogUtil.i(TAG, "未选取照片或者照片不存在");
						return;
					}
					goToCropActivity();
					break;

				case 1002:
					updateWatchfaceBg();
					break;
			}
		}
	}

	/**
	 * Scales the cropped background to 320 by 320 and writes it as BMP to the path that startOTA
	 * reads; the caller does not check the returned result.
	 */
	private boolean saveBitmap() {
		File PATH_WATCH_FACE_BIG_TEMP = new File(PublicConstant.Companion.getPATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP());
		try {
			if (!PATH_WATCH_FACE_BIG_TEMP.exists()) {
				PATH_WATCH_FACE_BIG_TEMP.createNewFile();
			}
			//保存Bitmap为BMP图片
			Bitmap bitmap = Bitmap.createScaledBitmap(mLocalBgBitmap, 320, 320, true);
			ImageUtil.saveToBMP(bitmap, PublicConstant.Companion.getPATH_CUSTOM_WATCH_FACE_320());

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}


	/**
	 * Ends the photo upload: progress is ignored, and the final result closes the loading dialog
	 * and shows a success or failure toast.
	 */
	private IUpdateProgressCallBack iUpdateProgressCallBack = new IUpdateProgressCallBack() {
		@Override
		public void curUpdateMax(int max) {
		}

		@Override
		public void curUpdateProgress(int progress) {
		}

		@Override
		public void updateResult(boolean isSimpleUpdate) {
			LogUtil.i("testSSS", "P03A上传图片结果：" + isSimpleUpdate);
			closeLoadingDialog();
			if (isSimpleUpdate) {
				ViewUtils.showToastSuccess();
			} else {
				ViewUtils.showToastFailed();
			}
		}
	};

	/**
	 * The parameter hides the field of the same name; the caller passes the field's value. A new
	 * CustomizeWatchFaceBT is built on each save, and the callbacks later resend this instance.
	 */
	public void startOTA(int mBackgroundColor, ArrayList<CustomWatchFaceL42APCustomView.Mode> modeList) {
		//发送背景的BIN文件和CustomizeWatchFace定义
		mCustomizeWatchFaceBT = new CustomizeWatchFaceBT((byte) 3);
		List<CustomizeWatchFaceBT.Mode> customizeWatchFaceBTModeList = getCustomizeWatchFaceBTModeList(modeList);


		LogUtil.w(TAG, "准备发送表盘数据：  " + new Gson().toJson(customizeWatchFaceBTModeList));

		mCustomizeWatchFaceBT.modeList = customizeWatchFaceBTModeList;
		if (mIsOTAPicture) {
			// The BMP written by saveBitmap becomes the upload bytes with a header; their CRC goes
			// with the address request and, later, as the first argument of the set command.
			mCustomWatchFaceTotalBin = ImageUtil.getImageByteArrayWithHead(null
					, PublicConstant.Companion.getPATH_CUSTOM_WATCH_FACE_320(), 320, 256, false);
			mCustomWatchFaceCRCArray = ParseUtil.getApolloCrcCheck(mCustomWatchFaceTotalBin);
			pvBluetoothCall.getCustomizeWatchFaceAddressEx(pvBluetoothCallback, mCustomWatchFaceCRCArray);
		} else {
			// The converted list is null when the view has no widgets, so a list is created here
			// to hold the background-colour entry.
			if (customizeWatchFaceBTModeList == null) {
				customizeWatchFaceBTModeList = new ArrayList<>();
			}
			mCustomizeWatchFaceBT.modeList = customizeWatchFaceBTModeList;
			CustomizeWatchFaceBT.Mode mode = new CustomizeWatchFaceBT.Mode();
			mode.iconType = 11; //背景色
			mode.color = mBackgroundColor;
			customizeWatchFaceBTModeList.add(mode);
			// In the colour-only path the first argument is the value 127 packed into 4 bytes, in
			// place of the CRC sent in the photo path.
			byte[] bytes = ParseUtil.intToByteArray(127, 4);
			pvBluetoothCall.setCustomizeWatchFaceEx(pvBluetoothCallback, bytes, mCustomizeWatchFaceBT);
		}
	}

	/**
	 * 获取表盘数据
	 */
	private List<CustomizeWatchFaceBT.Mode> getCustomizeWatchFaceBTModeList(ArrayList<CustomWatchFaceL42APCustomView.Mode> modeList) {
		List<CustomizeWatchFaceBT.Mode> customizeWatchFaceBTModeList = null;

		if (modeList != null && modeList.size() > 0) {
			customizeWatchFaceBTModeList = new ArrayList();
			CustomizeWatchFaceBT.Mode mode2ModeBT;

			for (CustomWatchFaceL42APCustomView.Mode mode : modeList) {
				if (mode.iconType < 0) {
					continue;
				}
				mode2ModeBT = new CustomizeWatchFaceBT.Mode();
				mode2ModeBT.iconType = mode.iconType;
				mode2ModeBT.coordinate = mode.realPoint;
				mode2ModeBT.size = mode.size;
				mode2ModeBT.color = mode.color;
				customizeWatchFaceBTModeList.add(mode2ModeBT);
			}
		}
		return customizeWatchFaceBTModeList;
	}

	private PVBluetoothCallback pvBluetoothCallback = new PVBluetoothCallback() {
		@Override
		public void onSuccess(Object[] result, int resultLength, int package_id, String testFlag, BluetoothCommandType commandType) {
			// A reply whose declared length does not match the array is treated as a failure,
			// which closes the dialog and shows the failure toast.
			if (resultLength < 0 || result == null || resultLength != result.length) {
				onFail("", commandType);
				return;
			}
			switch (commandType) {

				case SET_CUSTOMIZE_WATCH_FACE_EX:
					// In the colour-only path the set command is the last step; in the photo path
					// it is followed by the image upload.
					if (!mIsOTAPicture) {
						closeLoadingDialog();
						ViewUtils.showToastSuccess();
						return;
					}
					// An address of 0xFFFFFFFF ends the flow with success and no image upload.
					if (mCustomWatchFaceOTAAddress == 0xFFFFFFFFL) {
						closeLoadingDialog();
						ViewUtils.showToastSuccess();
						return;
					}

					final byte[] bAddress = ParseUtil.longToByteArray(mCustomWatchFaceOTAAddress, 4);
					// The 8-byte end marker keeps its first 4 bytes zero and holds the UTF-8 bytes
					// of "FACE" at offsets 4 to 7.
					final byte[] bEnd = new byte[8];
					byte[] end_Flag = null;
					try {
						end_Flag = "FACE".getBytes("utf-8");
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (bAddress != null && end_Flag != null && mCustomWatchFaceCRCArray != null) {
						System.arraycopy(end_Flag, 0, bEnd, 4, end_Flag.length);
						// The upload starts 2 seconds after the set reply, on the looper of the
						// thread that delivered the reply.
						new Handler(Looper.myLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								LogUtil.w(TAG, "准备发送图片到设备");
								pvBluetoothCall.updateImage(bAddress, mCustomWatchFaceTotalBin, bEnd, iUpdateProgressCallBack);
							}
						}, 2 * 1000);

					}
					break;

				case GET_CUSTOMIZE_WATCH_FACE_ADDRESS_EX:
					// A reply without a long[] stops the chain here, with no toast and without
					// closing the loading dialog.
					if (result.length <= 0 || !(result[0] instanceof long[])) {
						return;
					}
					long[] addressArray = (long[]) result[0];
					mCustomWatchFaceOTAAddress = addressArray[0];
					// Only after the address is stored is the definition sent with the image CRC;
					// its success reply then starts the upload in the branch above.
					pvBluetoothCall.setCustomizeWatchFaceEx(pvBluetoothCallback, mCustomWatchFaceCRCArray, mCustomizeWatchFaceBT);
					break;

			}

		}

		@Override
		public void onFail(String errorCode, BluetoothCommandType commandType) {
			// Every failure, including a malformed success reply, closes the loading dialog and
			// shows one failure toast.
			closeLoadingDialog();
			ViewUtils.showToastFailed();
		}
	};
}
