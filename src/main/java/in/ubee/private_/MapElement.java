package in.ubee.private_;

public interface MapElement {
    float getRealHeight();

    float getRealWidth();

    float getRealX();

    float getRealY();

    boolean isReady();

    boolean isSelected();
}
