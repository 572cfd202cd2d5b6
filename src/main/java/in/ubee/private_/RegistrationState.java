package in.ubee.private_;

/**
 * While REGISTERING or REGISTERED, no new attempt to record an impression is made.
 */
public enum RegistrationState {
    /**
     * Only UNREGISTERED and FAILURE allow a new attempt.
     */
    REGISTERED,
    UNREGISTERED,
    REGISTERING,
    FAILURE
}
