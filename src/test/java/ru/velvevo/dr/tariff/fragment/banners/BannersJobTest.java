package ru.velvevo.dr.tariff.fragment.banners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.velvevo.dr.tariff.ServerJobsTestSupport.idle;
import static ru.velvevo.dr.tariff.ServerJobsTestSupport.runStartedServices;
import static ru.velvevo.dr.tariff.ServerJobsTestSupport.waitFor;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.ServerJobsTestSupport;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.database.DatabaseSelector;
import ru.velvevo.dr.tariff.fragment.BannersCard;
import ru.velvevo.dr.tariff.fragment.banners_forms.DrTariff_BannerForm;
import ru.velvevo.dr.tariff.fragment.banners_forms.DrTariff_BannerFormComplete;
import ru.velvevo.dr.tariff.fragment.banners_forms.DrTariff_BannerMap;
import ru.velvevo.dr.tariff.fragment.banners_forms.DrTariff_BannerOfficesList;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.service.MainServiceActivity;

import unnamed.PersonalInfoSyncRunnable;

/**
 * Banners and forms: the server's banners on the home screen, an operator's form filled
 * (offices list and map included) and sent to the server, and the form the server gives next.
 */
@RunWith(RobolectricTestRunner.class)
public class BannersJobTest {

    private HttpServer backend;
    private Application app;
    private DrTariff_Main_Activity activity;

    @Before
    public void startBackend() throws Exception {
        backend = ServerJobsTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        ServerJobsTestSupport.stopBackend(backend);
    }

    @Test
    public void aHomeBannerFormIsSentAndTheNextFormShown() throws Exception {
        DrTariff_BannerForm form = openHomeBanner("+79521234567", "tele2", 0);
        assertEquals("Переход в Tele2", activity.getTitle().toString());
        input(form, R.id.InputLayout1).setText("Иван");
        form.getView().findViewById(R.id.mapList).performClick();
        idle();
        // without a location the offices come by name; the second is the one on Tverskaya
        ListView offices = ((ListFragment) shown()).getListView();
        offices.performItemClick(offices.getChildAt(1), 1, 0);
        idle();
        form = (DrTariff_BannerForm) shown();
        assertEquals("Иван", input(form, R.id.InputLayout1).getText().toString());
        assertEquals("Москва, Тверская ул., 6", ((TextView) form.getView().findViewById(R.id.mapList)).getText().toString());

        form.getView().findViewById(R.id.PostForm).performClick();
        waitFor(() -> shown() instanceof DrTariff_BannerFormComplete);
        assertEquals("Спасибо!", text(R.id.ItemDescriptionHeaderView));
        runStartedServices(app, MainServiceActivity.COMMAND_WRITE_FORM_DATA);

        // the answer went to the server, which now gives the banner as ended
        DatabaseInterface database = DatabaseInterface.getInstance(app);
        assertTrue(database.selectBannersFormResponses().isEmpty());
        HttpsServer.getServer(app).syncronizeBanners(database);
        assertTrue(DatabaseSelector.getInstance(app).loadBannerData(BannerPlace.Home).isEmpty());
    }

