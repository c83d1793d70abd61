package unnamed;

/**
 * Declares no fields, constructors or methods; carries no behaviour of its own.
 */
public class RequestSwitchMaps {
}
