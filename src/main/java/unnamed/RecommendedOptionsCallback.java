/*
 * Handles the end of a recommended options download. If the list fragment still has a view and an
 * activity, it stores the downloaded items in the fragment, restores the saved state from its
 * arguments and tells the adapter to redraw.
 */
package unnamed;

import ru.velvevo.dr.tariff.fragment.old.DrTariff_RecommendedOptionsList;
import ru.velvevo.dr.tariff.server.RecommendedOptionsGetter;
import ru.velvevo.dr.tariff.server.RecommendedOptionsGetter$CallBack;

public class RecommendedOptionsCallback implements RecommendedOptionsGetter$CallBack {
  final DrTariff_RecommendedOptionsList list;
  final RecommendedOptionsGetter getter;

  public RecommendedOptionsCallback(DrTariff_RecommendedOptionsList list, RecommendedOptionsGetter getter) {
    this.list = list;
    this.getter = getter;
  }

  @Override
  public void onProgressUpdate(CharSequence progress) {
  }

  @Override
  public void onPostExecute(CharSequence s) {
    // A result that arrives after the fragment's view is destroyed or it has left its activity is
    // dropped, so the later calls never touch a dead view.
    if (list.getView() == null || list.getActivity() == null) {
      return;
    }

    DrTariff_RecommendedOptionsList.setItems(list, getter.getDownloadedData());
    DrTariff_RecommendedOptionsList.restoreState(list, list.getArguments());
    DrTariff_RecommendedOptionsList.getAdapter(list).notifyDataSetChanged();
  }
}
