package unnamed;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import ru.velvevo.dr.tariff.fragment.CatalogItemFragment;

/**
 * Opens the contacts' phone numbers for picking. The field index is the request code, which
 * onActivityResult maps back to the field.
 */
public class PhoneNumberPickListener implements View.OnClickListener {
    final CatalogItemFragment fragment;
    final int index;

    public PhoneNumberPickListener(CatalogItemFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), index);
    }
}
