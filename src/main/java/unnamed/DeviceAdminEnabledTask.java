/*
 * Records a "device_admin" / "enabled" event in the app database, using the moment run executes as
 * the timestamp.
 */
package unnamed;

import android.content.Context;

import java.sql.Date;

import ru.velvevo.dr.tariff.activity.DrTariffDeviceAdminReceiver;
import ru.velvevo.dr.tariff.database.DatabaseInterface;

public class DeviceAdminEnabledTask implements Runnable {

	final DrTariffDeviceAdminReceiver receiver;
	final Context context;

	public DeviceAdminEnabledTask(DrTariffDeviceAdminReceiver receiver,
			Context context) {
		super();
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public void run() {
		final DatabaseInterface db = DatabaseInterface.getInstance(context);
		// The timestamp comes from System.currentTimeMillis at execution time, wrapped in a
		// java.sql.Date for insertEventRecord.
		db.insertEventRecord("device_admin", "enabled", new Date(
				System.currentTimeMillis()));
	}
}
