/*
 * Names the device features an MRAID ad can query, with toString giving each feature's key.
 */
package in.ubee.private_;

public enum MraidFeature {
    CALENDAR("calendar"),
    INLINE_VIDEO("inlineVideo"),
    SMS("sms"),
    STORE_PICTURE("storePicture"),
    TEL("tel");

    private String value;

    MraidFeature(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
