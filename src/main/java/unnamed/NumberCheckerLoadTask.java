/*
 * Reads the saved NumberCheckerData list from DefaultPreferences and passes it to the
 * NumberChecker through writeResults. doInBackground delegates to loadSavedNumbers, and the task's
 * result is always null.
 */
package unnamed;

import android.content.Context;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.ui_elements.NumberChecker;

public class NumberCheckerLoadTask extends ParallelAsyncTask {
    final NumberChecker checker;
    final Context context;
    public NumberCheckerLoadTask(NumberChecker checker, Context context) {
        this.checker = checker;
        this.context = context;
    }

    protected Void loadSavedNumbers(Void... params) {
        // The checker receives the preferences value directly. This class overrides no completion
        // callback, so nothing else happens after it.
        NumberChecker.writeResults(checker, DefaultPreferences.getInstance(context)
                .getValue(DefaultPreferences.NumberCheckerData));
        return null;
    }

    /**
     * The params are ignored. loadSavedNumbers is called with no arguments.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return loadSavedNumbers();
    }
}
