/*
 * Listener with paired calls marking when photo taking starts and ends.
 */
package cn.selnorex.presenter.interfaces;

public interface IRemoteTakePhotoControl {

    void startTakePhoto();

    void endTakePhoto();
}
