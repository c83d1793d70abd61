package ru.velvevo.dr.tariff.ui_elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import ru.velvevo.dr.tariff.R;

import unnamed.NumberPickerAccessibilityDelegate;
import unnamed.NumberPickerAccessibilityProvider;
import unnamed.NumberPickerBeginSoftInputRunnable;
import unnamed.NumberPickerFocusListener;
import unnamed.NumberPickerKeyListener;
import unnamed.NumberPickerPressedStateHelper;
import unnamed.NumberPickerRepeatRunnable;
import unnamed.NumberPickerSelectionSetter;

/**
 * Picks a number from a range on a wheel of three rows: the value in an editable field in the
 * middle, the previous value above and the next below, between two selection dividers. A tap
 * above or below steps by one, holding there repeats, dragging turns the wheel one value per row,
 * and a long press in the middle opens the keyboard. Values may be shown through a formatter or
 * as displayed strings, and an optional subtext under the middle value shows a year.
 */
public class NumberPicker extends LinearLayout {

    /**
     * Called with the old and the new value whenever the value changes.
     */
    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    /**
     * Turns a value into the text shown for it.
     */
    public interface Formatter {
        String format(int value);
    }

    private static final int SELECTOR_WHEEL_ITEM_COUNT = 3;
    private static final int DEFAULT_LONG_PRESS_UPDATE_INTERVAL = 300;
    private static final char[] DIGIT_CHARACTERS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    /**
     * Two digits with a leading zero: 5 gives "05".
     */
    private static final Formatter sTwoDigitFormatter = new Formatter() {
        @Override
        public String format(int value) {
            return String.format(Locale.US, "%02d", value);
        }
    };

    private final EditText inputText;
    private final TextView subText;
    private final Paint selectorWheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable selectionDivider;
    private final int selectionDividerHeight;
    private final int touchSlop;

    private final NumberPickerAccessibilityDelegate accessibilityDelegate = new NumberPickerAccessibilityDelegate(this, null);
    private final NumberPickerRepeatRunnable repeatRunnable = new NumberPickerRepeatRunnable(this);
    private final NumberPickerPressedStateHelper pressedStateHelper = new NumberPickerPressedStateHelper(this);
    private final NumberPickerBeginSoftInputRunnable beginSoftInputRunnable = new NumberPickerBeginSoftInputRunnable(this);
    private final NumberPickerSelectionSetter selectionSetter = new NumberPickerSelectionSetter(this);

    private int minValue = 0;
    private int maxValue = 0;
    private int value = 0;
    private String[] displayedValues;
    private Formatter formatter;
    private OnValueChangeListener onValueChangeListener;
    private long longPressUpdateInterval = DEFAULT_LONG_PRESS_UPDATE_INTERVAL;
    /**
     * Asked for by setWrapSelectorWheel; wrapEnabled is what applies, since a range shorter than
     * the wheel does not wrap.
     */
    private boolean wrapSelectorWheel = true;
    private boolean wrapEnabled;

    private int selectorElementHeight;
    private int topSelectionDividerTop;
    private int bottomSelectionDividerBottom;
    /**
     * How far the wheel is dragged off its rest position, less than a row either way.
     */
    private int scrollOffset;
    private float lastDownY;
    private float lastMotionY;
    private boolean dragging;
    /**
     * Set once a long press opened the keyboard; the rest of that gesture is ignored.
     */
    private boolean editing;
    private boolean incrementPressed;
    private boolean decrementPressed;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setWillNotDraw(false);
        LayoutInflater.from(context).inflate(R.layout.number_picker_with_selector_wheel, this, true);

