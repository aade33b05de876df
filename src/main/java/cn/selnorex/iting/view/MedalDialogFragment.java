/*
 * Builds the dialog's layout in code: a medal icon and description chosen by the medal's type, the
 * medal's step count, and a done button. setmMedalInfo must be called before the view is created;
 * otherwise the dialog shows only its empty padded background.
 */
package cn.selnorex.iting.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import cn.selnorex.baselib.bean.MedalInfo;
import cn.selnorex.iting.R;
import cn.selnorex.iting.utils.FormatUtils;
import cn.selnorex.iting.utils.PixeUtils;
import cn.selnorex.server.mode.Leard.LeardTodayModel;

/**
 * 得到奖牌时的弹窗：奖牌图标、说明、那一天的步数；排行榜上的自己（leardTodayModel）随弹窗保存
 */
public class MedalDialogFragment extends DialogFragment {

    /**
     * Both arrays are indexed by medal type, so they must stay the same length and in matching
     * order.
     */
    private static final int[] MEDAL_ICONS = {R.mipmap.icon_medals_bronze, R.mipmap.icon_medals_silver,
            R.mipmap.icon_medals_gold, R.mipmap.icon_medals_diamond};
    private static final int[] MEDAL_DES = {R.string.bronze_des, R.string.silver_des, R.string.gold_des,
            R.string.diamond_des};

    private MedalInfo mMedalInfo;
    private LeardTodayModel mLeardTodayModel;

    public void setmMedalInfo(MedalInfo medalInfo) {
        mMedalInfo = medalInfo;
    }

    public void setLeardTodayModel(LeardTodayModel leardTodayModel) {
        mLeardTodayModel = leardTodayModel;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundResource(R.drawable.dialog_bg_common_tip);
        int padding = PixeUtils.dip2px(inflater.getContext(), 20);
        root.setPadding(padding, padding, padding, padding);
        if (mMedalInfo == null) {
            return root;
        }
        // type is clamped into the arrays: a type below 0 uses the first entry and one above 3
        // uses the last.
        int type = Math.max(0, Math.min(mMedalInfo.getType(), MEDAL_ICONS.length - 1));
        int textColor = ContextCompat.getColor(inflater.getContext(), R.color.colorText);

        ImageView icon = new ImageView(inflater.getContext());
        icon.setImageResource(MEDAL_ICONS[type]);
        root.addView(icon);

        TextView des = new TextView(inflater.getContext());
        des.setText(MEDAL_DES[type]);
        des.setTextColor(textColor);
        des.setGravity(Gravity.CENTER);
        des.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(des);

        // 奖牌那一天的步数（奖牌可能是前两天得到的）
        int steps = mMedalInfo.getSteps();
        TextView stepView = new TextView(inflater.getContext());
        // The step count is formatted by FormatUtils.getCommaNumber and followed by the localized
        // steps label.
        stepView.setText(FormatUtils.getCommaNumber(steps) + " " + getString(R.string.steps));
        stepView.setTextColor(textColor);
        stepView.setTextSize(20);
        root.addView(stepView);

        TextView done = new TextView(inflater.getContext());
        done.setText(R.string.done);
        done.setTextColor(ContextCompat.getColor(inflater.getContext(), R.color.colorPrimary));
        done.setPadding(padding, padding, padding, 0);
        // Done is the only control, and it just closes the dialog.
        done.setOnClickListener(v -> dismiss());
        root.addView(done);
        return root;
    }
}
