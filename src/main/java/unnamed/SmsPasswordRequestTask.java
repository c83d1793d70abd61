/*
 * Requests an SMS password for a SIM slot from HttpsServer in the background. Back on the UI
 * thread it shows the server's message as a long toast, but only if the request failed and
 * showToast is set. The callback writes passwordRequestFailed and message, and onPostExecute reads
 * them.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.HttpsServer$SmsPasswordCallback;

public final class SmsPasswordRequestTask extends ParallelAsyncTask<Void, Void, Void> {
	public SmsPasswordRequestTask(Context context, int slotId, boolean showToast){
		this.context = context;
		this.slotId = slotId;
		this.showToast = showToast;
	}

	final Context context;
	final int slotId;
	final boolean showToast;

	HttpsServer$SmsPasswordCallback callback = new SmsPasswordCallbackImpl(this);
	/**
	 * This flag defaults to false, so if the callback never fires, no toast is shown.
	 */
	boolean passwordRequestFailed;
	String message;

	@Override
	protected Void doInBackground( Void... unused){
		HttpsServer.getServer(context).requestSmsPassword(slotId, callback);

		return null;
	}

	@Override
	protected void onPostExecute(Void unused){
		super.onPostExecute(unused);

		if(passwordRequestFailed && showToast)
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

}
