package cn.selnorex.iting.ui.activity;

import com.bilibili.boxing.AbsBoxingActivity;

/**
 * The album picker {@code AppUtils.openAlbum} opens.
 */
public class BoxingActivity extends AbsBoxingActivity {
}
