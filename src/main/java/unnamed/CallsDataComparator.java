/*
 * Orders CallsData by descending outgoing duration and breaks ties by descending incoming
 * duration.
 */
package unnamed;

import java.util.Comparator;

import ru.velvevo.dr.tariff.graphic.CallsData;

class CallsDataComparator implements Comparator {
	final CallsListLoader owner;

	CallsDataComparator(CallsListLoader owner){
		this.owner = owner;
	}
	
	/**
	 * Subtracting lhs from rhs puts larger values first. For example, outgoing 60 against 120
	 * gives 60, a positive result, so the 120 entry sorts ahead.
	 */
	public int compareCalls(CallsData lhs, CallsData rhs) {
		int res = rhs.outgoingDuration - lhs.outgoingDuration;
		if (res == 0) {
			res = rhs.incomingDuration - lhs.incomingDuration;
		}
		return res;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareCalls((CallsData) lhs, (CallsData) rhs);
	}
}
