/*
 * Lets the user pick a second-time-zone city from a list grouped under letter headers, with a
 * letter index bar and a text search. initData flattens the city map into header and city rows
 * plus a letter-to-row index, and initView binds those rows to the RecyclerView and wires the
 * search box, index bar and cancel button. Typing filters the full row set, focusing the search
 * box hides the index bar, and cancel brings it back. Picking a city returns four strings under
 * the key country_city to the host activity with RESULT_OK and then finishes it.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.CityTimeZoneAdapter;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.CityTimeZone;
import cn.selnorex.iting.bean.CityTimeZoneItem;
import cn.selnorex.iting.listener.OnClickListener;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.ToolUtils;
import cn.selnorex.iting.view.CommonEditTextView;
import cn.selnorex.iting.view.LetterView;
import cn.selnorex.presenter.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class SecondTimezoneFragment extends AppBaseFragment implements OnClickListener, TextView.OnEditorActionListener, TextWatcher {
    private static final String TAG = SecondTimezoneFragment.class.getSimpleName();
    @ViewInject(R.id.rv_dialogCityTimeZone_list)
    RecyclerView rv_list;
    @ViewInject(R.id.country_search)
    CommonEditTextView commonEditTextView;
    @ViewInject(R.id.letter_view)
    LetterView letterView;
    @ViewInject(R.id.tv_clean)
    TextView tvCancel;

    private Map<String, CityTimeZone> cityTimeZoneMap;
    /**
     * Maps each letter to the row index of its header, so the index bar can jump straight to a
     * group.
     */
    private Map<String, Integer> letterIndexMap;
    private List<String> letterList;
    /**
     * Rows handed to the adapter: a header row for each new letter, followed by the city rows
     * under it.
     */
    private List<CityTimeZoneItem> cityTimeZoneItemList;
    /**
     * Holds every row built by loadCityListData; searches filter this list, so the full set
     * survives any query.
     */
    private List<CityTimeZoneItem> cityTimeZoneItemContainer;
    /**
     * Reused buffer for search matches, cleared at the start of each text change.
     */
    private List<CityTimeZoneItem> cityTimeZoneItemCacheList;

    private CityTimeZoneAdapter adapter;
    /**
     * The row the list last jumped to; it is kept when a tapped letter has no header.
     */
    private int currentPosition = 0;

    private LinearLayoutManager linearLayoutManager;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_timezone_choice;
    }

    @Override
    public void initData() {
        cityTimeZoneMap = AppUtils.getCityTimeZoneMap();
        cityTimeZoneItemCacheList = new ArrayList<>();
        cityTimeZoneItemContainer = new ArrayList<>();
        loadCityListData();
    }

    @Override
    public void initView() {
        showBackIcon();
        setTitle(R.string.choose_timezone_city, false);
        setOnclickListener(tvCancel);

        // Focusing the search box swaps the index bar for the cancel button and empties the list
        // until text is typed.
        commonEditTextView.setFocusChangeListener((v, hasFocus) -> {
            if(hasFocus) {
                tvCancel.setVisibility(View.VISIBLE);
                letterView.setVisibility(View.GONE);
                adapter.clearData();
            }
        });

        commonEditTextView.getInputEdit().addTextChangedListener(this);

        letterView.setOnLetterClickListener((v, letter, position) -> {
            if (letterIndexMap.containsKey(letter)) {
                // An unknown letter leaves currentPosition at its old value, so the list returns
                // to the last jumped-to group.
                currentPosition = letterIndexMap.get(letter);
            }

            rv_list.scrollToPosition(currentPosition);

            // The offset call pins the header row to the top edge, whereas scrollToPosition alone
            // only brings it into view.
            linearLayoutManager.scrollToPositionWithOffset(currentPosition, 0);
        });

        commonEditTextView.getInputEdit().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        commonEditTextView.getInputEdit().setImeActionLabel(getString(R.string.search), EditorInfo.IME_ACTION_SEARCH);
        // Pressing the search key only hides the keyboard, and returning false leaves the action
        // unconsumed; filtering happens in onTextChanged as the user types.
        commonEditTextView.getInputEdit().setOnEditorActionListener((v, actionId, event) -> {
            ToolUtils.INSTANCE.closeInputMethod(getActivity(), v);
            return false;
        });
        loadAdapter();
    }

    private void loadAdapter() {
        // Relies on cityTimeZoneItemList having been built in loadCityListData; taps on city rows
        // come back to this fragment through onClick.
        adapter = new CityTimeZoneAdapter(cityTimeZoneItemList).setItemClickListener(this);
        rv_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rv_list.setAdapter(adapter);
        linearLayoutManager = (LinearLayoutManager) rv_list.getLayoutManager();

        if (currentPosition >= 0) {
            rv_list.scrollToPosition(currentPosition);
        }

        rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When no row is visible, -1 is returned and skipped; otherwise the index bar
                // highlights the letter of the top visible row.
                int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                LogUtil.i(TAG, "firstPosition---" + firstPosition);
                if (firstPosition != -1 && cityTimeZoneItemList.size() != 0) {
                    letterView.setLetter(cityTimeZoneItemList.get(firstPosition).letter);
                }
            }
        });
    }

    private void loadCityListData() {
        cityTimeZoneItemList = new ArrayList<>();
        letterIndexMap = new LinkedHashMap<>();
        letterList = new ArrayList<>();

        int index = 0;
        String currentLetter = "";


        // Rows are grouped by comparing each city's letter with the previous city's letter, so the
        // map's iteration order decides the grouping. For example, letters A, A, B give header A
        // at 0, two cities at 1 and 2, header B at 3 and a city at 4, with letterIndexMap holding
        // A to 0 and B to 3.
        for (Map.Entry<String, CityTimeZone> entry : cityTimeZoneMap.entrySet()) {
            CityTimeZone city = entry.getValue();

            if (!city.letter.equals(currentLetter)) {
                currentLetter = city.letter;
                cityTimeZoneItemList.add(new CityTimeZoneItem(currentLetter));
                letterIndexMap.put(currentLetter, index);
                letterList.add(currentLetter);

                // index counts every row added, headers included, so it always equals the position
                // of the next row.
                index++;
            }
            cityTimeZoneItemList.add(new CityTimeZoneItem(city.iata, city.city, city.timezone, city.country, city.letter));

            index++;
        }
        cityTimeZoneItemContainer.addAll(cityTimeZoneItemList);
        // letterList follows first-appearance order because a header is added only when the letter
        // changes.
        letterView.setLetterList(letterList);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        return true;
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.tv_clean:
                // Cancel restores browsing: the index bar returns, the search is cleared, the
                // keyboard is hidden, and the rows from cityTimeZoneItemContainer are handed to
                // the adapter.
                tvCancel.setVisibility(View.GONE);
                letterView.setVisibility(View.VISIBLE);
                commonEditTextView.getInputEdit().clearFocus();
                commonEditTextView.clear();
                ToolUtils.INSTANCE.closeInputMethod(getActivity(), v);
                cityTimeZoneItemList.addAll(cityTimeZoneItemContainer);
                adapter.addData(cityTimeZoneItemList);
                break;
        }
    }

    @Override
    public void onClick(Object[] data) {
        cn.selnorex.presenter.util.LogUtil.e(TAG, "" + data.length);
        Activity activity = getActivity();
        if (activity == null){
            return;
        }

        Intent intent = activity.getIntent();
        // The four values are cast in order from the tapped row's data and attached to the
        // activity's own launch intent before it returns RESULT_OK.
        intent.putExtra("country_city", new String[]{(String) data[0], (String) data[1], (String) data[2], (String) data[3]});
        activity.setResult(Activity.RESULT_OK, intent);
        finishActivity();

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the text leaves the current list as it is; only non-empty text runs a search.
        if (TextUtils.isEmpty(s.toString())) {
            return;
        }

        cityTimeZoneItemCacheList.clear();
        for (CityTimeZoneItem item : cityTimeZoneItemContainer) {
            // Matching is a case-sensitive substring test on each row's content or country, so
            // typing "par" does not match "Paris".
            if (item.content.contains(s.toString()) || item.country.contains(s.toString())) {
                cityTimeZoneItemCacheList.add(item);
            }
        }
        adapter.addData(cityTimeZoneItemCacheList);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }


}
