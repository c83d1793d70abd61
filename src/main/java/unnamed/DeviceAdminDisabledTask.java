/*
 * Records a "device_admin" / "disabled" event in the app database, stamped with the time the task
 * runs rather than the time it was created.
 */
package unnamed;

import android.content.Context;

import java.sql.Date;

import ru.velvevo.dr.tariff.activity.DrTariffDeviceAdminReceiver;
import ru.velvevo.dr.tariff.database.DatabaseInterface;

public class DeviceAdminDisabledTask implements Runnable {

	final DrTariffDeviceAdminReceiver receiver;
	final Context context;

	public DeviceAdminDisabledTask(DrTariffDeviceAdminReceiver receiver,
			Context context) {
		super();
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public void run() {
		final DatabaseInterface db = DatabaseInterface.getInstance(context);
		// The java.sql.Date is built from the current millisecond count, and insertEventRecord
		// decides how it is stored.
		db.insertEventRecord("device_admin", "disabled", new Date(
				System.currentTimeMillis()));
	}
}
