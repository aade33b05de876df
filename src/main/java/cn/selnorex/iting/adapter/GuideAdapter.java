/*
 * Pages through the onboarding guide, one new GuideFragment per entry in Configs.ALL_GUIDE_INFOS.
 * getCount returns the same array's length, so every position the pager asks for is a valid index.
 */
package cn.selnorex.iting.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.selnorex.iting.data.Configs;
import cn.selnorex.iting.ui.fragment.GuideFragment;

public class GuideAdapter extends FragmentPagerAdapter
{
    final String TAG = "GuideAdapter";

    public GuideAdapter(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public Fragment getItem(int position)
    {
        // A new fragment is made on each call and given the guide info at this position.
        GuideFragment guideFragment = new GuideFragment();
        guideFragment.setGuideInfo(Configs.ALL_GUIDE_INFOS[position]);
        return guideFragment;
    }

    @Override
    public int getCount()
    {
        return Configs.ALL_GUIDE_INFOS.length;
    }
}
