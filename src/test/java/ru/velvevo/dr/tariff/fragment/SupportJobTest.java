package ru.velvevo.dr.tariff.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.velvevo.dr.tariff.ServerJobsTestSupport.idle;
import static ru.velvevo.dr.tariff.ServerJobsTestSupport.runService;
import static ru.velvevo.dr.tariff.ServerJobsTestSupport.runStartedServices;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.ServerJobsTestSupport;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.fragment.general.DrTariffFragmentInterface;
import ru.velvevo.dr.tariff.fragment.general.DrTariffRecyclerFragment;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.data.SupportData;
import ru.velvevo.dr.tariff.service.MainServiceActivity;
import ru.velvevo.dr.tariff.utils.Tools;

/**
 * Support: the help screens from the support texts (raw def_support, replaced by the
 * server's newer ones), the advice screen's feedback sent to the server, and the contact dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportJobTest {

    private HttpServer backend;
    private Application app;

    @Before
    public void startBackend() throws Exception {
        backend = ServerJobsTestSupport.startBackend();
        app = ServerJobsTestSupport.newPhone("+79521234567", "tele2");
    }

    @After
    public void stopBackend() {
        ServerJobsTestSupport.stopBackend(backend);
    }

    @Test
    public void serverHelpIsShownAndAdviceReachesTheServer() {
        // The server's support text is newer than the bundled one: the sync replaces it
        runService(MainServiceActivity.getUpdateServerDataIntent(app));
        DrTariff_Main_Activity activity = openHelp();

        RecyclerView general = shownList(activity);
        assertEquals("Баланс", ((TextView) general.getChildAt(0).findViewById(R.id.textView)).getText().toString());
        general.getChildAt(0).performClick();
        idle();

        RecyclerView concrete = shownList(activity);
        View error = concrete.getChildAt(concrete.getChildCount() - 1);
        assertEquals("Не нашли ответ?", ((TextView) error.findViewById(R.id.error)).getText().toString());
        error.performClick();
        idle();

        View advice = shown(activity).getView();
        assertEquals("Опишите проблему, мы ответим на почту", ((TextView) advice.findViewById(R.id.noticeText)).getText().toString());
        ((EditText) advice.findViewById(R.id.support_advice_et)).setText("Баланс не меняется. ");
        advice.findViewById(R.id.send_feedback_button).performClick();
        idle();

        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Dr. Tariff: баланс", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Баланс не меняется. Опишите, что произошло:", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("[{\"checkboxes_list\":[{\"value\":1,\"checkbox_id\":1},{\"value\":0,\"checkbox_id\":2}]}]",
                feedbacks().toString());

        runStartedServices(app, MainServiceActivity.COMMAND_SEND_SUPPORT_FEEDBACK);
        assertTrue(feedbacks().isEmpty());
    }

    @Test
    public void feedbackWithoutTextClosesAndWaitsForTheServer() {
        DrTariff_Main_Activity activity = openHelp();
        RecyclerView general = shownList(activity);
        // the last row opens the general advice of the bundled text
        general.getChildAt(general.getChildCount() - 1).findViewById(R.id.advice).performClick();
        idle();
        shown(activity).getView().findViewById(R.id.send_feedback_button).performClick();
        idle();

        assertTrue(shown(activity) instanceof SupportGeneralFragment);
        assertEquals(app.getString(R.string.contact_server_feedback_feedback_sent), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, feedbacks().size());

        System.setProperty("drtariff.server", "http://127.0.0.1:1");
        runStartedServices(app, MainServiceActivity.COMMAND_SEND_SUPPORT_FEEDBACK);
        assertEquals(1, feedbacks().size());
    }

    @Test
    public void storedTextNewerThanTheServersIsKept() {
        DefaultPreferences preferences = DefaultPreferences.getInstance(app);
        SupportData bundled = preferences.getValue(DefaultPreferences.SupportInfoData);
        bundled.mSyncDate = new Date(System.currentTimeMillis());
        preferences.putValue(DefaultPreferences.SupportInfoData, bundled);

        HttpsServer.getServer(app).syncronize(app);

        assertEquals("Предложить идею", preferences.getValue(DefaultPreferences.SupportInfoData).mGeneralAdvice.mHeader);
    }

    @Test
    public void answerButtonsOpenTheirScreenOrLink() {
        DrTariff_Main_Activity activity = openHelp();
        shownList(activity).getChildAt(1).performClick();
        idle();
        // the collapsed answer opens on a tap and shows its link button
        shownList(activity).getChildAt(0).performClick();
        idle();
        TextView button = (TextView) shownList(activity).getChildAt(0).findViewById(R.id.button);
        assertEquals("Подробнее", button.getText().toString());
        button.performClick();
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1/optimizer", link.getDataString());

        activity.onBackPressed();
        idle();
        shownList(activity).getChildAt(0).performClick();
        idle();
        shownList(activity).getChildAt(1).performClick();
        idle();
        shownList(activity).getChildAt(1).findViewById(R.id.button).performClick();
        idle();
        assertEquals(FragmentType.SettingsRequests, ((DrTariffFragmentInterface) shown(activity)).getType());
    }

    @Test
    public void contactDialogsComposeTheirMailOrOpenHelp() {
        DrTariff_Main_Activity activity = Robolectric.buildActivity(DrTariff_Main_Activity.class).setup().get();
        idle();
        shadowOf(app).clearNextStartedActivities();

        Tools.showComplaintDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.appBug).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.comp_app_bug), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).length() > 0);

        Tools.showComplaintDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.faq).performClick();
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(DrTariff_Main_Activity.class.getName(), help.getComponent().getClassName());
        assertEquals(FragmentType.Help, help.getSerializableExtra("fragment"));

        Tools.showContactUsDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.feedback).performClick();
        mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.comp_few_sugg), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    // ---------------------------------------------------------------- helpers

    private DrTariff_Main_Activity openHelp() {
        Intent intent = new Intent(app, DrTariff_Main_Activity.class).putExtra("fragment", FragmentType.Help);
        DrTariff_Main_Activity activity = Robolectric.buildActivity(DrTariff_Main_Activity.class, intent).setup().get();
        idle();
        shadowOf(app).clearNextStartedActivities();
        return activity;
    }

    private static Fragment shown(DrTariff_Main_Activity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** The list of the support screen shown, laid out so that its rows exist. */
    private static RecyclerView shownList(DrTariff_Main_Activity activity) {
        RecyclerView list = ((DrTariffRecyclerFragment) shown(activity)).getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private ArrayList<String> feedbacks() {
        return DefaultPreferences.getInstance(app).getValue(DefaultPreferences.SupportFeedback);
    }
}
