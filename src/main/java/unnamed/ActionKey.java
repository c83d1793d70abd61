/*
 * Serializable, immutable record of a name, a label and a millisecond timestamp. The constructor
 * is private, and each value is read through a static getter that takes the key as its argument.
 */
package unnamed;

import java.io.Serializable;

public class ActionKey implements Serializable {
    private ActionKey(String name, String label, long timeMillis) {
        this.name = name;
        this.label = label;
        this.timeMillis = timeMillis;
    }

    private final String name;
    private final String label;
    private final long timeMillis;
 
    /**
     * The getters are static and read the field straight from the argument, so passing null throws
     * NullPointerException.
     */
    public static String getName(ActionKey key) {
        return key.name;
    }

    public static String getLabel(ActionKey key) {
        return key.label;
    }

    public static long getTimeMillis(ActionKey key) {
        return key.timeMillis;
    }
}
