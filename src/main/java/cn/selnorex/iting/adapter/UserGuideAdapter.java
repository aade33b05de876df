/*
 * Pages of the user guide, one UserGuideFragment for each entry of Configs.USER_GUIDE_INFOS, each
 * given its entry by index. getItem records every fragment it creates in fragmentMap.
 * getSlectFragment therefore returns null for any position that this adapter's getItem has not yet
 * built.
 */
package cn.selnorex.iting.adapter;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.selnorex.iting.data.Configs;
import cn.selnorex.iting.ui.fragment.UserGuideFragment;

public class UserGuideAdapter extends FragmentPagerAdapter {
    final String TAG = "GuideAdapter";
    private SparseArray<Fragment> fragmentMap = new SparseArray<>();

    public UserGuideAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        fragment = new UserGuideFragment();
        ((UserGuideFragment) fragment).setGuideInfo(Configs.USER_GUIDE_INFOS[position]);
        fragmentMap.put(position, fragment);
        return fragment;
    }


    @Override
    public int getCount() {
        return Configs.USER_GUIDE_INFOS.length;
    }

    public Fragment getSlectFragment(int position) {
        return fragmentMap.get(position);
    }
}
