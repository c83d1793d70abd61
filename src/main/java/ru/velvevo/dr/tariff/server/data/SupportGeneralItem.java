/*
 * A titled block of question-and-answer entries; the button text and advice item are set only when
 * isErrorButtonVisible is true, and toString returns the title.
 */
package ru.velvevo.dr.tariff.server.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SupportGeneralItem implements Serializable{
    public ArrayList<SupportConcreteItem> mConcreteItems;
    public String mTitle;
    public boolean isErrorButtonVisible;
    public String mErrorButtonText;
    public SupportAdviceItem mAdviceItem;
    public SupportGeneralItem(){
        mConcreteItems =  new ArrayList<SupportConcreteItem>();
    }
    @Override
    public String toString(){
        return mTitle;
    }
}
