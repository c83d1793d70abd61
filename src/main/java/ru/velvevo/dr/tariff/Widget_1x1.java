/*
 * Home-screen 1x1 widget provider that shows the balance of one SIM slot, optionally with one or
 * two extra value blocks, a last-update time and an operator logo. Every redraw ends in
 * onManagedUpdate, which reads per-widget and per-slot settings from WidgetStatePreferences and
 * cached values from WidgetContentPreferences, then pushes one RemoteViews per widget. A tap comes
 * back to onReceive, which either fires balance and custom requests for the slot or opens the
 * user-info activity, then asks MainServiceActivity to refresh content and redraws every instance.
 * getContentIds and the fill methods resolve each block's content id from the same keys and
 * defaults, so the cells requested are the cells displayed. The context field is shared state that
 * onReceive and onManagedUpdate set before the helpers read it.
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

import com.crashlytics.android.Crashlytics;

import java.util.HashSet;
import java.util.Set;

import ru.velvevo.dr.tariff.activity.DrTariff_CollectUserInfo_Activity;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.preferences.WidgetContentPreferences;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences;
import ru.velvevo.dr.tariff.service.ActivityTrackerService;
import ru.velvevo.dr.tariff.service.MainServiceActivity;
import ru.velvevo.dr.tariff.ussd.RequestManager;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;

public class Widget_1x1 extends AppWidgetProvider {
	/**
	 * Set by onReceive and onManagedUpdate; refreshWidgets, requestBlockUpdates,
	 * getAvailableRequestIds and updateLastUpdateView read it, so they only work after one of
	 * those entry points has run on this instance.
	 */
	private Context context;
	/**
	 * Used both to build each widget's click intent and to match it in onReceive, so this one
	 * field keeps the two identical.
	 */
	public final String ACTION_WIDGET_ONCLICK_RECEIVER = "ActionBalanceUpdateStandardWidget";

	/**
	 * Preferences helper for the 1x1 widget type; it supplies the store and every per-widget and
	 * per-slot key read below.
	 */
	public final WidgetStatePreferences widgetPreferences =
			new WidgetStatePreferences(WidgetStatePreferences.WidgetType.WT_1x1);

	/**
	 * Content id of the balance cell: it is the first entry of every array from getContentIds and
	 * the value shown in CellBalance.
	 */
	public static final int BALANCE_CELL_ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Stored first because refreshWidgets and requestBlockUpdates read the field, not the
		// parameter.
		this.context = context;
		String action = intent.getAction();
        if (ACTION_WIDGET_ONCLICK_RECEIVER.equals(action)) {
                int widgetID = intent.getIntExtra(
                        AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                // A click intent without the widget id extra yields -1, and this early return then
                // skips super.onReceive as well.
                if (widgetID == -1) {
                        return;
                }
	        SharedPreferences settings = widgetPreferences.getPreferences(this.context);
		    // The widget's SIM slot is stored per widget id and defaults to 0; the tap behaviour
		    // flag is then looked up per slot, not per widget.
		    int slotIdx = settings.getInt(widgetPreferences.getSimSlotKey(widgetID), 0);
			boolean invokeRequest = settings.getBoolean(widgetPreferences.getTapBalanceCheckKey(slotIdx), false);
	// When the slot's tap-check setting is on (off by default), the tap sends requests directly;
	// otherwise the user-info activity opens instead.
	if(invokeRequest)
	{
			requestBlockUpdates(slotIdx);
	}
	else
	{
		Intent intentBalanceCheckActivity = new Intent(this.context, DrTariff_CollectUserInfo_Activity.class);
		// Android requires this flag when an activity is started from a non-activity context such
		// as a receiver's.
		intentBalanceCheckActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		this.context.startActivity(intentBalanceCheckActivity);
	}
			// Both branches then ask the service to refresh the slot's content and redraw every
			// instance from what is cached at this moment.
			this.context.startService(MainServiceActivity.getUpdateWidgetContentIntent(this.context, slotIdx));
			refreshWidgets();
        } else if ("ru.velvevo.dr.tariff.Widget.ACTION_WIDGET_UPDATE".equals(action)) {
            refreshWidgets();
        }
		// The base provider dispatches the standard widget broadcasts to onUpdate, onDeleted and
		// onEnabled.
		super.onReceive(context, intent);
	}

    /**
     * Redraws every placed instance of this provider, not just the tapped one.
     */
    private void refreshWidgets() {
            assert context != null;

            try {
                    // Get all ids
                    ComponentName thisWidget = new ComponentName(context,
                                    this.getClass());
                    AppWidgetManager appWidgetManager = AppWidgetManager
                                    .getInstance(context);
                    // The component is built from this.getClass(), so only this provider class's
                    // own widget ids are returned.
                    int[] widgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

                    onManagedUpdate(context, appWidgetManager, widgetIds);
            } catch (RuntimeException e) {
                    Crashlytics.logException(e);
            }
    }


	/**
	 * Fires one request per id from getAvailableRequestIds, at user priority and without a
	 * condition, each tagged "from_widget_1x1". Balance ids go through RequestManager; all others
	 * go through the slot's UssdRequestManager with its availability check.
	 */
	private void requestBlockUpdates(int slotIdx)
	{
		int[] contents = getContentIds(context, slotIdx);
		Widget_Tools.setUpdateCell(context, contents, slotIdx);

		UssdRequestManager ussdRequestManager = UssdRequestManager.getInstance(slotIdx);

        // request balance and custom values
		Set<Integer> reqIds = getAvailableRequestIds(slotIdx);
		// The ids come from a set, so two blocks that resolve to the same request send it only
		// once.
		for(Integer reqId: reqIds)
		{
			if(UssdRequestManager.isBalanceRequest(reqId))
				RequestManager.getInstance(slotIdx).requestBalance(this.context, SmsUssdRequest.Priority.P_USER, SmsUssdRequest.RequestCondition.RC_NONE, "from_widget_1x1");
			else
				ussdRequestManager.requestCustomWithCheck(this.context, reqId, SmsUssdRequest.Priority.P_USER, SmsUssdRequest.RequestCondition.RC_NONE, "from_widget_1x1");
		}
		if(reqIds.contains(6)){
			reqIds.remove(6);
			reqIds.add(1);
		}
		if(reqIds.contains(4)){
			reqIds.remove(4);
			reqIds.add(1);
		}
	}

	// collects the request ids available for the widget's content cells
	private Set<Integer> getAvailableRequestIds(int slotIdx)
	{
		// A set, so a request id shared by several cells is added once.
		Set<Integer> reqIds = new HashSet<Integer>();
		UssdRequestManager ussdRequestManager = UssdRequestManager.getInstance(slotIdx);
		for (int contentId : getContentIds(context, slotIdx)) {
			// A custom-request cell contributes its own id, but only when that request is
			// available on the slot.
			if (Widget_Tools.isCustomRequestContentId(contentId) && ussdRequestManager.isCustomRequestAvailable(context, contentId)) {
				reqIds.add(contentId);
			}
			// A balance cell contributes at most one id, from the first check that passes: 15 if
			// request 15 is available, else 6 if request 1 is available, else 4 if request 4 is
			// available, else nothing.
			if (Widget_Tools.isBalanceRequestContentId(contentId)) {
				if (ussdRequestManager.isCustomRequestAvailable(context, 15)) {
					reqIds.add(15);
				} else if (ussdRequestManager.isCustomRequestAvailable(context, 1)) {
					reqIds.add(6);
				} else if (ussdRequestManager.isCustomRequestAvailable(context, 4)) {
					reqIds.add(4);
				}
			}
		}
		// May be empty when no cell maps to an available request; requestBlockUpdates then sends
		// nothing.
		return reqIds;
	}

	/**
	 * Shows the last-update line only when the slot's show-date setting is on, which is off by
	 * default.
	 */
	private void updateLastUpdateView(Widget_Tools tools, RemoteViews views, SharedPreferences settings, int slotIdx){
		boolean showLastUpdateTime = settings.getBoolean(widgetPreferences.getKeyShowDate(slotIdx), false);
		if (showLastUpdateTime) {
			views.setViewVisibility(R.id.lastUpdate, View.VISIBLE);
			// Widget_Tools receives all content ids of the slot's layout, not only the balance
			// cell.
			tools.setLastUpdateTime(R.id.lastUpdate, getContentIds(context, slotIdx), slotIdx);
		}
		else {
			// GONE rather than INVISIBLE, so the hidden line takes no space in the layout.
			views.setViewVisibility(R.id.lastUpdate, View.GONE);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);

			// Records one analytics event per deletion broadcast, however many ids it carries.
			FlurryEvents.writeEvent(context, "standard_widget_delete");
	}

	/**
	 * Content is requested for every active SIM slot, because no per-widget slot is read here.
	 */
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		// Request to update content on all active slots
		for (int slot : TelephonyWrapper.getInstance(context).getActiveSimSlots()) {
			context.startService(MainServiceActivity.getUpdateWidgetContentIntent(context, slot));
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

        // Starts the content service once per distinct slot among the given widgets. For example,
        // widgets on slots 0, 0 and 1 cause two starts, one for slot 0 and one for slot 1.
        SharedPreferences widgetPref = widgetPreferences.getPreferences(context);
        Set<Integer> updateSlots = new HashSet<Integer>();
        for(int appWidgetId : appWidgetIds){
            int simSlot = widgetPref.getInt(widgetPreferences.getSimSlotKey(appWidgetId), 0);
            if(!updateSlots.contains(simSlot)){
                context.startService(MainServiceActivity.getUpdateWidgetContentIntent(context, simSlot));
                updateSlots.add(simSlot);
            }
        }

		// Drawing follows at once, using the values already cached.
		onManagedUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * Builds and pushes one RemoteViews per widget id. Layout, text sizes, background, logo and
	 * block contents all come from settings keyed by that widget's SIM slot, so widgets on the
	 * same slot look alike.
	 */
	public void onManagedUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Stored so that updateLastUpdateView, called below, reads this context.
		this.context = context;

		// Started again on every redraw.
		context.startService(new Intent(context, ActivityTrackerService.class));

		SharedPreferences settings = widgetPreferences.getPreferences(context);
		WidgetContentPreferences contentPreferences = WidgetContentPreferences.getInstance(context);
		for (int appWidgetId : appWidgetIds) {
			int slotIdx = settings.getInt(widgetPreferences.getSimSlotKey(appWidgetId), 0);
			// A slot with no stored block count falls back to Zero, the balance-only layout.
			WidgetStatePreferences.WidgetBlocksCount blockCount = WidgetStatePreferences.getWidgetBlockCount(
					settings.getString(widgetPreferences.getKeyBlockCount(slotIdx), WidgetStatePreferences.WidgetBlocksCount.Zero.name()));
			// The balance text size defaults to 18 and applies in every layout, while the
			// last-update text is fixed at 8.
			int balanceTSize = settings.getInt(widgetPreferences.getKeyBalanceTextSizeKey(slotIdx), 18);
			RemoteViews views;
			switch(blockCount) {
				case Zero:
					views = new RemoteViews(context.getPackageName(), R.layout.widget_1x1_struct0);
					views.setFloat(R.id.CellBalance, "setTextSize", balanceTSize);
					views.setFloat(R.id.lastUpdate, "setTextSize", 8);
					break;
				case One:
					views = new RemoteViews(context.getPackageName(), R.layout.widget_1x1_struct1);
					views.setFloat(R.id.CellBalance, "setTextSize", balanceTSize);
					views.setFloat(R.id.lastUpdate, "setTextSize", 8);
					fillFirstBlockViews(settings, contentPreferences, slotIdx, views);
					break;
				case Two:
					views = new RemoteViews(context.getPackageName(), R.layout.widget_1x1_struct2);
					views.setFloat(R.id.CellBalance, "setTextSize", balanceTSize);
					views.setFloat(R.id.lastUpdate, "setTextSize", 8);
					fillFirstBlockViews(settings, contentPreferences, slotIdx, views);
					fillSecondBlockViews(settings, contentPreferences, slotIdx, views);
					break;
				default:
					// Reached only by a block count outside Zero, One and Two. Through
					// refreshWidgets it is caught and logged; through onUpdate it propagates.
					throw new RuntimeException("wrong widget type");
			}

            // The click is sent back to this same provider class with the widget id, which
            // onReceive uses to find the slot.
            Intent buttonClickIntent = new Intent(context, this.getClass());
            buttonClickIntent.setAction(ACTION_WIDGET_ONCLICK_RECEIVER);
            buttonClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            PendingIntent pendingIntentWidgetClick =
                PendingIntentGetter.getBroadcast(context,
                            PendingIntentGetter.SystemIndex.Widgets,
                            appWidgetId, buttonClickIntent, 0);
            
            // Only the balance container reacts to taps.
            views.setOnClickPendingIntent(R.id.Current_Balance_Container, pendingIntentWidgetClick);

			Widget_Tools tools = new Widget_Tools(context, views, slotIdx);
			// The background choice defaults to 1 when the slot has none stored.
			int backgroundID = settings.getInt(widgetPreferences.getKeyBackground(slotIdx), 1);
			tools.setBackground(backgroundID);
			// The balance is shown as stored, without trimValue, unlike the block values.
			views.setTextViewText(R.id.CellBalance, contentPreferences.getContent(BALANCE_CELL_ID, slotIdx));
			updateLastUpdateView(tools, views, settings, slotIdx);
			// The operator logo is shown by default; when turned off it is GONE and frees its
			// space.
			boolean showLogo = settings.getBoolean(widgetPreferences.getKeyShowLogo(slotIdx), true);
			if(showLogo)
			{
				views.setViewVisibility(R.id.operator_logo, View.VISIBLE);
				tools.setOperator(slotIdx);
			}
			else
				views.setViewVisibility(R.id.operator_logo, View.GONE);
        	// Each widget is pushed separately, so a throw on a later id leaves the earlier ones
        	// already updated.
        	appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

	/**
	 * Lists the content ids the slot's layout displays, balance first: Zero gives {1}, One gives
	 * {1, first} and Two gives {1, first, second}. It reads the same keys and defaults as
	 * onManagedUpdate and the fill methods.
	 */
	private int[] getContentIds(Context context, int simSlot){
		int[] contents;
		SharedPreferences prefs = widgetPreferences.getPreferences(context);
		WidgetStatePreferences.WidgetBlocksCount widgetBlockCount = WidgetStatePreferences.getWidgetBlockCount(
				prefs.getString(widgetPreferences.getKeyBlockCount(simSlot), WidgetStatePreferences.WidgetBlocksCount.Zero.name()));
		WidgetStatePreferences.WidgetContentType firstBlockType = WidgetStatePreferences.getWidgetContentType(
				prefs.getString(widgetPreferences.getKeyFirstBlockType(simSlot), WidgetStatePreferences.WidgetContentType.Costs.name()));
        switch(widgetBlockCount){
            case Zero:
				contents = new int[]{BALANCE_CELL_ID };
				break;
            case One:
				contents = new int[]{BALANCE_CELL_ID, getFirstBlockContentId(simSlot, prefs, firstBlockType)};
				break;
			case Two:
				WidgetStatePreferences.WidgetContentType secondBlockType = WidgetStatePreferences.getWidgetContentType(
						prefs.getString(widgetPreferences.getKeySecondBlockType(simSlot), WidgetStatePreferences.WidgetContentType.Costs.name()));
				contents = new int[]{BALANCE_CELL_ID, getFirstBlockContentId(simSlot, prefs, firstBlockType),
						getSecondBlockContentId(simSlot, prefs, secondBlockType)};
				break;
            default:
                throw new RuntimeException();
        }
		return contents;
	}

	/**
	 * Maps the first block's type to a content id. Costs uses a balance period (default Last),
	 * CustomRequest is always cell 102, and every other type combines a period (default Month)
	 * with an operator type (default All).
	 */
	private int getFirstBlockContentId(int simSlot, SharedPreferences settings, WidgetStatePreferences.WidgetContentType conentType){
        int cellId;
        switch(conentType) {
            case Costs:
                // The first-block period key is parsed as a WidgetBalancePeriod here but as a
                // WidgetPeriod for other types, so the stored string's meaning depends on the
                // block type stored with it.
                cellId = Widget_Tools.getContent(conentType, WidgetStatePreferences.getWidgetBalancePeriod(settings.getString(widgetPreferences.getKeyFirstBlockPeriod(simSlot),
                        WidgetStatePreferences.WidgetBalancePeriod.Last.name())));
                break;
            case CustomRequest:
                cellId = 102;
                break;
            default:
                WidgetStatePreferences.WidgetOperatorType operatorType = WidgetStatePreferences.getWidgetOperatorType(settings.getString(
				widgetPreferences.getKeyFirstBlockOperatorType(simSlot), WidgetStatePreferences.WidgetOperatorType.All.name()));
			    WidgetStatePreferences.WidgetPeriod curPeriod = WidgetStatePreferences.getWidgetPeriod(settings.getString(
				widgetPreferences.getKeyFirstBlockPeriod(simSlot),
                WidgetStatePreferences.WidgetPeriod.Month.name()));
                cellId = Widget_Tools.getContent(conentType, curPeriod, operatorType);
                break;
        }
        return cellId;
	}

	/**
	 * Mirror of getFirstBlockContentId over the second-block keys; a change to one needs the same
	 * change in the other and in the matching fill method.
	 */
	private int getSecondBlockContentId(int simSlot, SharedPreferences settings, WidgetStatePreferences.WidgetContentType conentType){
        int cellId;
        switch(conentType) {
            case Costs:
                cellId = Widget_Tools.getContent(conentType, WidgetStatePreferences.getWidgetBalancePeriod(settings.getString(widgetPreferences.getKeySecondBlockPeriod(simSlot),
                        WidgetStatePreferences.WidgetBalancePeriod.Last.name())));
                break;
            case CustomRequest:
                cellId = 102;
                break;
            default:
                WidgetStatePreferences.WidgetOperatorType operatorType = WidgetStatePreferences.getWidgetOperatorType(settings.getString(
				widgetPreferences.getKeySecondBlockOperatorType(simSlot), WidgetStatePreferences.WidgetOperatorType.All.name()));
                WidgetStatePreferences.WidgetPeriod curPeriod = WidgetStatePreferences.getWidgetPeriod(settings.getString(
				widgetPreferences.getKeySecondBlockPeriod(simSlot),
                WidgetStatePreferences.WidgetPeriod.Month.name()));
                cellId = Widget_Tools.getContent(conentType, curPeriod, operatorType);
                break;
        }
        return cellId;
	}
	
	/**
	 * Writes the first block's title into CellStat and its trimmed value into CellName, resolving
	 * the content id with the same branches and defaults as getFirstBlockContentId.
	 */
	private void fillFirstBlockViews(SharedPreferences settings, WidgetContentPreferences contentPref, int simSlot, RemoteViews views){
		WidgetStatePreferences.WidgetContentType firstBlockType = WidgetStatePreferences.getWidgetContentType(settings.getString(
						widgetPreferences.getKeyFirstBlockType(simSlot), WidgetStatePreferences.WidgetContentType.Costs.name()));
        String curBalance;
        switch(firstBlockType) {
            case Costs:
                WidgetStatePreferences.WidgetBalancePeriod curPeriod = WidgetStatePreferences.getWidgetBalancePeriod(settings.getString(
				widgetPreferences.getKeyFirstBlockPeriod(simSlot),
                WidgetStatePreferences.WidgetBalancePeriod.Last.name()));
                curBalance = trimValue(contentPref.getContent(Widget_Tools.getContent(firstBlockType, curPeriod), simSlot));                
                views.setTextViewText(R.id.CellStat, Widget_Tools.getContentTitle(firstBlockType, curPeriod));
                views.setTextViewText(R.id.CellName, curBalance);
                break;
            case CustomRequest:
                curBalance = trimValue(contentPref.getContent(102, simSlot));
                // A custom request takes its title from the stored content name rather than from
                // Widget_Tools.
                views.setTextViewText(R.id.CellStat, contentPref.getContentName(102, simSlot));
                views.setTextViewText(R.id.CellName, curBalance);
                break;
            default:
                WidgetStatePreferences.WidgetOperatorType operatorType = WidgetStatePreferences.getWidgetOperatorType(settings.getString(
				widgetPreferences.getKeyFirstBlockOperatorType(simSlot), WidgetStatePreferences.WidgetOperatorType.All.name()));
                WidgetStatePreferences.WidgetPeriod curPeriod2 = WidgetStatePreferences.getWidgetPeriod(settings.getString(
				widgetPreferences.getKeyFirstBlockPeriod(simSlot),
                WidgetStatePreferences.WidgetPeriod.Month.name()));
                curBalance = trimValue(contentPref.getContent(Widget_Tools.getContent(firstBlockType, curPeriod2, operatorType), simSlot));
                views.setTextViewText(R.id.CellStat, Widget_Tools.getContentTitle(firstBlockType, curPeriod2));
                views.setTextViewText(R.id.CellName, curBalance);
                break;
        }
		// The value text size defaults to 8. Color.parseColor throws IllegalArgumentException on a
		// malformed stored colour string, which ends in refreshWidgets' catch or escapes from
		// onUpdate.
		int CellName_TSize = settings.getInt(widgetPreferences.getKeyFirstBlockTextSize(simSlot), 8);
		String CellName_TColor = settings.getString(widgetPreferences.getKeyFirstBlockTextColor(simSlot), "#FF4144"); 
		views.setFloat(R.id.CellName, "setTextSize", CellName_TSize);
		views.setTextColor(R.id.CellName, Color.parseColor(CellName_TColor));
	}
	
	/**
	 * Same as fillFirstBlockViews but for the second block, writing CellStat2 and CellName2 from
	 * the second-block keys.
	 */
	private void fillSecondBlockViews(SharedPreferences settings, WidgetContentPreferences contentPref, int simSlot, RemoteViews views){
		// Despite its name, this local holds the second block's type, read from the second-block
		// key.
		WidgetStatePreferences.WidgetContentType firstBlockType =
                    WidgetStatePreferences.getWidgetContentType(settings.getString(widgetPreferences.getKeySecondBlockType(simSlot), WidgetStatePreferences.WidgetContentType.Costs.name()));
        String curBalance;
        switch(firstBlockType) {
            case Costs:
                WidgetStatePreferences.WidgetBalancePeriod curPeriod = WidgetStatePreferences.getWidgetBalancePeriod(settings.getString(
				widgetPreferences.getKeySecondBlockPeriod(simSlot),
                WidgetStatePreferences.WidgetBalancePeriod.Last.name()));
                curBalance = trimValue(contentPref.getContent(Widget_Tools.getContent(firstBlockType, curPeriod), simSlot));
                views.setTextViewText(R.id.CellStat2, Widget_Tools.getContentTitle(firstBlockType, curPeriod));
                views.setTextViewText(R.id.CellName2, curBalance);
                break;
            case CustomRequest:
                curBalance = trimValue(contentPref.getContent(102, simSlot));
                views.setTextViewText(R.id.CellStat2, contentPref.getContentName(102, simSlot));
                views.setTextViewText(R.id.CellName2, curBalance);
                break;
            default:
                WidgetStatePreferences.WidgetOperatorType operatorType = WidgetStatePreferences.getWidgetOperatorType(settings.getString(
				widgetPreferences.getKeySecondBlockOperatorType(simSlot), WidgetStatePreferences.WidgetOperatorType.All.name()));
                WidgetStatePreferences.WidgetPeriod curPeriod2 = WidgetStatePreferences.getWidgetPeriod(settings.getString(
				widgetPreferences.getKeySecondBlockPeriod(simSlot),
                WidgetStatePreferences.WidgetPeriod.Month.name()));
                curBalance = trimValue(contentPref.getContent(Widget_Tools.getContent(firstBlockType, curPeriod2, operatorType), simSlot));
                views.setTextViewText(R.id.CellStat2, Widget_Tools.getContentTitle(firstBlockType, curPeriod2));
                views.setTextViewText(R.id.CellName2, curBalance);
                break;
        }
		int CellName_TSize = settings.getInt(widgetPreferences.getKeySecondBlockTextSize(simSlot), 8);
		String CellName_TColor = settings.getString(widgetPreferences.getKeySecondBlockTextColor(simSlot), "#FF4144");
		views.setFloat(R.id.CellName2, "setTextSize", CellName_TSize);
		views.setTextColor(R.id.CellName2, Color.parseColor(CellName_TColor));
	}

	//values longer than 7 characters are cut at the decimal separator
	private String trimValue(String value){
		// Only values over 7 characters are cut, at the first comma, or at the first period when
		// there is no comma. For example, "1234,56 RUB" (11 chars) becomes "1234", "12.50" stays
		// as it is, and "123456789" has no separator and comes back whole.
		if (value.length() > 7){
			int pos = value.indexOf(',');
			if (pos == -1){
				pos = value.indexOf('.');
			}
			if (pos != -1){
				value = value.substring(0, pos);
			}
		}
		return value;
	}

}