        inputText = (EditText) findViewById(R.id.np__numberpicker_input);
        subText = (TextView) findViewById(R.id.np__numberpicker_input_subtext);
        inputText.setOnFocusChangeListener(new NumberPickerFocusListener(this));
        inputText.setFilters(new InputFilter[]{new NumberPickerKeyListener(this)});
        inputText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        inputText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validateInputTextView(v);
                    hideSoftInput();
                }
                return false;
            }
        });

        selectionDivider = context.getResources().getDrawable(R.drawable.np_numberpicker_selection_divider);
        selectionDividerHeight = (int) (2 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        selectorWheelPaint.setTextAlign(Paint.Align.CENTER);
        selectorWheelPaint.setTextSize(inputText.getTextSize());
        selectorWheelPaint.setTypeface(inputText.getTypeface());

        updateInputTextView();
    }

    // Accessors for the helpers in package unnamed

    public static EditText getEditText(NumberPicker picker) {
        return picker.inputText;
    }

    public static EditText getInputTextOf(NumberPicker picker) {
        return picker.inputText;
    }

    public static void validateInput(NumberPicker picker, View v) {
        picker.validateInputTextView(v);
    }

    public static char[] getAcceptedDigits() {
        return DIGIT_CHARACTERS;
    }

    public static String[] getDisplayedValuesOf(NumberPicker picker) {
        return picker.displayedValues;
    }

    public static String[] getDisplayedValues(NumberPicker picker) {
        return picker.displayedValues;
    }

    public static int parseValue(NumberPicker picker, String value) {
        return picker.getSelectedPos(value);
    }

    public static int getMaxValueOf(NumberPicker picker) {
        return picker.maxValue;
    }

    public static int getMaxValueInternal(NumberPicker picker) {
        return picker.maxValue;
    }

    public static int getMinValueInternal(NumberPicker picker) {
        return picker.minValue;
    }

    public static void postSetSelection(NumberPicker picker, int selectionStart, int selectionEnd) {
        picker.removeCallbacks(picker.selectionSetter);
        NumberPickerSelectionSetter.setSelectionStart(picker.selectionSetter, selectionStart);
        NumberPickerSelectionSetter.setSelectionEnd(picker.selectionSetter, selectionEnd);
        picker.post(picker.selectionSetter);
    }

    public static void changeValueByOne(NumberPicker picker, boolean increment) {
        picker.changeValueByOne(increment);
    }

    public static long getRepeatDelay(NumberPicker picker) {
        return picker.longPressUpdateInterval;
    }

    public static void startEditing(NumberPicker picker) {
        picker.showSoftInput();
    }

    public static void setEditing(NumberPicker picker, boolean editing) {
        picker.editing = editing;
    }

    public static void setIncrementPressed(NumberPicker picker, boolean pressed) {
        picker.incrementPressed = pressed;
    }

    public static void setDecrementPressed(NumberPicker picker, boolean pressed) {
        picker.decrementPressed = pressed;
    }

    public static boolean isIncrementPressed(NumberPicker picker) {
        return picker.incrementPressed;
    }

    public static boolean isDecrementPressed(NumberPicker picker) {
        return picker.decrementPressed;
    }

    /**
     * A non-zero toggle flips the pressed state.
     */
    public static void toggleIncrementPressed(NumberPicker picker, int toggle) {
        picker.incrementPressed ^= toggle != 0;
    }

    public static void toggleDecrementPressed(NumberPicker picker, int toggle) {
        picker.decrementPressed ^= toggle != 0;
    }

    /**
     * Top of the increment area, under the lower divider.
     */
    public static int getBottomAreaTop(NumberPicker picker) {
        return picker.bottomSelectionDividerBottom;
    }

    /**
     * Bottom of the decrement area, above the upper divider.
     */
    public static int getTopAreaBottom(NumberPicker picker) {
        return picker.topSelectionDividerTop;
    }

    public static int getCurrentValue(NumberPicker picker) {
        return picker.value;
    }

    public static boolean isWrapEnabled(NumberPicker picker) {
        return picker.wrapEnabled;
    }

    public static int wrapValue(NumberPicker picker, int value) {
        return picker.getWrappedValue(value);
    }

    public static String formatValue(NumberPicker picker, int value) {
        return picker.formatNumber(value);
    }

    public static int getSelectorHeight(NumberPicker picker) {
        return picker.topSelectionDividerTop;
    }

    public static int getSelectorPadding(NumberPicker picker) {
        return picker.selectionDividerHeight;
    }

    public static int getSelectorTop(NumberPicker picker) {
        return picker.bottomSelectionDividerBottom;
    }

    public static Formatter getTwoDigitFormatter() {
        return sTwoDigitFormatter;
    }

    // Public settings

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        if (value < minValue)
            value = minValue;
        if (maxValue < minValue)
            maxValue = minValue;
        updateWrapEnabled();
        updateInputTextView();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (value > maxValue)
            value = maxValue;
        if (minValue > maxValue)
            minValue = maxValue;
        updateWrapEnabled();
        updateInputTextView();
    }

    public int getValue() {
        return value;
    }

    /**
     * Sets the value without telling the listener.
     */
    public void setValue(int value) {
        setValueInternal(value, false);
    }

    /**
     * One string per value from min to max; null shows the numbers. The array must be at least as
     * long as the range.
     */
    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        inputText.setRawInputType(displayedValues == null ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        updateInputTextView();
    }

    public boolean getWrapSelectorWheel() {
        return wrapEnabled;
    }

    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        this.wrapSelectorWheel = wrapSelectorWheel;
        updateWrapEnabled();
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
        updateInputTextView();
    }

    public void setOnValueChangedListener(OnValueChangeListener onValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener;
    }

    /**
     * Milliseconds between steps while a press is held.
     */
    public void setOnLongPressUpdateInterval(long interval) {
        this.longPressUpdateInterval = interval;
    }

    /**
     * The year shown under the middle value.
     */
    public void setYear(int year) {
        subText.setText(String.valueOf(year));
    }

    public void setSubTextVisibility(int visibility) {
        subText.setVisibility(visibility);
    }

    public void setSubTextVisible(boolean visible) {
        subText.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        inputText.setEnabled(enabled);
    }

    // Values

    private void updateWrapEnabled() {
        wrapEnabled = wrapSelectorWheel && maxValue - minValue >= SELECTOR_WHEEL_ITEM_COUNT;
    }

    /**
     * With min 1 and max 31, 32 wraps to 1 and 0 to 31.
     */
    private int getWrappedValue(int value) {
        if (value > maxValue)
            return minValue + (value - maxValue) % (maxValue - minValue) - 1;
        if (value < minValue)
            return maxValue - (minValue - value) % (maxValue - minValue) + 1;
        return value;
    }

    private String formatNumber(int value) {
        return formatter != null ? formatter.format(value) : String.valueOf(value);
    }

    /**
     * The text of a value, or "" for a value outside the range.
     */
    private String getValueText(int value) {
        if (value < minValue || value > maxValue)
            return "";
        return displayedValues != null ? displayedValues[value - minValue] : formatNumber(value);
    }

    /**
     * The value a typed text stands for: the first displayed value it begins, or the number it
     * reads. Anything else gives the minimum.
     */
    private int getSelectedPos(String text) {
        if (displayedValues != null) {
            for (int i = 0; i < displayedValues.length; i++) {
                if (displayedValues[i].toLowerCase().startsWith(text.toLowerCase()))
                    return minValue + i;
            }
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return minValue;
        }
    }

    private void setValueInternal(int current, boolean notifyChange) {
        if (value == current) {
            return;
        }
        current = wrapEnabled ? getWrappedValue(current) : Math.max(Math.min(current, maxValue), minValue);
        final int previous = value;
        value = current;
        updateInputTextView();
        if (notifyChange && onValueChangeListener != null) {
            onValueChangeListener.onValueChange(this, previous, value);
        }
        invalidate();
    }

    private void changeValueByOne(boolean increment) {
        hideSoftInput();
        if (increment ? (wrapEnabled || value < maxValue) : (wrapEnabled || value > minValue)) {
            setValueInternal(increment ? value + 1 : value - 1, true);
        }
    }

    private void updateInputTextView() {
        final String text = getValueText(value);
        if (!text.equals(inputText.getText().toString())) {
            inputText.setText(text);
            accessibilityDelegate.sendAccessibilityEvent(NumberPickerAccessibilityProvider.VIRTUAL_VIEW_ID_INPUT, AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED);
        }
    }

    /**
     * An empty field shows the current value again; other text picks the value it stands for.
     */
    private void validateInputTextView(View v) {
        final String text = String.valueOf(((TextView) v).getText());
        if (text.length() == 0) {
            updateInputTextView();
        } else {
            setValueInternal(getSelectedPos(text), true);
            updateInputTextView();
        }
    }

    private void showSoftInput() {
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputText.requestFocus();
        imm.showSoftInput(inputText, 0);
    }

    private void hideSoftInput() {
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive(inputText)) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
            inputText.clearFocus();
        }
    }

    // Layout and drawing

    /**
     * Without an exact height the picker is three rows of its middle field high.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            final int height = Math.max(getMeasuredHeight(), SELECTOR_WHEEL_ITEM_COUNT * inputText.getMeasuredHeight());
            setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        selectorElementHeight = getHeight() / SELECTOR_WHEEL_ITEM_COUNT;
        topSelectionDividerTop = (getHeight() - selectorElementHeight) / 2 - selectionDividerHeight;
        bottomSelectionDividerBottom = topSelectionDividerTop + 2 * selectionDividerHeight + selectorElementHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();

        selectorWheelPaint.setColor(inputText.getCurrentTextColor());
        // Pressed areas are tinted with the text colour at low alpha.
        selectorWheelPaint.setAlpha(40);
        if (decrementPressed)
            canvas.drawRect(0, 0, width, topSelectionDividerTop, selectorWheelPaint);
        if (incrementPressed)
            canvas.drawRect(0, bottomSelectionDividerBottom, width, getHeight(), selectorWheelPaint);
        selectorWheelPaint.setAlpha(255);

        // The neighbours sit one row above and below the middle, moved by the drag.
        final float middle = getHeight() / 2f - (selectorWheelPaint.descent() + selectorWheelPaint.ascent()) / 2f + scrollOffset;
        final int previous = wrapEnabled ? getWrappedValue(value - 1) : value - 1;
        final int next = wrapEnabled ? getWrappedValue(value + 1) : value + 1;
        canvas.drawText(getValueText(previous), width / 2f, middle - selectorElementHeight, selectorWheelPaint);
        canvas.drawText(getValueText(next), width / 2f, middle + selectorElementHeight, selectorWheelPaint);
        if (scrollOffset != 0)
            canvas.drawText(getValueText(value), width / 2f, middle, selectorWheelPaint);

        selectionDivider.setBounds(0, topSelectionDividerTop, width, topSelectionDividerTop + selectionDividerHeight);
        selectionDivider.draw(canvas);
        selectionDivider.setBounds(0, bottomSelectionDividerBottom - selectionDividerHeight, width, bottomSelectionDividerBottom);
        selectionDivider.draw(canvas);
    }

    // Touch

    /**
     * The picker takes every gesture that starts on it, so the middle field only gets focus
     * through a long press or the keyboard.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isEnabled() && event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeAllCallbacks();
                lastDownY = lastMotionY = event.getY();
                dragging = false;
                editing = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (lastDownY < topSelectionDividerTop) {
                    pressedStateHelper.startDelayed(2);
                    postRepeat(false);
                } else if (lastDownY > bottomSelectionDividerBottom) {
                    pressedStateHelper.startDelayed(1);
                    postRepeat(true);
                } else {
                    postDelayed(beginSoftInputRunnable, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (editing)
                    break;
                if (!dragging && Math.abs(event.getY() - lastDownY) > touchSlop) {
                    dragging = true;
                    removeAllCallbacks();
                }
                if (dragging) {
                    scrollBy(event.getY() - lastMotionY);
                }
                lastMotionY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                final boolean repeated = repeatStarted;
                removeAllCallbacks();
                if (!dragging && !editing && !repeated) {
                    // A tap steps once and flashes the pressed area.
                    if (lastDownY < topSelectionDividerTop) {
                        changeValueByOne(false);
                        pressedStateHelper.startImmediate(2);
                    } else if (lastDownY > bottomSelectionDividerBottom) {
                        changeValueByOne(true);
                        pressedStateHelper.startImmediate(1);
                    }
                }
                scrollOffset = 0;
                dragging = false;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                removeAllCallbacks();
                scrollOffset = 0;
                dragging = false;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Set once a held press began repeating, so its release does not step once more.
     */
    private boolean repeatStarted;
    private final Runnable repeatStarter = new Runnable() {
        @Override
        public void run() {
            repeatStarted = true;
            repeatRunnable.run();
        }
    };

    /**
     * Repeating starts once the press outlasts the long press timeout.
     */
    private void postRepeat(boolean increment) {
        NumberPickerRepeatRunnable.setIncrementFor(repeatRunnable, increment);
        postDelayed(repeatStarter, ViewConfiguration.getLongPressTimeout());
    }

    private void removeAllCallbacks() {
        removeCallbacks(repeatStarter);
        removeCallbacks(repeatRunnable);
        removeCallbacks(beginSoftInputRunnable);
        pressedStateHelper.stop();
        repeatStarted = false;
    }

    /**
     * Dragging down by more than half a row shows the previous value, up the next one. At an end
     * of a range that does not wrap the wheel stays put.
     */
    private void scrollBy(float dy) {
        scrollOffset += (int) dy;
        final int half = Math.max(selectorElementHeight / 2, 1);
        while (scrollOffset > half) {
            if (!wrapEnabled && value <= minValue) {
                scrollOffset = 0;
                break;
            }
            setValueInternal(value - 1, true);
            scrollOffset -= selectorElementHeight;
        }
        while (scrollOffset < -half) {
            if (!wrapEnabled && value >= maxValue) {
                scrollOffset = 0;
                break;
            }
            setValueInternal(value + 1, true);
            scrollOffset += selectorElementHeight;
        }
        invalidate();
    }

    // Accessibility

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider() {
        return accessibilityDelegate.accessibilityHelper;
    }
}
