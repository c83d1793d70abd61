/*
 * Collects widget helpers shared by the widget providers. An instance wraps one RemoteViews and
 * SIM slot and fills background, custom request answer, last-update time and operator icon. The
 * static part maps content type and period to numeric content ids and title strings, broadcasts
 * redraw actions, and marks cells as updating while scheduling an alarm that delivers the finish
 * intent to the service. Cell state lives in WidgetContentPreferences, shared between the static
 * and instance methods.
 */
package ru.velvevo.dr.tariff;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Html;
import android.widget.RemoteViews;

import java.sql.Date;
import java.util.Arrays;

import ru.velvevo.dr.tariff.custom_requests.CustomRequestData;
import ru.velvevo.dr.tariff.preferences.WidgetContentPreferences;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetBalancePeriod;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetContentType;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetOperatorType;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetPeriod;
import ru.velvevo.dr.tariff.service.MainServiceActivity;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest;

public class Widget_Tools
{

  private final Context context;
  private final RemoteViews views;
  private final int simSlot;

  /**
   * Every instance method writes into the given RemoteViews and reads data for the given SIM slot.
   */
  public Widget_Tools(final Context context, final RemoteViews remoteViews, final int simSlot)
  {
    this.context = context;
    views = remoteViews;
    this.simSlot = simSlot;
    contentPreferences = WidgetContentPreferences.getInstance(context);
  }

  /**
   * Shared formatters; the full one prints hour:minute followed by day.month and a two-digit year.
   */
  public static final SynchronizesDateFormat sShortTimeFormatter = new SynchronizesDateFormat("HH:mm:ss");
  public static final SynchronizesDateFormat sFullTimeFormatter = new SynchronizesDateFormat("HH:mm dd.MM.yy");

  /**
   * Values stored as the background setting; getBackgroundResource maps unknown values to the
   * opaque drawable.
   */
  public static final int WIDGET_BACKGROUND_OPAQUE = 1;
  public static final int WIDGET_BACKGROUND_SEMITRANSPARENT = 2;
  public static final int WIDGET_BACKGROUND_TRANSPARENT = 3;

  public static final String ACTION_WIDGET_UPDATE = "ru.velvevo.dr.tariff.Widget.ACTION_WIDGET_UPDATE";  // при отлавливании этого идентификатора обновится виджет.
  public static final String ACTION_WIDGET_UPDATE_FINISH = "ru.velvevo.dr.tariff.Widget_UPDATE_FINISH";
  /**
   * Sent by updateWidgetPacketView and answered in Widget_Packets_General.onReceive by redrawing
   * the packet widgets.
   */
  public static final String ACTION_WIDGET_PACK_UPDATE = "ru.velvevo.dr.tariff.WidgetPack.ACTION_WIDGET_UPDATE";  // при отлавливании этого идентификатора обновится виджет пакетов.
  
  private WidgetContentPreferences contentPreferences;

  /**
   * Any value other than 2 or 3, including 0, yields the opaque background.
   */
  private int getBackgroundResource(final int background)
  {
    switch (background)
    {
      case WIDGET_BACKGROUND_SEMITRANSPARENT:
        return R.drawable.widget_background_semi_transparent;
      case WIDGET_BACKGROUND_TRANSPARENT:
        return R.drawable.widget_background_transparent;
      default:
        return R.drawable.widget_background_opaque;
    }
  }

  /**
   * Clears the updating state that setUpdateCell set for these widgets and cell.
   */
  public static void finishUpdateCell(final Context context, final int[] cellIds, final int cellId)
  {
    final WidgetContentPreferences contentPreferences = WidgetContentPreferences.getInstance(context);
    contentPreferences.finishContentUpdate(cellIds, cellId);
  }

  /**
   * Costs maps Day to 3, Month to 2 and Last to 4; any other content type throws RuntimeException
   * rather than returning -1.
   */
  public static int getContent(final WidgetContentType contentType, final WidgetBalancePeriod period)
  {
    switch (contentType)
    {
      case Costs:
      {
        switch (period)
        {
          case Day:
            return 3;
          case Month:
            return 2;
          case Last:
            return 4;
          default:
            return -1;
        }
      }
      default:
        throw new RuntimeException();
    }
  }
  
  /**
   * Example: Call with Month and MyOperator returns 17; CustomRequest returns 102, which
   * isCustomRequestContentId accepts. Combinations without a case reach the final return of -1.
   */
  public static int getContent(final WidgetContentType contentType, final WidgetPeriod period, final WidgetOperatorType operatorType)
  {
    switch (contentType)
    {
      case Internet:
        switch (period)
        {
          case Day:
            return 7;
          case Month:
            return 10;
          default:
            return -1;
        }
      case Call:
          switch (period)
          {
            case Day:
              // This inner switch has no default, so an operator type not listed continues into
              // the Month case below.
              switch (operatorType)
              {
                case All: return 5;
                case MyOperator: return 15;
                case OtherOperator: return 11;
              }
            case Month:
            {
              switch (operatorType)
              {
                case All: return 8;
                case MyOperator: return 17;
                case OtherOperator: return 13;
              }
            }
          }
          break;
      case Sms:
          switch (period)
          {
            case Day:
              switch (operatorType)
              {
                case All: return 6;
                case MyOperator: return 16;
                case OtherOperator: return 12;
              }
            case Month:
            {
              switch (operatorType)
              {
                case All: return 9;
                case MyOperator: return 18;
                case OtherOperator: return 14;
              }
            }
          }
        break;
      
      case CustomRequest:
        return 102;
    }

    return -1;
  }

