/*
 * Describes one input of a catalog item: its entry type and its hint text.
 */
package ru.velvevo.dr.tariff.server.data;

import java.io.Serializable;

public class CatalogDataItem implements Serializable{
    public Type mType;
    public String mHint;

    public enum Type {
        PhoneNumber,
        Number
    }
}
