/*
 * Runs the first-launch flow that collects user information before the main screen. onCreate
 * leaves at once for the main screen unless the first-launch flag is set; otherwise it starts the
 * setup task, immediately or after two seconds, and launches the SMS database update and a
 * custom-request sync. Steps swap fragments through changeFragment, and onStop records the current
 * fragment type and its simSlot argument so the flow can resume. tryToFinishUserInfo ends the
 * flow: it shows the tutorial while the database update is unfinished, and otherwise clears the
 * flag and opens the main screen.
 */
package ru.velvevo.dr.tariff.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.appsflyer.AppsFlyerLib;

import ru.velvevo.dr.tariff.DrTariff;
import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfo_Tutorial;
import ru.velvevo.dr.tariff.fragment.general.CollectUserInfoFragmentInterface;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.OptimizerTariffGetter;
import ru.velvevo.dr.tariff.service.MainServiceActivity;
import ru.velvevo.dr.tariff.ui_elements.ViewTools;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.CollectUserInfoSetupTask;
import unnamed.DatabaseUpdateTask;
import unnamed.SyncEventsTask;

public class DrTariff_CollectUserInfo_Activity extends AppCompatActivity {
    /**
     * Обновляет список смс сообщений в базе данных.
     */
    private DatabaseUpdateTask databaseUpdateTask = new DatabaseUpdateTask(this);
    /**
     * Started from onCreate, immediately or with a delay.
     */
    private Runnable mainStartRunnable = new CollectUserInfoSetupTask(this);

    /**
     * Used when the first-launch flow is already done; optimizer getters are cleared before this
     * activity finishes.
     */
    private void openMainAndClear() {
        startActivity(new Intent(this, DrTariff_Main_Activity.class));
        OptimizerTariffGetter.clearOptimizerGetters();
        finish();
    }

    /**
     * Проверяет, нужно ли собирать информацию о пользователе. В противном случае
     * открывает главный экран и закрывает это окно.
     *
     * @return true, если это первый запуск
     */
    private boolean checkFirstLaunch() {
        // The tutorial flag is cleared on every launch, whether or not info collection follows.
        DefaultPreferences.getInstance(this)
                .putValue(DefaultPreferences.TutorialIsFirstLaunch, false);
        // просто переходим на главный экран, если программу запускают не в первый раз
        if (DefaultPreferences.getInstance(this)
                .getValue(DefaultPreferences.InfoFirstLaunch)) {
            return true;
        } else {
            openMainAndClear();
            return false;
        }
    }

