/*
 * Serializable key recording which graphic dataset was computed: value type, data type, period in
 * epoch millis and SIM. matches requires every one of these fields to be equal to the request. A
 * null date given to a constructor is stored as 0 millis.
 */
package unnamed;

import java.io.Serializable;
import java.sql.Date;

import ru.velvevo.dr.tariff.graphic.GraphicDataType;
import ru.velvevo.dr.tariff.graphic.GraphicDataValueType;

public class GraphicDataCacheKey implements Serializable {
	public final GraphicDataValueType valueType;
	public final GraphicDataType dataType;
	public final long fromMillis;
	public final long toMillis;
	final int simId;
	
	/**
	 * Default key with Value, InputOutput, both dates at epoch 0 and SIM 0. Outside code can reach
	 * it only through the public constructor that takes a GraphicSwitchMaps.
	 */
	private GraphicDataCacheKey() {
		this(GraphicDataValueType.Value, GraphicDataType.InputOutput, new Date(0), new Date(0), 0);
	}

	// the argument is ignored
	public GraphicDataCacheKey(GraphicSwitchMaps marker) {
		this();
	}
	
	private GraphicDataCacheKey(GraphicDataValueType valueType, GraphicDataType dataType, Date fromDate, Date toDate, int simId) {
		this.valueType = valueType;
		this.dataType = dataType;
		this.fromMillis = fromDate == null ? 0 : fromDate.getTime();
		this.toMillis = toDate != null ? toDate.getTime() : 0;
		this.simId = simId;
	}

	// the last argument is ignored
	public GraphicDataCacheKey(GraphicDataValueType valueType, GraphicDataType dataType, Date fromDate, Date toDate, int simId, GraphicSwitchMaps marker) {
		this(valueType, dataType, fromDate, toDate, simId);
	}
	
	/**
	 * Dates are compared through getTime(), so both arguments must be non-null. Two distinct Date
	 * objects for the same instant still match.
	 */
	public boolean matches(GraphicDataValueType valueType, GraphicDataType dataType, Date fromDate, Date toDate, int simId){
		return this.valueType == valueType
				&& this.dataType == dataType
				&& this.simId == simId
				&& fromMillis == fromDate.getTime()
				&& toMillis == toDate.getTime();
	}
}
