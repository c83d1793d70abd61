/*
 * Builds two static int arrays, indexed by enum ordinal, that hold case numbers 1, 2, 3 in the
 * listed order. Constants that are not assigned keep 0.
 */
package unnamed;

import android.os.AsyncTask;

import ru.velvevo.dr.tariff.graphic.DrTariff_AsyncOptimizerDataGetter$TGraphicType;

// Ordinal lookup tables for switches over TGraphicType and AsyncTask.Status
public class GraphicTypeSwitchMap2 {

    /**
     * Sized from values().length, so it has one slot per graphic-type constant, and only GT_Calls
     * and GT_Sms get nonzero entries.
     */
    static final int[] $SwitchMap$ru$velvevo$dr$tariff$graphic$DrTariff_AsyncOptimizerDataGetter$TGraphicType = new int[DrTariff_AsyncOptimizerDataGetter$TGraphicType.values().length];
    public static final int[] $SwitchMap$android$os$AsyncTask$Status;

    static {
        try {
            // Each NoSuchFieldError is caught on its own, so a constant missing at run time leaves
            // only its own slot at 0 and the class still loads.
            $SwitchMap$ru$velvevo$dr$tariff$graphic$DrTariff_AsyncOptimizerDataGetter$TGraphicType[DrTariff_AsyncOptimizerDataGetter$TGraphicType.GT_Calls.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$graphic$DrTariff_AsyncOptimizerDataGetter$TGraphicType[DrTariff_AsyncOptimizerDataGetter$TGraphicType.GT_Sms.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // Created in the static block, before its three entries are filled.
        $SwitchMap$android$os$AsyncTask$Status = new int[AsyncTask.Status.values().length];
        try {
            $SwitchMap$android$os$AsyncTask$Status[AsyncTask.Status.PENDING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$android$os$AsyncTask$Status[AsyncTask.Status.RUNNING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$android$os$AsyncTask$Status[AsyncTask.Status.FINISHED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
