/*
 * Fills three lookup tables when the class initializes. Each table maps an enum constant's
 * ordinal() to a case number from 1 upward, so switches on GraphicType, AsyncTask.Status and
 * GetterGraphicType can branch on fixed numbers. Every write is guarded by a catch of
 * NoSuchFieldError, so a constant missing at run time leaves its slot at 0 and the other tables
 * still fill.
 */
package unnamed;

import android.os.AsyncTask;

import ru.velvevo.dr.tariff.graphic.GetterGraphicType;
import ru.velvevo.dr.tariff.graphic.GraphicType;

public class GraphicTypeSwitchMap {
    /**
     * Unlike the other two tables, this one is package-private, so only classes in the same
     * package can read it.
     */
    static final int[] $SwitchMap$ru$velvevo$dr$tariff$graphic$GraphicType = new int[GraphicType.values().length];
    public static final int[] $SwitchMap$android$os$AsyncTask$Status;
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$graphic$GetterGraphicType;

    static {
        try {
            // The five GraphicType constants get 1 to 5 in the order written: Balance, Costs,
            // Operator, Contact, Region.
            $SwitchMap$ru$velvevo$dr$tariff$graphic$GraphicType[GraphicType.Balance.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$graphic$GraphicType[GraphicType.Costs.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$graphic$GraphicType[GraphicType.Operator.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$graphic$GraphicType[GraphicType.Contact.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$graphic$GraphicType[GraphicType.Region.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // Maps the three AsyncTask.Status values. PENDING is 1, RUNNING is 2 and FINISHED is 3,
        // whatever their ordinals are.
        $SwitchMap$android$os$AsyncTask$Status = new int[AsyncTask.Status.values().length];
        try {
            $SwitchMap$android$os$AsyncTask$Status[AsyncTask.Status.PENDING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$android$os$AsyncTask$Status[AsyncTask.Status.RUNNING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$android$os$AsyncTask$Status[AsyncTask.Status.FINISHED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Allocated only after the first two tables are filled. It has one slot per
        // GetterGraphicType constant.
        $SwitchMap$ru$velvevo$dr$tariff$graphic$GetterGraphicType = new int[GetterGraphicType.values().length];
        try {
            // GT_Balance, GT_Calls, GT_Sms and GT_Internet become 1 to 4; any other
            // GetterGraphicType constant stays 0.
            $SwitchMap$ru$velvevo$dr$tariff$graphic$GetterGraphicType[GetterGraphicType.GT_Balance.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$graphic$GetterGraphicType[GetterGraphicType.GT_Calls.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$graphic$GetterGraphicType[GetterGraphicType.GT_Sms.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$graphic$GetterGraphicType[GetterGraphicType.GT_Internet.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
