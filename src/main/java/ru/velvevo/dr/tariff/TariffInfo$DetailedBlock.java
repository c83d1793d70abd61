/*
 * Holds the detailed view of one tariff. It has a description text, four string tables for calls,
 * SMS, MMS and GPRS kept as lists of rows, two link strings and optional banner data. The
 * constructor starts texts empty, tables empty and banner fields null.
 */
package ru.velvevo.dr.tariff;

import java.io.Serializable;
import java.util.ArrayList;

public class TariffInfo$DetailedBlock implements Serializable{
    public TariffInfo$DetailedBlock(TariffInfo tariff){
        this.tariff = tariff;
        mTariffDescription = "";
        mCallsTable = new ArrayList<ArrayList<String>>();
        mSMSTable = new ArrayList<ArrayList<String>>();
        mMMSTable = new ArrayList<ArrayList<String>>();
        mGPRSTable = new ArrayList<ArrayList<String>>();
        mHotlink = "";
        mDrTariffHotlink = "";
        mBannerId = null;
        mJsonBannerData = null;
    }

    public String mTariffDescription;
    public ArrayList<ArrayList<String> > mCallsTable;
    public ArrayList<ArrayList<String> > mSMSTable;
    public ArrayList<ArrayList<String> > mMMSTable;
    public ArrayList<ArrayList<String> > mGPRSTable;
    public String mHotlink;
    public String mDrTariffHotlink;

    public Integer mBannerId; // TODO: may be null?
    public String mJsonBannerData;
    /**
     * Back-reference to the owning record, set once by the constructor.
     */
    final TariffInfo tariff;
}
