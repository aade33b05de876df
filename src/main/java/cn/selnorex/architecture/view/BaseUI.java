package cn.selnorex.architecture.view;

/**
 * A screen that shows a repository task's loading state and its errors.
 */
public interface BaseUI {

    void showLoadingDialog();

    void dismissLoadingDialog();

    void handleError(Throwable e);
}
