/*
 * Shows one catalog entry as a form whose inputs are filled into the item's mUssdTemplate to build
 * a command string. The item arrives serialized under the "data" argument. onCreateView builds one
 * input per Number or PhoneNumber data item and records it in editTexts. Its position there is
 * also the index handed to that field's PhoneNumberPickListener, and onActivityResult writes a
 * picked number back into that field. When the activate button is pressed, onClick checks every
 * field, fills the template and asks for confirmation before passing the command to
 * UssdDialogListener.
 */
package ru.velvevo.dr.tariff.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.database.PhoneNumberFormat;
import ru.velvevo.dr.tariff.fragment.general.DualSimFragment;
import ru.velvevo.dr.tariff.server.data.CatalogDataItem;
import ru.velvevo.dr.tariff.server.data.CatalogItem;
import ru.velvevo.dr.tariff.ui_elements.PhoneNumberEditText;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.PhoneNumberPickListener;
import unnamed.UssdDialogListener;

public class CatalogItemFragment extends DualSimFragment implements View.OnClickListener {

    private CatalogItem catalogItem;
    /**
     * Holds the form's inputs in screen order. A field's position here is both its argument
     * position in the template and the index given to its pick listener.
     */
    private ArrayList<EditText> editTexts = new ArrayList<>();

    @Override
    public FragmentType getType() {
        return FragmentType.CatalogItem;
    }

    @Override
    public void onSimSlotChange(int simSlot) { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        catalogItem = (CatalogItem) getArguments().getSerializable("data");

        View view = inflater.inflate(R.layout.fragment_catalog_item, container, false);

        ViewGroup itemsContainer = (ViewGroup) view.findViewById(R.id.container_items);
        // onCreateView runs again whenever the view is rebuilt, for instance on return from the
        // back stack, so old inputs are dropped. Without this, indices would no longer match the
        // new fields.
        editTexts.clear();

        for (CatalogDataItem dataItem : catalogItem.mDataItems) {
            // Only Number and PhoneNumber items produce an input; any other type is skipped and
            // adds no template argument.
            switch (dataItem.mType) {
                case Number: {
                    TextInputLayout textLayout = (TextInputLayout) inflater.inflate(
                            R.layout.item_catalog_number_item, itemsContainer, false);
                    textLayout.setHint(dataItem.mHint);
                    textLayout.getEditText().setHint(dataItem.mHint);

                    editTexts.add(textLayout.getEditText());
                    itemsContainer.addView(textLayout);

                    break;
                }
                case PhoneNumber: {
                    View phoneLayout = inflater.inflate(
                            R.layout.item_catalog_phone_item, itemsContainer, false);
                    // The phone edit text sits two levels below its TextInputLayout, so its
                    // grandparent is cast to reach the layout and set the hint.
                    TextInputLayout textLayout = (TextInputLayout)
                            phoneLayout.findViewById(R.id.etPhoneNumberEdit).getParent().getParent();

                    textLayout.setHint(dataItem.mHint);
                    textLayout.getEditText().setHint(dataItem.mHint);

                    // Taken before the add below, so it equals the position this field's edit text
                    // will occupy, e.g. 1 if one Number field came first.
                    int index = editTexts.size();
                    phoneLayout.findViewById(R.id.btnPhoneNumberPick).setOnClickListener(
                            new PhoneNumberPickListener(this, index));

                    editTexts.add(textLayout.getEditText());
                    itemsContainer.addView(phoneLayout);
                    break;
                }
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(catalogItem.mTitle);

        ((TextView) view.findViewById(R.id.tvCatalogDescription)).setText(Html.fromHtml(
                catalogItem.mHeaderText));

        ((TextView) view.findViewById(R.id.btnCatalogActivate)).setText(catalogItem.mButtonText);

        ((TextView) view.findViewById(R.id.tvCatalogFooterText)).setText(catalogItem.mFooterText);

        ((TextView) view.findViewById(R.id.tvCatalogInfo)).setText(catalogItem.mUserUssdText);

        view.findViewById(R.id.btnCatalogActivate).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is the index of the field the number was picked for
        int elementIndex = requestCode;

        // Out-of-range codes are ignored, as are results other than -1, the value of
        // Activity.RESULT_OK, such as a cancelled pick.
        if (elementIndex >= 0 && elementIndex < editTexts.size() && resultCode == -1) {
            Uri contactUri = data.getData();
            Cursor cursor = getActivity().getContentResolver().query(contactUri,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);

            if (cursor.moveToFirst()) {
                int column = cursor.getColumnIndexOrThrow(
                        ContactsContract.CommonDataKinds.Phone.NUMBER);

                // The contact's number is normalised through PhoneNumberFormat and written in its
                // Plus form.
                String phone = PhoneNumberFormat.formatNumber(cursor.getString(column)).getNumber(
                        PhoneNumberFormat.Type.Plus);

                editTexts.get(elementIndex).setText(phone);
            }
            cursor.close();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCatalogActivate: {
                // Fields are checked in screen order; the first invalid one gets an error and the
                // method returns, so no partial command is built.
                String[] args = new String[editTexts.size()];

                for (int i = 0; i < editTexts.size(); ++i) {
                    EditText element = editTexts.get(i);

                    if (element instanceof PhoneNumberEditText) {
                        PhoneNumberEditText number = (PhoneNumberEditText) element;
                        if (!number.checkNumber()) {
                            Tools.setTextViewError(number, getString(R.string.wrong_phone_number),
                                    true);
                            return;
                        }
                        // Phone fields contribute the number without its country code, not the raw
                        // text.
                        args[i] = number.getNumberWithoutCountryCode();
                    } else {
                        if (element.getText().length() == 0) {
                            Tools.setTextViewError(element, "Некорректно заполнено поле",
                                    true);
                            return;
                        }
                        args[i] = element.getText().toString();
                    }
                }
                // Values fill the template's format specifiers in field order; for "*%s*%s#" with
                // fields "100" and "5" the result is "*100*5#".
                String sendText = String.format(catalogItem.mUssdTemplate, args);

                // Sending is left to UssdDialogListener on the positive button; the negative
                // button has no listener, so it only dismisses the dialog.
                new AlertDialog.Builder(getContext())
                        .setMessage("Отправить команду \"" + sendText + "\"?")
                        .setPositiveButton(R.string.ok_button, new UssdDialogListener(this,
                                sendText))
                        .setNegativeButton(R.string.cancel_button, null)
                        .show();
                break;
            }
        }
    }
}
