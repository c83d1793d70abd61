/*
 * Holds one catalog entry: display texts, input descriptors, the USSD template, the command text
 * shown to the user and the button label; toString returns the title.
 */
package ru.velvevo.dr.tariff.server.data;

import java.io.Serializable;
import java.util.ArrayList;

public class CatalogItem implements Serializable{
    public String mTitle;

    public String mHeaderText;
    public String mFooterText;
    public ArrayList<CatalogDataItem> mDataItems;
    public String mUserUssdText;
    public String mUssdTemplate;
    public String mButtonText;
    public CatalogItem(){
        mDataItems = new ArrayList<CatalogDataItem>();
    }
    @Override
    public String toString(){
        return mTitle;
    }
}
