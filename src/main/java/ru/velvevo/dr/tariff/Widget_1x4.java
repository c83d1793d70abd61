/*
 * Draws a home-screen widget with a balance, an optional extra line (costs or custom request 102),
 * and three usage blocks (calls, SMS, internet) for the SIM slot saved for each widget id. The
 * values come from WidgetContentPreferences. onUpdate starts the content-update service once for
 * each distinct SIM slot, then onManagedUpdate builds and pushes RemoteViews for every widget id.
 * A tap on the balance view broadcasts ACTION_WIDGET_ONCLICK_RECEIVER back here. onReceive then
 * either sends the USSD/balance requests behind the shown cells or opens the user-info activity,
 * and redraws. The private helpers read the context field, which only onReceive and
 * onManagedUpdate assign, so they must run after one of those.
 */
package ru.velvevo.dr.tariff;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RemoteViews;

import java.util.HashSet;
import java.util.Set;

import ru.velvevo.dr.tariff.PendingIntentGetter.SystemIndex;
import ru.velvevo.dr.tariff.activity.DrTariff_CollectUserInfo_Activity;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestData;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.preferences.WidgetContentPreferences;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.Widget1x4CostType;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetContentType;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetOperatorType;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetPeriod;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetType;
import ru.velvevo.dr.tariff.service.ActivityTrackerService;
import ru.velvevo.dr.tariff.service.MainServiceActivity;
import ru.velvevo.dr.tariff.ussd.RequestManager;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest.Priority;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest.RequestCondition;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;

/**
 * extended version of the standard widget
 */
public class Widget_1x4 extends AppWidgetProvider
{
	/**
	 * The tap intent built in onManagedUpdate uses this action, and onReceive checks for it; both
	 * sides read the same field, so they stay in sync.
	 */
	public final String ACTION_WIDGET_ONCLICK_RECEIVER = "ActionBalanceUpdateExtendedBigWidget";
	
	/**
	 * Gives the per-SIM-slot and per-widget-id preference keys for the WT_1x4 widget type, plus
	 * the SharedPreferences they live in.
	 */
	public final WidgetStatePreferences widgetPreferences;

	/**
	 * Content cell that holds the main balance. It is always contentIds[0], and it is the fallback
	 * for the second slot when custom request 102 is inactive.
	 */
	public static final int BALANCE_CELL_ID = 1;
	
	public Widget_1x4()
	{
		super();
		widgetPreferences = new WidgetStatePreferences(WidgetType.WT_1x4);
	}
	
	/**
	 * Shared by the helpers (refreshWidgets, requestBalanceUpdate, getAvailableRequests,
	 * updateDateBlock), which read it rather than taking a parameter.
	 */
	private Context context;
	
	/**
	 * returns a cell ID to display the value of block
	 */
	private int getContentId(WidgetContentType contentType, WidgetPeriod period, WidgetOperatorType operatorType)
	{
		// Maps a block's content type, period and operator filter to a fixed content cell id; for
		// example Sms, Month, OtherOperator gives 14. Internet ignores the operator filter (Day 7,
		// Month 10). Reaching the end returns -1.
		switch (contentType)
		{
			case Call:
				switch(period)
				{
					case Day:
						switch(operatorType)
						{
							case All:
								return 5;
							case MyOperator:
								return 15;
							case OtherOperator:
								return 11;
						}
						break;
					case Month:
						switch(operatorType)
						{
							case All:
								return 8;
							case MyOperator:
								return 17;
							case OtherOperator:
								return 13;
						}
						break;
				}
				
			case Internet:
				switch(period)
				{
					case Day:
						return 7;
					case Month:
						return 10;
				}
				
			case Sms:
				switch(period)
				{
					case Day:
						switch(operatorType)
						{
							case All:
								return 6;
							case MyOperator:
								return 16;
							case OtherOperator:
								return 12;
						}
						break;
					case Month:
						switch(operatorType)
						{
							case All:
								return 9;
							case MyOperator:
								return 18;
							case OtherOperator:
								return 14;
						}
						
				}
		}
		
		return -1;
	}
	
