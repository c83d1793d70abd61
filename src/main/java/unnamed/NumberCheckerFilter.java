/*
 * A Filter that filters nothing: performFiltering returns null and publishResults does nothing.
 * For any result value, convertResultToString returns the adapter's NumberChecker text.
 */
package unnamed;

import android.widget.Filter;

class NumberCheckerFilter extends Filter {
    final NumberCheckerAdapter adapter;
    NumberCheckerFilter(NumberCheckerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        // resultValue is ignored. The checker's current text is returned unchanged.
        return adapter.checker.getText().toString();
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        return null;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) { }

}
