/*
 * Merges rows from balance, call, SMS, optional web and cost-modification cursors into one list of
 * Activity entries, in the order set by ActivityDateComparator. The priority queue holds at most
 * one pending entry per cursor; each time an entry is polled, the matching addNext method advances
 * that cursor and queues its next valid row. buildResult seeds the queue and computes, at each
 * balance row, the cost since the previous balance. It writes that cost as balanceChange on every
 * entry listed since then. It also merges neighbouring SMS and web entries, can drop near-zero
 * entries, adds day headers and appends a wait bar when rows remain. The cursors are read forward
 * only, so buildResult consumes them and expects them to be positioned before their first row.
 */
package ru.velvevo.dr.tariff.database;

import android.content.Context;
import android.database.Cursor;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ListIterator;
import java.util.PriorityQueue;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.SynchronizesDateFormat;
import ru.velvevo.dr.tariff.graphic.Activity;
import ru.velvevo.dr.tariff.graphic.ActivityType;
import ru.velvevo.dr.tariff.graphic.CostsSettingsData;

import unnamed.ActivityDateComparator;

public class CostsListBuilder {

  /**
   * Shared parser for the date strings stored in every cursor's date column.
   */
  public static SynchronizesDateFormat sDateFormat = DatabaseInterface.sDateFormat;

  private final Context context;
  private final CostsSettingsData settings;
  private final Cursor balanceCursor;
  private final Cursor callCursor;
  private final Cursor smsCursor;
  private final Cursor webCursor;
  private final Cursor costCursor;
  /**
   * Initial capacity 5 matches the five sources; the queue never holds two pending rows from the
   * same cursor.
   */
  private PriorityQueue<Activity> activityQueue = new PriorityQueue<>(5, new ActivityDateComparator(this));

  public CostsListBuilder(Context context, CostsSettingsData settings, Cursor balanceCursor, Cursor callCursor,
                   Cursor smsCursor, Cursor webCursor, Cursor costCursor) {
    this.context = context;
    this.settings = settings;
    this.balanceCursor = balanceCursor;
    this.callCursor = callCursor;
    this.smsCursor = smsCursor;
    this.webCursor = webCursor;
    this.costCursor = costCursor;
  }

  /**
   * Queues the first valid row of each cursor; the web source is skipped entirely when its cursor
   * is null.
   */
  private void queueAll() {
    addNextBalance(balanceCursor);
    addNextCall(callCursor);
    addNextSms(smsCursor);
    if (webCursor != null)
      addNextWeb(webCursor);
    addNextCostModification(costCursor);
  }

  /**
   * Walks from the end and removes every entry whose balanceChange is unset or under 0.01 in
   * magnitude, including calls and SMS that never received a change.
   */
  private void removeZeroBalances(ArrayList<Activity> result) {
    ListIterator<Activity> it = result.listIterator(result.size());
    while ( it.hasPrevious() ) {
      Activity a = it.previous();
      if (a.balanceChange == null) {
        it.remove();
      } else if (Math.abs(a.balanceChange) < 0.01) {
        it.remove();
      }
    }
  }

  /**
   * Skips rows that readBalanceActivity rejects and returns false once the cursor is exhausted
   * without queuing anything; buildResult uses that to detect the last balance.
   */
  private boolean addNextBalance(Cursor balanceCursor) {
    boolean result = false;
    while (!result && balanceCursor.moveToNext()) {
      Activity a = readBalanceActivity(balanceCursor);
      if (a != null) {
        activityQueue.add(a);
        result = true;
      }
    }
    return result;
  }

  private void addNextCostModification(Cursor costCursor) {
    while (costCursor.moveToNext()) {
      Activity costActivity = readCostModificationActivity(costCursor);
      if (costActivity != null) {
        activityQueue.add(costActivity);
        return;
      }
    }
  }

  /**
   * Inserts a Date header before the first entry of each new day-of-year. For days 40, 40, 41 the
   * list becomes header, a, a, header, b.
   */
  private void insertDateHeaders(ArrayList<Activity> result) {
    int day = -1;
    for (int i = 0; i < result.size(); ++i) {
      Calendar cal = Calendar.getInstance();
      Activity a = result.get(i);
      cal.setTime(a.date);
      int d = cal.get(Calendar.DAY_OF_YEAR);
      if (d != day) {
        Activity dateActivity = new Activity();
        dateActivity.type = ActivityType.Date;
        dateActivity.name = context.getString(R.string.get_activity_date);
        dateActivity.date = new Date(a.date.getTime());
        result.add(i, dateActivity);
        // Steps past the inserted header so the same entry is not compared again.
        ++i;
        day = d;
      }
    }
  }

