package unnamed;

/**
 * Marker type with no members. Its only use is the null second argument that selects the public
 * constructor of DrTariffSwitchCheckListener.
 */
public final class SwitchPreferenceAccess {
}
