/*
 * Shared contract implemented by DrTariffFragment, DrTariffListFragment and
 * DrTariffRecyclerFragment, covering toolbar colour, elevation, title, fragment type and menu-key
 * handling.
 */
package ru.velvevo.dr.tariff.fragment.general;

import ru.velvevo.dr.tariff.fragment.FragmentType;

public interface DrTariffFragmentInterface
{
    int getActionBarColor();

    float getDefaultElevation();

    Float getElevation();

    CharSequence getTitle();

    FragmentType getType();

    void onMenuKeyDown();

    void onStart();

    void setElevation(float elevation);

    void setTitle(CharSequence title);
}
