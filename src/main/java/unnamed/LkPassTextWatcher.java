package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfo_Lk_Pass;

/**
 * Enables the Next button of the password screen only while the password field is not empty.
 */
public class LkPassTextWatcher implements TextWatcher {
    final CollectUserInfo_Lk_Pass fragment;
    final View nextButton;

    public LkPassTextWatcher(CollectUserInfo_Lk_Pass fragment, View nextButton) {
        this.fragment = fragment;
        this.nextButton = nextButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        nextButton.setEnabled(s.length() > 0);
    }
}
