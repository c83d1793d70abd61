/*
 * Holds the six parameters of a chart request as an immutable serializable value, with the dates
 * kept as millisecond times; matches tells whether a request with the given parameters is the same
 * one.
 */
package unnamed;

import java.io.Serializable;
import java.sql.Date;

import ru.velvevo.dr.tariff.graphic.GraphicDataType;
import ru.velvevo.dr.tariff.graphic.GraphicDataValueType;
import ru.velvevo.dr.tariff.graphic.GraphicType;

public class GraphicRequestKey implements Serializable {

    public final GraphicType graphicType;
    public final GraphicDataType dataType;
    public final GraphicDataValueType valueType;

    public final long fromTime;
    public final long toTime;
    final int simId;

    /**
     * Default key: Operator, InputOutput, Value, both times at the epoch and SIM 0.
     */
    public GraphicRequestKey() {
        this(GraphicType.Operator,
                GraphicDataType.InputOutput,
                GraphicDataValueType.Value,
                new Date(0), new Date(0), 0);
    }

    public GraphicRequestKey(GraphicType graphicType, GraphicDataType dataType, GraphicDataValueType valueType, Date from, Date to, int simId) {
        this.graphicType = graphicType;
        this.dataType = dataType;
        this.valueType = valueType;

        // A null date is stored as 0, the same as the epoch.
        this.fromTime = from == null ? 0 : from.getTime();
        this.toTime = to == null ? 0 : to.getTime();
        this.simId = simId;
    }

    public boolean matches(GraphicType graphicType, GraphicDataType dataType, GraphicDataValueType valueType, Date from, Date to, int simId) {

        // Enums are compared by identity. from and to are dereferenced here, so unlike in the
        // constructor they must not be null.
        return dataType == this.dataType &&
                graphicType == this.graphicType &&
                valueType == this.valueType &&
                simId == this.simId &&
                from.getTime() == fromTime &&
                to.getTime() == toTime;
    }
}
