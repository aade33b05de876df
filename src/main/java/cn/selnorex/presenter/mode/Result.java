package cn.selnorex.presenter.mode;

/**
 * Outcome of one step of a presenter chain.
 */
public class Result {

    private final boolean success;

    public Result(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