  private void addNextWeb(Cursor webCursor) {
    while (webCursor.moveToNext()) {
      Activity webActivity = readWebActivity(webCursor);
      if (webActivity != null) {
        activityQueue.add(webActivity);
        return;
      }
    }
  }

  private void addNextSms(Cursor smsCursor) {
    while (smsCursor.moveToNext()) {
      Activity smsActivity = readSmsActivity(smsCursor);
      if (smsActivity != null) {
        activityQueue.add(smsActivity);
        return;
      }
    }
  }

  private void addNextCall(Cursor callCursor) {
    while (callCursor.moveToNext()) {
      Activity callActivity = readCallActivity(callCursor);
      if (callActivity != null) {
        activityQueue.add(callActivity);
        return;
      }
    }
  }

  /**
   * Column 0 is the balance text, 1 the date, 2 a flag (only 0 is accepted) and 3 the key. Returns
   * null when the date does not parse or the flag is nonzero.
   */
  private Activity readBalanceActivity(Cursor balanceCursor) {
    Activity a = null;
    try {
      double balanceValue = DatabaseInterface.parseBalance(balanceCursor.getString(0));
      Date date = sDateFormat.parse(balanceCursor.getString(1));
      if (balanceCursor.getInt(2) == 0) {
        a = new Activity();
        a.type = ActivityType.Balance;
        a.name = context.getString(R.string.get_activity_balance);
        a.valueIn = balanceValue;
        a.date = date;
        a.keyId = balanceCursor.getLong(3);
      }
    } catch (ParseException ignore) {
    }
    return a;
  }

  private Activity readCostModificationActivity(Cursor costCursor) {
    Activity a = null;
    // The cost is stored as balanceChange so buildResult can add it to the running cost sum;
    // nothing is returned if the date fails to parse.
    float cost = costCursor.getFloat(0);
    try {
      Date date = sDateFormat.parse(costCursor.getString(1));
      a = new Activity();
      a.type = ActivityType.CostModification;
      a.balanceChange = (double)cost;
      a.date = date;
    } catch (ParseException ignore) {
    }
    return a;
  }

  /**
   * Column 0 becomes valueIn, 3 valueOut, 1 the date and 4 the key; column 2 is not read here.
   */
  private Activity readWebActivity(Cursor webCursor) {
    Activity webActivity = null;
    try {
      Date date = sDateFormat.parse(webCursor.getString(1));
      webActivity = new Activity();
      webActivity.type = ActivityType.Web;
      webActivity.date = date;
      webActivity.valueOut = webCursor.getLong(3);
      webActivity.valueIn = webCursor.getInt(0);
      webActivity.name = context.getString(R.string.get_activity_web);
      webActivity.keyId = webCursor.getLong(4);
    } catch (ParseException ignore) {
    }
    return webActivity;
  }

  /**
   * Column layout matches readCallActivity: 0 value, 1 number, 2 date, 3 direction, 4 operator, 5
   * region, 6 roaming flag, 7 key.
   */
  private Activity readSmsActivity(Cursor smsCursor) {
    Activity smsActivity = null;
    try {
      Date date = sDateFormat.parse(smsCursor.getString(2));
      smsActivity = new Activity();
      smsActivity.type = ActivityType.Sms;
      smsActivity.date = date;
      // Direction 1 puts the value in valueIn; any other value puts it in valueOut.
      if (smsCursor.getInt(3) == 1) // IN
        smsActivity.valueIn = smsCursor.getInt(0);
      else
        smsActivity.valueOut = smsCursor.getInt(0);
      smsActivity.name = PhoneNumberFormat.formatNumber(smsCursor.getString(1)).getNumber(PhoneNumberFormat.Type.Plus);
      smsActivity.operatorId = smsCursor.getInt(4);
      smsActivity.regionId = smsCursor.getInt(5);
      smsActivity.isRoaming = (smsCursor.getInt(6) == 1);
      smsActivity.keyId = smsCursor.getLong(7);
    } catch (ParseException ignore) {
    }
    return smsActivity;
  }

  private Activity readCallActivity(Cursor callCursor) {
    Activity callActivity = null;
    try {
      Date date = sDateFormat.parse(callCursor.getString(2));
      callActivity = new Activity();
      callActivity.type = ActivityType.Call;
      callActivity.date = date;
      if (callCursor.getInt(3) == 1) // IN
        callActivity.valueIn = callCursor.getInt(0);
      else
        callActivity.valueOut = callCursor.getInt(0);
      callActivity.name = PhoneNumberFormat.formatNumber(callCursor.getString(1)).getNumber(PhoneNumberFormat.Type.Plus);
      callActivity.operatorId = callCursor.getInt(4);
      callActivity.regionId = callCursor.getInt(5);
      callActivity.isRoaming = (callCursor.getInt(6) == 1);
      callActivity.keyId = callCursor.getLong(7);
    } catch (ParseException ignore) {
    }
    return callActivity;
  }

