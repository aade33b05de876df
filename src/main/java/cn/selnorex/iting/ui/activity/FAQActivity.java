package cn.selnorex.iting.ui.activity;

import android.view.KeyEvent;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.FAQFragment;

/**
 *<ul>
 *<li>Description: FAQ界面</li>
 *</ul>
 */
public class FAQActivity extends SingleFragmentActivity
{
    @Override
    public AppBaseFragment createFragment()
    {
        // Kept in a field so key events can be forwarded to it.
        faqFragment=new FAQFragment();
        return faqFragment;
    }


    FAQFragment faqFragment;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Null until createFragment runs; a key the fragment handled goes no further.
        if(faqFragment!=null && faqFragment.onKeyDown(keyCode,event)){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
