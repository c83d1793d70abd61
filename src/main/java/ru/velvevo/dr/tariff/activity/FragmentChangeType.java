/*
 * Back-stack policies replaceFragment applies before swapping the container's fragment.
 */
package ru.velvevo.dr.tariff.activity;

public enum FragmentChangeType {
    ClearBackStack, ClearAndAddToBackStack, AddToBackStack, ReplaceBackStack, Default
}