  /**
   * A limit of zero or less means no limit. Only listed call, SMS and web entries raise i, so
   * balance rows and merged entries do not use up the limit.
   */
  public ArrayList<Activity> buildResult(int limit) {
    ArrayList<Activity> result = new ArrayList<>();
    queueAll();
    boolean allowZeroBalances = settings.isShowZeroCosts();
    Activity lastBalance = null;
    boolean skipNext = false;
    int balanceIndex = 0;
    double costSum = 0;
    Activity previous = null;
    int i = 0;
    while ((limit <= 0 || i < limit) && activityQueue.size() > 0) {
      Activity activity = activityQueue.poll();
      switch (activity.type) {
        case Balance:
          if (lastBalance != null) {
            // Adds the balance drop to the cost modifications gathered since the last balance. For
            // a previous balance of 100, this one at 95 and a cost modification of 1, costSum is 6
            // and every entry from the earlier balance row onward gets 6.
            costSum += (lastBalance.valueIn - activity.valueIn);
            for (int k = balanceIndex; k < result.size(); ++k) {
              result.get(k).balanceChange = costSum;
            }
            // When the interval cost is at most 0.02, hidden zero costs give its listed entries
            // back to the limit count. The earlier balance row is removed if nothing follows it,
            // or if the previous interval was also near zero; otherwise skipNext marks this
            // interval.
            if (Math.abs(costSum) <= 0.02) {
              if (!allowZeroBalances)
                i -= result.size() - 1 - balanceIndex;
              if (balanceIndex == result.size() - 1)
                result.remove(balanceIndex);
              else if (skipNext)
                result.remove(balanceIndex);
              else
                skipNext = true;
            } else {
              skipNext = false;
            }
            costSum = 0;
          }
          // Entries listed after this point belong to this balance until the next one arrives.
          balanceIndex = result.size();
          result.add(activity);
          // When no further balance exists and zero costs are hidden, the remaining queue is
          // dropped and the loop ends. Later entries could never get a balanceChange, and
          // removeZeroBalances would drop them.
          if (!addNextBalance(balanceCursor) && !allowZeroBalances)
            activityQueue.clear();
          lastBalance = activity;
          break;
        // Cost modifications are never listed or counted; they only feed costSum. They are also
        // excluded from previous below.
        case CostModification:
          addNextCostModification(costCursor);
          costSum += activity.balanceChange;
          break;
        case Sms:
          addNextSms(smsCursor);
          // An SMS folds into the previously listed SMS when the number, operator, region and
          // roaming flag match and the date difference is at most 60,000 ms.
          if (previous != null && previous.type == ActivityType.Sms
              && previous.name.contentEquals(activity.name)
              && previous.date.getTime() - activity.date.getTime() <= 1000 * 60
              && previous.operatorId == activity.operatorId && previous.regionId == activity.regionId
              && previous.isRoaming == activity.isRoaming) {
            previous.valueIn += activity.valueIn;
            previous.valueOut += activity.valueOut;
            // The listed entry stays the one to merge into
            continue;
          }
          result.add(activity);
          ++i;
          break;
        case Call:
          // Calls are always listed individually and never merged.
          addNextCall(callCursor);
          result.add(activity);
          ++i;
          break;
        case Web:
          if (webCursor != null) {
            addNextWeb(webCursor);
            // A web entry merges into any directly preceding web entry, regardless of the time
            // between them.
            if (previous != null && previous.type == ActivityType.Web) {
              previous.valueIn += activity.valueIn;
              previous.valueOut += activity.valueOut;
              // The listed entry stays the one to merge into
              continue;
            }
            result.add(activity);
            ++i;
          }
          break;
      }
      // previous also tracks balance rows, so a balance between two SMS or web entries stops them
      // from merging.
      if (activity.type != ActivityType.CostModification)
        previous = activity;
    }
    if (!allowZeroBalances) {
      removeZeroBalances(result);
    }
    insertDateHeaders(result);
    // Entries still queued mean the limit stopped the loop, so a WaitBar marks that more rows
    // exist.
    if (activityQueue.size() > 0) {
      Activity a = new Activity();
      a.type = ActivityType.WaitBar;
      result.add(a);
    }
    return result;
  }

}
