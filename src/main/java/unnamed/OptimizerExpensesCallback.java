/*
 * Handles the answer to the optimization data request made by OptimizerSlidesAnimationTask. An
 * Error closes the slides. NoData either closes them as well or sends the user to the personal
 * cabinet settings for the active SIM. Any other answer is ignored.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.TariffPackGetter;
import ru.velvevo.dr.tariff.server.TariffPackGetter$Answer;
import ru.velvevo.dr.tariff.server.data.ExpensesCallback;
import ru.velvevo.dr.tariff.ui_elements.SnackbarWrapper;

class OptimizerExpensesCallback implements ExpensesCallback {

    final Context context;
    final OptimizerSlidesAnimationTask task;

    OptimizerExpensesCallback(final OptimizerSlidesAnimationTask task, Context context) {
        this.task = task;
        this.context = context;
    }

    @Override
    public void onPostExecute(CharSequence resultText, TariffPackGetter$Answer resultType) {
        // Nothing happens once the fragment has no view, so answers that arrive after the view is
        // gone are dropped.
        if (task.fragment.getView() != null)
            switch (resultType) {
                case Error:
                    task.fragment.finish();
                    break;

                case NoData: {
                    PersonalInfoPreferences personalInfoPreferences = PersonalInfoPreferences.getInstance(context);
                    int activeSimSlot = PersonalInfoPreferences.getInstance(task.fragment.getActivity()).getActiveSimSlot();
                    String number = personalInfoPreferences.getSimValue(PersonalInfoPreferences.Number, activeSimSlot);
                    String password = personalInfoPreferences.getSimValue(PersonalInfoPreferences.Password, activeSimSlot);

                    Bundle bundle = new Bundle();
                    bundle.putString("description", task.fragment.getString(2131231102));
                    bundle.putSerializable("nextFragment", FragmentType.OptimizerSlides);

                    // Credentials count as present when the stored number is longer than 2
                    // characters and the password is non-empty. For example, number "123" with
                    // password "x" closes the slides, while an empty password leads to the
                    // settings screen.
                    if (number.length() > 2 && password.length() > 0)
                        task.fragment.finish();

                    else {
                        // The message shown is the same string resource as the description, with a
                        // duration argument of 20000, and the settings tab is picked by the active
                        // SIM slot.
                        SnackbarWrapper.make(task.fragment.getView(), task.fragment.getString(2131231102), 20000).show();

                        // Переходим в настройки личного кабинета для текущей SIM
                        DrTariff_Main_Activity.changeMainFragment(task.fragment.getActivity(), FragmentType.SettingsLK.setTab(activeSimSlot), FragmentChangeType.AddToBackStack);
                    }
                }
            }
    }

    @Override
    public void onProgressUpdate(CharSequence progress) {

    }

}