    public static void changeFragment(FragmentActivity activity,
                                      android.support.v4.app.Fragment fragment) {
        // Logs the fragment's class name, then replaces the content container with animation; each
        // change goes on the back stack, so back returns to the previous step.
        FlurryEvents.writePrioritizedEventWithParameter(activity, "first_launch_screen_change", fragment.getClass().getCanonicalName());
        // commitAllowingStateLoss lets the swap happen even after state was saved, at the cost of
        // possibly losing it on restore.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(R.anim.push_in_left, R.anim.push_out_left, R.anim.push_in_right, R.anim.push_out_right)
                .replace(R.id.content, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // разрешение на показ поверх других окон
            case 226: {
                // resultCode is ignored; the stored flag comes from whether drawing over other
                // apps is allowed now.
                DefaultPreferences.getInstance(this).putValue(DefaultPreferences.isRegionOperatorToastShowing, Tools.canDrawOverlays(this));
                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attribution calls run on every start, before the first-launch check may finish the
        // activity.
        AppsFlyerLib.sendTracking(getApplicationContext());
        AppsFlyerLib.setAppUserId(HttpsServer.getUniqueID(this));

        if (checkFirstLaunch()) {
            setTheme(R.style.AppThemeClear);
            getSupportActionBar().hide();
            // Once the A/B flag has been received the setup runs at once; otherwise it waits two
            // seconds.
            if (DefaultPreferences.getInstance(this).getValue(DefaultPreferences.SkipNumberAbTestReceived)) {
                mainStartRunnable.run();
            } else {
                new Handler().postDelayed(mainStartRunnable, 2000);
            }
            // The database update and the custom-request sync start alongside the setup task.
            startDatabaseUpdate();
            startService(MainServiceActivity.getSyncCustomRequestsIntent(this));
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt an update still running when the activity goes away.
        if (databaseUpdateTask != null) {
            databaseUpdateTask.cancel(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        DrTariff.initFlurry(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // выясняем тип фрагмента, на котором были для возобновления работы в будущем
        android.support.v4.app.Fragment fragment
                = getSupportFragmentManager().findFragmentById(R.id.content);
        // Every fragment placed in the content container must implement
        // CollectUserInfoFragmentInterface, or the cast throws.
        if (fragment != null) {
            CollectUserInfoFragmentInterface fragmentWithType = (CollectUserInfoFragmentInterface) fragment;
            DefaultPreferences defaultPreferences = DefaultPreferences.getInstance(this);

            // After first launch is done the saved step is cleared; otherwise the type and the
            // optional simSlot argument are kept, with null meaning no slot.
            if (!defaultPreferences.getValue(DefaultPreferences.InfoFirstLaunch)) {
                defaultPreferences.removeValue(DefaultPreferences.CollectUserInfoFragment);
                defaultPreferences.putValue(DefaultPreferences.CollectUserInfoArgument, null);
            } else {
                defaultPreferences.putValue(DefaultPreferences.CollectUserInfoFragment, fragmentWithType.getType());
                Bundle args = fragment.getArguments();
                if (args != null && args.containsKey("simSlot")) {
                    defaultPreferences.putValue(DefaultPreferences.CollectUserInfoArgument, args.getInt("simSlot"));
                } else {
                    defaultPreferences
                            .putValue(DefaultPreferences.CollectUserInfoArgument, null);
                }
            }
        }
        // Events are synced on every stop.
        new SyncEventsTask(this).executeParallel();
        DrTariff.deinitFlurry(this);
        // убираем span'ы
        ViewTools.removeTextViewSpanWatchers(getWindow().getDecorView().findViewById(android.R.id.content));
    }

    public void startDatabaseUpdate() {
        // An AsyncTask can run only once, so the PENDING check keeps repeat calls from starting it
        // again; without permissions it is not started.
        if (Tools.checkPermissions(this)
                && databaseUpdateTask.getStatus() == AsyncTask.Status.PENDING) {
            databaseUpdateTask.executeParallel();
        }
    }

    public void tryToFinishUserInfo() {
        // While isSmsDatabaseUpdated is false the tutorial takes over and receives database
        // progress through the callback.
        if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean("isSmsDatabaseUpdated", false)) {
            findViewById(R.id.content_first_launch).setVisibility(View.GONE);
            findViewById(R.id.content_tutorial).setVisibility(View.VISIBLE);
            CollectUserInfo_Tutorial tutorialFragment = new CollectUserInfo_Tutorial();
            databaseUpdateTask.setCallback(tutorialFragment);
            // Pops back to and including the "base" entry, so the first-launch steps are cleared
            // before the tutorial shows.
            getSupportFragmentManager().popBackStack("base", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.push_in_left, R.anim.push_out_left, R.anim.push_in_right, R.anim.push_out_right)
                    .replace(R.id.content_tutorial, tutorialFragment)
                    .commit();
        } else {
            Context context = getApplicationContext();
            // Clearing the flag makes later launches go straight to the main screen through
            // checkFirstLaunch.
            DefaultPreferences.getInstance(context)
                    .putValue(DefaultPreferences.InfoFirstLaunch, false);
            // отправляем информацию об аккаунте на сервер и запрашиваем баннеры
            HttpsServer.sendPersonalInfoAsyncAndRequestBanners(context);
            // переходим на главный экран
            startActivity(new Intent(context, DrTariff_Main_Activity.class));
            FlurryEvents.writeEvent(context, "FirstLaunch_Continue");
            finish();
        }
    }

    /**
     * Receiver of database update progress, attached through setCallback; onProgressUpdate gets
     * each progress value and onPostExecute marks the end.
     */
    public interface DatabaseUpdateAsyncTaskCallback {
        void onProgressUpdate(int progress);

        void onPostExecute();
    }
}
