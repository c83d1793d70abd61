/*
 * Groups the catalog items listed under one operator name, kept in parse order.
 */
package ru.velvevo.dr.tariff.server.data;

import java.io.Serializable;
import java.util.ArrayList;

public class CatalogOperatorItem implements Serializable{
    public String mOperator;
    public ArrayList<CatalogItem> mDataItems;
    public CatalogOperatorItem(){
        mDataItems = new ArrayList<CatalogItem>();
    }
}
