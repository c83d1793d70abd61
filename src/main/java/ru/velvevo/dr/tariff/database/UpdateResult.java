/*
 * Mutable summary of one update pass: flags for the kinds of records seen, SIM slots that were
 * updated or flagged for spam, a new update time and a record count. All of them start as false,
 * empty or zero.
 */
package ru.velvevo.dr.tariff.database;

import java.util.HashSet;
import java.util.Set;

public class UpdateResult {
    public boolean haveIncoming = false;
    public boolean haveOutgoing = false;
    public boolean haveSmallCall = false;
    public Set<Integer> simSlotsUpdated = new HashSet<>();
    public boolean haveRecordWithShortNumber = false;
    public boolean haveSpam = false;
    public Set<Integer> simSlotsSpam = new HashSet<>();
    public boolean haveData = false;
    public boolean haveNewData = false;
    public long newUpdateTime = 0;
    public int recordsUpdated = 0;

    public UpdateResult() {
    }
}
