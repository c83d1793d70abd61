/*
 * Looks up the region and operator of a phone number in the background and shows them in a toast.
 * doInBackground delegates to lookupRegion. It rejects numbers without a run of 10 or more digits,
 * queries RegionOperatorRequester, records results that came from the server, and fills the view
 * with an icon and text. onPostExecute delegates to showResult, which shows the toast unless the
 * task was cancelled. A click then calls cancelAndHide to cancel and remove it. The toastShown
 * flag ties these steps together, so the toast is removed at most once.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.velvevo.dr.tariff.DrTariff;
import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.database.PhoneNumberFormat;
import ru.velvevo.dr.tariff.database.PhoneNumberFormat.Type;
import ru.velvevo.dr.tariff.database.RegionOperatorRequester;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.service.CallsDialogService;
import ru.velvevo.dr.tariff.ui_elements.CallRegionToast;
import ru.velvevo.dr.tariff.ui_elements.NumberChecker.NumberCheckerData;

/**
 * Асинхронно загружает данные о регионе и операторе телефонного номера и показывает их в Toast.
 */
public class RegionToastTask extends ParallelAsyncTask {
    /**
     * Контекст, в котором обрабатывается звонок.
     */
    private final Context context;

    /**
     * View, заполняемое данными.
     */
    private View view;

    /**
     * true, пока Toast не показан этой задачей или уже удален.
     */
    private boolean toastShown = true;
    
    /**
     * Used only as the source of the application context for RegionOperatorRequester.
     */
    final CallsDialogService dialogService;

    /**
     * Оффсет, с которым показывается Toast.
     */
    private final int toastOffset;

    public RegionToastTask(CallsDialogService dialogService, Context context, View view, int toastOffset) {
        this.dialogService = dialogService;
        this.view = view;
        this.context = context;
        this.toastOffset = toastOffset;
    }
    
    /**
     * The task is cancelled only if it has not finished. The toast is removed whether or not the
     * task was still running.
     */
    private void cancelAndHide() {
        if(getStatus() != AsyncTask.Status.FINISHED)
            cancel(true);
        removeToastIfShown();
    }

    /**
     * A static entry point, called by RegionToastClickListener.
     */
    public static void cancelAndHideFor(RegionToastTask pTask) {
        pTask.cancelAndHide();
    }

    /**
     * Keeps the saved list of checked numbers unique by Plus-formatted number, with the newest
     * entry first. Example: list [A, B, A'], where A and A' share a number, and a new A. The
     * backward loop removes index 2 and then index 0, leaving [B]. The insert then gives [A-new,
     * B].
     */
    private void saveCheckedNumber(PhoneNumberFormat format, RegionOperatorRequester data) {
        final DefaultPreferences preferences = DefaultPreferences.getInstance(context);
        final NumberCheckerData newData = new NumberCheckerData();
        newData.number = format.getNumber(Type.Plus);
        newData.formattedNumber = format.getNumber(Type.International);
        newData.operator = data.getOperatorInnerName();
        newData.regionId = data.getRegionId();
        final ArrayList<NumberCheckerData> data_list = preferences.getValue(DefaultPreferences.NumberCheckerData);
        // The loop runs backwards so that removing an element does not shift entries not yet
        // visited.
        for(int i = data_list.size() - 1; i >= 0; --i) {
            final NumberCheckerData existing = data_list.get(i);
            // Entries without a number are never matched and stay in the list.
            if(existing.number == null)
                continue;
            if(existing.number.contentEquals(newData.number))
                data_list.remove(i);
        }
        // The list is not trimmed here, so it grows by one for each new number.
        data_list.add(0, newData);
        preferences.putValue(DefaultPreferences.NumberCheckerData, data_list);
    }

    /**
     * Удаляет Toast и сигнализирует о том, что он удален.<br> 
     * Если Toast не показан, ничего не делает.
     */
    private void removeToastIfShown() {
        // false means this task showed the toast. Setting it back to true makes a second call a
        // no-op.
        if(!toastShown) {
            CallRegionToast.removeToast(context);
            toastShown = true;
        }
    }

    /**
     * Only the first element of phoneNumber is read.
     */
    protected Void lookupRegion(String... phoneNumber) {
        PhoneNumberFormat format = PhoneNumberFormat.formatNumber(phoneNumber[0]);
        // The Pattern is compiled on every call. Example: the NonPlus form "79161234567" has 11
        // consecutive digits and passes, while "0611" has no 10-digit run.
        Matcher acceptUnknownOnly = Pattern.compile("([\\d]{10,})").matcher(format.getNumber(Type.NonPlus));
        if(!acceptUnknownOnly.find()){
            // The task cancels itself, so showResult sees isCancelled() and never shows a toast.
            this.cancel(true);
            return null;
        }
        // The requester gets the dialog service's application context, not the task's context.
        RegionOperatorRequester req = new RegionOperatorRequester(dialogService.getApplicationContext());
        req.receiveRegionAndOperatorNames(format, true);

        String regionAndOperatorData = req.getFormattedRegionOperator();
        if (regionAndOperatorData == null) {
            // With no formatted region/operator text there is nothing to show, so the task cancels
            // itself as for short numbers.
            this.cancel(true);
            return null;
        }

        // Only results that came from the server are added to the saved list.
        if(req.isServerData())
            saveCheckedNumber(format, req);

        // Устанавливаем слушатель клика по ToastView
        view.setOnClickListener(new RegionToastClickListener(this));

        // Загружаем данные в ToastView
        TextView tv = (TextView) view.findViewById(R.id.toast_content);
        // By the time the icon is chosen, the view already has the click listener that cancels
        // this task.
        ImageView imageView = (ImageView) view.findViewById(R.id.toast_icon);
        int icon;
        int operatorId = req.getOperatorId();
        // Оператор 77 и операторы без своей иконки показываются со стандартной иконкой
        if(operatorId == 77) {
            imageView.setImageResource(2130837638);
        } else {
            // The fallback resource is used both for operator 77 and when getOperatorIcon returns
            // 0.
            icon = OperatorsHandler.getOperatorIcon(operatorId);
            if(icon == 0)
                imageView.setImageResource(2130837638);
            else
                imageView.setImageResource(icon);
        } 
        tv.setText(regionAndOperatorData);

        return null;
    }

    /**
     * Runs after lookupRegion and shows the toast with the stored offset unless the task was
     * cancelled, for example by a failed lookup.
     */
    protected void showResult(Void v) {
        super.onPostExecute(v);

        if(!this.isCancelled()) {
            DrTariff.writeLog("debugcall", "toast showed");
            CallRegionToast.showToast(context, view, toastOffset);
            // Cleared only after showToast, so removeToastIfShown acts only on a toast this task
            // displayed.
            toastShown = false;
        }
    }

    /**
     * The params must be a String[] at run time with at least one element. Otherwise the cast
     * throws ClassCastException or lookupRegion throws ArrayIndexOutOfBoundsException.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return lookupRegion((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((Void) result);
    }
}