    @Test
    public void anEmptyRequiredFieldStopsTheSend() throws Exception {
        DrTariff_BannerForm form = openHomeBanner("+79521234567", "tele2", 0);
        View post = form.getView().findViewById(R.id.PostForm);

        post.performClick();
        assertEquals("Пожалуйста, заполните поле", String.valueOf(input(form, R.id.InputLayout1).getError()));

        input(form, R.id.InputLayout1).setText("Иван");
        ((TextView) form.getView().findViewById(R.id.Number)).setText("+7952");
        post.performClick();
        assertEquals("Пожалуйста, введите номер телефона", String.valueOf(((TextView) form.getView().findViewById(R.id.Number)).getError()));

        ((TextView) form.getView().findViewById(R.id.Number)).setText("+79521234567");
        post.performClick();
        assertEquals("Пожалуйста, заполните поле \"Салон\"", ShadowToast.getTextOfLatestToast());

        idle();
        assertTrue(shown() instanceof DrTariff_BannerForm);
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; )
            assertTrue(intent.getIntExtra("command", -1) != MainServiceActivity.COMMAND_WRITE_FORM_DATA);
    }

    @Test
    public void theChosenCityPicksTheNextForm() throws Exception {
        // the Tele2 banner comes first, then Yota's
        DrTariff_BannerForm form = openHomeBanner("+79251234567", "megafon", 1);
        Spinner city = (Spinner) form.getView().findViewById(R.id.Spinner1);
        // the first row asks to choose
        assertNull(city.getSelectedItem());
        city.setSelection(3);
        assertEquals("Новосибирск", city.getSelectedItem().toString());

        form.getView().findViewById(R.id.PostForm).performClick();
        waitFor(() -> shown() instanceof DrTariff_BannerFormComplete);
        assertEquals("SIM-карта придёт почтой", text(R.id.ItemDescriptionHeaderView));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anImageBannerShowsTheServersPictureAndOpensItsLink() throws Exception {
        app = ServerJobsTestSupport.newPhone("+79161234567", "mts");
        new PersonalInfoSyncRunnable(app).run();
        activity = Robolectric.buildActivity(DrTariff_Main_Activity.class).setup().get();
        // the Tele2 banner comes first, then MTS's picture, decoded from the file the server sent
        waitFor(() -> bannerPage(1) != null && bannerPage(1).getView() != null
                && ((ImageView) bannerPage(1).getView().findViewById(R.id.banner_image)).getDrawable() instanceof TransitionDrawable);
        assertTrue(bannerPage(1) instanceof ImageBanner && !(bannerPage(1) instanceof NativeImageBanner));
        TransitionDrawable shown = (TransitionDrawable) ((ImageView) bannerPage(1).getView().findViewById(R.id.banner_image)).getDrawable();
        assertEquals(0xFFE30611, ((BitmapDrawable) shown.getDrawable(1)).getBitmap().getPixel(0, 0));
        shadowOf(app).clearNextStartedActivities();

        bannerPage(1).getView().performClick();

        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://moskva.mts.ru/personal/mobilnaya-svyaz/tarifi/", link.getDataString());
        // the click's time is written as the form's answer and sent to the server
        Intent write = shadowOf(app).getNextStartedService();
        while (write.getIntExtra("command", -1) != MainServiceActivity.COMMAND_WRITE_FORM_DATA)
            write = shadowOf(app).getNextStartedService();
        assertEquals(1, new JSONObject(write.getStringExtra("inputData")).getJSONArray("link").length());
        ServerJobsTestSupport.runService(write);
        assertTrue(DatabaseInterface.getInstance(app).selectBannersFormResponses().isEmpty());
    }

    @Test
    public void theOfficesMapShowsTheOfficeChosen() throws Exception {
        DrTariff_BannerForm form = openHomeBanner("+79521234567", "tele2", 0);
        form.getView().findViewById(R.id.mapList).performClick();
        idle();
        DrTariff_BannerOfficesList offices = (DrTariff_BannerOfficesList) shown();
        assertEquals("Салоны Tele2", text(R.id.common_list_fragment_description));
        offices.onOptionsItemSelected(new RoboMenuItem(R.id.tariff_banner_offices_list_menu_map));
        idle();
        assertTrue(shown() instanceof DrTariff_BannerMap);
        assertEquals("Салоны Tele2", text(R.id.map_list));

        shown().getView().findViewById(R.id.map).performClick();
        Intent map = shadowOf(app).getNextStartedActivity();
        assertEquals("geo:55.7601,37.6186?q=55.7601,37.6186(" + android.net.Uri.encode("Москва, Тверская ул., 6") + ")", map.getDataString());
        // the office on the map is the form's choice
        idle();
        assertEquals("Москва, Тверская ул., 6", text(R.id.mapList));
    }

    // ---------------------------------------------------------------- helpers

    /** The phone syncs the banners of its operator, then a banner of the home screen is tapped. */
    private DrTariff_BannerForm openHomeBanner(String number, String operator, int page) throws Exception {
        app = ServerJobsTestSupport.newPhone(number, operator);
        new PersonalInfoSyncRunnable(app).run();
        activity = Robolectric.buildActivity(DrTariff_Main_Activity.class).setup().get();
        waitFor(() -> bannerPage(page) != null && bannerPage(page).getView() != null);
        bannerPage(page).getView().performClick();
        idle();
        return (DrTariff_BannerForm) shown();
    }

    /** A page of the home screen's banners, once it is made. */
    private BannerFragment bannerPage(int page) {
        for (Fragment card : shown().getChildFragmentManager().getFragments())
            if (card instanceof BannersCard && card.getChildFragmentManager().getFragments().size() > page)
                return (BannerFragment) card.getChildFragmentManager().getFragments().get(page);
        return null;
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private String text(int id) {
        return ((TextView) shown().getView().findViewById(id)).getText().toString();
    }

    private static EditText input(DrTariff_BannerForm form, int layout) {
        return ((TextInputLayout) form.getView().findViewById(layout)).getEditText();
    }
}
