/*
 * Reacts to a finished active-bonuses request by copying the getter's availability into the
 * fragment's bonusAvailable field. It notifies the fragment's adapter only when that value
 * actually changed. The result code is not checked, so the getter's current answer is used even
 * after a failed request, and progress updates are ignored.
 */
package unnamed;

import ru.velvevo.dr.tariff.fragment.BonusesTabFragment;
import ru.velvevo.dr.tariff.server.ActiveBonusesGetter;
import ru.velvevo.dr.tariff.server.PersonalCabinetRequestCallback;
import ru.velvevo.dr.tariff.server.PersonalCabinetResultCode;

public class ActiveBonusesCallback implements PersonalCabinetRequestCallback {

    final BonusesTabFragment fragment;
    final ActiveBonusesGetter getter;

    public ActiveBonusesCallback(BonusesTabFragment fragment, ActiveBonusesGetter getter) {
        this.fragment = fragment;
        this.getter = getter;
    }

    @Override
    public void onPostExecute(PersonalCabinetResultCode result) {
        if (fragment.bonusAvailable != getter.isAvailable()) {
            fragment.bonusAvailable = getter.isAvailable();
            fragment.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onProgressUpdate(CharSequence name) {

    }
}
