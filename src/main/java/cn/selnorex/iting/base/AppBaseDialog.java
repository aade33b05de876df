/*
 * Base AlertDialog that, during construction, inflates the subclass layout, binds annotated fields
 * with xUtils and installs the view, then calls initDialog from onCreate. Subclasses register
 * views with setOnClickListener and handle them in an overridden onClick.
 */
package cn.selnorex.iting.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import org.xutils.x;

public abstract class AppBaseDialog extends AlertDialog implements View.OnClickListener {

    private Context mContext;
    protected View mContentView;

    public AppBaseDialog(Context context) {
        super(context);
        this.mContext = context;
        // init runs inside the constructor, before subclass field initializers, so getLayoutRes
        // must not depend on subclass fields.
        init();
    }


    private void init() {
        // The no-title feature is requested here, before the content view is set, because window
        // features must be requested before content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContentView = LayoutInflater.from(mContext).inflate(getLayoutRes(), null, false);
        if (mContentView instanceof ViewGroup) {
            ((ViewGroup) mContentView).setMotionEventSplittingEnabled(false);
        }
        x.view().inject(this, mContentView);
        setView(mContentView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initDialog runs after the view built in init is in place, so injected views are ready to
        // use.
        initDialog();
    }

    public abstract int getLayoutRes();

    public abstract void initDialog();

    public void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * The default does nothing, so clicks registered through setOnClickListener are ignored unless
     * a subclass overrides this.
     */
    @Override
    public void onClick(View v) {

    }
}
