/*
 * Renders a home-screen widget that shows up to three tariff packet blocks for one SIM slot, and
 * reacts to taps and to the packet-refresh broadcast. Concrete subclasses pass the click and
 * delete action names, widget type, layout and block count. onUpdate and refresh broadcasts go
 * through onManagedUpdate, which reads per-widget settings and stored packet JSON, fills a
 * RemoteViews through updateBlockViews and pushes it to AppWidgetManager. onReceive handles a tap:
 * it either asks the service for fresh packet data or opens the settings screen, then redraws. The
 * private helpers read the context field, so onManagedUpdate or onReceive must have stored it
 * first.
 */
package ru.velvevo.dr.tariff;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RemoteViews;

import java.sql.Date;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.activity.DrTariff_CollectUserInfo_Activity;
import ru.velvevo.dr.tariff.database.PhoneNumberFormat;
import ru.velvevo.dr.tariff.database.PhoneNumberFormat.Type;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.preferences.WidgetContentPreferences;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetType;
import ru.velvevo.dr.tariff.service.ActivityTrackerService;
import ru.velvevo.dr.tariff.service.MainServiceActivity;

/**
 * Shared base for packet widgets; each subclass registers as its own provider, and getClass()
 * keeps ids and intents separate per subclass.
 */
public class Widget_Packets_General extends AppWidgetProvider
{
  /**
   * Action set on every tap intent built in onManagedUpdate and matched in onReceive; subclasses
   * pass distinct values.
   */
  public final String ACTION_WIDGET_ONCLICK_RECEIVER;
  /**
   * At most two fraction digits and no trailing zeros: 1.5 prints "1.5", 3.0 prints "3".
   */
  private final static DecimalFormat amountFormat = new DecimalFormat("#.##");

  public final int mWidgetLayout;
  /**
   * Number of blocks to fill: 3 fills blocks 3, 2 and 1, 2 fills blocks 2 and 1, 1 fills block 1,
   * and any other value fills none.
   */
  public final int mBlockCount;
  public final String DELETE_EVENT;
  /**
   * Settings store for this widget type; supplies the SIM slot, block keys and background per
   * widget or slot.
   */
  public final WidgetStatePreferences widgetPreferences;
  // Контекст последнего вызова onManagedUpdate / onReceive.
  private Context context;

  /**
   * The layout resource must contain every view id that onManagedUpdate uses for the given block
   * count.
   */
  public Widget_Packets_General(final String ACTION, final String DELETE, final WidgetType widgetType, int mWidgetLayout, int mBlockCount)
  {
    this.mBlockCount = mBlockCount;
    this.mWidgetLayout = mWidgetLayout;
    ACTION_WIDGET_ONCLICK_RECEIVER = ACTION;
    DELETE_EVENT = DELETE;
    widgetPreferences = new WidgetStatePreferences(widgetType);
  }

  /**
   * Redraws every placed instance of the runtime subclass, not just the one tapped, and relies on
   * the context field being set by the caller.
   */
  private void updateWidgets()
  {
    assert context != null;

    ComponentName thisAppWidget = new ComponentName(context, getClass());
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);

