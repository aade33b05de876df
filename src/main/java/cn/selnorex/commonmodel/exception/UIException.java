/*
 * Wraps a UI-layer failure around its cause, extending AppException rather than
 * PresenterException.
 */
package cn.selnorex.commonmodel.exception;

public class UIException extends AppException {
    private static final long serialVersionUID = -244849501142550851L;

    public UIException(Throwable t) {
        super(t);
    }
}
