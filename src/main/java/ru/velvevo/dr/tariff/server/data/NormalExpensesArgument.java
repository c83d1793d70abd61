/*
 * Holds a from/to date pair and an optimizer flag in final fields; isSame compares two such
 * arguments by their timestamps.
 */
package ru.velvevo.dr.tariff.server.data;

import java.io.Serializable;
import java.sql.Date;

public class NormalExpensesArgument implements ExpensesArgumentWrapper, Serializable {
    public final Date from;
    public final Date to;
    public final boolean isSpecialOptimizer;
    public NormalExpensesArgument(Date from, Date to, boolean isSpecialOptimizer){
        this.from = from;
        this.to = to;
        this.isSpecialOptimizer = isSpecialOptimizer;
    }
    /**
     * Returns true only for another NormalExpensesArgument when all four dates are non-null and
     * both pairs match to the millisecond; a null date on either side gives false, and
     * isSpecialOptimizer is not compared.
     */
    public boolean isSame(ExpensesArgumentWrapper obj){
        if( !(obj instanceof NormalExpensesArgument) )
            return false;

        NormalExpensesArgument expenses = (NormalExpensesArgument)obj;
        return ( ( ((from!=null) && (to!=null)) && ((expenses.from!=null) && (expenses.to!=null)) )
                && (from.getTime()==expenses.from.getTime()) && (to.getTime()==expenses.to.getTime()) );
    };
}
