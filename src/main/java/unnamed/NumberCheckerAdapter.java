/*
 * A string ArrayAdapter tied to a NumberChecker. Its filter is a NumberCheckerFilter that reads
 * the checker through the package-visible field.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import ru.velvevo.dr.tariff.ui_elements.NumberChecker;

public class NumberCheckerAdapter extends ArrayAdapter<String>{
    /**
     * Package-visible so that NumberCheckerFilter can read the checker's text.
     */
    final NumberChecker checker;

    public NumberCheckerAdapter(NumberChecker checker, Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
        this.checker = checker;
    }

    @Override
    public Filter getFilter() {
        // A new filter is created on every call. None is cached.
        return new NumberCheckerFilter(this);
    }
}
