/*
 * Enum of three constants, None, SimId and SimSerial, with ordinals 0, 1 and 2 in that order.
 */
package unnamed;

public enum SimIdentifierMode
{
  None,  SimId,  SimSerial;
}
