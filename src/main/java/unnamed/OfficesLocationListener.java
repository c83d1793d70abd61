/*
 * Receives location updates for the offices list and asks the user to turn location on when both
 * providers are off. On a location fix it stores the location in the list, redraws the list if its
 * view exists, and unregisters itself, so later fixes are not delivered. The provider enable and
 * disable callbacks toggle two flags, and any provider name other than "network" counts as GPS.
 * The settings dialog is shown only when both flags are set, and LocationSettingsDialogListener
 * handles its buttons.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import ru.velvevo.dr.tariff.fragment.banners_forms.DrTariff_BannerOfficesList;

public class OfficesLocationListener implements LocationListener {
    final DrTariff_BannerOfficesList list;
    boolean gpsDisabled;
    boolean networkDisabled;

    public OfficesLocationListener(DrTariff_BannerOfficesList officesList) {
        super();
        list = officesList;
        gpsDisabled = false;
        networkDisabled = false;
    }

    public void onLocationChanged(Location location) {
        DrTariff_BannerOfficesList.setLocation(list, location);
        Object obj = list.getView();
        // updateList runs only when the fragment has a view, since it takes that view as its
        // argument.
        if (obj != null)
            list.updateList(((View) (obj)));
        // Unregistering needs the activity to get the LocationManager, so it is skipped when the
        // fragment has no activity.
        if (list.getActivity() != null) {
            obj = (LocationManager) list.getActivity().getSystemService("location");
            ((LocationManager) (obj)).removeUpdates(this);
        }
    }

    public void onProviderDisabled(String s) {
        // For example, disabling "network" and then "gps" sets both flags and shows the dialog on
        // the second call. Re-enabling either provider clears its flag, and a later disable shows
        // the dialog again.
        if (s.contentEquals("network"))
            networkDisabled = true;
        else
            gpsDisabled = true;
        // both providers are off: offer to open the location settings
        if (networkDisabled && gpsDisabled) {
            // One listener object serves both the positive and the negative button and tells them
            // apart by the button value.
            LocationSettingsDialogListener listener = new LocationSettingsDialogListener(this);
            (new AlertDialog.Builder(list.getActivity()))
                    .setTitle("\u0412\u043A\u043B\u044E\u0447\u0438\u0442\u044C GPS")
                    .setMessage("\u0414\u043B\u044F \u0431\u043E\u043B\u0435\u0435 \u0442\u043E\u0447\u043D\u043E\u0433\u043E \u043E\u0442\u043E\u0431\u0440\u0430\u0436\u0435\u043D\u0438\u044F \u0441\u043F\u0438\u0441\u043A\u0430 \u043E\u0444\u0438\u0441\u043E\u0432 \u043D\u0430\u043C \u043D\u0435\u043E\u0431\u0445\u043E\u0434\u0438\u043C\u043E \u0432\u043A\u043B\u044E\u0447\u0438\u0442\u044C GPS \u043D\u0430 \u0432\u0430\u0448\u0435\u043C \u0443\u0441\u0442\u0440\u043E\u0439\u0441\u0442\u0432\u0435")
                    .setPositiveButton("\u0412\u043A\u043B\u044E\u0447\u0438\u0442\u044C", listener)
                    .setNegativeButton("\u041E\u0442\u043C\u0435\u043D\u0430", listener)
                    .show();
        }
    }

    public void onProviderEnabled(String s) {
        if (s.contentEquals("network"))
            networkDisabled = false;
        else
            gpsDisabled = false;
    }

    public void onStatusChanged(String s, int i, Bundle bundle) {
    }
}
