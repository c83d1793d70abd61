/*
 * Orders InternetData by descending gprsTraffic and breaks ties by descending wifiTraffic.
 * InternetListLoader uses it to sort its list.
 */
package unnamed;

import java.util.Comparator;

import ru.velvevo.dr.tariff.graphic.InternetData;

class InternetDataComparator implements Comparator {
	final InternetListLoader owner;
	
	InternetDataComparator(InternetListLoader owner){
		this.owner = owner;
	}

	public int compareInternet(InternetData lhs, InternetData rhs) {
		// Calling Double.compare with the arguments swapped gives descending order. It also ranks
		// NaN and -0.0 consistently, which plain subtraction would not do.
		int result = Double.compare(rhs.gprsTraffic, lhs.gprsTraffic);
		if (result == 0) {
			result = Double.compare(rhs.wifiTraffic, lhs.wifiTraffic);
		}
		return result;
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareInternet((InternetData) lhs, (InternetData) rhs);
	}
}
