package unnamed;

public class TrafficSnapshot {
    public long bytesIn;
    public long bytesOut;
    public long packetsIn;
    public long packetsOut;
    public long lastTimestamp;
    public long durationMs;

    private TrafficSnapshot() {
    }

    /**
     * The preferences argument is not read. Every counter starts at zero.
     */
    public TrafficSnapshot(SessionPreferences preferences) {
        this();
    }
}
