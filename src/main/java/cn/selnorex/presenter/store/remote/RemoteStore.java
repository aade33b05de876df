/*
 * Builds server requests and passes each response Observable through checkErrorResponse before
 * handing it to callers. A response that is neither successful nor code 8079 becomes a
 * NetworkError, so subscribers get onError instead of the item. Code 8079 is passed through like a
 * success.
 */
package cn.selnorex.presenter.store.remote;

import cn.selnorex.architecture.model.IRemoteStore;
import cn.selnorex.presenter.exception.NetworkError;
import cn.selnorex.server.ServerManager;
import cn.selnorex.server.mode.base.BaseResponse;
import cn.selnorex.server.mode.workout.GetWorkoutsDataNetNew;
import cn.selnorex.server.mode.workout.GetWorkoutsDataNew;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class RemoteStore implements IRemoteStore {
    private <T extends BaseResponse> Observable<T> checkErrorResponse(Observable<T> observable) {
        return observable.map(new Function<T, T>() {
            @Override
            public T apply(T t) throws Exception {
                // A NetworkError thrown inside map reaches subscribers as onError and ends the
                // stream. It carries the server's code and message.
                if (!t.isSuccess() && t.code != 8079) {
                    throw new NetworkError(t.code, t.getMsg());
                }
                return t;
            }
        });
    }

    public Observable<GetWorkoutsDataNetNew> getWorkoutsData(String userId, String deviceId, long startTime) {
        // The request constructor takes the user id, then the start time as a decimal string, then
        // the device id, which differs from this method's parameter order.
        GetWorkoutsDataNew getWorkoutsData = new GetWorkoutsDataNew(userId, String.valueOf(startTime), deviceId);
        return checkErrorResponse(ServerManager.INSTANCE.getUrlService().getWorkoutsDataNew(getWorkoutsData));
    }
}
