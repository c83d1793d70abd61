/*
 * Adapter that shows saved number-lookup results as rows with a contact badge, a name line and a
 * region/operator line. Filtering goes through a NumberFilter bound to this adapter, and contact
 * data comes from the shared ContactListHandler; when that handler is not yet initialized, the
 * constructor starts a ContactInitTask, which fills it in the background and then asks the adapter
 * to redraw. Normal and drop-down views both go through bindItemView, so rows look the same in
 * either list.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.RegionsHandler;
import ru.velvevo.dr.tariff.database.RegionOperatorRequester;
import ru.velvevo.dr.tariff.ui_elements.NumberChecker;
import ru.velvevo.dr.tariff.utils.ContactListHandler;
import ru.velvevo.dr.tariff.utils.Tools;

public class NumberCheckerAdapter2 extends ArrayAdapter<NumberChecker.NumberCheckerData> {
  final NumberChecker checker;

  /**
   * Built during field initialization with this adapter and never reassigned, so getFilter returns
   * the same filter instance every time.
   */
  private Filter filter = new NumberFilter(this);

  private OperatorsHandler operatorsHandler;
  private RegionsHandler regionsHandler;

  ContactListHandler contactListHandler;

  public NumberCheckerAdapter2(NumberChecker checker, Context context) {
    super(context, R.layout.number_height_list_item, R.id.name_text_field);
    this.checker = checker;
    operatorsHandler = OperatorsHandler.getInstance(context);
    regionsHandler = RegionsHandler.getInstance(context);
    contactListHandler = ContactListHandler.getInstance();
    // The task is only started when the handler reports it is uninitialized; once it finishes it
    // refreshes this adapter.
    if (!contactListHandler.isInitialized()) new ContactInitTask(this, checker, context).executeParallel();
  }

  @Override
  public Filter getFilter() {
    return filter;
  }

  @Override
  public View getDropDownView(int position, View converView, ViewGroup parent) {
    // The parent inflates or reuses the row and puts the item's text into the name field;
    // bindItemView then rewrites the row's fields.
    View view = super.getDropDownView(position, converView, parent);
    bindItemView(position, view);
    return view;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = super.getView(position, convertView, parent);
    bindItemView(position, view);
    return view;
  }

  private void bindItemView(int position, View view) {
    NumberChecker.NumberCheckerData data = getItem(position);
    QuickContactBadge badge = (QuickContactBadge) view.findViewById(R.id.icon_qc);
    TextView nameField = (TextView) view.findViewById(R.id.name_text_field);
    TextView numberField = (TextView) view.findViewById(R.id.number_text_field);
    // Identity comparison with the checker's selected-data entry, the row that offers a lookup for
    // the typed number; it gets a fixed caption, no image and a hidden name line.
    if (data == NumberChecker.readSelectedData(checker)) {
      badge.setImageResource(0);
      nameField.setVisibility(View.GONE);
      numberField.setText("ОПРЕДЕЛИТЬ НОМЕР");
    } else {
      final ContactListHandler.ContactInfo contactInfo = contactListHandler.getContactData(data.number);
      String contactName;
      if (contactInfo != null) {
        Uri lookupUri = ContactsContract.Contacts.getLookupUri(contactInfo.id, contactInfo.lookUpKey);
        contactName = contactInfo.name + "\n" + data.formattedNumber;
        // A photo is loaded only when the checker has an image loader; from Honeycomb on the key
        // is the thumbnail data, before it the contact id.
        if (NumberChecker.readImageLoader(checker) != null)
          NumberChecker.readImageLoader(checker).loadImage(
              Tools.hasHoneycomb() ?
                  contactInfo.photoThumbnailData :
                  Long.valueOf(contactInfo.id), badge);
        badge.assignContactUri(lookupUri);
      } else {
        contactName = data.formattedNumber;
        // Numbers with no matching contact get a badge bound to the phone number instead of a
        // contact, plus a generic placeholder image.
        badge.assignContactFromPhone(data.number, true);
        badge.setImageResource(R.drawable.ic_quickcontact_clear_normal_holo);
      }
      nameField.setVisibility(View.VISIBLE);
      nameField.setText(contactName);
      // The operator name is looked up only for a non-null operator and the region name only for a
      // positive region id, so either can be null when formatting.
      String operator = data.operator != null ? operatorsHandler.getOperatorOuterName(data.operator) : null;
      String region = data.regionId > 0 ? regionsHandler.getRegionNameByServerId(data.regionId) : null;
      String numberInfo =
          RegionOperatorRequester.getFormattedRegionOperator(
              getContext(), operator, region);
      // When no region/operator text can be formed, the row shows the tap prompt string instead.
      if (numberInfo != null) {
        numberField.setText(numberInfo);
      } else {
        numberField.setText(getContext().getString(R.string.tap_to_show_region_and_operator));
      }
    }
  }
}
