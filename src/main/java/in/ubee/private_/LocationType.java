package in.ubee.private_;

/**
 * Enum describing the type of location scanning.
 */
public enum LocationType {
  /**
   * Ranks must run 0 to 4 in declaration order and match the cases in higher(); a new constant
   * needs a new case there or higher() returns null for it.
   */
  POWER_SAVING(0, true), COARSE(1, true), CROWDSOURCING(2, true), FINE(3, true), SMART_TRACKING(
      4, true);

  /** Whether calculations for this type are enabled. */
  private boolean enabled;

  /** Helper to compare the LocationTypes. */
  private int rank;

  /**
   * Constructor.
   *
   * @param locationType
   *        the rank of the {@link LocationType}
   * @param isEnabled
   *        Whether calculations for this type are enabled
   */
  private LocationType(int locationType, boolean isEnabled) {
    rank = locationType;
    enabled = isEnabled;
  }

  /**
   * Returns the {@link LocationType} with the higher rank of the two.
   * <p/>
   * If one of them is null the other one is returned.
   *
   * @param a
   *        the first {@link LocationType}
   * @param b
   *        the second {@link LocationType}
   * @return the higher {@link LocationType}
   */
  public static LocationType higher(LocationType a, LocationType b) {
    LocationType result;

    // Two null arguments return null.
    if (a == null)
      result = b;
    else if (b == null)
      result = a;
    else {
      // On equal ranks the shared type is returned.
      switch (Math.max(a.rank, b.rank)) {
        case 0:
          result = POWER_SAVING;
          break;
        case 1:
          result = COARSE;
          break;
        case 2:
          result = CROWDSOURCING;
          break;
        case 3:
          result = FINE;
          break;
        case 4:
          result = SMART_TRACKING;
          break;
        default:
          result = null;
      }
    }

    return result;
  }

  /** {@inheritDoc} */
  @Override
  public String toString() {
    String result;
    switch (this) {
      case POWER_SAVING:
        result = "Power Saving";
        break;
      case COARSE:
        result = "Coarse";
        break;
      case CROWDSOURCING:
        result = "CrowdSourcing";
        break;
      case FINE:
        result = "Fine";
        break;
      case SMART_TRACKING:
        result = "SmartTracking";
        break;
      // Not reachable with the current constants; every constant has its own case.
      default:
        result = null;
    }

    return result;
  }
}
