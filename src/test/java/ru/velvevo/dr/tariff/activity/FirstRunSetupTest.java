package ru.velvevo.dr.tariff.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfoFragmentType;
import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfo_Block;
import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfo_Lk_Pass;
import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfo_No_LK;
import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfo_Number;
import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfo_Operator;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.replacement.BackendReplacement;
import ru.velvevo.dr.tariff.ussd.RequestsTestSupport;

/**
 * First-run setup as the launcher activity runs it: the tutorial pages, the number, the
 * operator and region found for it in the number database (assets data.db from res/raw), the
 * personal-cabinet password, the operator and region screen; the answers are stored and the main
 * screen follows.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunSetupTest {

    private HttpServer backend;
    private Application app;
    private DrTariff_CollectUserInfo_Activity activity;

    @Before
    public void setUp() throws Exception {
        // nothing left from an earlier test in the app's singletons
        RequestsTestSupport.resetSingletons();
        backend = BackendReplacement.start(0);
        System.setProperty("drtariff.server", "http://127.0.0.1:" + backend.getAddress().getPort());
        app = RuntimeEnvironment.getApplication();
        // granted as the user would grant them; the first fill of the database needs them
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
    }

    @After
    public void tearDown() {
        System.clearProperty("drtariff.server");
        backend.stop(0);
    }

    private void simOperator(String name) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName(name);
    }

    /** The setup's delayed steps: its screens come and go with animations. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            Thread.sleep(20);
        }
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private void click(int id) throws InterruptedException {
        screen().getView().findViewById(id).performClick();
        idle();
    }

    private void type(int id, String text) {
        ((EditText) screen().getView().findViewById(id)).setText(text);
    }

    /** Launches the setup and leafs through the tutorial: its last page asks for the overlay permission, "later" goes on. */
    private void startAndPassTutorial() throws InterruptedException {
        activity = Robolectric.buildActivity(DrTariff_CollectUserInfo_Activity.class).setup().get();
        idle();
        for (int page = 0; page < 4; page++)
            click(R.id.next_btn);
        AlertDialog overlayDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        overlayDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(DefaultPreferences.getInstance(app).getValue(DefaultPreferences.isRegionOperatorToastShowing));
        assertTrue(screen() instanceof CollectUserInfo_Number);
    }

    @Test
    public void answersAreStoredAndTheMainScreenFollows() throws Exception {
        simOperator("MTS RUS");
        startAndPassTutorial();

        type(R.id.editTextNumber, "+79161234567");
        click(R.id.buttonNext);
        // MTS has a personal cabinet: its password comes next
        assertTrue(screen() instanceof CollectUserInfo_Lk_Pass);
        type(R.id.editTextPassword, "secret");
        click(R.id.buttonNext);

        // operator from the SIM, region Moscow from the number's interval
        assertTrue(screen() instanceof CollectUserInfo_Block);
        assertEquals("МТС", ((Spinner) screen().getView().findViewById(R.id.collect_user_info_spinner_operator)).getSelectedItem());
        assertEquals("Москва", ((Spinner) screen().getView().findViewById(R.id.collect_user_info_spinner_region)).getSelectedItem());
        click(R.id.button_next);

        Intent next = null;
        for (int i = 0; i < 20 && next == null; i++) {
            next = shadowOf(activity).getNextStartedActivity();
            idle();
        }
        assertNotNull(next);
        assertEquals(DrTariff_Main_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        PersonalInfoPreferences answers = PersonalInfoPreferences.getInstance(app);
        assertEquals("+79161234567", answers.getSimValue(PersonalInfoPreferences.Number, 0));
        assertEquals("mts", answers.getSimValue(PersonalInfoPreferences.Operator, 0));
        assertEquals(77, answers.getSimValue(PersonalInfoPreferences.RegionId, 0).intValue());
        assertEquals("secret", answers.getSimValue(PersonalInfoPreferences.Password, 0));
        assertFalse(DefaultPreferences.getInstance(app).getValue(DefaultPreferences.InfoFirstLaunch));
    }

    @Test
    public void wrongNumbersAreRefused() throws Exception {
        simOperator("MTS RUS");
        startAndPassTutorial();
        EditText number = (EditText) screen().getView().findViewById(R.id.editTextNumber);

        type(R.id.editTextNumber, "+7916123456");
        assertFalse(screen().getView().findViewById(R.id.buttonNext).isEnabled());
        click(R.id.buttonNext);
        assertEquals(app.getString(R.string.action_wrong_number), number.getError().toString());

        // twelve characters, but not a mobile number
        type(R.id.editTextNumber, "+74951234567");
        assertTrue(screen().getView().findViewById(R.id.buttonNext).isEnabled());
        click(R.id.buttonNext);
        assertEquals(app.getString(R.string.number_regex_checker_fail), number.getError().toString());

        assertTrue(screen() instanceof CollectUserInfo_Number);
        assertEquals("", PersonalInfoPreferences.getInstance(app).getSimValue(PersonalInfoPreferences.Number, 0));
    }

    @Test
    public void operatorAndRegionComeFromTheNumberDatabase() throws Exception {
        // The SIM names no operator: the user picks one, the number's interval corrects it
        // (7921 is MegaFon, St. Petersburg) and MegaFon's password screen follows.
        simOperator("");
        startAndPassTutorial();
        type(R.id.editTextNumber, "+79211234567");
        click(R.id.buttonNext);
        assertTrue(screen() instanceof CollectUserInfo_Operator);
        Spinner operators = (Spinner) screen().getView().findViewById(R.id.operator_spinner);
        assertEquals(app.getString(R.string.please_make_a_choice), operators.getSelectedItem());
        TextView shown = (TextView) operators.getSelectedView().findViewById(android.R.id.text1);
        screen().getView().findViewById(R.id.next_btn).performClick();
        // flagged on the item shown (the spinner's next layout takes the focus and the error away)
        assertEquals(app.getString(R.string.ub_text_choose_operator), shown.getError().toString());
        idle();
        operators.setSelection(1);
        assertEquals("Билайн", operators.getSelectedItem());
        click(R.id.next_btn);
        assertTrue(screen() instanceof CollectUserInfo_Lk_Pass);
        PersonalInfoPreferences answers = PersonalInfoPreferences.getInstance(app);
        assertEquals("megafon", answers.getSimValue(PersonalInfoPreferences.Operator, 0));
        assertEquals(78, answers.getSimValue(PersonalInfoPreferences.RegionId, 0).intValue());

    }

    @Test
    public void withoutPersonalCabinetNoPasswordIsAsked() throws Exception {
        // Yota has no personal cabinet; a number outside every region interval leaves the region
        // to choose, and the operator and region screen refuses to go on without one.
        simOperator("Yota");
        startAndPassTutorial();
        type(R.id.editTextNumber, "+79991234567");
        click(R.id.buttonNext);
        assertTrue(screen() instanceof CollectUserInfo_No_LK);
        click(R.id.buttonNext);
        assertTrue(screen() instanceof CollectUserInfo_Block);
        PersonalInfoPreferences answers = PersonalInfoPreferences.getInstance(app);
        assertEquals("yota", answers.getSimValue(PersonalInfoPreferences.Operator, 0));
        assertEquals(0, answers.getSimValue(PersonalInfoPreferences.RegionId, 0).intValue());
        Spinner regions = (Spinner) screen().getView().findViewById(R.id.collect_user_info_spinner_region);
        assertEquals(app.getResources().getStringArray(R.array.region_names)[0], regions.getSelectedItem());
        TextView shown = (TextView) regions.getSelectedView().findViewById(android.R.id.text1);
        screen().getView().findViewById(R.id.button_next).performClick();
        // flagged on the item shown (the spinner's next layout takes the focus and the error away)
        assertEquals(app.getString(R.string.ub_text_choose_region), shown.getError().toString());
        idle();
        assertTrue(screen() instanceof CollectUserInfo_Block);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A setup left on a SIM's step (as onStop stores it) starts again on that step, for that SIM. */
    @Test
    public void anInterruptedSetupResumesOnItsStepForItsSim() throws Exception {
        DefaultPreferences preferences = DefaultPreferences.getInstance(app);
        preferences.putValue(DefaultPreferences.CollectUserInfoFragment, CollectUserInfoFragmentType.Block);
        preferences.putValue(DefaultPreferences.CollectUserInfoArgument, 1);
        activity = Robolectric.buildActivity(DrTariff_CollectUserInfo_Activity.class).setup().get();
        idle();
        assertTrue(screen() instanceof CollectUserInfo_Block);
        assertEquals(1, screen().getArguments().getInt("simSlot"));
    }
}
