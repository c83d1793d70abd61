/*
 * One question-and-answer entry; the parser fills buttonText and buttonLink only when
 * isButtonVisible is true.
 */
package ru.velvevo.dr.tariff.server.data;

import java.io.Serializable;

public class SupportConcreteItem implements Serializable{
    public boolean isItemOpened;
    public String header;
    public String text;
    public boolean isButtonVisible;
    public String buttonText;
    public String buttonLink;
}
