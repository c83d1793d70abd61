/*
 * Renders a home-screen widget showing the balance plus up to two configurable blocks for one SIM
 * slot, and turns a tap on the widget into USSD/SMS balance requests or a settings screen.
 * onUpdate and onReceive both end in onManagedUpdate, which reads per-slot settings from
 * WidgetStatePreferences, picks a layout by block count, fills each block from
 * WidgetContentPreferences and pushes the RemoteViews to AppWidgetManager. The context field is
 * set at the start of onManagedUpdate and onReceive, and the private helpers read it, so they must
 * only run after one of those has stored it. getActiveBlockIds and the fill methods read the same
 * preference keys with the same defaults, so the cell ids requested and the values displayed stay
 * in step.
 */
package ru.velvevo.dr.tariff;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import java.util.HashSet;
import java.util.Set;

import ru.velvevo.dr.tariff.activity.DrTariff_CollectUserInfo_Activity;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.preferences.WidgetContentPreferences;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetBalancePeriod;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetBlocksCount;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetContentType;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetIndicatorsType;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetOperatorType;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetPeriod;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetType;
import ru.velvevo.dr.tariff.service.ActivityTrackerService;
import ru.velvevo.dr.tariff.service.MainServiceActivity;
import ru.velvevo.dr.tariff.ussd.RequestManager;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest.Priority;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest.RequestCondition;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;

public class Widget_1x2 extends AppWidgetProvider {

	/**
	 * Content cell id of the main balance value; getActiveBlockIds puts it first in every id
	 * array, and onManagedUpdate reads the balance text from cell 1.
	 */
	public static final int BALANCE_CELL_ID = 1;
	/**
	 * Stored by onManagedUpdate and onReceive; updateAllWidgets, requestBlockUpdates,
	 * collectRequestIds, setLastUpdateVisibility and the indicator setters all use it.
	 */
	private Context context;
	/**
	 * Action string set on each widget's click intent and matched in onReceive to detect a tap.
	 */
	public final String ACTION_WIDGET_ONCLICK_RECEIVER = "ActionBalanceUpdateExtendedStandardWidget";
	/**
	 * Builds this widget type's preference keys; every key below is also scoped by the SIM slot or
	 * by the widget id.
	 */
	public final WidgetStatePreferences widgetPreferences = new WidgetStatePreferences(
			WidgetType.WT_1x2);

	/**
	 * Maps the first block's settings to the content cell id holding its value. Costs uses a
	 * balance period that defaults to Last, which must match the default in fillFirstBlock.
	 * CustomRequest always maps to the fixed cell 102. Every other type combines a period (default
	 * Month) with an operator filter (default All).
	 */
	private int getFirstBlockContentId(int dsSlot,
			SharedPreferences preferences, WidgetContentType contentType) {
		switch (contentType) {
		default: {
			WidgetOperatorType operatorType = WidgetStatePreferences
					.getWidgetOperatorType(preferences.getString(widgetPreferences
							.getKeyFirstBlockOperatorType(dsSlot),
							WidgetOperatorType.All.name()));
			WidgetPeriod period = WidgetStatePreferences.getWidgetPeriod(preferences
					.getString(widgetPreferences.getKeyFirstBlockPeriod(dsSlot),
							WidgetPeriod.Month.name()));
			return Widget_Tools.getContent(contentType, period,
					operatorType);
		}
		case Costs: {
			WidgetBalancePeriod balancePeriod = WidgetStatePreferences
					.getWidgetBalancePeriod(preferences.getString(widgetPreferences
							.getKeyFirstBlockPeriod(dsSlot),
							WidgetBalancePeriod.Last.name()));
			return Widget_Tools.getContent(contentType, balancePeriod);
		}
		case CustomRequest: {
			return 102;
		}
		}
	}

	/**
	 * Values longer than 7 characters are cut at the first comma, or at the first dot if there is
	 * no comma. For example "1234,567" becomes "1234" and "12345.67" becomes "12345". "1,5" is
	 * short and stays as it is, and "12345678" with no separator is also kept. The value must not
	 * be null.
	 */
	private String shortenValue(String value) {
		// длинные значения обрезаются до целой части
		if (value.length() > 7) {

			int coma = value.indexOf(',');
			if (coma == -1) {
				coma = value.indexOf('.');
			}

			if (coma != -1) {
				value = value.substring(0, coma);
			}
		}
		return value;
	}

