/*
 * Builds one key string per sid in the form prefix_sid_. For example, prefix "p" with sids {1, 2}
 * gives "p_1_" and "p_2_".
 */
package unnamed;

public class KeyGroup {
    public final String[] keys;

    public KeyGroup(String keyPrefix, int[] sids) {
        this.keys = new String[sids.length];
        for (int i = 0; i < sids.length; i++) {
            keys[i] = keyPrefix + "_" + sids[i] + "_";
        }
    }

    public boolean overlaps(KeyGroup keyGroup) {
        boolean result = false;
        for (String key1 : keyGroup.keys) {
            // Only this group's first key is compared, so an empty sids array here throws.
            if (this.keys[0].contentEquals(key1)) {
                result = true;
                break;
            }
        }
        return result;
    }


}
