package in.ubee.private_;

/**
 * The MRAID ad state; toString yields the name the page's mraid.getState() returns.
 */
public enum MraidState {
    LOADING("loading"),
    DEFAULT("default"),
    EXPANDED("expanded"),
    RESIZED("resized"),
    HIDDEN("hidden");

    private final String value;

    MraidState(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
