/*
 * Static helpers that walk a view hierarchy depth-first and change the text held by its TextView
 * and EditText leaves. Each helper recurses into ViewGroup children and acts only on views that
 * are not groups. Each helper swallows any Throwable, so a failure on one view silently ends that
 * branch instead of propagating to the caller. Span classes are looked up by name at runtime, so a
 * name that doesn't exist on the running platform makes the lookup fail and is skipped.
 */
package ru.velvevo.dr.tariff.ui_elements;

import android.text.Editable;
import android.text.Spannable;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

public class ViewTools {

    /**
     * Class.forName throws for a name that is not present at runtime, and the catch turns that
     * into a no-op, so callers can pass framework-internal nested class names.
     */
    private static void removeSpansOfClass(final Spannable spannable, final String className) {
        try {
            final Class<?> spanClass = Class.forName(className);
            // The range 0 to length covers the whole text, and getSpans returns only spans
            // assignable to spanClass.
            final Object[] spans = spannable.getSpans(0, spannable.length(), spanClass);

            for (final Object span : spans) {
                spannable.removeSpan(span);
            }
        } catch (final Throwable ex) {
            // we tried
        }
    }

    // Removes framework watcher spans from the text of every TextView in the hierarchy.
    public static void removeTextViewSpanWatchers(final View view) {
        try {
            if (view instanceof ViewGroup) {
                final ViewGroup vg = (ViewGroup) view;
                final int childCount = vg.getChildCount();

                for (int i = 0; i < childCount; i++) {
                    removeTextViewSpanWatchers(vg.getChildAt(i));
                }
            } else if (view instanceof TextView) {
                final TextView textView = (TextView) view;
                final CharSequence text = textView.getText();

                if (text instanceof Spannable) {
                    final Spannable spannable = (Spannable) text;

                    removeSpansOfClass(spannable, "android.widget.Editor$SpanController");
                    removeSpansOfClass(spannable, "android.widget.TextView$ChangeWatcher");
                    removeSpansOfClass(spannable, "android.widget.Editor$EasyEditSpanController");
                    // TransformationMethod is an interface, so any span that implements it is
                    // removed as well.
                    removeSpansOfClass(spannable, TransformationMethod.class.getName());
                }
            }
        } catch (final Throwable throwable) {
            // we tried
        }
    }

    // Replaces the text of every EditText in the hierarchy with a plain copy, keeping the cursor position.
    public static void resetEditTextContent(final View view) {
        try {
            if (view instanceof ViewGroup) {
                final ViewGroup vg = (ViewGroup) view;
                final int childCount = vg.getChildCount();

                for (int i = 0; i < childCount; i++) {
                    resetEditTextContent(vg.getChildAt(i));
                }
            } else if (view instanceof EditText) {
                final EditText editText = (EditText) view;
                final Editable text = editText.getText();

                if (text != null) {
                    final int position = editText.getSelectionStart();
                    // Concatenating with an empty string builds a String copy of the Editable,
                    // which drops its spans before the text is set back.
                    editText.setText("" + text);

                    // getSelectionStart returns -1 when there is no selection, and the cursor is
                    // not restored in that case.
                    if (position >= 0) {
                        editText.setSelection(position);
                    }
                }
            }
        } catch (final Throwable throwable) {
            // we tried
        }
    }
}
