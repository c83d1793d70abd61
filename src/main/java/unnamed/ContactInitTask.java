/*
 * Background task that lets the shared ContactListHandler initialize itself with the given
 * context, then tells the adapter its data changed so visible rows are bound again with contact
 * details.
 */
package unnamed;

import android.content.Context;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.ui_elements.NumberChecker;

class ContactInitTask extends ParallelAsyncTask<Void, Void, Void> {
  final NumberCheckerAdapter2 adapter;
  final NumberChecker checker;
  final Context context;

  ContactInitTask(NumberCheckerAdapter2 adapter, NumberChecker checker, Context context) {
    this.adapter = adapter;
    this.checker = checker;
    this.context = context;
  }

  @Override
  protected Void doInBackground(Void... params) {
    adapter.contactListHandler.initializeIfNeed(context);
    return null;
  }

  @Override
  protected void onPostExecute(Void aVoid) {
    // Runs after the background step, so the adapter refresh happens outside the worker thread.
    adapter.notifyDataSetChanged();
  }
}
