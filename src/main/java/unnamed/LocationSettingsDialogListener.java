/*
 * Handles the buttons of the dialog that OfficesLocationListener shows when location providers are
 * off. It reaches the offices list through the listener's list field, either opening the system
 * location settings or filling the list with the adapter from
 * DrTariff_BannerOfficesList.getAdapter.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import ru.velvevo.dr.tariff.fragment.banners_forms.DrTariff_BannerOfficesList;

class LocationSettingsDialogListener implements DialogInterface.OnClickListener {
    final OfficesLocationListener locationListener;

    LocationSettingsDialogListener(OfficesLocationListener officeslocationlistener) {
        super();
        locationListener = officeslocationlistener;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // positive button opens the location settings
        if (i == -1) {
            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            locationListener.list.startActivity(intent);
        } else {
            // Any other button, such as the negative one (-2), fills the list with the adapter
            // from getAdapter instead.
            locationListener.list.setListAdapter(DrTariff_BannerOfficesList.getAdapter(locationListener.list));
        }
    }
}
