/*
 * Builds a shareable activity card: it reads a step snapshot from the host activity's intent,
 * fills in name, avatar, steps, date and per-device metric tiles, and shows one square background
 * in a ViewPager. The background is either a user-cropped image whose path is kept in shared
 * preferences or a random built-in resource. The camera icon starts a pick-then-crop flow that
 * finishes in onActivityResult, and the change text clears the custom path. Tapping a share icon
 * checks that the target app is installed, hides the editing controls, renders the card to a photo
 * file after a short delay, then sends it through the Snapchat Creative Kit or an intent from
 * AppUtils.getShareIntent.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.ShareBackImageAdapter;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.ShareInfo;
import cn.selnorex.iting.bean.ShareItemInfo;
import cn.selnorex.iting.data.Configs;
import cn.selnorex.iting.listener.OnViewSaveListener;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.DeviceUtils;
import cn.selnorex.iting.utils.PixeUtils;
import cn.selnorex.iting.utils.UnitUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.iting.view.ShareItemView;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.ServerVal;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.snapchat.kit.sdk.SnapCreative;
import com.snapchat.kit.sdk.creative.api.SnapCreativeKitApi;
import com.snapchat.kit.sdk.creative.exceptions.SnapMediaSizeException;
import com.snapchat.kit.sdk.creative.media.SnapMediaFactory;
import com.snapchat.kit.sdk.creative.media.SnapPhotoFile;
import com.snapchat.kit.sdk.creative.models.SnapPhotoContent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import org.xutils.view.annotation.ViewInject;

/**
 * Implements ViewPager.OnPageChangeListener only so initEvent can register it; all three callbacks
 * are empty.
 */
public class ShareFragment extends AppBaseFragment implements ViewPager.OnPageChangeListener
{
    final String TAG = "ShareFragment";

    /**
     * This view is what shareToApp renders into the saved image, so anything inside it appears in
     * the shared picture.
     */
    @ViewInject(R.id.ll_share_content)
    private RelativeLayout mLlShareContent;
    @ViewInject(R.id.tv_name)
    private TextView       mTvName;
    @ViewInject(R.id.tv_step)
    private TextView       mTvStep;
    @ViewInject(R.id.tv_date)
    private TextView       mTvDate;
    @ViewInject(R.id.ll_share_container)
    private LinearLayout   mLlShareContainer;
    @ViewInject(R.id.vp_bg)
    private ViewPager      mVpBg;
    @ViewInject(R.id.iv_head)
    private SimpleDraweeView mIvHead;


    @ViewInject(R.id.iv_wechat_share)
    private ImageView mIvWechatShare;
    @ViewInject(R.id.iv_moments_share)
    private ImageView mIvMomentsShare;
    @ViewInject(R.id.iv_instagram_share)
    private ImageView mIvInstagramShare;
    @ViewInject(R.id.iv_snapchat_share)
    private ImageView mIvSnapchatShare;
    @ViewInject(R.id.iv_qq_share)
    private ImageView mIvQQShare;
    @ViewInject(R.id.iv_qzone_share)
    private ImageView mIvQzoneShare;
    @ViewInject(R.id.iv_facebook_share)
    private ImageView mIvFacebookShare;
    @ViewInject(R.id.iv_twitter_share)
    private ImageView mIvTwitterShare;
    @ViewInject(R.id.iv_whatsapp_share)
    private ImageView mIvWhatsappShare;
    @ViewInject(R.id.iv_camera)
    private ImageView mIvCamera;
    @ViewInject(R.id.tv_change)
    private TextView  mTvChange;

    /**
     * Read from the "share_info" extra in initData; loadDataToView reads it directly, so it must
     * be non-null by the time that runs.
     */
    private ShareInfo  mShareInfo;

    /**
     * Resource id of the default background last shown, or -1 before any is shown or after a
     * custom image; loadShareBgs redraws until it gets an id different from this.
     */
    private int mLastBgId = -1;

    /**
     * Destination file for the cropper, chosen when a camera or album result arrives and checked
     * again when the crop result (1002) comes back.
     */
    private String mCropPath;

    /**
     * Created in initData and used to delay the snapshot in shareToApp; onDestroy clears its
     * pending callbacks so a queued capture does not run after teardown.
     */
    private Handler mHandler;


    @Override
    public void initView()
    {
        showBackIcon();
        setTitle(R.string.share, false);
        // Sizes the pager before any pages are attached, so the pager and its square pages share
        // the same edge length.
        updateShareBgLayoutParams();

        loadDataToView();
        loadShareBgs();
    }

