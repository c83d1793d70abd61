/*
 * Watches the recharge fragment's phone-number field. When the typed number passes both checks,
 * each change starts an OperatorIdLookupTask, and that task later sets the operator spinner to
 * match the number.
 */
package unnamed;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;

import ru.velvevo.dr.tariff.database.PhoneNumberFormat;
import ru.velvevo.dr.tariff.fragment.BalanceRechargeFragment;

public class BalanceNumberWatcher
        implements TextWatcher
{
    final BalanceRechargeFragment fragment;

    public BalanceNumberWatcher(BalanceRechargeFragment fragment)
    {
        this.fragment = fragment;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Nothing is done until the operator spinner exists, because the lookup result is applied
        // to that spinner.
        if (BalanceRechargeFragment.getOperatorSpinner(fragment) != null)
        {
            String number = BalanceRechargeFragment.getPhoneNumberInput(fragment).getNumber();
            PhoneNumberFormat format = PhoneNumberFormat.formatNumber(number);
            // The raw text must pass the platform's global-number check, and the formatted raw
            // number must pass PhoneNumberFormat.checkNumber. Each keystroke that passes both
            // starts a new task.
            if (PhoneNumberUtils.isGlobalPhoneNumber(number)
                    && (PhoneNumberFormat.checkNumber(format.getRawNumber())))
                new OperatorIdLookupTask(this, fragment, format).execute(new Void[0]);
        }
    }

}
