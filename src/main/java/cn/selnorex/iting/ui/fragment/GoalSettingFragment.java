package cn.selnorex.iting.ui.fragment;

/**
 * 目标设置页：与设置里的目标页相同
 */
public class GoalSettingFragment extends GoalFragment {
}