    @Override
    public void initData()
    {
        // The no-argument Handler binds to the calling thread's looper, so the delayed capture in
        // shareToApp runs on that same thread.
        mHandler = new Handler();

        Activity activity = getActivity();

        if(activity!=null) {
            Intent mIntent = activity.getIntent();

            //获取步数快照
            mShareInfo = (ShareInfo) mIntent.getSerializableExtra("share_info");

        }
        // Without a snapshot there is nothing to display, so the host activity is closed.
        if(mShareInfo == null){
            finishActivity();
        }
    }

    @Override
    public void initEvent()
    {
        mVpBg.addOnPageChangeListener(this);
        // All eleven controls route to clickView, which dispatches on the view id.
        setOnclickListener(mIvCamera, mIvFacebookShare, mIvTwitterShare, mIvWechatShare, mIvMomentsShare, mIvQQShare, mIvQzoneShare, mIvWhatsappShare, mIvInstagramShare, mIvSnapchatShare, mTvChange);
    }

    /**
     * Each share icon first checks its package with AppUtils.checkIsInstalled, then calls
     * shareToApp with a target index; both WeChat icons check the same package but pass different
     * indices (0 and 5). Index 9 is the only one shareToApp handles itself instead of passing to
     * AppUtils.getShareIntent.
     */
    @Override
    public void clickView(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_camera:
                showAlbumCameraSelectDialog();
                break;
            case R.id.iv_facebook_share:
                if(AppUtils.checkIsInstalled(getActivity(), "com.facebook.katana", true)) {
                    shareToApp(3);
                }
                break;
            case R.id.iv_instagram_share:
                if(AppUtils.checkIsInstalled(getActivity(), "com.instagram.android", true)) {
                    shareToApp(8);
                }
                break;
            case R.id.iv_moments_share:
                if(AppUtils.checkIsInstalled(getActivity(), "com.tencent.mm", true)) {
                    shareToApp(5);
                }
                break;
            case R.id.iv_qq_share:
                if(AppUtils.checkIsInstalled(getActivity(), "com.tencent.mobileqq", true)) {
                    shareToApp(1);
                }
                break;
            case R.id.iv_qzone_share:
                if(AppUtils.checkIsInstalled(getActivity(), "com.qzone", true)) {
                    shareToApp(2);
                }
                break;
            case R.id.iv_snapchat_share:
                if(AppUtils.checkIsInstalled(getActivity(), "com.snapchat.android", true)) {
                    shareToApp(9);
                }
                break;
            case R.id.iv_twitter_share:
                if(AppUtils.checkIsInstalled(getActivity(), "com.twitter.android", true)) {
                    shareToApp(4);
                }
                break;
            case R.id.iv_wechat_share:
                if(AppUtils.checkIsInstalled(getActivity(), "com.tencent.mm", true)) {
                    shareToApp(0);
                }
                break;
            case R.id.iv_whatsapp_share:
                if(AppUtils.checkIsInstalled(getActivity(), "com.whatsapp", true)) {
                    shareToApp(7);
                }
                break;
            case R.id.tv_change:
                // Clearing the stored path makes loadShareBgs fall back to a random built-in
                // background.
                SharedPreferenceService.setCustomShareBgPath("");
                loadShareBgs();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the current background as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode)
            {
                // camera or album picked: crop the selected image
                case 1000:
                case 1001:
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    // A random UUID name under the app's private files directory gives every crop
                    // a fresh file, so earlier custom images are not overwritten.
                    mCropPath = new File(activity.getFilesDir(), UUID.randomUUID().toString() + ".jpg").getAbsolutePath();
                    int screenWidth = DeviceUtils.getScreenWidth();
                    // Requests a square crop at screen width with aspect ratio 1.0;
                    // mCameraAlbumSelectFile is an inherited field holding the image chosen in the
                    // camera or album step.
                    ActivityUtils.goToCropActivity(this, mCameraAlbumSelectFile.getAbsolutePath(), screenWidth, screenWidth, mCropPath, 1.0F, false);
                    break;
                // crop done: use it as the custom background
                case 1002:
                    // The custom path is persisted only if the cropper actually wrote the file;
                    // otherwise the previous background stays.
                    if (!TextUtils.isEmpty(mCropPath) && new File(mCropPath).exists()) {
                        SharedPreferenceService.setCustomShareBgPath(mCropPath);
                        loadShareBgs();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Restores the controls that shareToApp hid before taking its snapshot, for example when
        // returning from the share target.
        mIvCamera.setVisibility(View.VISIBLE);
        mTvChange.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy()
    {
        mVpBg.removeOnPageChangeListener(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Wraps the saved image for the Snapchat Creative Kit and sends it; if the SDK rejects the
     * file with SnapMediaSizeException, the error is logged and nothing is sent.
     */
    private void shareSnapchat(String imagePath)
    {
        SnapCreativeKitApi snapCreativeKitApi = SnapCreative.getApi(getActivity());
        SnapMediaFactory snapMediaFactory = SnapCreative.getMediaFactory(getActivity());
        File photoFile = new File(imagePath);

        SnapPhotoFile snapPhotoFile;
        try
        {
            snapPhotoFile = snapMediaFactory.getSnapPhotoFromFile(photoFile);
        } catch (SnapMediaSizeException e)
        {
            LogUtil.e(TAG, "分享到Snapchat时出现异常： " + e.getMessage());
            return;
        }

        SnapPhotoContent snapPhotoContent = new SnapPhotoContent(snapPhotoFile);
        snapCreativeKitApi.send(snapPhotoContent);
    }

    private void shareInstagram(String filePath)
    {
        String type = "image/*";
        // Uses a generic image MIME type, so the chooser lists any app that accepts images, not
        // only one target.
        createInstagramIntent(type, filePath);
    }

    private void createInstagramIntent(String type, String mediaPath)
    {

        // Create the new Intent using the 'Send' action.
        Intent share = new Intent(Intent.ACTION_SEND);

        // Set the MIME type
        share.setType(type);

        // Create the URI from the media
        File media = new File(mediaPath);
        Uri uri = Uri.fromFile(media);

        // Add the URI to the Intent.
        share.putExtra(Intent.EXTRA_STREAM, uri);

        // Show a chooser for the Intent.
        startActivity(Intent.createChooser(share, "Share to"));
    }

    /**
     * Snapshots the card and hands it to the target chosen by shareAppIndex. The loading dialog
     * stays open until the save callback finishes.
     */
    private void shareToApp(int shareAppIndex)
    {
        showLoadingDialog(false);

        // The camera icon and change text are hidden so they do not appear in the rendered image;
        // onResume shows them again.
        mIvCamera.setVisibility(View.GONE);
        mTvChange.setVisibility(View.GONE);

        // The 500 ms delay gives the view a chance to redraw with those controls hidden before it
        // is captured.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // The save callback supplies both a file path and a Uri. Snapchat uses the path,
                // and every other target uses the Uri.
                ViewUtils.saveViewToPhotoFile(getActivity(), mLlShareContent, new OnViewSaveListener()
                {
                    @Override
                    public void onSaveSuccess(String filePath, Uri uri)
                    {
                        // The Snapchat branch sends the file directly and closes the dialog within
                        // this callback, then returns before the activity check below.
                        if (shareAppIndex == 9)
                        {
                            LogUtil.i(TAG, "分享的图片地址： " + filePath);
                            shareSnapchat(filePath);
                            closeLoadingDialog();
                            return;
                        }

                        // The remaining targets need an attached activity to build and resolve the
                        // intent; if the fragment has detached, nothing further happens.
                        final Activity activity = getActivity();

                        if(activity == null){
                            return;
                        }

                        activity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                closeLoadingDialog();
                                Intent intent = AppUtils.getShareIntent(activity, uri, shareAppIndex);
                                try
                                {
                                    // Resolving the intent first turns a missing handler into a
                                    // failure toast instead of a launch exception; the catch
                                    // covers any other launch failure.
                                    if (intent != null && activity.getPackageManager().resolveActivity(intent, 0) != null)
                                    {
                                        ActivityUtils.startActivity(ShareFragment.this, intent);
                                    }
                                    else
                                    {
                                        ViewUtils.showToastFailed();
                                    }
                                } catch (Exception e)
                                {
                                    ViewUtils.showToastFailed();
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onSaveFailed()
                    {
                        // A failed save only closes the dialog and shows a failure toast, on the
                        // UI thread; the hidden controls stay hidden until the next onResume.
                        Activity activity1 = getActivity();

                        if(activity1 == null){
                            return;
                        }

                        activity1.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                closeLoadingDialog();
                                ViewUtils.showToastFailed();
                            }
                        });
                    }
                });

            }
        }, 500);

    }

