/*
 * Binds watch crown types to rows showing a name and an icon. The icon's selected state follows
 * whether the type is pressed. Unless the device is flagged as X11, a long press on an unpressed
 * row starts a system drag. The drag's clip data carries the row position as plain text, so a drop
 * target can read back which row was dragged.
 */
package cn.selnorex.iting.adapter;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.os.Build;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.BaseRecyclerAdapter;
import cn.selnorex.iting.bean.CrownTypeBean;

import java.util.List;

public class CrownTypeAdapter extends BaseRecyclerAdapter<CrownTypeBean>
{
    private String TAG = CrownTypeAdapter.class.getSimpleName();
    /**
     * These view fields hold the views of the most recently bound row only; they are overwritten
     * on every bind.
     */
    private TextView tvCrownType;
    private ImageView imgCrownType;
    private boolean isX11Device;

    public CrownTypeAdapter(Context context, List<CrownTypeBean> objects, boolean isX11Device)
    {
        super(context, objects);
        this.isX11Device = isX11Device;
    }

    @Override
    protected void bindView(View holderView, int position, CrownTypeBean object)
    {
        tvCrownType = holderView.findViewById(R.id.tv_crown_type);
        imgCrownType = holderView.findViewById(R.id.img_crown_type);

        tvCrownType.setText(object.getCrownNameId());
        imgCrownType.setSelected(object.press());
        imgCrownType.setImageResource(object.getIconId());

        // X11 devices get no long-press listener, so their rows cannot be dragged.
        if (!isX11Device)
        {
            holderView.setOnLongClickListener(view -> {

                // A pressed type still consumes the long press by returning true, but no drag
                // starts.
                if (object.press())
                {
                    return true;
                }
                startDrag(view, position);

                return true;
            });
        }

    }

    /**
     * Marks the icon pressed and builds a drag shadow from it. Packs the position into a
     * plain-text ClipData item, and starts the drag with no local state and no flags.
     */
    private void startDrag(View holderView, int position)
    {
        ImageView crownTypeImageView = holderView.findViewById(R.id.img_crown_type);
        crownTypeImageView.setPressed(true);
        View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(crownTypeImageView);
        ClipData.Item item = new ClipData.Item(String.valueOf(position));
        ClipData data = new ClipData(null, new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, item);
        // startDragAndDrop exists from API 24 (N); older versions fall back to startDrag with the
        // same arguments.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            crownTypeImageView.startDragAndDrop(data, dragShadowBuilder, null, 0);
        } else
        {
            crownTypeImageView.startDrag(data, dragShadowBuilder, null, 0);
        }
        // FLAG_IGNORE_GLOBAL_SETTING makes the long-press vibration play even when haptic feedback
        // is turned off system-wide.
        crownTypeImageView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }

    @Override
    protected int getLayoutRes()
    {
        return R.layout.item_crown_type;
    }

}
