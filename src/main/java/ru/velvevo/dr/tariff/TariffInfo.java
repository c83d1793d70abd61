/*
 * Top-level tariff record whose id, operator, name and USSD code strings start empty; the
 * constructor also creates the cost and detailed blocks, each pointing back here.
 */
package ru.velvevo.dr.tariff;

import java.io.Serializable;

public class TariffInfo implements Serializable{

    public TariffInfo(){
        mId = "";
        mOperator = "";
        mTariffName = "";
        mTariffUssdCode = "";
        mCostBlock = new TariffInfo$TariffCostBlock(this);
        mDetailedBlock = new TariffInfo$DetailedBlock(this);
    }

    public String mId;
    public String mOperator;
    public String mTariffName;
    public String mTariffUssdCode;
    public TariffInfo$TariffCostBlock mCostBlock;
    public TariffInfo$DetailedBlock mDetailedBlock;
}
