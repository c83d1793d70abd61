/*
 * Serializable bonus entry with a name, cost and description; equality compares only names, and
 * two null names count as equal.
 */
package ru.velvevo.dr.tariff.server;

import java.io.Serializable;

public class BonusesListItem implements Serializable {

    public String name;
    public Integer cost;
    public String description;

    @Override
    public boolean equals(Object o) {

        if (o instanceof BonusesListItem) {
            BonusesListItem i = (BonusesListItem)o;
            return (i.name == null && this.name == null) ||
                    (i.name != null && this.name != null && i.name.contentEquals(this.name));
        }
        return false;
    }
}