  /**
   * Same shape as the Costs content mapping: unknown period gives an empty string, any other
   * content type throws.
   */
  public static String getContentTitle(final WidgetContentType contentType, final WidgetBalancePeriod period)
  {
    switch (contentType)
    {
      case Costs:
      {
        switch (period)
        {
          case Day:
            return "День:";
          case Month:
            return "Месяц:";
          case Last:
            return "Посл.:";
          default:
            return "";
        }
      }
      default:
        throw new RuntimeException();
    }
  }
  
  /**
   * Titles for the period-based content; every unmatched combination, CustomRequest included,
   * returns an empty string.
   */
  public static String getContentTitle(final WidgetContentType contentType, final WidgetPeriod period)
  {
    switch (contentType)
    {
      case Internet:
        switch (period)
        {
          case Day:
            return "Д.Трафик";
          case Month:
            return "М.Трафик:";
          default:
            return "";
        }
      case Call:
            switch (period)
            {
              case Day:
                return "Д.Звонки:";
              case Month:
                return "М.Звонки:";
            }
            break;
      case Sms:
        switch (period)
        {
          case Day:
            return "Д.SMS";
          case Month:
            return "М.SMS:";
        }
        break;
    }

    return "";
  }


  public static boolean isBalanceRequestContentId(int mContentId)
  {
    return 1 == mContentId;
  }

  public static boolean isCustomRequestContentId(int mContentId)
  {
    // Any id above 100 counts as a custom request, so 102 from getContent qualifies.
    return mContentId > 100;
  }

  /**
   * Returns true as soon as one of the three listed provider classes has a placed widget; other
   * providers are not checked.
   */
  public static boolean isWidgetOnScreen(final Context context)
  {
    final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

    final Class[] cl = new Class[]{
        Widget_1x1.class,
        Widget_1x2.class,
        Widget_1x4.class
    };
    for (Class c : cl)
    {
      ComponentName thisAppWidget = new ComponentName(context, c);

      int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);

      if (appWidgetIds.length > 0)
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Marks the cell as updating for these widgets and arms an alarm that hands the finish intent to
   * the service.
   */
  public static void setUpdateCell(final Context context, final int[] widgetIds, final int cellId)
  {
    final WidgetContentPreferences contentPreferences = WidgetContentPreferences.getInstance(context);
    contentPreferences.setContentUpdating(widgetIds, cellId);

    final Intent intent = MainServiceActivity.getFinishWidgetUpdateIntent(context, widgetIds, cellId);

    AlarmManager alarmManager = (AlarmManager) context.getSystemService(android.content.Context.ALARM_SERVICE);

    // Same id array gives the same code; because hashCode can be negative, the result lies between
    // -99 and 99.
    int requestCode = Arrays.hashCode(widgetIds) % 100;
    PendingIntent pendingIntent = PendingIntentGetter.getService(context, PendingIntentGetter.SystemIndex.WidgetsUpdate,
        requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    // Fires after half the request wait time; a wait time of 20000 puts the alarm 10000 ms from
    // now.
    long firstTime = SystemClock.elapsedRealtime() + SmsUssdRequest.getWaitTime() / 2;

    // Schedule the alarm!
    alarmManager.set(AlarmManager.ELAPSED_REALTIME, firstTime, pendingIntent);
  }

  public static void updateWidgetPacketView(final Context context)
  {
    assert context != null;
    // An implicit broadcast with no target component; the receivers decide whether to act.
    context.sendBroadcast(new Intent(Widget_Tools.ACTION_WIDGET_PACK_UPDATE));
  }

  public static void updateWidgetsView(final Context context)
  {
    assert context != null;
    context.sendBroadcast(new Intent(Widget_Tools.ACTION_WIDGET_UPDATE));
  }

  public void setBackground(int background)
  {
    views.setInt(R.id.mWidget_Background, "setBackgroundResource", getBackgroundResource(background));
  }

  /**
   * A format of 0 shows only the stored content in the given color; otherwise format is a string
   * resource formatted with name, content and color, then read as HTML.
   */
  public void setCustomRequestAnswer(final int viewId, final int format, final int cellId, final String color)
  {
    final CustomRequestData requestData = CustomRequestData.restoreFromPreferences(context, cellId, simSlot);
    // No saved request for this cell and slot means a placeholder and no stored content is read.
    if (null == requestData)
      views.setTextViewText(viewId, "Недоступно");
    else
    {
      String content = contentPreferences.getContent(cellId, simSlot);
      
      if (0 == format)
        views.setTextViewText(viewId, Html.fromHtml("<font color=" + color + ">" + content + "</font>"));
      else
      {
        final String patterned = context.getString(format);
        // An empty request name is shown as "Безымянный".
        views.setTextViewText(viewId, Html.fromHtml(String.format(patterned, (requestData.name.length() == 0) ? "Безымянный" : requestData.name, content, color)));
      }
    }
  }
  
  public void setLastUpdateTime(final int viewId, final int[] cellIds, final int cellId)
  {
    final long updateTime = contentPreferences.getLastUpdateTime(cellIds, cellId);
    // Zero means no update time stored yet, shown as the updating text.
    if (0 == updateTime)
      views.setTextViewText(viewId, "Обновление...");
    else
      views.setTextViewText(viewId, sFullTimeFormatter.format(new Date(updateTime)));
  }

  public void setOperator(int simOperator)
  {
    final int imgResource = OperatorsHandler.getInstance(context).getOperatorWidgetIcon(simOperator);
    views.setImageViewResource(R.id.operator_balance_img, imgResource);
  }
  
  
}