	/**
	 * Strings of 7 characters or fewer are kept as they are, so "12,50" stays whole. Longer ones
	 * are cut at the first comma, or the first dot if there is no comma: "1234,567" becomes
	 * "1234". A long string with neither is returned unchanged.
	 */
	private String trimDecimals(String content)
	{
		if (content.length() <= 7)
			return content;
		
		int posComma = content.indexOf(',');
		if (posComma == -1)
			posComma = content.indexOf('.');
		if (posComma == -1)
			return content;
		
		return content.substring(0, posComma);
	}
	
	/**
	 * Redraws every placed instance of this provider class by collecting its widget ids and
	 * running onManagedUpdate on them, so this.context must already be set.
	 */
	private void refreshWidgets()
	{
		assert(context != null);
		ComponentName componentName = new ComponentName(context, getClass());
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] ids = appWidgetManager.getAppWidgetIds(componentName);
		onManagedUpdate(context, appWidgetManager, ids);
	}
	
	/**
	 * First marks all six displayed cells as updating through Widget_Tools.setUpdateCell. Then it
	 * fires one request per entry of getAvailableRequests, with user priority and no condition.
	 */
	private void requestBalanceUpdate(int cyclicSimSlot)
	{
		int[] customRequestsToUpdate = getContentIds(context, cyclicSimSlot);
		Widget_Tools.setUpdateCell(context, customRequestsToUpdate, cyclicSimSlot);
		
		UssdRequestManager manager = UssdRequestManager.getInstance(cyclicSimSlot);
		Set<Integer> availableRequests = getAvailableRequests(context, cyclicSimSlot);
		for (Integer requestCode:availableRequests)
		{
			// Balance-type codes go through RequestManager.requestBalance; every other code goes
			// to the slot's UssdRequestManager with its availability check.
			if (UssdRequestManager.isBalanceRequest(requestCode))
				RequestManager.getInstance(cyclicSimSlot).requestBalance(context, Priority.P_USER, RequestCondition.RC_NONE, "from_widget_1x4");
			else
				manager.requestCustomWithCheck(context, requestCode, Priority.P_USER, RequestCondition.RC_NONE, "from_widget_1x4");
		}
		
		// запрос 6 заменяем на основной запрос 1
		if (availableRequests.contains(6))
		{
			availableRequests.remove(6);
			availableRequests.add(1);
		}
		
		// запрос 4 тоже заменяем на основной запрос 1
		if (availableRequests.contains(4))
		{
			availableRequests.remove(4);
			availableRequests.add(1);
		}
	}
	
	private void updateContentBlocks(final SharedPreferences preferences, final int cyclicSimSlot, final RemoteViews updateViews, final WidgetContentPreferences contentPreferences, final int balanceFontSize)
	{
		// The usage blocks reuse the balance font size, so one setting scales the whole widget.
		int contentFontSize = balanceFontSize;
		
		// получаем массив, содержащий данные о типе отображаемой информации
		boolean showIndicator = preferences.getBoolean(widgetPreferences.getKeyShowIndicators(cyclicSimSlot), true);
		final WidgetContentType[] blockTypes = getBlockContentTypes();
		WidgetPeriod[] blockPeriods = getBlockPeriods(preferences, cyclicSimSlot);
		WidgetOperatorType[] blockOperatorTypes = getBlockOperatorTypes(preferences, cyclicSimSlot);
		final int[] contentTextViews =
		{
			R.id.txtWgtBig_BlockContratContent,
			R.id.txtWgtBig_BlockPersonalContent,
			R.id.txtWgtBig_BlockInternetContent
		};
		final int[] periodImageViews =
		{
			R.id.imgWgtBig_BlockContractPeriod,
			R.id.imgWgtBig_BlockPersonalPeriod,
			R.id.imgWgtBig_BlockInternetPeriod
		};
		final int[] operatorTypeImageViews =
		{
			R.id.imgWgtBig_BlockPersonalOperatorType,
			R.id.imgWgtBig_BlockInternetOperatorType
		};
		final int[] operatorTypeSeparators =
		{
			R.id.imgWgtBig_BlockPersonalSeparator,
			R.id.imgWgtBig_BlockInternetSeparator
		};
		
		// The three blocks line up by index with the three view-id arrays. The operator arrays
		// have only two entries, so block 2 (internet) always takes the else branch below.
		for(int i = 0; i < blockTypes.length; i++)
		{
			if (showIndicator)
			{
				updateViews.setViewVisibility(periodImageViews[i], View.VISIBLE);
				// Picks one of two fixed drawables for Day or Month; the indicator is shown only
				// when the show-indicators setting (default true) is on.
				switch(blockPeriods[i])
				{
					case Day:
						updateViews.setImageViewResource(periodImageViews[i], 2130837798);
						break;
					case Month:
						updateViews.setImageViewResource(periodImageViews[i], 2130837802);
						break;
				}
			} else
				updateViews.setViewVisibility(periodImageViews[i], View.GONE);
			
			// Only the call and SMS blocks have an operator filter.
			if (i < blockOperatorTypes.length)
			{
				// есть разные операторы
				int operatorIconId = OperatorsHandler.getInstance(context).getOperatorWidgetIcon(cyclicSimSlot);
				if (showIndicator)
				{
					// All hides both the operator icon and its separator. MyOperator shows the
					// slot operator's icon only. OtherOperator shows the icon plus the separator.
					switch(blockOperatorTypes[i])
					{
						case All:
							updateViews.setViewVisibility(operatorTypeImageViews[i], View.GONE);
							updateViews.setViewVisibility(operatorTypeSeparators[i], View.GONE);
							break;
						case MyOperator:
							updateViews.setViewVisibility(operatorTypeImageViews[i], View.VISIBLE);
							updateViews.setViewVisibility(operatorTypeSeparators[i], View.GONE);
							updateViews.setImageViewResource(operatorTypeImageViews[i], operatorIconId);
							break;
						case OtherOperator:
							updateViews.setViewVisibility(operatorTypeImageViews[i], View.VISIBLE);
							updateViews.setViewVisibility(operatorTypeSeparators[i], View.VISIBLE);
							updateViews.setImageViewResource(operatorTypeImageViews[i], operatorIconId);
							break;
					}
				} else
				{
					updateViews.setViewVisibility(operatorTypeImageViews[i], View.GONE);
					updateViews.setViewVisibility(operatorTypeSeparators[i], View.GONE);
				}
				
				// For example, the SMS block with Day and MyOperator reads cell 16 and trims its
				// decimals if the text is longer than 7 characters.
				String blockContent = trimDecimals(contentPreferences.getContent(getContentId(blockTypes[i], blockPeriods[i], blockOperatorTypes[i]), cyclicSimSlot));
				updateViews.setTextViewText(contentTextViews[i], blockContent);
				updateViews.setFloat(contentTextViews[i], "setTextSize", contentFontSize);
			} else
			{
				// берем данные для операторов "Все"
				String blockContent = trimDecimals(contentPreferences.getContent(getContentId(blockTypes[i], blockPeriods[i], WidgetOperatorType.All), cyclicSimSlot));
				updateViews.setTextViewText(contentTextViews[i], blockContent);
				updateViews.setFloat(contentTextViews[i], "setTextSize", contentFontSize);
			}
		}
	}
	
	// shows or hides the time of the last update
	private void updateDateBlock(Widget_Tools widgetTools, RemoteViews views, SharedPreferences preferences, int cyclicSimSlot)
	{
		// The last-update text is computed over the same six cells that getContentIds reports, so
		// it reflects everything the widget shows.
		boolean showUpdateDate = preferences.getBoolean(widgetPreferences.getKeyShowDate(cyclicSimSlot), true);
		if (showUpdateDate)
		{
			views.setViewVisibility(R.id.txtWgt_LastUpdate, View.VISIBLE);
			int[] contentIds = getContentIds(context, cyclicSimSlot);
			widgetTools.setLastUpdateTime(R.id.txtWgt_LastUpdate, contentIds, cyclicSimSlot);
		} else
			views.setViewVisibility(R.id.txtWgt_LastUpdate, View.GONE);
	}
	
	private int[] getContentIds(Context context, int cyclicSimSlot)
	{
		// Builds the six cells the widget shows: [0] is the balance. [1] is 102 when the costs
		// setting is CustomRequest and 102 is active, the balance again when 102 is inactive, and
		// 4 for the other settings. [2] is 2. [3..5] are the three block cells. With default
		// settings (Costs, Month, All) the result is {1, 4, 2, 8, 9, 10}.
		int[] contentIds = new int[6];
		SharedPreferences preferences = widgetPreferences.getPreferences(context);
		Widget1x4CostType costType = WidgetStatePreferences.getWidget1x4CostType(preferences.getString(widgetPreferences.getKeyShowCostsBlock(cyclicSimSlot), WidgetStatePreferences.Widget1x4CostType.Costs.name()));
		
		contentIds[0] = BALANCE_CELL_ID;
		
		if (costType == Widget1x4CostType.CustomRequest)
		{
			if (CustomRequestData.isRequestActive(context, 102, cyclicSimSlot))
				contentIds[1] = 102;
			else
				contentIds[1] = BALANCE_CELL_ID;
				
		} else
		{
			contentIds[1] = 4;
		}
		
		contentIds[2] = 2;
		
		WidgetContentType[] blockTypes = getBlockContentTypes();
		WidgetPeriod[] blockPeriods = getBlockPeriods(preferences, cyclicSimSlot);
		WidgetOperatorType[] blockOperatorTypes = getBlockOperatorTypes(preferences, cyclicSimSlot);
		
		for(int i = 3; i < contentIds.length; i++)
		{
			WidgetOperatorType operatorType;
			// The internet block has no stored operator type and falls back to All, matching what
			// updateContentBlocks displays.
			if (i - 3 < blockOperatorTypes.length)
				operatorType = blockOperatorTypes[i - 3];
			else
				operatorType = WidgetOperatorType.All;
			contentIds[i] = getContentId(blockTypes[i - 3], blockPeriods[i - 3], operatorType);
		}
		
		return contentIds;
	}
	
	private WidgetPeriod[] getBlockPeriods(SharedPreferences preferences, int cyclicSimSlot)
	{
		final String[] keys =
		{
			widgetPreferences.getKeyFirstBlockPeriod(cyclicSimSlot),
			widgetPreferences.getKeySecondBlockPeriod(cyclicSimSlot),
			widgetPreferences.getKeyThirdBlockPeriod(cyclicSimSlot)
		};
		// One period per block, read from per-slot keys; a missing key means Month.
		WidgetPeriod[] result = new WidgetPeriod[keys.length];
		for(int i = 0; i < keys.length; i++)
			result[i] = WidgetStatePreferences.getWidgetPeriod(preferences.getString(keys[i], WidgetStatePreferences.WidgetPeriod.Month.name()));
		return result;
	}
	
	private Set<Integer> getAvailableRequests(Context context, int cyclicSimSlot)
	{
		// Turns the shown cells into request codes. A set is used because cells repeat, for
		// example the balance at [0] and again at [1].
		Set<Integer> result = new HashSet<>();
		UssdRequestManager manager = UssdRequestManager.getInstance(cyclicSimSlot);
		int[] contentIds = getContentIds(context, cyclicSimSlot);
		for(int id:contentIds)
		{
			if (Widget_Tools.isCustomRequestContentId(id) && manager.isCustomRequestAvailable(this.context, id))
				result.add(id);
			// For the balance cell, request 15 is preferred. If it is unavailable, 6 is added when
			// request 1 is available, otherwise 4 when request 4 is available.
			if (Widget_Tools.isBalanceRequestContentId(id))
			{
				if (manager.isCustomRequestAvailable(this.context, 15))
					result.add(15);
				else if (manager.isCustomRequestAvailable(this.context, 1))
					result.add(6);
				else if (manager.isCustomRequestAvailable(this.context, 4))
					result.add(4);
			}
		}
		
		return result;
	}
	
	private WidgetContentType[] getBlockContentTypes()
	{
		// The order Call, Sms, Internet fixes which view each block index writes to and which
		// period and operator keys it reads.
		final WidgetContentType[] blockTypes =
		{
			WidgetContentType.Call,
			WidgetContentType.Sms,
			WidgetContentType.Internet
		};
		return blockTypes;
	}
	
	private WidgetOperatorType[] getBlockOperatorTypes(SharedPreferences preferences, int cyclicSimSlot)
	{
		final String[] keys =
		{
			widgetPreferences.getKeyFirstBlockOperatorType(cyclicSimSlot),
			widgetPreferences.getKeySecondBlockOperatorType(cyclicSimSlot)
		};
		
		// Only the first two blocks have operator keys; each defaults to All.
		WidgetOperatorType[] result = new WidgetOperatorType[keys.length];
		for(int i = 0; i < keys.length; i++)
			result[i] = WidgetStatePreferences.getWidgetOperatorType(preferences.getString(keys[i], WidgetStatePreferences.WidgetOperatorType.All.name()));
		return result;
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds)
	{
		super.onDeleted(context, appWidgetIds);
		FlurryEvents.writeEvent(context, "extended_big_widget_delete");
	}
	
	@Override
	public void onEnabled(Context context)
	{
		super.onEnabled(context);
		// Asks the update service to refresh content for every active SIM slot when the first
		// instance is placed.
		TelephonyWrapper telephonyWrapper = TelephonyWrapper.getInstance(context);
		int[] simSlots = telephonyWrapper.getActiveSimSlots();
		for(int simSlot:simSlots)
			this.context.startService(MainServiceActivity.getUpdateWidgetContentIntent(this.context, simSlot));
	}
	
	public void onManagedUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		// Stores the context for the helpers and starts ActivityTrackerService before any drawing.
		this.context = context;
		context.startService(new Intent(context, ActivityTrackerService.class));
		
		SharedPreferences preferences = widgetPreferences.getPreferences(context);
		WidgetContentPreferences contentPreferences = WidgetContentPreferences.getInstance(context);
		
		for (int appWidgetId : appWidgetIds)
		{
			// Each widget id has its own SIM slot setting, defaulting to 0; all other settings are
			// keyed by that slot.
			int cyclicSimSlot = preferences.getInt(widgetPreferences.getSimSlotKey(appWidgetId), 0);
			RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_big);
			
			// intent - что делается при нажатии на виджет
			// опции: получить баланс, либо открыть приложение для ввода данных о тарифном плане
			Intent updateIntent = new Intent(context, getClass());
			updateIntent.setAction(ACTION_WIDGET_ONCLICK_RECEIVER);
			updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// The widget id goes both into the intent extras, where onReceive reads it back, and
			// to PendingIntentGetter together with SystemIndex.Widgets.
			updateViews.setOnClickPendingIntent(
				R.id.imgWgt_BalanceLogin, // view с которым связывается Intent
				PendingIntentGetter.getBroadcast(
					context,
					SystemIndex.Widgets,
					appWidgetId,
					updateIntent,
					0));
		
			Widget_Tools widgetTools = new Widget_Tools(context, updateViews, cyclicSimSlot);
			// Background style is per SIM slot, defaulting to 1.
			widgetTools.setBackground(preferences.getInt(widgetPreferences.getKeyBackground(cyclicSimSlot), 1));
				
			Widget1x4CostType costType = WidgetStatePreferences.getWidget1x4CostType(preferences.getString(widgetPreferences.getKeyShowCostsBlock(cyclicSimSlot), WidgetStatePreferences.Widget1x4CostType.Costs.name()));
			// Costs shows the last charge (cell 4) and the points line (cell 2). CustomRequest
			// shows the name and value of cell 102 and hides the points line. None hides the whole
			// titles row. Any other value throws.
			switch(costType)
			{
				case Costs:
					updateViews.setViewVisibility(R.id.layWgtBig_BalanceTitles, View.VISIBLE);
					updateViews.setTextViewText(R.id.txtWgtBig_WrittenOff, "Послед.:");
					updateViews.setTextViewText(R.id.txtWgtBig_LastWritten, contentPreferences.getContent(4, cyclicSimSlot));
					updateViews.setViewVisibility(R.id.txtWgtBig_PointsBalance, View.VISIBLE);
					updateViews.setTextViewText(R.id.txtWgtBig_PointsContent, contentPreferences.getContent(2, cyclicSimSlot));
					break;
				case CustomRequest:
					updateViews.setViewVisibility(R.id.layWgtBig_BalanceTitles, View.VISIBLE);
					updateViews.setTextViewText(R.id.txtWgtBig_WrittenOff, contentPreferences.getContentName(102, cyclicSimSlot));
					updateViews.setTextViewText(R.id.txtWgtBig_LastWritten, contentPreferences.getContent(102, cyclicSimSlot));
					updateViews.setViewVisibility(R.id.txtWgtBig_PointsBalance, View.GONE);
					break;
				case None:
					updateViews.setViewVisibility(R.id.layWgtBig_BalanceTitles, View.GONE);
					break;
				default:
					throw new RuntimeException("wrong widget type");
			}						
		
			// Balance font size defaults to 24 and is also passed on to the three blocks.
			int balanceFontSize = preferences.getInt(widgetPreferences.getKeyBalanceTextSizeKey(cyclicSimSlot), 24);
			updateViews.setTextViewText(R.id.txtWgtBig_BalanceContent, contentPreferences.getContent(BALANCE_CELL_ID, cyclicSimSlot));
			updateViews.setFloat(R.id.txtWgtBig_BalanceContent, "setTextSize", balanceFontSize);
		
			updateContentBlocks(preferences, cyclicSimSlot, updateViews, contentPreferences, balanceFontSize);
			
			updateDateBlock(widgetTools, updateViews, preferences, cyclicSimSlot);

			widgetTools.setOperator(cyclicSimSlot);
			
			// All changes made above are applied only here, in one push per widget id.
			appWidgetManager.updateAppWidget(appWidgetId, updateViews);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		this.context = context;
		String action = intent.getAction();
		
		if (ACTION_WIDGET_ONCLICK_RECEIVER.equals(action))
		{
			// -1 marks a tap intent without a widget id, which is ignored.
			int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			if (appWidgetId == -1)
				return;
			SharedPreferences preferences = widgetPreferences.getPreferences(this.context);
			int cyclicSimIndex = preferences.getInt(widgetPreferences.getSimSlotKey(appWidgetId), 0);
			// The tap-to-check setting defaults to false, so an unset slot opens the user-info
			// screen instead of sending requests.
			boolean canUpdateBalance = preferences.getBoolean(widgetPreferences.getTapBalanceCheckKey(cyclicSimIndex), false);
			if (canUpdateBalance)
			{
				requestBalanceUpdate(cyclicSimIndex);
			} else
			{
				Intent intentDrTariff = new Intent(this.context, DrTariff_CollectUserInfo_Activity.class);
				intentDrTariff.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.context.startActivity(intentDrTariff);
			}

			// Whichever branch ran, the slot's content refresh is requested and all instances are
			// redrawn.
			this.context.startService(MainServiceActivity.getUpdateWidgetContentIntent(this.context, cyclicSimIndex));
			refreshWidgets();
		} else if ("ru.velvevo.dr.tariff.Widget.ACTION_WIDGET_UPDATE".equals(action))
		{
			refreshWidgets();
		}
		// Calling the superclass afterwards still routes the standard widget broadcasts to
		// onUpdate, onDeleted and onEnabled.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		// убираем одинаковые SIM слоты
		SharedPreferences preferences = widgetPreferences.getPreferences(context);
		// Starts the update service only once per distinct slot; widgets on slots 0, 0 and 1 start
		// it twice, not three times.
		Set<Integer> simSlots = new HashSet<Integer>();
		for (int appWidgetId : appWidgetIds)
		{
			int cyclicSimSlot = preferences.getInt(widgetPreferences.getSimSlotKey(appWidgetId), 0);
			if (!simSlots.contains(cyclicSimSlot))
			{
				context.startService(MainServiceActivity.getUpdateWidgetContentIntent(context, cyclicSimSlot));
				simSlots.add(cyclicSimSlot);
			}
		}

		onManagedUpdate(context, appWidgetManager, appWidgetIds);
	}
}
