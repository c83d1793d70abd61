/*
 * Serializable record for one option, of the kind that OptionsGetter keeps and caches as a list.
 */
package ru.velvevo.dr.tariff.server;

import java.io.Serializable;
import java.util.Date;

public class OptionItem implements Serializable {
  public String name;
  public String description;
  public Date date;
  public Double fee;
  public boolean isRemovable;
  public boolean isDisabling;
}
