/*
 * Serializable key recording the period in epoch millis, the SIM, a subtype and optional cost
 * settings that a cached list was built for. Null dates are stored as 0. matches is
 * matchesWithSettings with null settings, so a key built with non-null settings never matches
 * through it.
 */
package unnamed;

import java.io.Serializable;
import java.sql.Date;

import ru.velvevo.dr.tariff.graphic.CostsSettingsData;

public class PeriodCacheKey implements Serializable{
	final long fromMillis;
	final long toMillis;
	@SuppressWarnings("unused")
	final int subtype;
	final CostsSettingsData costsSettings;
	final int simId;

	private PeriodCacheKey(Date fromDate, Date toDate, int simId, int subtype) {
		this(null, fromDate, toDate, simId, subtype);
	}

	// the last argument is ignored
	public PeriodCacheKey(Date fromDate, Date toDate, int simId, int subtype, SmsListLoader marker) {
		this(fromDate, toDate, simId, subtype);
	}
	
	public PeriodCacheKey(CostsSettingsData costsSettings, Date fromDate, Date toDate, int simId, int subtype){
		this.costsSettings = costsSettings;
		this.subtype = subtype;
		this.fromMillis = fromDate == null ? 0 : fromDate.getTime();
		this.toMillis = toDate != null ? toDate.getTime(): 0;
		this.simId = simId;
	}
	
	public boolean matches(Date fromDate, Date toDate, int simId) {
		return matchesWithSettings(null, fromDate, toDate, simId);
	}

	public boolean matchesWithSettings(CostsSettingsData costsData, Date fromDate, Date toDate, int simId) {
		// Settings match when both refer to the same object, including both null, or when the
		// stored settings equal the given ones. Dates are compared through getTime(), so the date
		// arguments must be non-null.
		return fromMillis == fromDate.getTime() &&
				(costsSettings == costsData || (costsSettings != null && costsSettings.equals(costsData))) &&
				toMillis == toDate.getTime() &&
				this.simId == simId;
	}
	
	
}
