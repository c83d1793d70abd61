package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfo_Lk_Pass_Request_Tablet;

/**
 * Enables the Next button of the tablet password screen only while the password field is not
 * empty.
 */
public class TabletPassTextWatcher implements TextWatcher {
    final CollectUserInfo_Lk_Pass_Request_Tablet fragment;
    final View nextButton;

    public TabletPassTextWatcher(CollectUserInfo_Lk_Pass_Request_Tablet fragment, View nextButton) {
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
