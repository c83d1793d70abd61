/*
 * Six traffic counters, total, mobile and other, each split into input and output. Both
 * constructors leave every counter at 0.
 */
package unnamed;

public class TrafficSnapshot {
    public long inputTotal;
    public long outputTotal;
    public long inputMobile;
    public long outputMobile;
    public long inputOther;
    public long outputOther;

    public TrafficSnapshot() {
    }

    public TrafficSnapshot(SessionPreferences preferences) {
        this();
    }
}
