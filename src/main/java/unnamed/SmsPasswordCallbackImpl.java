/*
 * Receives the outcome of an SMS password request. It records the server's message and a failure
 * flag on the owning SmsPasswordRequestTask and writes a success or fail log line.
 */
package unnamed;

import ru.velvevo.dr.tariff.DrTariff;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.HttpsServer$SmsPasswordCallback;

class SmsPasswordCallbackImpl implements HttpsServer$SmsPasswordCallback {
	SmsPasswordCallbackImpl(SmsPasswordRequestTask task){
		this.task = task;
	}

	final SmsPasswordRequestTask task;

	@Override
	public void onResultComplete(String requestMessage) {
		// These fields are read by the task's onPostExecute; a result that arrives after that
		// point is never shown.
		task.message = requestMessage;
		task.passwordRequestFailed = false;

		DrTariff.writeLog("request_pass_lk", "success");
	}

	@Override
	public void onResultFailed(String requestMessage) {
		task.message = requestMessage;
		task.passwordRequestFailed = true;

		DrTariff.writeLog("request_pass_lk", "fail");
	}
}
