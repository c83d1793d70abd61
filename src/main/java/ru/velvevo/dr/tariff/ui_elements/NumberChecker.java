/*
 * Phone number field with suggestions, plus a lookup of the entered number's operator and region.
 * Every constructor sets the suggestion adapter, registers the view as its own item, editor and
 * focus listener, and starts a load task. A check can start from checkSelectedNumber, an editor
 * action or an item click, and requires more than 5 characters. checkNumber records an event and
 * then either shows a wait adapter while a lookup task runs or, offline, opens a dialog. Static
 * accessors expose the results, adapter, selected data and image loader to helper classes given
 * the instance.
 */
package ru.velvevo.dr.tariff.ui_elements;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.utils.ImageLoader;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.NumberCheckerAdapter;
import unnamed.NumberCheckerLoadTask;
import unnamed.NumberLookupTask;
import unnamed.NumberCheckerAdapter2;
import unnamed.SettingsClickListener;

/**
 * Custom view to enter a phone number and check its operator and region. User can access
 * simple auto completion
 */
public class NumberChecker extends AutoCompleteTextView implements View.OnFocusChangeListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
    /**
     * Identity marker: onItemClick starts a lookup only when the clicked item is this exact
     * object.
     */
    private final NumberCheckerData selectedData = new NumberCheckerData();
    private NumberCheckerAdapter2 suggestionsAdapter;
    /**
     * Lookup results; writeResults replaces the whole list.
     */
    private ArrayList<NumberCheckerData> results = new ArrayList<NumberCheckerData>();
    /**
     * False after an item click; it tells the next dismissDropDown call to keep the list open and
     * hide the keyboard instead.
     */
    private boolean dropDownShown = true;
    /**
     * Single-entry adapter holding a wait message, which checkNumber swaps in while a lookup runs.
     */
    private ArrayAdapter<String> waitingAdapter;
    private ImageLoader imageLoader;

    public NumberChecker(Context context) {
        super(context);

        init(context);
    }

    public NumberChecker(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public NumberChecker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * Static accessors that let code outside the class, given this instance, read and replace its
     * state.
     */
    public static ArrayList<NumberCheckerData> readResults(final NumberChecker instance) {
        return instance.results;
    }

    public static ArrayList writeResults(final NumberChecker instance, final ArrayList value) {
        instance.results = value;
        return instance.results;
    }

    private void init(Context context) {
        // The dropdown spans the full width and is positioned against the view with id anchor,
        // which must exist in the same hierarchy.
        setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setDropDownAnchor(R.id.anchor);

        waitingAdapter = new NumberCheckerAdapter(this, context, 2130903205, R.id.autoCompleteTextViewTitle);
        waitingAdapter.add("Подождите, данные определяются");
        suggestionsAdapter = new NumberCheckerAdapter2(this, context);
        setAdapter(suggestionsAdapter);

        setOnItemClickListener(this);
        setOnEditorActionListener(this);
        setOnFocusChangeListener(this);

        final NumberCheckerLoadTask task = new NumberCheckerLoadTask(this, context);
        task.executeParallel();
    }

    private void checkNumber(final String number) {
        final Context context = getContext();

        // The event is recorded before the connectivity check, so attempts made without internet
        // are counted too.
        FlurryEvents.writeEvent(context, "instruments_number_check");

        if (HttpsServer.isInternetAvailable(context)) {
            // The wait adapter replaces the suggestion list while the lookup task runs with the
            // raw entered text.
            setAdapter(waitingAdapter);
            final NumberLookupTask task = new NumberLookupTask(this, number, context);
            task.executeParallel();
        } else {
            // When offline, a dialog with one positive button offers to turn internet on; no check
            // is queued for later.
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setMessage("Для проверки нужно включить интернет");
            alertDialogBuilder.setPositiveButton("Включить", new SettingsClickListener(this, context));
            alertDialogBuilder.show();
        }
    }

    public static NumberCheckerAdapter2 readSuggestionsAdapter(final NumberChecker instance) {
        return instance.suggestionsAdapter;
    }

    public static NumberCheckerData readSelectedData(final NumberChecker instance) {
        return instance.selectedData;
    }

    public static ImageLoader readImageLoader(final NumberChecker instance) {
        return instance.imageLoader;
    }

    /**
     * Check operator and region for current number in input field
     */
    public void checkSelectedNumber() {
        // More than 5 characters are required: 123456 passes, while 12345 shows the too-short
        // error on the field.
        if (getText().toString().length() > 5) {
            checkNumber(getText().toString());
        } else {
            Tools.setTextViewError(this, "Слишком короткий номер телефона", true);
        }
    }

    @Override
    public void dismissDropDown() {
        // Normally the dropdown is dismissed. After an item click, this one call instead resets
        // the flag and hides the soft keyboard, leaving the list visible.
        if (dropDownShown) {
            super.dismissDropDown();
        } else {
            dropDownShown = true;
            final InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AutoCompleteTextView#enoughToFilter()
     */
    @Override
    public boolean enoughToFilter() {
        // Always true, so filtering and the suggestion list run even for empty text.
        return true;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.TextView.OnEditorActionListener#onEditorAction(android.widget.TextView,
     * int, android.view.KeyEvent)
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Search, Done or an Enter key-down triggers a check; Shift+Enter is ignored.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_DONE) ||
                ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            if ((event == null) || (!event.isShiftPressed())) {
                final InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // Clearing focus makes onFocusChange dismiss the dropdown.
                clearFocus();

                if (getText().toString().length() > 5) {
                    checkNumber(getText().toString());
                } else {
                    Tools.setTextViewError(this, "Слишком короткий номер телефона", true);
                }
            }
        }

        // Returning false lets the default editor action handling run as well.
        return false;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Focus alone opens the suggestion list, which enoughToFilter allows even for empty
            // text.
            showDropDown();
        } else {
            dismissDropDown();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
     * android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from whichever adapter is current, which may be the wait adapter.
        final Object selectedItem = getAdapter().getItem(position);

        // The length check reads the field's text, not the clicked item's number.
        if (getText().toString().length() > 5) {
            if (selectedItem == selectedData) {
                checkNumber(selectedData.number);
            }
        } else {
            Tools.setTextViewError(this, "Слишком короткий номер телефона", true);
        }
        // Set on every click, so the next dismissDropDown call keeps the list open and hides the
        // keyboard.
        dropDownShown = false;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Serializable holder for one number with its operator, formatted form and region id. toString
     * returns the raw number, which is what adapters relying on toString display.
     */
    public static class NumberCheckerData implements Serializable {
        public String number;
        public String operator;
        public String formattedNumber;
        public int regionId;

        @Override
        public String toString() {
            return number;
        }
    }
}
