/*
 * City search screen: the keyboard's search action sends the trimmed query to the server, and a
 * successful GET_CITY_LIST response fills the RecyclerView with a new SearchCityAdapter. Tapping a
 * row returns that CitySER to the host activity as an OK result under "weather_city_info".
 * Failures close the loading dialog and show either the supplied message resource or, for two
 * specific codes, a not-found tip.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.SearchCityAdapter;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.data.PublicConstant;
import cn.selnorex.iting.listener.OnRecyclerItemClickListener;
import cn.selnorex.iting.utils.NetWorkUtils;
import cn.selnorex.iting.utils.ToolUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.iting.view.CommonEditTextView;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.base.BaseResponse;
import cn.selnorex.server.mode.device.CitySER;
import cn.selnorex.server.mode.device.GetCityListNet;

import org.xutils.view.annotation.ViewInject;

/**
 * Description: 搜索城市列表
 */

public class WeatherSearchFragment extends AppBaseFragment implements TextView.OnEditorActionListener, OnRecyclerItemClickListener<CitySER> {
    final String TAG = "WeatherSearchFragment";

    @ViewInject(R.id.cet_search)
    private CommonEditTextView mCetSearch;
    @ViewInject(R.id.rv_city)
    private RecyclerView mRvCity;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_weather_search;
    }

    @Override
    public void initView() {
        setTitle(R.string.weather,false);
        showBackIcon();
        // The keyboard's action key is labelled and configured as search so that it triggers
        // onEditorAction.
        mCetSearch.getInputEdit().setImeActionLabel(getString(R.string.search), EditorInfo.IME_ACTION_SEARCH);//显示搜索文字 或者搜索图标
        mCetSearch.getInputEdit().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        
    }

    @Override
    public void initEvent() {
        mCetSearch.getInputEdit().setOnEditorActionListener(this);
    }

    /**
     * 加载搜索城市列表
     */
    private void loadSearchCityList(BaseResponse baseResponse) {
        // Responses of any other type are ignored. Each search builds a new adapter that replaces
        // the previous list, and the list is made visible again in case a not-found result hid it.
        if (baseResponse instanceof GetCityListNet) {
            SearchCityAdapter systemAdapter = new SearchCityAdapter(getActivity(), ((GetCityListNet) baseResponse).placeList, this);
            mRvCity.setVisibility(View.VISIBLE);
            mRvCity.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRvCity.setAdapter(systemAdapter);
        }
    }

    private void loadDataToView() {
    }

    @Override
    public void clickView(View paramView) {

    }

    /**
     * 获取搜索城市列表
     */

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // actionId is not checked, so any editor action starts a search; the keyboard is closed
        // first, even when the query is empty.
        ToolUtils.INSTANCE.closeInputMethod(getActivity(), textView);
        String search = mCetSearch.getInputText().trim();
        if (TextUtils.isEmpty(search)) {
            ViewUtils.showToast(R.string.s_enter_the_city_name);
            // Returning true consumes the action in every case.
            return true;
        }
        // Without network no request is sent and no dialog is shown; focus is cleared either way.
        if(NetWorkUtils.showNetWorkTip(getActivity())){
            showLoadingDialog(false);
            mServerCall.getCityList(PublicConstant.Companion.getWEATHER_LIST_KEY(),search,false,this);
        }
        mCetSearch.getInputEdit().clearFocus();
        return true;
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse baseResponse) {
        super.onServerSuccess(requestType, baseResponse);
        if (!checkIsActivite()) {
            return;
        }
        if (requestType == PVServerCallback.RequestType.GET_CITY_LIST) {
            closeLoadingDialog();
            LogUtil.i(TAG, "\u83b7\u53d6\u57ce\u5e02\u5217\u8868\u6210\u529f");
            loadSearchCityList(baseResponse);
        }
    }

    @Override
    public void onServerFail(PVServerCallback.RequestType requestType, int code, String message, int errorMsgRes) {
        super.onServerFail(requestType, code, message, errorMsgRes);
        if (!checkIsActivite()) {
            return;
        }
        if (requestType == PVServerCallback.RequestType.GET_CITY_LIST) {
            closeLoadingDialog();
            LogUtil.i(TAG, "\u83b7\u53d6\u57ce\u5e02\u5217\u8868\u5931\u8d25");
            // A message resource from the failure takes priority; otherwise only codes 9997 and
            // 8084 give feedback and hide the list, and any other code shows nothing.
            if (errorMsgRes > 0) {
                ViewUtils.showToast(errorMsgRes);
            } else {
                if (code == 9997 || code == 8084) {
                    ViewUtils.showToast(R.string.not_find_city_tip);
                    mRvCity.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onItemClickListener(View paramView, int position, CitySER citySER) {
        Activity activity = getActivity();
        // With no host activity the tap is ignored; otherwise the result carries the city under
        // the key that WeatherFragment.onActivityResult reads.
        if(activity != null){
            Intent intent =new Intent();
            intent.putExtra("weather_city_info",citySER);
            activity.setResult(Activity.RESULT_OK,intent);
            finishActivity();
        }
    }
}
