/*
 * Serializable chart settings. Form, value kind, data kind and chart type are fixed at
 * construction, while the date range can be moved by shiftDates. GraphicCacheLoader reads
 * instances from preferences and hands them to filler tasks.
 */
package ru.velvevo.dr.tariff.graphic;

import android.content.Context;

import java.io.Serializable;
import java.sql.Date;

import ru.velvevo.dr.tariff.utils.Tools;

public class GraphicSettingsData implements Serializable {
    private final GraphicFormType formType;
    private final GraphicDataValueType dataValueType;
    private final GraphicDataType dataType;
    private final GraphicType type;
    /**
     * These are the only mutable fields; shiftDates replaces them with new Date objects rather
     * than changing the old ones.
     */
    private Date fromDate;
    private Date toDate;

    public GraphicSettingsData(GraphicFormType formType, GraphicDataValueType dataValueType, GraphicDataType dataType, GraphicType type, Date fromDate, Date toDate) {
        this.formType = formType;
        this.dataValueType = dataValueType;
        this.dataType = dataType;
        this.type = type;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    public GraphicDataType getDataType() {
        return dataType;
    }

    public GraphicDataValueType getDataValueType() {
        return dataValueType;
    }

    public GraphicFormType getFormType() {
        return formType;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public GraphicType getType() {
        return type;
    }

    // Moves the period forward so that it ends at the last database update time
    public void shiftDates(Context context) {
        long now = System.currentTimeMillis();
        // Nothing changes while the period still ends in the future, or when the update-based time
        // is not past toDate. Both ends move by the same amount, so the length is kept: from 1000,
        // to 5000 and an update time of 8000 give a shift of 3000, ending at from 4000 and to
        // 8000.
        if (now > toDate.getTime()) {
            long now24h = Tools.getTimeAfterLastDatabaseUpdateTime(context);
            long toShiftTime = now24h - toDate.getTime();
            if (toShiftTime > 0) {
                fromDate = new Date(fromDate.getTime() + toShiftTime);
                toDate = new Date(now24h);
            }
        }
    }
}
