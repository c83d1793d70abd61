/*
 * Toolbar settings a fragment can delegate to: title, elevation and action bar colour, with
 * onStart applying them to the hosting activity's support action bar.
 */
package ru.velvevo.dr.tariff.fragment.general;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.app.AppCompatActivity;

import ru.velvevo.dr.tariff.fragment.FragmentType;

public interface FragmentInterfaceDelegate {
    int getActionBarColor(Resources resources);

    float getDefaultElevation(Resources resources);

    Float getElevation();

    CharSequence getTitle(Context context, FragmentType fragmentType);

    void onStart(AppCompatActivity appCompatActivity, FragmentType fragmentType);

    void setElevation(AppCompatActivity appCompatActivity, float f);

    void setTitle(AppCompatActivity appCompatActivity, CharSequence charSequence);

    /**
     * Unlike setTitle, the shown implementation only stores this title without touching the bar.
     */
    void setTitleString(AppCompatActivity appCompatActivity, CharSequence charSequence);

    void setToolbarColor(AppCompatActivity appCompatActivity, int i);
}
