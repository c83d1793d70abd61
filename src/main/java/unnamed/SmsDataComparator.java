/*
 * Orders SmsData by descending outgoing count and breaks ties by descending incoming count.
 */
package unnamed;

import java.util.Comparator;

import ru.velvevo.dr.tariff.graphic.SmsData;

class SmsDataComparator implements Comparator {
	final SmsListLoader owner;

	SmsDataComparator(SmsListLoader owner){
		this.owner = owner;
	}
	
	public int compareSms(SmsData lhs, SmsData rhs) {
		// Computed as rhs minus lhs. For example, outgoing 7 against 3 gives 3 minus 7, a negative
		// result, so the 7 entry comes first.
		int res = rhs.outgoing - lhs.outgoing;
		if (res == 0) {
			res = rhs.incoming - lhs.incoming;
		}
		return res;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareSms((SmsData) lhs, (SmsData) rhs);
	}
}
