package unnamed;

/**
 * Parameter type of the RingChartAnimationTask constructor, which RingChartBuildAnimation calls.
 * It has no instances: callers pass null.
 */
public final class RingChartTaskTag {
    private RingChartTaskTag() {
    }
}
