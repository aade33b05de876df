/*
 * Links phone calls and the connected device in both directions. Call events from CallManager
 * arrive as PhoneCallPushTasks that setUp routes to sendCallPushTask. That method sends a
 * missed-call, incoming-call or hang-up message through the presenter and reports the outcome to
 * the result dispose. In the other direction, the device can end or answer the ringing call on the
 * phone. An optional listener is told when an incoming call or a hang-up is sent.
 */
package cn.selnorex.messagepush.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.telecom.TelecomManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.selnorex.architecture.listener.BaseDataListener;
import cn.selnorex.messagepush.MPContext;
import cn.selnorex.messagepush.model.MPBluetoothDevice;
import cn.selnorex.messagepush.repository.MessagePushPresenter;
import cn.selnorex.messagepushnew.MessagePushManager;
import cn.selnorex.messagepushnew.core.MessagePushResultDispose;
import cn.selnorex.messagepushnew.impl.call.CallManager;
import cn.selnorex.messagepushnew.impl.call.PhoneCallPushTask;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

/**
 * 电话相关类
 */
public class AppCallManager implements MPBluetoothDevice.IRemotePhoneControl {
    private static final String TAG_CALL_PUSH = "call_push";
    private CallManager mCallManager;
    private MPContext mPresenterContext;
    /**
     * Set by setUp; the listeners built by getListener read it when a send finishes.
     */
    private MessagePushResultDispose<PhoneCallPushTask> mDispose;

    private MessagePushPresenter mPresenter;
    private OnAppCallEventListener mListener;


    public AppCallManager(MPContext presenterContext) {
        this.mPresenterContext = presenterContext;
        mCallManager = new CallManager();
    }


    public void setOnAppCallEventListener(OnAppCallEventListener listener){
        this.mListener = listener;
    }


    public void setUp(MessagePushManager messagePushManager, MessagePushPresenter messagePushPresenter) {
        this.mPresenter = messagePushPresenter;
        // Context-bound setup of the call manager; release undoes it with the same context.
        mCallManager.setUp(mPresenterContext.getContext());
        mDispose = messagePushManager.setupPhoneCallPush(mPresenterContext.getContext(), mCallManager,
                phoneCallPushTask -> sendCallPushTask(phoneCallPushTask));
    }

    public void release() {
        mCallManager.release(mPresenterContext.getContext());
    }

    private void sendCallPushTask(final PhoneCallPushTask phoneCallPushTask) {

        BaseDataListener<Object> listener = getListener(phoneCallPushTask);
        // Checks run in order: missed, incoming, hang-up. A task that is none of these sends
        // nothing and so gets no result.
        if (phoneCallPushTask.isMissedCall()) {
            sendMissedCall(phoneCallPushTask.getPhoneNumber(), phoneCallPushTask.getDate(), listener);
        } else if (phoneCallPushTask.isIncomeCall()) {
            sendIncomeCall(phoneCallPushTask.getPhoneNumber(), listener);
        } else if (phoneCallPushTask.isHangUpCall()) {
            sendOffCall(listener);
        }

    }

    @NonNull
    private BaseDataListener<Object> getListener(final PhoneCallPushTask phoneCallPushTask) {
        return new BaseDataListener<Object>() {
            @Override
            public void onComplete() {
                super.onComplete();
                // Success marks the task done on the dispose.
                mDispose.setResult(phoneCallPushTask, true, null);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                boolean isBind = mPresenterContext.getBlueToothDevice().isBind();
                // On failure the task counts as successful when the device is not bound, and
                // failed only while it is bound.
                mDispose.setResult(phoneCallPushTask, !isBind, e.getMessage());
            }
        };
    }

    private void sendIncomeCall(String phoneNumber, BaseDataListener<Object> listener) {
        mPresenter.sendIncomeCall(phoneNumber, listener);
        // The listener is notified right after the send is queued, not when it completes.
        if (mListener != null) {
            mListener.onPhoneCallStart();
        }
    }

    private void sendMissedCall(String phoneNumber, long time, BaseDataListener<Object> listener) {
        // The missed-call date is passed through as a long timestamp.
        mPresenter.sendMissCall(phoneNumber,time,listener);
    }


    private void sendOffCall(BaseDataListener<Object> listener) {
        mPresenter.sendOffCall(listener);
        if (mListener != null) {
            mListener.onPhoneCallEnd();
        }
    }



    /**
     * 挂断电话
     */
    @Override
    public void rejectCall() {
        try {
            // From API 28 the call is ended through TelecomManager.endCall, which needs
            // ANSWER_PHONE_CALLS; without that permission nothing happens and nothing is reported.
            if (Build.VERSION.SDK_INT >= 28) {
                TelecomManager telecomManager = (TelecomManager) mPresenterContext.getContext().getSystemService(Context.TELECOM_SERVICE);
                int checkSelfPermission = ContextCompat.checkSelfPermission(mPresenterContext.getContext(), Manifest.permission.ANSWER_PHONE_CALLS);
                if (checkSelfPermission == PackageManager.PERMISSION_GRANTED ) {
                    telecomManager.endCall();
                }
            } else {
                // Older versions reach the phone service by reflection:
                // ServiceManager.getService("phone") returns its binder, which is wrapped as
                // ITelephony to call endCall.
                Method method = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
                IBinder binder = (IBinder) method.invoke(null, new Object[]{"phone"});
                ITelephony aidlServices = ITelephony.Stub.asInterface(binder);
                aidlServices.endCall();
            }
        } catch (Exception e) {
            // Any failure here, including reflection or security errors, is printed and swallowed,
            // so the caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * 接听电话
     */
    @Override
    public void acceptCall() {
        // acceptRingingCall exists only from API 26, so on older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }

        try {
            TelecomManager telecomManager = (TelecomManager) mPresenterContext.getContext().getSystemService(Context.TELECOM_SERVICE);
            int checkSelfPermission = ContextCompat.checkSelfPermission(mPresenterContext.getContext(), Manifest.permission.ANSWER_PHONE_CALLS);
            // Without ANSWER_PHONE_CALLS the ringing call is left untouched.
            if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
                telecomManager.acceptRingingCall();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Start fires when an incoming call is sent to the device; end fires when a hang-up is sent.
     */
    public interface OnAppCallEventListener{
        void onPhoneCallStart();

        void onPhoneCallEnd();
    }


}
