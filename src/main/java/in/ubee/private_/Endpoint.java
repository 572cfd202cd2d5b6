package in.ubee.private_;

/**
 * The SDK's own ubee:// addresses; toString yields the part after the scheme.
 */
public enum Endpoint {
    CLICKS("inlocomedia.com/clicks");

    private final String path;

    Endpoint(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return path;
    }
}
