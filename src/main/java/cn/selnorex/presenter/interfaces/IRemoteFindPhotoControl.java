/*
 * Listener, registered through PVOtherCall, told when finding the phone starts and ends.
 */
package cn.selnorex.presenter.interfaces;

public interface IRemoteFindPhotoControl {

    void startFindPhone();

    void endFindPhone();
}
