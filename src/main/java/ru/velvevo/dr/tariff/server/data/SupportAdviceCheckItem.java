/*
 * One advice checkbox: its id, its label text and its initial checked state.
 */
package ru.velvevo.dr.tariff.server.data;

import java.io.Serializable;

public class SupportAdviceCheckItem implements Serializable{
    public int id;
    public String text;
    public boolean isChecked;
}
