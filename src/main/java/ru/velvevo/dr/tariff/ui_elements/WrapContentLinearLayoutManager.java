package ru.velvevo.dr.tariff.ui_elements;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical linear layout manager for lists that sit in wrap_content containers. The support
 * library's layout managers measure their children for wrap_content themselves, so the base
 * class does all the work.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }
}
