/*
 * Gives a framework PreferenceActivity AppCompat features by routing content views, the menu
 * inflater, the action bar, the title and lifecycle events through one AppCompatDelegate.
 * supportDelegate creates the delegate lazily, and subclasses use setSupportActionBar and
 * getSupportActionBar in place of the framework action bar.
 */
package ru.velvevo.dr.tariff.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    /**
     * Created on first use and reused for the activity's life; AppCompatDelegate.create gets no
     * callback.
     */
    private AppCompatDelegate delegate;

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        supportDelegate().addContentView(view, params);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return supportDelegate().getMenuInflater();
    }

    public ActionBar getSupportActionBar() {
        return supportDelegate().getSupportActionBar();
    }

    @Override
    public void invalidateOptionsMenu() {
        supportDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        supportDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // installViewFactory and the delegate's onCreate run before super.onCreate, so views
        // inflated during creation already go through the AppCompat factory.
        supportDelegate().installViewFactory();
        supportDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Teardown callbacks are forwarded after super, so the delegate sees each event once the
        // framework has handled it.
        super.onDestroy();
        supportDelegate().onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        supportDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        supportDelegate().onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        supportDelegate().onStop();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Keeps the AppCompat action bar title in step with the activity title.
        supportDelegate().setTitle(title);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // All content goes through the delegate, so it is placed inside the AppCompat decor rather
        // than the framework one.
        supportDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        supportDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        supportDelegate().setContentView(view, params);
    }

    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        supportDelegate().setSupportActionBar(toolbar);
    }

    private AppCompatDelegate supportDelegate() {
        if (delegate == null) delegate = AppCompatDelegate.create(this, null);
        return delegate;
    }
}
