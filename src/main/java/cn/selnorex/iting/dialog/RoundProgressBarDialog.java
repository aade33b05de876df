package cn.selnorex.iting.dialog;

import android.content.Context;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseDialog;
import cn.selnorex.iting.view.TextRoundProgressBar;

import org.xutils.view.annotation.ViewInject;

public class RoundProgressBarDialog extends AppBaseDialog {

    @ViewInject (R.id.rpb_ota)
    private TextRoundProgressBar mRpbOta;

    public RoundProgressBarDialog(Context context) {
        super(context);
        initDialog();
    }

    @Override
    public void initDialog() {
        // Neither back nor an outside tap closes this dialog, so whoever shows it must call
        // dismiss when the progress ends.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setMaxProgress(int progress) {
        mRpbOta.setMaxProgress(progress);
    }

    public void setCurrentProgress(int progress) {
        mRpbOta.setProgress(progress);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_round_progress_bar;
    }
}
