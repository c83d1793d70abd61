package unnamed;

/**
 * Parameter type of the RingChartFadeInTask and RingChartFadeOutTask constructors, which
 * RingChartClickAnimation calls. It has no instances: callers pass null.
 */
public final class RingChartClickTaskTag {
    private RingChartClickTaskTag() {
    }
}