	/**
	 * Re-renders every placed instance of this provider class, found through its ComponentName.
	 * The context field must already be set; the assert only checks this when assertions are
	 * enabled.
	 */
	private void updateAllWidgets() {
		assert context != null;
		ComponentName thisWidget = new ComponentName(context, getClass());
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		onManagedUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * Marks the active cells as updating through Widget_Tools.setUpdateCell, then sends one
	 * request per id from collectRequestIds with user priority and no condition. Ids that
	 * UssdRequestManager classifies as balance requests go through RequestManager.requestBalance,
	 * and every other id goes through requestCustomWithCheck.
	 */
	private void requestBlockUpdates(int dsSlot) {
		int[] ids = getActiveBlockIds(context, dsSlot);
		Widget_Tools.setUpdateCell(context, ids, dsSlot);

		UssdRequestManager requestManager = UssdRequestManager
				.getInstance(dsSlot);

		Set<Integer> requestIds = collectRequestIds(dsSlot);
		for (Integer id : requestIds) {
			if (UssdRequestManager.isBalanceRequest(id)) {
				RequestManager.getInstance(dsSlot).requestBalance(context,
						Priority.P_USER, RequestCondition.RC_NONE,
						"from_widget_1x2");
			} else {
				requestManager.requestCustomWithCheck(context, id,
						Priority.P_USER, RequestCondition.RC_NONE,
						"from_widget_1x2");
			}
		}

		if (requestIds.contains(6)) {
			requestIds.remove(6);
			requestIds.add(1);
		}
		if (requestIds.contains(4)) {
			requestIds.remove(4);
			requestIds.add(1);
		}
	}

	/**
	 * Fills block 0 of the layout: title, shortened value, indicators, icons, then text size and
	 * colour. Costs and the default branch read their period with the same defaults as
	 * getFirstBlockContentId, so the cell shown is the cell requested. CustomRequest takes its
	 * title from the stored content name instead of Widget_Tools.
	 */
	private void fillFirstBlock(SharedPreferences preferences,
			WidgetContentPreferences contentPref, int dsSlot, RemoteViews view) {
		WidgetIndicatorsType indicatorsType = WidgetStatePreferences
				.getWidgetIndicatorsType(preferences.getString(widgetPreferences
						.getKeyFirstBlockIndicatorType(dsSlot),
						WidgetIndicatorsType.Text.name()));

		WidgetContentType contentType = WidgetStatePreferences
				.getWidgetContentType(preferences.getString(widgetPreferences
						.getKeyFirstBlockType(dsSlot),
						WidgetContentType.Costs.name()));

		// Defaults to false here, while onManagedUpdate reads the same key with a default of true
		// when it picks the separator.
		boolean showIndicators = preferences.getBoolean(widgetPreferences
				.getKeyFirstBlockShowIndicators(dsSlot), false);

		switch (contentType) {
		case Costs: {
			WidgetBalancePeriod period = WidgetStatePreferences
					.getWidgetBalancePeriod(preferences.getString(widgetPreferences
							.getKeyFirstBlockPeriod(dsSlot),
							WidgetBalancePeriod.Last.name()));
			int contentCellId = Widget_Tools.getContent(contentType, period);
			String content = contentPref.getContent(contentCellId, dsSlot);
			content = shortenValue(content);

			view.setTextViewText(R.id.widget_text_cell1, Widget_Tools
					.getContentTitle(contentType, period));
			view.setTextViewText(R.id.widget_balance_cell1, content);

			setBalanceIndicators(view, 0, showIndicators,
					WidgetOperatorType.All, period, dsSlot);
			break;
		}
		case CustomRequest: {
			int contentCellId = 102;
			String content = contentPref.getContent(contentCellId, dsSlot);
			content = shortenValue(content);
			view.setTextViewText(R.id.widget_text_cell1, contentPref
					.getContentName(contentCellId, dsSlot));
			view.setTextViewText(R.id.widget_balance_cell1, content);
			break;
		}
		default: {
			WidgetOperatorType operatorType = WidgetStatePreferences
					.getWidgetOperatorType(preferences.getString(widgetPreferences
							.getKeyFirstBlockOperatorType(dsSlot),
							WidgetOperatorType.All.name()));
			WidgetPeriod period = WidgetStatePreferences.getWidgetPeriod(preferences
					.getString(widgetPreferences.getKeyFirstBlockPeriod(dsSlot),
							WidgetPeriod.Month.name()));

			int contentCellId = Widget_Tools.getContent(contentType, period,
					operatorType);
			String content = contentPref.getContent(contentCellId, dsSlot);
			content = shortenValue(content);
			view.setTextViewText(R.id.widget_text_cell1, Widget_Tools
					.getContentTitle(contentType, period));
			view.setTextViewText(R.id.widget_balance_cell1, content);

			setPeriodIndicators(view, 0, showIndicators, operatorType, period,
					dsSlot);
			break;
		}
		}
		// Runs after the content switch, so icon and label visibility is set last and holds no
		// matter which branch ran.
		setBlockIcons(view, 0, indicatorsType, contentType);

		int textSize = preferences.getInt(
				widgetPreferences.getKeyFirstBlockTextSize(dsSlot), 12);
		String textColor = preferences.getString(widgetPreferences
				.getKeyFirstBlockTextColor(dsSlot), "#FF4144");

		// setFloat calls TextView.setTextSize(float) by name through RemoteViews.
		view.setFloat(R.id.widget_balance_cell1, "setTextSize", textSize);
		// Color.parseColor throws IllegalArgumentException for a stored string it cannot parse,
		// which aborts the whole render.
		view.setTextColor(R.id.widget_balance_cell1, Color.parseColor(textColor));
	}

	/**
	 * blockIndex selects the views: 0 for the first block and 1 for the second; any other index
	 * goes out of the arrays' bounds. The first switch sets icon and label visibility, and the
	 * second picks the icon drawable for the content type.
	 */
	private void setBlockIcons(RemoteViews view, int blockIndex,
			WidgetIndicatorsType indicatorsType, WidgetContentType contentType) {
		int[] icons = new int[] { R.id.widget_img_cell1, R.id.widget_img_cell2 };
		int[] texts = new int[] { R.id.widget_text_cell1, R.id.widget_text_cell2 };

		switch (indicatorsType) {
		case Icons: {
			view.setViewVisibility(icons[blockIndex], View.VISIBLE);
			view.setViewVisibility(texts[blockIndex], View.GONE);
		}
			break;
		case Text: {
			view.setViewVisibility(icons[blockIndex], View.GONE);
			view.setViewVisibility(texts[blockIndex], View.VISIBLE);
		}
			break;
		case None: {
			view.setViewVisibility(icons[blockIndex], View.GONE);
			view.setViewVisibility(texts[blockIndex], View.GONE);
		}
			break;
		}

		switch (contentType) {
		case Costs:
			view.setImageViewResource(icons[blockIndex], R.drawable.wicon_rub);
			break;
		case CustomRequest:
			// Runs after the indicator switch, so a custom-request block never shows an icon, even
			// when Icons is selected.
			view.setViewVisibility(icons[blockIndex], View.GONE);
			break;
		case Call:
			view.setImageViewResource(icons[blockIndex], R.drawable.wicon_phone);
			break;
		case Sms:
			view.setImageViewResource(icons[blockIndex], R.drawable.wicon_sms);
			break;
		case Internet:
			view.setImageViewResource(icons[blockIndex], R.drawable.wicon_internet);
			break;
		}

	}

	/**
	 * Starts by making the period, operator and separator views visible, then hides whichever ones
	 * the period and operator type do not need. For example, with period Last and operator All all
	 * three end up hidden. Both fill methods pass All here, so for Costs blocks only the period
	 * icon can remain.
	 */
	private void setBalanceIndicators(RemoteViews view, int index,
			boolean showIndiactors, WidgetOperatorType operatorType,
			WidgetBalancePeriod period, int dsSlot) {

		int[] periodViews = new int[] { R.id.widget_time_cell1,
				R.id.widget_time_cell2 };
		int[] operatorViews = new int[] { R.id.widget_MyOperator_cell1,
				R.id.widget_MyOperator_cell2 };
		int[] slashViews = new int[] { R.id.widget_separator_cell1,
				R.id.widget_separator_cell2 };

		if (showIndiactors) {
			view.setViewVisibility(periodViews[index], View.VISIBLE);
			view.setViewVisibility(operatorViews[index], View.VISIBLE);
			view.setViewVisibility(slashViews[index], View.VISIBLE);

			switch (period) {
			case Month:
				view.setImageViewResource(periodViews[index],
						R.drawable.wicon_balance_month);
				break;
			case Day:
				view.setImageViewResource(periodViews[index],
						R.drawable.wicon_balance_day);
				break;
			case Last:
				view.setViewVisibility(periodViews[index], View.GONE);
				break;
			}

			// Looked up before the switch, although the All case does not use it.
			int operatorIcon = OperatorsHandler.getInstance(context)
					.getOperatorWidgetIcon(dsSlot);
			switch (operatorType) {
			case All:
				view.setViewVisibility(operatorViews[index], View.GONE);
				view.setViewVisibility(slashViews[index], View.GONE);
				break;
			// OtherOperator keeps the separator visible next to the operator icon; MyOperator
			// hides it.
			case OtherOperator:
				view.setImageViewResource(operatorViews[index], operatorIcon);
				break;
			case MyOperator:
				view.setImageViewResource(operatorViews[index], operatorIcon);
				view.setViewVisibility(slashViews[index], View.GONE);
				break;
			}

		} else {
			view.setViewVisibility(operatorViews[index], View.GONE);
			view.setViewVisibility(slashViews[index], View.GONE);
			view.setViewVisibility(periodViews[index], View.GONE);
		}
	}

	/**
	 * Same visibility logic as setBalanceIndicators, but for WidgetPeriod, which only sets an
	 * image for Month and Day; it has no case that hides the period view.
	 */
	private void setPeriodIndicators(RemoteViews view, int index,
			boolean showIndiactors, WidgetOperatorType operatorType,
			WidgetPeriod period, int dsSlot) {

		int[] periodViews = new int[] { R.id.widget_time_cell1,
				R.id.widget_time_cell2 };
		int[] operatorViews = new int[] { R.id.widget_MyOperator_cell1,
				R.id.widget_MyOperator_cell2 };
		int[] slashViews = new int[] { R.id.widget_separator_cell1,
				R.id.widget_separator_cell2 };

		if (showIndiactors) {
			view.setViewVisibility(periodViews[index], View.VISIBLE);
			view.setViewVisibility(operatorViews[index], View.VISIBLE);
			view.setViewVisibility(slashViews[index], View.VISIBLE);

			switch (period) {
			case Month:
				view.setImageViewResource(periodViews[index],
						R.drawable.wicon_balance_month);
				break;
			case Day:
				view.setImageViewResource(periodViews[index],
						R.drawable.wicon_balance_day);
				break;
			}

			int operatorIcon = OperatorsHandler.getInstance(context)
					.getOperatorWidgetIcon(dsSlot);
			switch (operatorType) {
			case All:
				view.setViewVisibility(operatorViews[index], View.GONE);
				view.setViewVisibility(slashViews[index], View.GONE);
				break;
			case OtherOperator:
				view.setImageViewResource(operatorViews[index], operatorIcon);
				break;
			case MyOperator:
				view.setImageViewResource(operatorViews[index], operatorIcon);
				view.setViewVisibility(slashViews[index], View.GONE);
				break;
			}

		} else {
			view.setViewVisibility(periodViews[index], View.GONE);
			view.setViewVisibility(operatorViews[index], View.GONE);
			view.setViewVisibility(slashViews[index], View.GONE);
		}
	}

	/**
	 * When the show-date setting (default false) is on, Widget_Tools computes the last-update time
	 * from the same active cell ids that are requested on tap.
	 */
	private void
			setLastUpdateVisibility(Widget_Tools wTools, RemoteViews view,
					SharedPreferences preferences, int dsSlot) {
		// Время последнего обновления
		boolean showDate = preferences.getBoolean(
				widgetPreferences.getKeyShowDate(dsSlot), false);
		if (showDate) {
			view.setViewVisibility(R.id.widget_last_update_time_text, View.VISIBLE);

			int[] cellsId = getActiveBlockIds(context, dsSlot);
			wTools.setLastUpdateTime(R.id.widget_last_update_time_text, cellsId,
					dsSlot);
		} else {
			view.setViewVisibility(R.id.widget_last_update_time_text, View.GONE);
		}
	}

	/**
	 * Returns the content cell ids currently shown for the slot: BALANCE_CELL_ID, then the first
	 * and second block ids as the block count allows. With the default Two and both blocks left at
	 * Costs, the result is [1, getContent(Costs, Last), getContent(Costs, Month)]. Any other
	 * block-count value throws.
	 */
	private int[] getActiveBlockIds(Context context, int dsSlot) {
		SharedPreferences prefs = widgetPreferences.getPreferences(context);
		WidgetBlocksCount blocksCount = WidgetStatePreferences
				.getWidgetBlockCount(prefs.getString(widgetPreferences
						.getKeyBlockCount(dsSlot), WidgetBlocksCount.Two.name()));
		WidgetContentType firstType = WidgetStatePreferences
				.getWidgetContentType(prefs.getString(widgetPreferences
						.getKeyFirstBlockType(dsSlot), WidgetContentType.Costs
						.name()));
		WidgetContentType secondType = WidgetStatePreferences
				.getWidgetContentType(prefs.getString(widgetPreferences
						.getKeySecondBlockType(dsSlot), WidgetContentType.Costs
						.name()));

		int[] ids;
		switch (blocksCount) {
		case Two: {
			ids = new int[3];
			ids[0] = BALANCE_CELL_ID;
			ids[1] = getFirstBlockContentId(dsSlot, prefs, firstType);
			ids[2] = getSecondBlockContentId(dsSlot, prefs, secondType);
			break;
		}
		case One: {
			ids = new int[2];
			ids[0] = BALANCE_CELL_ID;
			ids[1] = getFirstBlockContentId(dsSlot, prefs, firstType);
			break;
		}
		case Zero: {
			ids = new int[1];
			ids[0] = BALANCE_CELL_ID;
			break;
		}
		default:
			throw new RuntimeException();
		}

		return ids;
	}

	/**
	 * Mirrors getFirstBlockContentId with the second block's keys. Here the Costs balance period
	 * defaults to Month rather than Last, which matches fillSecondBlock.
	 */
	private int getSecondBlockContentId(int dsSlot,
			SharedPreferences preferences, WidgetContentType contentType) {
		switch (contentType) {
		default: {
			WidgetOperatorType operatorType = WidgetStatePreferences
					.getWidgetOperatorType(preferences.getString(widgetPreferences
							.getKeySecondBlockOperatorType(dsSlot),
							WidgetOperatorType.All.name()));
			WidgetPeriod period = WidgetStatePreferences.getWidgetPeriod(preferences
					.getString(widgetPreferences.getKeySecondBlockPeriod(dsSlot),
							WidgetPeriod.Month.name()));
			return Widget_Tools.getContent(contentType, period,
					operatorType);
		}
		case Costs: {
			WidgetBalancePeriod balancePeriod = WidgetStatePreferences
					.getWidgetBalancePeriod(preferences.getString(widgetPreferences
							.getKeySecondBlockPeriod(dsSlot),
							WidgetBalancePeriod.Month.name()));
			return Widget_Tools.getContent(contentType, balancePeriod);
		}
		case CustomRequest: {
			return 102;
		}
		}
	}

	/**
	 * Builds the set of request ids for the slot's active cells. The set removes duplicates, so a
	 * request needed by several cells is sent only once. A custom cell is added only when its
	 * request is available.
	 */
	private Set<Integer> collectRequestIds(int dsSlot) {
		Set<Integer> set = new HashSet<Integer>();
		UssdRequestManager requestManager = UssdRequestManager
				.getInstance(dsSlot);

		int[] cellsId = getActiveBlockIds(context, dsSlot);
		for (int id : cellsId) {
			if (Widget_Tools.isCustomRequestContentId(id)
					&& requestManager.isCustomRequestAvailable(context, id)) {

				set.add(id);
			}

			// For each balance cell, at most one id is added: 15, 6 or 4, in that order, whichever
			// is the first to pass its availability check.
			if (Widget_Tools.isBalanceRequestContentId(id)) {
				// проверяем запросы в порядке приоритета
				if (requestManager.isCustomRequestAvailable(context, 15)) {
					set.add(15);
				} else {
					if (requestManager.isCustomRequestAvailable(context, 1)) {
						set.add(6);
					} else {
						if (requestManager.isCustomRequestAvailable(context, 4)) {
							set.add(4);
						}
					}
				}

			}
		}
		return set;
	}

	/**
	 * Fills block 1 of the layout with the second block's keys. Apart from the view ids and the
	 * Month default for the Costs period, it follows the same steps and order as fillFirstBlock.
	 */
	private void
			fillSecondBlock(SharedPreferences preferences,
					WidgetContentPreferences contentPreferences, int dsSlot,
					RemoteViews remoteViews) {
		WidgetIndicatorsType indicatorsType = WidgetStatePreferences
				.getWidgetIndicatorsType(preferences.getString(widgetPreferences
						.getKeySecondBlockIndicatorType(dsSlot),
						WidgetIndicatorsType.Text.name()));

		WidgetContentType contentType = WidgetStatePreferences
				.getWidgetContentType(preferences.getString(widgetPreferences
						.getKeySecondBlockType(dsSlot),
						WidgetContentType.Costs.name()));

		boolean showIndicators = preferences.getBoolean(widgetPreferences
				.getKeySecondBlockShowIndicators(dsSlot), false);

		switch (contentType) {
		case Costs: {
			WidgetBalancePeriod period = WidgetStatePreferences
					.getWidgetBalancePeriod(preferences
							.getString(widgetPreferences
									.getKeySecondBlockPeriod(dsSlot),
									WidgetBalancePeriod.Month.name()));
			int contentCellId = Widget_Tools.getContent(contentType, period);
			String content = contentPreferences.getContent(contentCellId, dsSlot);
			content = shortenValue(content);

			remoteViews.setTextViewText(R.id.widget_text_cell2, Widget_Tools
					.getContentTitle(contentType, period));
			remoteViews.setTextViewText(R.id.widget_balance_cell2, content);

			setBalanceIndicators(remoteViews, 1, showIndicators,
					WidgetOperatorType.All, period, dsSlot);
			break;
		}
		case CustomRequest: {
			int contentCellId = 102;
			String content = contentPreferences.getContent(contentCellId, dsSlot);
			content = shortenValue(content);

			remoteViews.setTextViewText(R.id.widget_text_cell2, contentPreferences
					.getContentName(contentCellId, dsSlot));
			remoteViews.setTextViewText(R.id.widget_balance_cell2, content);
			break;
		}
		default: {
			WidgetOperatorType operatorType = WidgetStatePreferences
					.getWidgetOperatorType(preferences
							.getString(widgetPreferences
									.getKeySecondBlockOperatorType(dsSlot),
									WidgetOperatorType.All.name()));

			WidgetPeriod period = WidgetStatePreferences.getWidgetPeriod(preferences
					.getString(widgetPreferences.getKeySecondBlockPeriod(dsSlot),
							WidgetPeriod.Month.name()));

			int contentCellId = Widget_Tools.getContent(contentType, period,
					operatorType);
			String content = contentPreferences.getContent(contentCellId, dsSlot);
			content = shortenValue(content);

			remoteViews.setTextViewText(R.id.widget_text_cell2, Widget_Tools
					.getContentTitle(contentType, period));
			remoteViews.setTextViewText(R.id.widget_balance_cell2, content);

			setPeriodIndicators(remoteViews, 1, showIndicators, operatorType,
					period, dsSlot);
			break;
		}
		}
		setBlockIcons(remoteViews, 1, indicatorsType, contentType);

		int textSize = preferences.getInt(
				widgetPreferences.getKeySecondBlockTextSize(dsSlot), 12);
		String textColor = preferences
				.getString(
						widgetPreferences.getKeySecondBlockTextColor(dsSlot),
						"#FF4144");

		// Same setTextSize call by name as in fillFirstBlock; the stored size defaults to 12.
		remoteViews.setFloat(R.id.widget_balance_cell2, "setTextSize", textSize);
		remoteViews.setTextColor(R.id.widget_balance_cell2, Color
				.parseColor(textColor));

	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);

		// Records a named event through FlurryEvents after the base handling.
		FlurryEvents.writeEvent(context, "extended_standard_widget_delete");
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);