    /**
     * Fills the card's text fields from the stored user and the snapshot, then rebuilds the metric
     * tiles for the bound device type; the last tile's right divider is removed after the loop.
     */
    private void loadDataToView()
    {
        UserInfo userInfo = SharedPreferenceService.getUserInfo();

        if(userInfo!=null) {
            mTvName.setText(userInfo.getUserName());

            // The stored icon URL is treated as a path and appended to the server host to form the
            // avatar address.
            String avatarPath = ServerVal.host + userInfo.getIconUrl();
            mIvHead.setImageURI(avatarPath);
        }
        /*
         * steps
         */
        mTvStep.setText(mShareInfo.getSteps()+"");

        // Formats a four-digit year, month and day separated by dots, followed by the abbreviated
        // weekday in the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd EEE", Locale.getDefault());
        // The date shown is the current time when the view is filled, not a time taken from the
        // snapshot.
        String dateStr = format.format(System.currentTimeMillis());
        mTvDate.setText(dateStr);


        /**
         * share item info
         */

        ShareItemInfo[] shareItemInfos = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType()).getShareItemInfos();
        // Cleared first so that running this again does not duplicate tiles.
        mLlShareContainer.removeAllViews();

        for (ShareItemInfo info : shareItemInfos) {
            ShareItemView shareItemView = new ShareItemView(getActivity(), info);
            // Width 0 with weight 1 gives every tile an equal share of the row.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            mLlShareContainer.addView(shareItemView, lp);
            // Tile types outside 0 to 3 get no number set. Distance is converted with UnitUtils
            // and given its unit label, calorie is divided by 1000 before display, and sport time
            // and heart rate are shown as stored.
            switch (info.getType())
            {
                // distance
                case 0:
                    shareItemView.setNumber(UnitUtils.getDistanceValue(mShareInfo.getDistance()) + "");
                    shareItemView.setUnit(UnitUtils.getDistanceUnit());
                    break;
                // sport time
                case 1:
                    shareItemView.setNumber(mShareInfo.getSportTime() + "");
                    break;
                // calorie
                case 2:
                    shareItemView.setNumber(mShareInfo.getCalorie() / 1000 + "");
                    break;
                // heart rate
                case 3:
                    shareItemView.setNumber(mShareInfo.getHeartRate() + "");
                    break;
            }
        }

