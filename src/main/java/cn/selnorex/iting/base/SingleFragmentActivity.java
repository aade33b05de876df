package cn.selnorex.iting.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

/**
 * An activity that shows one page: the fragment {@link #createFragment()} gives fills the window.
 */
public abstract class SingleFragmentActivity extends AppBaseActivity {

    public abstract AppBaseFragment createFragment();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentById(android.R.id.content) == null) {
            manager.beginTransaction().add(android.R.id.content, createFragment()).commit();
        }
    }
}
