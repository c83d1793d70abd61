/*
 * Callback that receives the new edit-mode state from an edit adapter.
 */
package ru.velvevo.dr.tariff.fragment.general;

public interface EditRecyclerAdapter$OnEditModeChangedListener {
    void onEditModeChanged(boolean enabled);
}
