/*
 * Decides whether a request runs now or waits. USSD requests are appended to a FIFO queue while
 * USSDService reports one active, and requestFromQueue later feeds the oldest back through
 * registerRequest. USSD types bump the per-slot USSD counter before execute and arm the
 * next-request alarm after it.
 */
package ru.velvevo.dr.tariff.ussd;

import java.util.LinkedList;
import java.util.List;

public class SmsUssdRequestExecutor {
	
	private static SmsUssdRequestExecutor instance = new SmsUssdRequestExecutor(); 
	
	private final List<SmsUssdRequest> queue = new LinkedList<>();
	
	public static SmsUssdRequestExecutor getInstance() { return instance; }
	
	public void registerRequest(SmsUssdRequest request) {
		if (canRunNow(request)) {
			switch (request.getType()) {
			case RT_SMS_TO_SMS:
				request.execute();
				break;
			case RT_USSD_TO_USSD:
			case RT_USSD_TO_SMS:
				USSDService.increaseUssdRequest(request.getSimSlot());
				request.execute();
                request.setExecuteNextAlarm();
				break;
            case RT_LISTEN_SMS:
            case RT_PERSONAL_CABINET:
                request.execute();
                break;
			default:
				throw new RuntimeException("wrong request type");
			}			
		}
	}
	public synchronized void requestFromQueue() {
		if (queue.size() > 0) {
			registerRequest(queue.remove(0));
		}
	}

	/**
	 * A USSD-to-USSD request is dropped, not queued, when USSD is unavailable; the other three
	 * types always run.
	 */
	private synchronized boolean canRunNow(SmsUssdRequest request) {
		switch (request.getType()) {
			case RT_USSD_TO_USSD:
				if (!USSDService.isUssdAvailable(request.getContext())) {
					return false;
				} else if (USSDService.isRequestActive()) {
					queue.add(request);
					return false;
				}
				break;
			case RT_USSD_TO_SMS:
				if (USSDService.isRequestActive()) {
					queue.add(request);
					return false;
				}
				break;
			case RT_LISTEN_SMS:
			case RT_SMS_TO_SMS:
			case RT_PERSONAL_CABINET:
				break;
			default:
				throw new RuntimeException("wrong request type");
		}
		return true;
	}

}