    onManagedUpdate(context, appWidgetManager, appWidgetIds);
  }

  /**
   * Устанавливает данные блока в разметку.
   *
   * @param preferences Настройки.
   * @param contentPreferences Настройки содержимого.
   * @param simSlot     Слот SIM-карты.
   * @param updateViews Обновленный вьюв.
   * @param keyPackDataPreferences Ключ для данных.
   * @param icon        Наименование блока для иконки.
   * @param value       Наименование блока для значения.
   * @param highProgress Наименование блока для прогресс-бара высокого уровня.
   * @param highIndicator Наименование блока для индикатора высокого уровня.
   * @param midProgress Наименование блока для прогресс-бара среднего уровня.
   * @param midIndicator Наименование блока для индикатора среднего уровня.
   * @param lowProgress Наименование блока для прогресс-бара низкого уровня.
   * @param lowIndicator Наименование блока для индикатора низкого уровня.
   */
  private void updateBlockViews(final SharedPreferences preferences,
                                final WidgetContentPreferences contentPreferences,
                                final int simSlot,
                                final RemoteViews updateViews,
                                final String keyPackDataPreferences,
                                final int icon,
                                final int value,
                                final int highProgress,
                                final int highIndicator,
                                final int midProgress,
                                final int midIndicator,
                                final int lowProgress,
                                final int lowIndicator)
  {
    // The stored value is a packet id; an empty one means no packet was chosen for this block.
    final String packId = preferences.getString(keyPackDataPreferences, "");
    if (0 == packId.length())
    {
      // Both missing-data branches produce the same output: no icon, the text "ошибка" and all
      // three indicators hidden.
      updateViews.setViewVisibility(icon, View.GONE);
      updateViews.setTextViewText(value, "ошибка");
      updateViews.setViewVisibility(highIndicator, View.GONE);
      updateViews.setViewVisibility(midIndicator, View.GONE);
      updateViews.setViewVisibility(lowIndicator, View.GONE);
    }
    else
    {
      // Packet JSON stored for this id on this SIM slot; an empty string means nothing has been
      // fetched yet.
      final String packData = contentPreferences.getPackContent(packId, simSlot);

      if (0 == packData.length())
      {
        updateViews.setViewVisibility(icon, View.GONE);
        updateViews.setTextViewText(value, "ошибка");
        updateViews.setViewVisibility(highIndicator, View.GONE);
        updateViews.setViewVisibility(midIndicator, View.GONE);
        updateViews.setViewVisibility(lowIndicator, View.GONE);
      }
      else
      {
        try
        {
          // All fields are read before any view is touched, so if "type", "value" or
          // "value_string" is missing the JSONException leaves this block as the inflated layout
          // has it; a missing or non-numeric "max_value" gives NaN instead of throwing.
          final JSONObject mainArrayObject = new JSONObject(packData);
          final String mCode = mainArrayObject.getString("type");
          final double mValue = mainArrayObject.getDouble("value");
          double mMaxValue = mainArrayObject.optDouble("max_value");
          final String mValueString = mainArrayObject.getString("value_string");

          // Matching ignores case; any other type leaves the icon view in its layout default.
          if (mCode.equalsIgnoreCase("calls"))
          {
            updateViews.setViewVisibility(icon, View.VISIBLE);
            updateViews.setImageViewResource(icon, R.drawable.phone_pack_ic);
          }
          else if (mCode.equalsIgnoreCase("sms"))
          {
            updateViews.setViewVisibility(icon, View.VISIBLE);
            updateViews.setImageViewResource(icon, R.drawable.sms_pack_ic);
          }
          else if (mCode.equalsIgnoreCase("internet"))
          {
            updateViews.setViewVisibility(icon, View.VISIBLE);
            updateViews.setImageViewResource(icon, R.drawable.inet_pack_ic);
          }

           // For value 1.5 and value_string "ГБ" the text is "1.5 ГБ".
           updateViews.setTextViewText(value, amountFormat.format(mValue) + " " + mValueString);

          // Only with a maximum can a percentage be worked out; NaN routes to the branch that
          // hides all indicators.
          if (!Double.isNaN(mMaxValue))
          {
            // Example: value 30 of max 100 gives 30, which is not above 50 but above 20, so the
            // middle indicator is shown.
            double pcnt = 100d * mValue / mMaxValue;
            // Exactly one of the three indicators is visible: above 50 high, above 20 up to 50
            // mid, 20 and below low.
            if (pcnt > 50)
            {
              updateViews.setViewVisibility(highIndicator, View.VISIBLE);
              updateViews.setViewVisibility(midIndicator, View.GONE);
              updateViews.setViewVisibility(lowIndicator, View.GONE);

              // The cast truncates, so 62.7 sets the bar to 62.
              updateViews.setInt(highProgress, "setProgress", (int) pcnt);

            }
            else if (pcnt > 20)
            {
              updateViews.setViewVisibility(highIndicator, View.GONE);
              updateViews.setViewVisibility(midIndicator, View.VISIBLE);
              updateViews.setViewVisibility(lowIndicator, View.GONE);

              updateViews.setInt(midProgress, "setProgress", (int) pcnt);
            }
            else
            {

              updateViews.setViewVisibility(highIndicator, View.GONE);
              updateViews.setViewVisibility(midIndicator, View.GONE);
              updateViews.setViewVisibility(lowIndicator, View.VISIBLE);

              updateViews.setInt(lowProgress, "setProgress", (int) pcnt);
            }
          }
          else
          {
            // без максимального значения индикаторы не показываются
            updateViews.setViewVisibility(highIndicator, View.GONE);
            updateViews.setViewVisibility(midIndicator, View.GONE);
            updateViews.setViewVisibility(lowIndicator, View.GONE);
          }

        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Fills the number view from the field context: the stored number in international format, or a
   * placeholder when none is saved.
   */
  private void setPhoneNumberText(final RemoteViews views, final int simSlot)
  {
    final PersonalInfoPreferences settings = PersonalInfoPreferences.getInstance(context);
    final String phoneNumber = settings.getSimValue(PersonalInfoPreferences.Number, simSlot);
    if (phoneNumber.length() > 0)
    {
      final PhoneNumberFormat numberFormat = PhoneNumberFormat.formatNumber(phoneNumber);
      final String formattedNumber = numberFormat.getNumber(Type.International);
      views.setTextViewText(R.id.mNumber, formattedNumber);
    }
    else
      views.setTextViewText(R.id.mNumber, "Номер не введён");
  }

  /**
   * The updating flag is set before the service starts, so the redraw that follows in onReceive
   * already shows "Обновление...".
   */
  private void requestPacketUpdate(final WidgetContentPreferences packetPreferences, final int simSlot)
  {    
    packetPreferences.setPackContentUpdating(simSlot, true);
        
    Intent intent = MainServiceActivity.getRequestPacketsIntent(context, simSlot);
    context.startService(intent);
  }

  /**
   * Установка времени обновления
   *
   * @param packetPreferences Настройки содержимого.
   * @param views   Вьюв.
   * @param simSlot Слот SIM-карты.
   */
  private void setPacketUpdateTime(final WidgetContentPreferences packetPreferences, final RemoteViews views, final int simSlot)
  {
    // A time of 0 means no successful update yet; it shows the same "Обновление..." text as an
    // update in progress.
    final long updateTime = packetPreferences.getPackLastUpdateTime(simSlot);
    if (packetPreferences.isPackContentUpdating(simSlot) || 0 == updateTime)
      views.setTextViewText(R.id.mLastUpdate, "Обновление...");
    else
      views.setTextViewText(R.id.mLastUpdate, Widget_Tools.sFullTimeFormatter.format(new Date(updateTime)));
  }

  /**
   * A slot counts as configured when its number has at least 3 characters, its password is not
   * empty and it is not flagged as wrong; a 2-digit number fails.
   */
  private boolean isSimConfigured(final Context context, final int simSlot)
  {
    final PersonalInfoPreferences settings = PersonalInfoPreferences.getInstance(context);
    final String phoneNumber = settings.getSimValue(PersonalInfoPreferences.Number, simSlot);
    final String password = settings.getSimValue(PersonalInfoPreferences.Password, simSlot);
    final Boolean passwordWrong = settings.getSimValue(PersonalInfoPreferences.passwordWrong, simSlot);

    return phoneNumber.length() >= 3 && password.length() != 0 && !passwordWrong;
  }

  @Override
  public void onDeleted(Context context, int[] appWidgetIds)
  {
    super.onDeleted(context, appWidgetIds);

    // Records the subclass-supplied delete event name after the base handling.
    FlurryEvents.writeEvent(context, DELETE_EVENT);
  }

  /**
   * Обновляет разметку указанных виджетов.
   *
   * @param context          Контекст.
   * @param appWidgetManager Менеджер виджетов.
   * @param appWidgetIds     Идентификаторы.
   */
  public void onManagedUpdate(Context context,
                              AppWidgetManager appWidgetManager,
                              int[] appWidgetIds)
  {
    // Stored for the helpers below, which take no context argument.
    this.context = context;

    // Starts ActivityTrackerService on every redraw.
    context.startService(new Intent(context, ActivityTrackerService.class));

    final SharedPreferences preferences = widgetPreferences.getPreferences(context);
    final WidgetContentPreferences packetPreferences = WidgetContentPreferences.getInstance(context);

    for (int widgetId : appWidgetIds)
    {
      // Slot chosen for this widget; widgets without a saved slot use slot 0.
      final int simSlot = preferences.getInt(widgetPreferences.getSimSlotKey(widgetId), 0);

      // A fresh RemoteViews per widget, so nothing from the previous widget in the loop carries
      // over.
      final RemoteViews updateViews = new RemoteViews(context.getPackageName(), mWidgetLayout);

      // блоки заполняются с последнего до первого (проваливание case)
      switch (mBlockCount)
      {
        // No break here: falling through fills block 3, then 2, then 1. Block 3 uses the view ids
        // without a number suffix.
        case 3:
          updateBlockViews(preferences, packetPreferences, simSlot, updateViews, widgetPreferences.getKeyPackThirdBlockType(simSlot),
              R.id.mIcon3, R.id.mValue3,
              R.id.mHighProgress, R.id.mHighIndicator,
              R.id.mMidProgress, R.id.mMidIndicator,
              R.id.mLowProgress, R.id.mLowIndicator);
        case 2:
          updateBlockViews(preferences, packetPreferences, simSlot, updateViews, widgetPreferences.getKeyPackSecondBlockType(simSlot),
              R.id.mIcon2, R.id.mValue2,
              R.id.mHighProgress2, R.id.mHighIndicator2,
              R.id.mMidProgress2, R.id.mMidIndicator2,
              R.id.mLowProgress2, R.id.mLowIndicator2);
        case 1:
          updateBlockViews(preferences, packetPreferences, simSlot, updateViews, widgetPreferences.getKeyPackFirstBlockType(simSlot),
              R.id.mIcon1, R.id.mValue1,
              R.id.mHighProgress1, R.id.mHighIndicator1,
              R.id.mMidProgress1, R.id.mMidIndicator1,
              R.id.mLowProgress1, R.id.mLowIndicator1);
          break;
      }

      // Обработчик нажатий
      final Intent refreshIntent = new Intent(context, getClass());
      // The widget id extra tells onReceive which widget's SIM slot to use.
      refreshIntent.setAction(ACTION_WIDGET_ONCLICK_RECEIVER);
      refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
      // Request code derived from the widget id, e.g. id 7 gives 107.
      final PendingIntent refreshPendingIntent = PendingIntentGetter.getBroadcast(
          context,
          PendingIntentGetter.SystemIndex.Widgets,
          widgetId + 100,
          refreshIntent,
          0);

      // Tapping anywhere on the background sends the click broadcast back to this provider.
      updateViews.setOnClickPendingIntent(R.id.mWidget_Background, refreshPendingIntent);

      // Background style per SIM slot, defaulting to 1, the opaque style in Widget_Tools.
      new Widget_Tools(context, updateViews, simSlot).setBackground(preferences.getInt(widgetPreferences.getKeyBackground(simSlot), 1));

      setPacketUpdateTime(packetPreferences, updateViews, simSlot);

      setPhoneNumberText(updateViews, simSlot);

      // Pushes the complete view set for this widget id.
      appWidgetManager.updateAppWidget(widgetId, updateViews);
    }
  }

  @Override
  public void onReceive(final Context context, final Intent intent)
  {
    // Stored before any helper runs, since requestPacketUpdate and updateWidgets read the field.
    this.context = context;

    final String action = intent.getAction();
    if (ACTION_WIDGET_ONCLICK_RECEIVER.equals(action))
    {
      final int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
      // A tap intent without a widget id is dropped here, before super.onReceive.
      if (-1 == widgetId)
        return;

      final SharedPreferences preferences = widgetPreferences.getPreferences(this.context);
      final int simSlot = preferences.getInt(widgetPreferences.getSimSlotKey(widgetId), 0);
      // With a complete login the tap asks the service for packets; otherwise it opens the
      // settings tab for this slot.
      if (isSimConfigured(context, simSlot))
      {
        final WidgetContentPreferences packetPreferences = WidgetContentPreferences.getInstance(context);
        requestPacketUpdate(packetPreferences, simSlot);
      }
      else
      {
        final Intent configIntent = new Intent(this.context, DrTariff_CollectUserInfo_Activity.class);
        configIntent.putExtra("fragment", FragmentType.SettingsLK.setTab(simSlot));
        // A receiver context is not an activity, so starting an activity from it needs a new task.
        configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(configIntent);
      }

      // Redraw right away so the "Обновление..." text appears before the service replies.
      updateWidgets();
    }
    else if (Widget_Tools.ACTION_WIDGET_PACK_UPDATE.equals(action))
      updateWidgets();

    // Lets AppWidgetProvider route the standard widget broadcasts to onUpdate and onDeleted.
    super.onReceive(context, intent);
  }

  @Override
  public void onUpdate(final Context context,
                       final AppWidgetManager appWidgetManager,
                       final int[] appWidgetIds)
  {
    // System updates take the same path as manual refreshes.
    onManagedUpdate(context,
        appWidgetManager,
        appWidgetIds);
  }
}
