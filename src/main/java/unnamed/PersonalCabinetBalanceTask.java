/*
 * Logs into the operator's personal cabinet over HTTP with the number and password stored for this
 * manager's SIM slot, and extracts the account balance as a decimal string. requestBalance walks a
 * fixed chain of requests on one client: it opens the cabinet login page, then loads the login
 * form and scrapes its CSRF token. It then posts the credentials, loads the home page for a second
 * token and posts to the balance JSON endpoint. Any failure leaves a user-facing message in
 * errorMessage and returns null. onPostExecute then calls the callback's onRequestFailed, or
 * onRequestComplete with the balance, and stamps the slot's last request time.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.ussd.PersonalCabinetRequestManager;
import ru.velvevo.dr.tariff.ussd.PersonalCabinetRequestManager.Callback;

public class PersonalCabinetBalanceTask extends ParallelAsyncTask<Void, Void, String> {

    final PersonalCabinetRequestManager manager;
    final Context context;
    final Callback callback;
    /**
     * Set by requestBalance on each failure path it recognises and read by onPostExecute; an empty
     * value means no path set one.
     */
    String errorMessage = "";

    public PersonalCabinetBalanceTask(PersonalCabinetRequestManager manager, Context context, Callback callback) {
        this.manager = manager;
        this.context = context;
        this.callback = callback;
    }

    private String requestBalance() {
        try {
            PersonalInfoPreferences pref = PersonalInfoPreferences.getInstance(context);
            String password = pref.getSimValue(PersonalInfoPreferences.Password, PersonalCabinetRequestManager.getSlotId(manager));
            // Drops the first two characters of the stored number, so a 12-character value becomes
            // 10. A shorter or missing value throws and lands in the outer catch as a generic data
            // error.
            String phoneNumber = pref.getSimValue(PersonalInfoPreferences.Number, PersonalCabinetRequestManager.getSlotId(manager)).substring(2);

            OkHttpClient client = PersonalCabinetRequestManager.createHttpClient(manager);
            Request request;
            Response response;
            String body, csrfCode;

            try {
                /* get cookie */
                request = PersonalCabinetRequestManager.withUserAgent(new Request.Builder()
                    .url(BeelineBalanceTask.address("https://old.my.tele2.ru/public/login_sso")))
                    .build();
                // The response body is never read; this call matters only for what it leaves in
                // the client before the login form is fetched.
                response = client.newCall(request).execute();

                request = PersonalCabinetRequestManager.withUserAgent(new Request.Builder()
                    .url(BeelineBalanceTask.address("https://login.tele2.ru/ssotele2/wap/auth")))
                    .build();
                response = client.newCall(request).execute();
                body = response.body().string();

                // The token from the login form goes into the _csrf field; if none is found, an
                // empty token is posted.
                csrfCode = extractCsrfToken(body);
                RequestBody formBody = new FormBody.Builder()
                        .add("_csrf", csrfCode)
                        .add("pNumber", phoneNumber)
                        .add("password", password)
                        .build();

                request = PersonalCabinetRequestManager.withUserAgent(new Request.Builder()
                        .url(BeelineBalanceTask.address("https://login.tele2.ru/ssotele2/wap/auth/submitLoginAndPassword"))
                        .post(formBody))
                        .build();

                response = client.newCall(request).execute();
                // Lower-cased, so the logged-in markers and error patterns below are written in
                // lower case only.
                body = response.body().string().toLowerCase();
                // If neither logged-in marker is present, the login failed. The branches below
                // only choose which message and log entry to use.
                if (!body.contains("profile/logout") && !body.contains("top-profile-subscriber-phone")) {
                    if (Pattern.compile("<input[^>]+id\\s*=\\s*\"smscode\"").matcher(body).find()) {
                        errorMessage = "Для работы с Личным кабинетом Tele2 необходимо отключить запрос SMS " +
                                "при каждом входе в настройках на сайте old.my.tele2.ru";
                        PersonalCabinetRequestManager.logEventFor(manager, context, "tele2_lk_fail", "required sms error; text = " + body);
                    } else {
                        // Any element with class error after a failed login is taken as a wrong
                        // password.
                        Matcher errorTextMatcher = Pattern.compile("class=\"error\"[^>]*>([\\s\\S]*?)<").matcher(body);

                        if (errorTextMatcher.find()) {
                            errorMessage = "Введен неверный пароль";
                            PersonalCabinetRequestManager.logEventFor(manager, context, "tele2_lk_fail", "wrong password; text = " + body);
                        } else {
                            errorMessage = "Не удалось зайти в личный кабинет";
                            PersonalCabinetRequestManager.logEventFor(manager, context, "tele2_lk_fail", "login error error; text = " + body);
                        }
                    }

                    return null;
                }

                request = PersonalCabinetRequestManager.withUserAgent(new Request.Builder()
                        .url(BeelineBalanceTask.address("https://old.my.tele2.ru/home"))
                        .addHeader("Host", "old.my.tele2.ru"))
                        .build();

                response = client.newCall(request).execute();
                // Kept in its original case, unlike the other bodies, because the token's
                // parameter name is sent back exactly as found.
                String homeBody = response.body().string();

                // token parameter name and its value from the page script
                Matcher csrfCodeMatcher = Pattern.compile("(csrf[^:]*):\\s*'([^']*)").matcher(homeBody);

                if (!csrfCodeMatcher.find()) {
                    errorMessage = "Не удаётся найти код безопасности для запроса балансов. Напишите нам на почту и мы это исправим.";
                    PersonalCabinetRequestManager.logEventFor(manager, context, "tele2_lk_fail", "login error error; text = " + body);

                    return null;
                }

                // For example, a script line csrfToken: 'abc' gives the name csrfToken and the
                // value abc, which become the form field of the balance request.
                String csrfParamName = csrfCodeMatcher.group(1).trim();
                String csrfParameter = csrfCodeMatcher.group(2).trim();

                RequestBody jsonRequestBody = new FormBody.Builder()
                            .add(csrfParamName, csrfParameter)
                            .add("isBalanceRefresh", "false")
                            .build();

                request = PersonalCabinetRequestManager.withUserAgent(new Request.Builder()
                            .url(BeelineBalanceTask.address("https://old.my.tele2.ru/" + "balance/json"))
                            .post(jsonRequestBody)
                            .addHeader("Accept", "*/*")
                            .addHeader("Origin", "https://old.my.tele2.ru")
                            .addHeader("Referer", "https://old.my.tele2.ru/home"))
                            .build();

                response = client.newCall(request).execute();
                body = response.body().string().toLowerCase();

                JSONObject json = new JSONObject(body);
                // Whitespace is removed so grouped digits stay together; for example, "1 234,50"
                // becomes "1234,50".
                String balance = json.getString("balance").replaceAll("\\s+", "");

                // A decimal separator is required: "1234,50" matches and becomes "1234.50" below,
                // while "1234" with no separator fails to the format error and then to the final
                // return null.
                Matcher moneyMatcher = Pattern.compile("([+-]?\\d+[,\\.]\\d{0,2})").matcher(balance);

                /* balance found! */
                if (moneyMatcher.find()) {
                    return moneyMatcher.group().replaceAll(",", ".");
                } else {
                    errorMessage = "Ошибка формата строчки баланса. Пожалуйста, свяжитесь с нами.";
                    PersonalCabinetRequestManager.logEventFor(manager, context, "tele2_lk_fail", "json error; text = " + balance);
                }

            } catch (SocketTimeoutException e) {
                // SocketTimeoutException is caught before IOException because it is a subclass;
                // both set the same message but log different text.
                errorMessage = "Ошибка подключения к личному кабинету";
                e.printStackTrace();
                PersonalCabinetRequestManager.logEventFor(manager, context, "tele2_lk_fail", "socket timeout error; text = " + PersonalCabinetRequestManager.getStackTraceString(e));
            } catch (IOException e) {
                errorMessage = "Ошибка подключения к личному кабинету";
                PersonalCabinetRequestManager.logEventFor(manager, context, "tele2_lk_fail", "io error; text = " + PersonalCabinetRequestManager.getStackTraceString(e));
            }
        } catch (Exception e) {
            // Catches everything else, including a JSON parse failure, a missing balance key and
            // errors raised while reading preferences or building the client.
            errorMessage = "Ошибка формата данных в личном кабинете";
            PersonalCabinetRequestManager.logEventFor(manager, context, "tele2_lk_fail", "unknown error; text = " + PersonalCabinetRequestManager.getStackTraceString(e));
        }

        return null;
    }

    /**
     * Looks only before the first _csrf in the page for the nearest value= attribute, or, if there
     * is none, the nearest content= attribute. It takes what lies between the first and last
     * double quote after that attribute on that line; an empty string means no token was found.
     */
    private String extractCsrfToken(String body) {
        int ind = body.indexOf("_csrf");

        if (ind != -1) {
            // cut the page off a few characters before the token field name
            String csrfText = body.substring(0, ind - 5);
            Matcher m;
            int valueIndex = csrfText.lastIndexOf("value=");

            if (valueIndex != -1) {
                csrfText = csrfText.substring(valueIndex);
                // The match is greedy within one line: the group runs from the first quote to the
                // last quote before a line break.
                m = Pattern.compile("\"(.*)\"").matcher(csrfText);

                if (m.find()) {
                    return m.group(1);
                }
            } else {
                valueIndex = csrfText.lastIndexOf("content=");

                if (valueIndex != -1) {
                    csrfText = csrfText.substring(valueIndex);
                    m = Pattern.compile("\"(.*)\"").matcher(csrfText);

                    if (m.find()) {
                        return m.group(1);
                    }
                }
            }
        }

        return "";
    }

    @Override
    protected String doInBackground(Void... params) {
        return requestBalance();
    }

    @Override
    protected void onPostExecute(String result) {
        // A null result is the only failure signal; a balance string is passed on unchanged.
        if (result != null) {
            callback.onRequestComplete(result);
        } else {
            // Covers a null return with no message set, so onRequestFailed never receives an empty
            // message.
            if (errorMessage.length() == 0) {
                errorMessage = "Ошибка формата данных в личном кабинете";
            }

            callback.onRequestFailed(errorMessage);
        }

        // Recorded after either outcome, so a failed attempt also counts as the slot's last
        // cabinet request.
        PersonalInfoPreferences.getInstance(context).putSimValue(PersonalInfoPreferences.lastLKRequestTime, PersonalCabinetRequestManager.getSlotId(manager), System.currentTimeMillis());
    }
}
