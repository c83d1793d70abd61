package unnamed;

/**
 * Parameter type of the LineChartAnimationTask constructor, which LineChartBuildAnimation calls.
 * It has no instances: callers pass null.
 */
public final class LineChartTaskTag {
    private LineChartTaskTag() {
    }
}
