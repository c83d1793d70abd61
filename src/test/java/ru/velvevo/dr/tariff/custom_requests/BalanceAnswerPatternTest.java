package ru.velvevo.dr.tariff.custom_requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.ussd.RequestsTestSupport;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;

/**
 * The rules the balance answers rest on: which texts read as a balance and where the value is,
 * the answer pattern tuned from the first answer.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceAnswerPatternTest {

    @Test
    public void balanceTextsAreRecognisedAndTheirValueRead() {
        assertTrue(RequestsChecker.isMatchBalanceTextPattern("Баланс: 150,50 р. Лимит: 300 р."));
        assertTrue(RequestsChecker.isMatchBalanceTextPattern("Ваш баланс 1 234,56 руб."));
        assertTrue(RequestsChecker.isMatchBalanceTextPattern("Balans 45.10r"));
        assertTrue(RequestsChecker.isMatchBalanceTextPattern("Остаток: минус 12 р."));
        // the phone's own prefix before the operator's text is skipped
        assertTrue(RequestsChecker.isMatchBalanceTextPattern("USSD Баланс 10 р."));
        // a USSD code is not a balance, nor is a number of ten digits or more
        assertFalse(RequestsChecker.isMatchBalanceTextPattern("Баланс *100#"));
        assertFalse(RequestsChecker.isMatchBalanceTextPattern("Баланс 12345678901 р."));
        // the word must open the text
        assertFalse(RequestsChecker.isMatchBalanceTextPattern("Для запроса баланса наберите *100#"));
        assertFalse(RequestsChecker.isMatchBalanceTextPattern("Ваш тариф: Смарт"));

        // spaces in thousands go, the comma becomes a point, a debt gets its minus, and a long
        // number (a phone number) before the balance is passed over
        assertEquals("1234.56", RequestsChecker.getBalanceFromMessage("Ваш баланс 1 234,56 руб."));
        assertEquals("-12", RequestsChecker.getBalanceFromMessage("Остаток: минус 12 р."));
        assertEquals("150.5", RequestsChecker.getBalanceFromMessage("Номер 79161234567 баланс 150,5"));
    }

    /**
     * The USSD balance request of MTS has no answer pattern until its first balance answer tunes
     * it; from then on answers of that form fit and give the value of the chosen group.
     */
    @Test
    public void theFirstAnswerTunesThePatternOfTheRequest() throws Exception {
        Application app = RequestsTestSupport.prepareDevice();
        PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(app);
        preferences.putSimValue(PersonalInfoPreferences.Operator, 0, "mts");
        preferences.putSimValue(PersonalInfoPreferences.RegionId, 0, 77);
        UssdRequestManager manager = UssdRequestManager.getInstance(0);
        manager.createRequestDataFromPreferences(app);
        assertFalse(CustomRequestData.restoreFromPreferences(app, 1, 0).isPatternTuned());

        assertFalse(manager.isFitCustomAnswer(app, null, "Ваш тариф: Смарт", 1));
        assertTrue(manager.isFitCustomAnswer(app, null, "Баланс: 150,50 р. Лимит: 300 р.", 1));
        assertTrue(CustomRequestData.restoreFromPreferences(app, 1, 0).isPatternTuned());
        assertEquals("150.50", manager.parseCustomAnswer(app, "Баланс: 150,50 р. Лимит: 300 р.", 1));

        assertTrue(manager.isFitCustomAnswer(app, null, "Баланс: 75,20 р. Лимит: 300 р.", 1));
        assertEquals("75.20", manager.parseCustomAnswer(app, "Баланс: 75,20 р. Лимит: 300 р.", 1));
        assertEquals("-12.50", manager.parseCustomAnswer(app, "Баланс: минус 12,50 р. Лимит: 300 р.", 1));
        // another kind of text does not fit the tuned form; the operator's error fits, with no value
        assertFalse(manager.isFitCustomAnswer(app, null, "Ваш тариф: Смарт", 1));
        assertTrue(manager.isFitCustomAnswer(app, null, "Ошибка. Сервис недоступен", 1));
        assertNull(manager.parseCustomAnswer(app, "Ошибка. Сервис недоступен", 1));
        // an answer by SMS does not fit a request answered by USSD
        assertFalse(manager.isFitCustomAnswer(app, "111", "Баланс: 75,20 р. Лимит: 300 р.", 1));

        // the second number of the answer chosen in the pattern editor
        CustomRequestData request = CustomRequestData.restoreFromPreferences(app, 1, 0);
        request.groupPosition = 1;
        request.saveToPreferences();
        assertEquals("300", manager.parseCustomAnswer(app, "Баланс: 75,20 р. Лимит: 300 р.", 1));

        // a request switched off takes no answers
        CustomRequestData.disableRequest(app, 1, 0);
        assertFalse(manager.isFitCustomAnswer(app, null, "Баланс: 75,20 р. Лимит: 300 р.", 1));
        assertNull(manager.parseCustomAnswer(app, "Баланс: 75,20 р. Лимит: 300 р.", 1));
    }

}
