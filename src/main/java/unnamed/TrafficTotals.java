/*
 * Holds in and out traffic counters for total, mobile and Wi-Fi; the preferences constructor
 * ignores its argument, so all counters start at zero.
 */
package unnamed;

public class TrafficTotals {
	public TrafficTotals() {}
	
	public TrafficTotals(TrafficLoggerPreferences pref) {
		this();
	}
	
	public long totalIn;
	public long totalOut;
	public long mobileIn;
	public long mobileOut;
	public long wifiIn;
	public long wifiOut;
	
	@Override
	public String toString() {
		String text = ""; 
		text += "ti = ";
		text += totalIn + "; ";
		text += "to = ";
		text += totalOut + "; ";
		text += "mi = ";
		text += mobileIn + "; ";
		text += "mo = ";
		text += mobileOut + "; ";
		text += "wi = ";
		text += wifiIn + "; ";
		text += "wo = ";
		text += wifiOut;
		return text;
	}
}
