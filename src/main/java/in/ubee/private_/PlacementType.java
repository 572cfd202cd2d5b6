/*
 * Lists where an MRAID ad is placed, with toString giving the placement name.
 */
package in.ubee.private_;

public enum PlacementType {
    INLINE("inline"),
    INTERSTITIAL("interstitial");

    private String value;

    PlacementType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

}
