/*
 * Presents ListViewItem rows as a radio list in a dialog sized relative to the screen, and reports
 * the chosen row when ok is tapped. newInstance stores the items in the arguments, and onCreate
 * reads them back and builds the adapter with the start position preselected. onCreateView wires
 * the list and buttons, and a row tap moves currentPosition when the adapter accepts it. Ok passes
 * the position and the row's label to the listener and then dismisses; cancel only dismisses.
 */
package cn.selnorex.iting.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.ListViewAdapter;
import cn.selnorex.iting.bean.ListViewItem;
import cn.selnorex.iting.listener.OnClickListener;
import cn.selnorex.iting.listener.OnListViewItemClickCallBack;
import cn.selnorex.iting.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class DialogSingleChoice extends DialogFragment implements OnListViewItemClickCallBack {

    RecyclerView rv_list;
    TextView tv_cancel, tv_ok, tv_title;

    private ListViewAdapter adapter;
    private OnClickListener okListener;	//确定按钮的事件监听
    private String title;
    private List<ListViewItem> listViewItemList;
    /**
     * Index of the selected row, used by the adapter preselection, the initial scroll and the ok
     * handler.
     */
    private int currentPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle2);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Reads the list under the class's simple name, the same key that newInstance writes.
            listViewItemList = bundle.getParcelableArrayList(DialogSingleChoice.class.getSimpleName());
            adapter = new ListViewAdapter(listViewItemList).setItemClickListener(this);
            // Preselects the start position only when it is inside the list; otherwise the adapter
            // starts with nothing selected.
            if (listViewItemList != null && listViewItemList.size() > currentPosition && currentPosition >= 0) {
                adapter.setItemRadioAndSelect(currentPosition);
            } else {
                adapter.setNoItemSelect();
            }
        }
    }

    /**
     * 使用工厂函数生成Dialog实例。
     *
     * @return DialogSingleChoice
     */
    public static DialogSingleChoice newInstance(ArrayList<ListViewItem> listViewItems) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(DialogSingleChoice.class.getSimpleName(), listViewItems);
        DialogSingleChoice mDialog = new DialogSingleChoice();
        mDialog.setArguments(args);
        return mDialog;
    }

    /**
     * Ignores ids of 0 or less, so setTitle(0) keeps any title set earlier.
     */
    public DialogSingleChoice setTitle(int title) {
        if (title > 0) {
            this.title = UIUtil.getString(title);
        }
        return this;
    }

    public DialogSingleChoice setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogSingleChoice setOkListener(OnClickListener onClickListener) {
        this.okListener = onClickListener;
        return this;
    }

    public DialogSingleChoice show(FragmentManager fragmentManager) {
        // Shows the dialog under an empty tag.
        this.show(fragmentManager, "");
        return this;
    }

    /**
     * Affects preselection only when it is set before onCreate runs, because that is where the
     * adapter reads it.
     */
    public DialogSingleChoice setStartPosition(int position) {
        currentPosition = position;
        return this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_single_choice, container, false);
        tv_title = view.findViewById(R.id.tv_dialogSingleChoice_title);
        rv_list = view.findViewById(R.id.rv_dialogSingleChoice_list);
        tv_ok = view.findViewById(R.id.tv_dialogSingleChoice_ok);
        tv_cancel = view.findViewById(R.id.tv_dialogSingleChoice_cancel);

        rv_list.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        rv_list.setAdapter(adapter);
        if (currentPosition >= 0) {
            rv_list.scrollToPosition(currentPosition);
        }
        // A null or empty title is shown as an empty string.
        tv_title.setText(TextUtils.isEmpty(title) ? "" : title);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounds are checked again because currentPosition can still hold a
                // caller-supplied start value outside the list.
                if (okListener != null && currentPosition >= 0
                        && listViewItemList != null && currentPosition < listViewItemList.size()) {
                    ListViewItem singleChoiceItem = listViewItemList.get(currentPosition);
                    String name = singleChoiceItem.leftText;
                    if (TextUtils.isEmpty(name)) {
                        // Falls back to the row's string resource when the row has no literal
                        // text.
                        name = UIUtil.getString(singleChoiceItem.leftTextResId);
                    }
                    // The listener receives a two-element array: the Integer position and the
                    // label String.
                    okListener.onClick(new Object[]{currentPosition, name});
                }
                dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // safety check
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screen_width = dm.widthPixels;
            int screen_height = dm.heightPixels;
            // Sizes the window to 90% of the screen width and 85% of its height: a 1080 x 1920
            // screen gives 972 x 1632 pixels.
            dialog.getWindow().setLayout(((int) (screen_width * 0.9)), ((int) (screen_height * 0.85)));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(View itemView, int viewId, int position) {
        // Keeps the new position only when the adapter returns true for the selection.
        if (adapter.setItemRadioAndSelect(position)) {
            currentPosition = position;
        }
    }

    @Override
    public void onItemLongClick(View itemView, int viewId, int position) {
    }
}
