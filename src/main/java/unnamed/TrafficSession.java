/*
 * Holds one traffic session's type, start and end times, label and description, with its logger;
 * the preferences constructor ignores its argument.
 */
package unnamed;

import ru.velvevo.dr.tariff.server.TrafficLogger;

public class TrafficSession {
	public TrafficSession(TrafficLogger logger) {
		this.logger = logger;
	}
	
	public TrafficSession(TrafficLogger logger,
			TrafficLoggerPreferences pref) {
		this(logger);
	}

	public int type;

	public long startTime;
	public long endTime;
	
	/**
	 * Название сессии
	 */
	public String label;

	/**
	 * Комментарий к сессии
	 */
	public String description;

	final TrafficLogger logger;
}
