/*
 * Supplies a new PhotoCutFragment as the single fragment of this SingleFragmentActivity subclass.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.PhotoCutFragment;

/*********************
 * <p>
 * 图片裁剪界面
 *********************/
public class PhotoCutActivity extends SingleFragmentActivity {

    @Override
    public AppBaseFragment createFragment() {
        return new PhotoCutFragment();
    }
}
