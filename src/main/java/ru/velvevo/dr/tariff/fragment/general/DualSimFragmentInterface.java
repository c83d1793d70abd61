package ru.velvevo.dr.tariff.fragment.general;

/**
 * Implemented by fragments and tab hosts that react to a change of the selected sim slot.
 */
public interface DualSimFragmentInterface
{
    /**
     * Called when the selected sim slot has been changed
     */
    void onSimSlotChange(int newSimSlot);
}
