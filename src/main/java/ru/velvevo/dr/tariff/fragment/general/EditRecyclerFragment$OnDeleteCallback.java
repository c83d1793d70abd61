package ru.velvevo.dr.tariff.fragment.general;

/**
 * Passed to onDelete, which calls it once the deletion has finished.
 */
public interface EditRecyclerFragment$OnDeleteCallback {
    void onDeleteComplete();
}
