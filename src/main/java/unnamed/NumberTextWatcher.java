package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfo_Number;

/**
 * Re-evaluates the Next button of the number screen after every edit of the number field.
 */
public class NumberTextWatcher implements TextWatcher {
    final CollectUserInfo_Number fragment;

    public NumberTextWatcher(CollectUserInfo_Number fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        CollectUserInfo_Number.updateNextButton(fragment);
    }
}
