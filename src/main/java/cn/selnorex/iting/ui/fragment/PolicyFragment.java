/*
 * Shows one of four policy texts, chosen by the "policy_type" intent extra, with agree and
 * disagree buttons. Agreeing posts an EventBus message with code 10 and the policy type so the
 * earlier screen can continue, then closes; disagreeing only closes.
 */
package cn.selnorex.iting.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.EventBusMsg;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

/**
 * 政策条款
 */
public class PolicyFragment extends AppBaseFragment {

    @ViewInject(R.id.tv_policy_content)
    private TextView tvPolicyContent;

    @ViewInject(R.id.btn_agree)
    private Button btnAgree;

    @ViewInject(R.id.btn_disagree)
    private Button btnDisAgree;

    /**
     * Index into contents: 0 sign-up, 1 personal, 2 binding, 3 sync; 0 is also the default when
     * the extra is absent.
     */
    private int policyType = 0;
    // 根据策略类型显示不同的内容
    private int[] contents = {
      R.string.policy_sign_up_content,
      R.string.policy_person_content,
      R.string.policy_bind_content,
      R.string.policy_sync_content,
    };

    @Override
    public void initData() {
        setTitle(R.string.policy_title, false);
        policyType = getActivity().getIntent().getIntExtra("policy_type",0);
    }

    @Override
    public void initView() {
        // A policy type outside 0 to 3 throws ArrayIndexOutOfBoundsException here.
        tvPolicyContent.setText(contents[policyType]);
        setOnclickListener(btnAgree, btnDisAgree);
    }

    @Override
    public void clickView(View v) {
        int id = v.getId();
        if (id == R.id.btn_agree){
            //如果点击了同意，把这个状态通知前一个界面
            EventBusMsg eventBusMsg = new EventBusMsg(10, Integer.valueOf(policyType));
            EventBus.getDefault().post(eventBusMsg);
            getActivity().finish();//关闭界面
        }else if (id == R.id.btn_disagree){
            //如果点击了不同意，直接关闭条款界面，不执行后续操作
            getActivity().finish();//关闭界面
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_policy;
    }

}
