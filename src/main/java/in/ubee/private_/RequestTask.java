package in.ubee.private_;

/**
 * One HTTP call of a request.
 */
public interface RequestTask {

    /**
     * Runs the call on the calling thread, once, and gives its result.
     */
    TaskResult getResult();

    boolean isFinished();

    void cancel();

    /**
     * Drops the cached response of this call, e.g. after it could not be parsed.
     */
    void invalidate();
}
