package in.ubee.private_;

/**
 * Abstract state of an async activity. Useful for tracking state in a consumer facing API that
 * queues and coordinates background operations.
 * @hide
 */
public enum TaskState {

    /**
     * The task was never started or was stopped.
     */
    INACTIVE,

    /**
     * Task execution is pending or currently in progress.
     */
    RUNNING,

    /**
     * Task execution has completed.
     */
    FINISHED
}