        ((ShareItemView) mLlShareContainer.getChildAt(mLlShareContainer.getChildCount() - 1)).goneRightLine();

    }

    private void updateShareBgLayoutParams()
    {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVpBg.getLayoutParams();
        // Pager height equals screen width minus 32 dp; for example, a 1080 px wide screen at
        // density 3 gives about 1080 − 96 = 984 px.
        lp.height = DeviceUtils.getScreenWidth() - PixeUtils.dip2px(getActivity(), 32.0F);
        mVpBg.setLayoutParams(lp);
    }

    /**
     * Builds one square, stretched view for every id in Configs.SHARE_BG_IDS, using the same edge
     * length as the pager.
     */
    private List<SimpleDraweeView> getResBgImgs()
    {
        int len = DeviceUtils.getScreenWidth() - PixeUtils.dip2px(getActivity(), 32.0F);
        List<SimpleDraweeView> simpleDraweeViews = new ArrayList<>();
        for (int id : Configs.SHARE_BG_IDS) {
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) View.inflate(getActivity(), R.layout.share_bg, null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(len, len);
            simpleDraweeView.setLayoutParams(lp);
            simpleDraweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            simpleDraweeView.setImageURI(Uri.parse("res:///" + id));
            simpleDraweeViews.add(simpleDraweeView);
        }

        return simpleDraweeViews;
    }

    /**
     * Always gives the pager exactly one page: the custom image if its file still exists,
     * otherwise a random built-in one.
     */
    private void loadShareBgs()
    {
        List<SimpleDraweeView> simpleDraweeViews = new ArrayList<>();
        // 确定图片列表item -- 自定义图片或随机默认图片
        String customShareBgPath = SharedPreferenceService.getCustomShareBgPath();
        int len = DeviceUtils.getScreenWidth() - PixeUtils.dip2px(getActivity(), 32.0F);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) View.inflate(getActivity(), R.layout.share_bg, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(len, len);
        simpleDraweeView.setLayoutParams(lp);
        simpleDraweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        // A stored path whose file has since been deleted falls back to a default, just as an
        // empty path does.
        if (TextUtils.isEmpty(customShareBgPath) || !(new File(customShareBgPath)).exists()) {
            int id;
            Random random = new Random();
            // pick a random default background different from the last one
            do {
                // A draw equal to the previous background is repeated, so consecutive defaults
                // differ.
                id = Configs.SHARE_BG_IDS[random.nextInt(Configs.SHARE_BG_IDS.length)];
            } while (id == mLastBgId);
            simpleDraweeView.setImageURI(Uri.parse("res:///" + id));
            mLastBgId = id;
            simpleDraweeViews.add(simpleDraweeView);
        } else {
            simpleDraweeView.setImageURI(Uri.fromFile(new File(customShareBgPath)));
            // Reset so that, after the custom image is cleared, any default may be picked next.
            mLastBgId = -1;
            simpleDraweeViews.add(simpleDraweeView);
        }

        // Copied into a List<View> because that is the type the adapter takes.
        List<View> views = new ArrayList<>(simpleDraweeViews);
        ShareBackImageAdapter adapter = new ShareBackImageAdapter(views);
        // Setting a new adapter replaces the previous page instead of adding to it.
        mVpBg.setAdapter(adapter);
    }

    @Override
    public int getLayoutRes()
    {
        return R.layout.fragment_share;
    }

    /**
     * Paging events need no handling, since the pager only ever holds the single page set by
     * loadShareBgs.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {

    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }
}
