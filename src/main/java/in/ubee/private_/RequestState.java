package in.ubee.private_;

/**
 * A request's lifecycle state.
 */
public enum RequestState {
        /**
         * the request is inactive.
         */
        INACTIVE,
        /**
         * the request is running.
         */
        RUNNING,
        /**
         * the request is finished after a normal way.
         */
        FINISHED,
        /**
         * the request is canceled programmatically.
         */
        CANCELED
}
