/*
 * Holds an update mode with an optional message. disabled() builds a DISABLED policy through the
 * private constructor, leaving the message null, and isDefault compares only the mode.
 */
package in.ubee.private_;

public class UpdatePolicy {

    public enum Mode {
        DISABLED, DEFAULT, FORCE_UPDATE
    }

    private Mode mode;
    private String message;

    private UpdatePolicy(Mode mode) {
        this.mode = mode;
    }

    public UpdatePolicy(String message, Mode mode) {
        this.message = message;
        this.mode = mode;
    }

    public String getMessage() {
        return message;
    }

    public Mode getMode() {
        return mode;
    }

    public boolean isDefault() {
        return getMode() == UpdatePolicy.Mode.DEFAULT;
    }

    public static UpdatePolicy disabled() {
        return new UpdatePolicy(Mode.DISABLED);
    }
}
