/*
 * Stores the toolbar title, elevation and colour and applies them to the activity's support action
 * bar. The setters change the live bar and also remember the value, so onStart can apply it again
 * when the fragment starts. Unset values fall back to resources or to the fragment type's title.
 * The action-bar setters and onStart do nothing when the activity is null, and skip the bar when
 * it is missing.
 */
package ru.velvevo.dr.tariff.fragment.general;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.FragmentType;

public class FragmentInterfaceImpl implements FragmentInterfaceDelegate {
    /**
     * Null until setToolbarColor stores a colour, which then replaces the resource colour.
     */
    private Integer actionBarColor;
    private Float elevation;
    private CharSequence title;

    @Override
    public int getActionBarColor(Resources res) {
        if (this.actionBarColor != null) {
            return this.actionBarColor.intValue();
        }
        return res.getColor(R.color.action_bar_background);
    }

    @Override
    public float getDefaultElevation(Resources res) {
        return res.getDimension(R.dimen.toolbar_default_elevation);
    }

    @Override
    public Float getElevation() {
        return this.elevation;
    }

    @Override
    public CharSequence getTitle(Context context, FragmentType fragmentType) {
        if (this.title != null) {
            return this.title;
        }
        // Without a context an empty title is returned, not null.
        return context != null ? fragmentType.getTitle(context) : "";
    }

    @Override
    public void onStart(AppCompatActivity activity, FragmentType fragmentType) {
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setShowHideAnimationEnabled(false);
                // The bar is hidden only when getTitle yields null.
                if (getTitle(activity, fragmentType) == null) {
                    actionBar.hide();
                } else {
                    actionBar.show();
                    if (getTitle(activity, fragmentType).length() == 0) {
                        // An empty title takes the bar's current title and stores it.
                        setTitle(activity, actionBar.getTitle());
                    }
                    Float elevation = getElevation();
                    if (elevation != null) {
                        actionBar.setElevation(elevation.floatValue());
                    }
                    setToolbarColor(activity, getActionBarColor(activity.getResources()));
                }
            }
        }
    }

    @Override
    public void setElevation(AppCompatActivity activity, float elevation) {
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setElevation(elevation);
            }
            // Remembered even without an action bar, so onStart can apply it later.
            this.elevation = Float.valueOf(elevation);
        }
    }

    @Override
    public void setTitle(AppCompatActivity activity, CharSequence title) {
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
            this.title = title;
        }
    }

    @Override
    public void setTitleString(AppCompatActivity activity, CharSequence s) {
        // Stores the title without touching the action bar; it is shown on the next onStart.
        this.title = s;
    }

    @Override
    public void setToolbarColor(AppCompatActivity activity, int color) {
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(new ColorDrawable(color));
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(Integer.MIN_VALUE);
                // The status bar gets the colour darkened to 70% per channel, with fractions
                // dropped; e.g. rgb(200, 100, 50) becomes rgb(140, 70, 35).
                window.setStatusBarColor(Color.rgb((int) (0.7f * ((float) Color.red(color))), (int) (0.7f * ((float) Color.green(color))), (int) (0.7f * ((float) Color.blue(color)))));
            }
            // Stored even if the bar is missing, so onStart can apply it later.
            this.actionBarColor = Integer.valueOf(color);
        }
    }
}