		// Starts the content-update service once for each active SIM slot reported by
		// TelephonyWrapper.
		TelephonyWrapper telephonyWrapper = TelephonyWrapper
				.getInstance(context);
		int[] activeTelephony = telephonyWrapper.getActiveSimSlots();
		for (int dsId : activeTelephony) {
			Intent updateWidgetContentIntent = MainServiceActivity
					.getUpdateWidgetContentIntent(this.context, dsId);
			this.context.startService(updateWidgetContentIntent);
		}
	}

	/**
	 * Sets the context field first, because the helpers called below read it. For each widget id
	 * it finds the widget's SIM slot (default 0), chooses a layout by block count, fills the
	 * blocks, attaches the click intent, sets background, balance, last-update time and operator,
	 * and only then pushes the views. A Zero block count is not handled here and reaches the
	 * exception.
	 */
	public void onManagedUpdate(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		this.context = context;

		context.startService(new Intent(context, ActivityTrackerService.class));

		SharedPreferences preferences = widgetPreferences.getPreferences(context);
		WidgetContentPreferences contentPreferences = WidgetContentPreferences
				.getInstance(context);

		for (int id : appWidgetIds) {
			// The slot is stored per widget id, and every other key is then read per slot, so
			// widgets placed on the same slot share their settings.
			int dsSlot = preferences.getInt(widgetPreferences.getSimSlotKey(id), 0);
			WidgetBlocksCount blocksCount = WidgetStatePreferences
					.getWidgetBlockCount(preferences
							.getString(widgetPreferences.getKeyBlockCount(dsSlot),
									WidgetBlocksCount.Two.name()));

			RemoteViews remoteViews;
			int balanceTextSize = preferences.getInt(widgetPreferences
					.getKeyBalanceTextSizeKey(dsSlot), 18);

			// Both default to true here, so the big separator is chosen unless both blocks
			// explicitly turn indicators off.
			boolean showIndicators1 = preferences.getBoolean(widgetPreferences
					.getKeyFirstBlockShowIndicators(dsSlot), true);
			boolean showIndicators2 = preferences.getBoolean(widgetPreferences
					.getKeySecondBlockShowIndicators(dsSlot), true);

			switch (blocksCount) {
			case Two: {
				remoteViews = new RemoteViews(context.getPackageName(),
						R.layout.widget_extended_standard);
				remoteViews.setFloat(R.id.widget_balance_text, "setTextSize",
						balanceTextSize);
				remoteViews.setFloat(R.id.widget_last_update_time_text, "setTextSize",
						10);

				fillFirstBlock(preferences, contentPreferences, dsSlot, remoteViews);
				fillSecondBlock(preferences, contentPreferences, dsSlot,
						remoteViews);

				// The small separator appears only when neither block shows indicators; otherwise
				// the big one is shown.
				if (!showIndicators1 && !showIndicators2) {
					remoteViews.setViewVisibility(R.id.widget_small_separator_cell,
							View.VISIBLE);
					remoteViews.setViewVisibility(R.id.widget_big_separator_cell,
							View.GONE);
				} else {
					remoteViews.setViewVisibility(R.id.widget_small_separator_cell,
							View.GONE);
					remoteViews.setViewVisibility(R.id.widget_big_separator_cell,
							View.VISIBLE);
				}
			}
				break;

			case One: {
				remoteViews = new RemoteViews(context.getPackageName(),
						R.layout.widget_extended_standard_cell1);
				remoteViews.setFloat(R.id.widget_balance_text, "setTextSize",
						balanceTextSize);
				remoteViews.setFloat(R.id.widget_last_update_time_text, "setTextSize",
						10);

				fillFirstBlock(preferences, contentPreferences, dsSlot, remoteViews);

				// The one-block layout has no big separator, so only the small one is toggled.
				if (!showIndicators1 && !showIndicators2) {
					remoteViews.setViewVisibility(R.id.widget_small_separator_cell,
							View.VISIBLE);
				} else {
					remoteViews.setViewVisibility(R.id.widget_small_separator_cell,
							View.GONE);
				}
			}
				break;
			default:
				throw new RuntimeException("wrong widget type");
			}

			// The widget id is used both as an extra and as the request code. Because extras are
			// ignored when PendingIntents are matched, the request code is what keeps one widget's
			// click intent from replacing another's.
			Intent on_click_intent = new Intent(context, getClass());
			on_click_intent.setAction(ACTION_WIDGET_ONCLICK_RECEIVER);
			on_click_intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
			PendingIntent pendingIntent = PendingIntentGetter.getBroadcast(context,
					PendingIntentGetter.SystemIndex.Widgets, id, on_click_intent, 0);
			remoteViews.setOnClickPendingIntent(R.id.Ext_widget_container,
					pendingIntent);

			Widget_Tools wTools = new Widget_Tools(context, remoteViews, dsSlot);
			// фон
			int bg = preferences.getInt(
					widgetPreferences.getKeyBackground(dsSlot), 1);
			wTools.setBackground(bg);
			// баланс
			remoteViews.setTextViewText(R.id.widget_balance_text, contentPreferences
					.getContent(1, dsSlot));

			// время последнего обновления
			setLastUpdateVisibility(wTools, remoteViews, preferences, dsSlot);

			// оператор
			wTools.setOperator(dsSlot);

			// Nothing reaches the screen until this call, so every change above must come before
			// it.
			appWidgetManager.updateAppWidget(id, remoteViews);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Stored before any branch, because updateAllWidgets and requestBlockUpdates depend on it.
		this.context = context;

		String action = intent.getAction();
		if (ACTION_WIDGET_ONCLICK_RECEIVER.equals(action)) {
			// -1 marks a click intent without a widget id; such intents are ignored.
			int appId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					-1);

			if (appId == -1) {
				return;
			}

			SharedPreferences prefs = widgetPreferences
					.getPreferences(this.context);

			int dsSlot = prefs.getInt(widgetPreferences.getSimSlotKey(appId), 0);
			// With the tap-check setting on (default off), a tap sends balance requests; otherwise
			// it opens the user-info activity.
			boolean doUpdate = prefs.getBoolean(widgetPreferences
					.getTapBalanceCheckKey(dsSlot), false);

			if (doUpdate) {
				requestBlockUpdates(dsSlot);
			} else {
				Intent collectUserInfoActivityIntent = new Intent(this.context,
						DrTariff_CollectUserInfo_Activity.class);
				// FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a
				// non-activity context such as a broadcast receiver.
				collectUserInfoActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.context.startActivity(collectUserInfoActivityIntent);
			}

			// After either branch, the slot's content-update service is started and all widgets
			// are re-rendered.
			Intent updateWidgetContentIntent = MainServiceActivity
					.getUpdateWidgetContentIntent(this.context, dsSlot);
			this.context.startService(updateWidgetContentIntent);
			updateAllWidgets();
		} else if ("ru.velvevo.dr.tariff.Widget.ACTION_WIDGET_UPDATE".equals(action)) {
			updateAllWidgets();
		}

		// Called for every action, so the standard widget broadcasts still reach onUpdate,
		// onEnabled and onDeleted.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		SharedPreferences preferences = widgetPreferences.getPreferences(context);

		// Collects slots so that the content-update service starts only once per distinct SIM
		// slot, even when several widgets share it. For example, widget ids on slots 0, 0 and 1
		// start it twice.
		Set<Integer> dsSlots = new HashSet<Integer>();
		for (int id : appWidgetIds) {
			int dsSlot = preferences.getInt(widgetPreferences.getSimSlotKey(id), 0);
			if (!dsSlots.contains(dsSlot)) {
				Intent updateWidgetContentIntent = MainServiceActivity
						.getUpdateWidgetContentIntent(context, dsSlot);
				context.startService(updateWidgetContentIntent);

				dsSlots.add(dsSlot);
			}

		}
		// Rendering follows the service starts and uses whatever content is already stored.
		onManagedUpdate(context, appWidgetManager, appWidgetIds);
	}
}
