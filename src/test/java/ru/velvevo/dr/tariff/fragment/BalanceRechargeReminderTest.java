package ru.velvevo.dr.tariff.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.velvevo.dr.tariff.fragment.BonusesTest.*;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestData;

@RunWith(RobolectricTestRunner.class)
public class BalanceRechargeReminderTest {

    @Test
    public void probe() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        signIn("+79161234567", "mts", "mts-pass");
        DrTariff_Main_Activity activity = open(FragmentType.BalanceRechargeChooser);
        idle(300);
        current(activity).getView().findViewById(R.id.button_yandex).performClick();
        idle(300);
        System.out.println("FRAG " + current(activity));
        View screen = current(activity).getView();
        System.out.println("number " + ((EditText) screen.findViewById(R.id.input_otherNumber)).getText());
        ((EditText) screen.findViewById(R.id.input_rechargeSum)).setText("100");
        ((CompoundButton) screen.findViewById(R.id.checkBox_autoPayment)).setChecked(true);
        ((Spinner) screen.findViewById(R.id.spinner_autoPaymentType)).setSelection(0);
        idle(300);
        activity.getSupportFragmentManager().popBackStack();
        idle(300);
        System.out.println("FRAG " + current(activity));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
            System.out.println("ALARM type " + a.getType() + " at " + new java.util.Date(a.getTriggerAtMs()) + " interval " + a.getIntervalMs());
        CustomRequestData data = CustomRequestData.restoreFromPreferences(context, 10, 0);
        System.out.println("DATA " + (data == null ? null : data.requestText + " active " + data.isActive + " type " + data.requestType + " num " + data.requestNumber));
    }
}
