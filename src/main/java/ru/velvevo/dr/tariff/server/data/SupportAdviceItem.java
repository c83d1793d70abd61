/*
 * Holds the advice content: header, notice and checkbox items, plus a mail header and text that
 * the parser fills only when isMailAvailable is true.
 */
package ru.velvevo.dr.tariff.server.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SupportAdviceItem implements Serializable{
    public String mNoticeText;

    public String mMailHeader;
    public String mMailText;
    public boolean isMailAvailable;

    public String mHeader;
    public ArrayList<SupportAdviceCheckItem> mCheckItems;
    public SupportAdviceItem(){
        mCheckItems = new ArrayList<SupportAdviceCheckItem>();
    }
}
