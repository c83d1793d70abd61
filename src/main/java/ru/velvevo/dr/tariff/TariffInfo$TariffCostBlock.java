/*
 * Holds a tariff's cost summary as preformatted strings: tariff cost, cost difference, licence
 * fee, calls, SMS and GPRS costs, and added options. All of them start empty, next to a hidden
 * flag that starts false and a back-reference to the owning TariffInfo.
 */
package ru.velvevo.dr.tariff;

import java.io.Serializable;

public class TariffInfo$TariffCostBlock implements Serializable{

    public TariffInfo$TariffCostBlock(TariffInfo tariff){
        this.tariff = tariff;
        mAddedOptionsText = "";
        mTariffCost = "";
        mTariffCostsDiff = "";
        mLicenseFee = "";
        mCallsCosts = "";
        mSMSCosts = "";
        mGPRSCosts = "";
        mLicenseFeeDescription = "";
        isHidden = false;
    }

    public String mAddedOptionsText;
    public String mTariffCost;
    public String mTariffCostsDiff;
    public String mLicenseFee;
    public String mCallsCosts;
    public String mSMSCosts;
    public String mGPRSCosts;
    public String mLicenseFeeDescription;
    public boolean isHidden;

    final TariffInfo tariff;
}
