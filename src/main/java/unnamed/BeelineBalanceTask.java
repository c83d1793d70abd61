/*
 * Fetches an account balance for one SIM slot from a personal cabinet web API and reports it
 * through a callback. fetchBalance reads the login number and password from
 * PersonalInfoPreferences and authenticates to get a token. It stores that token as a cookie on
 * the shared HTTP client, then asks for the pay type and the balance for that type, retrying once
 * if the answer is doubtful. The errorMessage field carries the failure reason from fetchBalance
 * to deliverResult, which picks success or failure and records the request time. The pay type and
 * balance calls depend on the token cookie, so authentication must come first.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.ussd.PersonalCabinetRequestManager;
import ru.velvevo.dr.tariff.ussd.PersonalCabinetRequestManager.BeelinePayType;

public class BeelineBalanceTask extends ParallelAsyncTask<Void, Void, String> {
    final PersonalCabinetRequestManager manager;
    final Context context;
    final PersonalCabinetRequestManager.Callback callback;
    /**
     * Empty means no specific failure was recorded; deliverResult then substitutes a generic
     * data-format message.
     */
    String errorMessage = "";

    public BeelineBalanceTask(PersonalCabinetRequestManager manager, Context context, PersonalCabinetRequestManager.Callback callback) {
        this.manager = manager;
        this.context = context;
        this.callback = callback;
    }

    /**
     * The fixed address, or its path on the scheme and host that the system property "drtariff.lk"
     * names (the personal cabinet replacement) when that is set.
     */
    static String address(String url) {
        String base = System.getProperty("drtariff.lk");
        return base == null ? url : base + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    private String readResponseBody(HttpResponse response) throws IOException {
        final StatusLine statusLine = response.getStatusLine();
        if (statusLine.getStatusCode() == HttpStatus.SC_OK)
        {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            response.getEntity().writeTo(out);
            out.close();
            return out.toString();
        }
        else
        {
            // Closing the unread content releases the connection; the reason phrase becomes an
            // IOException, which fetchBalance reports as a connection error.
            response.getEntity().getContent().close();
            throw new IOException(statusLine.getReasonPhrase());
        }
    }

    private HttpGet buildBalanceRequest(BeelinePayType payType, String numberToRequest) {
        HttpGet result;
        switch (payType)
        {
            case PREPAID:
                result = new HttpGet(address("https://my.beeline.ru/api/1.0/info/prepaidBalance?ctn=") + numberToRequest);
                break;
            case POSTPAID:
                result = new HttpGet(address("https://my.beeline.ru/api/1.0/info/postpaidBalance?ctn=") + numberToRequest);
                break;
            // Any other enum value throws here; inside the balance loop this is caught like any
            // other request failure.
            default: throw new RuntimeException();
        }
        return result;
    }

    private BeelinePayType fetchPayType(DefaultHttpClient client, String numberToRequest) throws IOException, JSONException {
        final HttpGet payTypeRequest = new HttpGet(address("https://my.beeline.ru/api/1.0/info/payType?ctn=") + numberToRequest);
        HttpResponse response = client.execute(payTypeRequest);
        final String text = readResponseBody(response);
        JSONObject json = new JSONObject(text);
        // A missing "payType" key throws JSONException, and an unknown value makes valueOf throw
        // IllegalArgumentException, which only fetchBalance's outer catch handles.
        final String payType = json.getString("payType");
        return BeelinePayType.valueOf(payType);
    }

    protected String fetchBalance(Void... params) {
        try {
            PersonalInfoPreferences personalInfoPreferences = PersonalInfoPreferences.getInstance(context);
            String password = personalInfoPreferences.getSimValue(personalInfoPreferences.Password, PersonalCabinetRequestManager.getSlotId(manager));
            // Drops the first two characters of the stored number; a stored value shorter than two
            // characters throws, which the outer catch turns into the generic data-format message.
            String numberToRequest = personalInfoPreferences.getSimValue(personalInfoPreferences.Number, PersonalCabinetRequestManager.getSlotId(manager)).substring(2);

            Uri authPage = Uri.parse(address("https://my.beeline.ru/api/1.0/auth"));
            Uri.Builder builder = authPage.buildUpon();
            builder.appendQueryParameter("login", numberToRequest);
            builder.appendQueryParameter("password", password);
            authPage = builder.build();

            final String requestString = authPage.toString();
            HttpGet getRequest = new HttpGet(requestString);

            final DefaultHttpClient client = PersonalCabinetRequestManager.getClient();
            try {
                HttpResponse response = client.execute(getRequest);
                String htmlText = readResponseBody(response);

                JSONObject json = new JSONObject(htmlText);
                // Without a token the method logs, keeps the authorization message and falls
                // through to return null.
                if (!json.has("token"))
                {
                    errorMessage = "Ошибка авторизации";
                    PersonalCabinetRequestManager.logEventFor(manager, context, "beeline_lk_fail",
                            "authorization error; text = " + htmlText);
                }
                else
                {
                    String token = json.getString("token");
                    BasicClientCookie c = new BasicClientCookie("token", token);
                    // The domain is taken from address() so that it matches the host that later
                    // requests use, even when the system property redirects them; path "/" covers
                    // every API path.
                    c.setDomain(Uri.parse(address("https://my.beeline.ru/api/1.0/")).getHost());
                    c.setPath("/");
                    client.getCookieStore().addCookie(c);

                    BeelinePayType payType = fetchPayType(client, numberToRequest);
                    String balanceText;
                    final String cachedPayType = personalInfoPreferences.getSimValue(personalInfoPreferences.beelinePayType, PersonalCabinetRequestManager.getSlotId(manager));
                    // A stored pay type wins over the server's answer; the server's answer is
                    // saved only when nothing is stored yet.
                    if (cachedPayType.length() == 0) {
                        personalInfoPreferences.putSimValue(personalInfoPreferences.beelinePayType, PersonalCabinetRequestManager.getSlotId(manager), payType.name());
                    }
                    else {
                        payType = BeelinePayType.valueOf(cachedPayType);
                    }
                    // A zero balance or a failed request may mean the pay type is wrong, so retry with the one the server reports
                    for (int i = 0; i < 2; ++i)
                    {
                        try {
                            // Reset so that the failure log shows only this attempt's body, or
                            // nothing if the request failed before a body was read.
                            htmlText = "";
                            HttpGet balanceRequest = buildBalanceRequest(payType, numberToRequest);
                            response = client.execute(balanceRequest);
                            htmlText = readResponseBody(response);
                            JSONObject balanceJson = new JSONObject(htmlText);
                            final String packedBalance = balanceJson.getString("balance");
                            // Double.parseDouble accepts only a dot separator, so "12,50" becomes
                            // "12.50".
                            final String preparedBalance = packedBalance.replaceAll(",", ".");
                            balanceText = preparedBalance;
                            if (Double.parseDouble(preparedBalance) != 0.0) {
                                return balanceText;
                            }
                            // Example: stored POSTPAID gives "0,00", so the server is asked again
                            // and answers PREPAID; the second pass requests the prepaid balance
                            // and returns "12.50". If both passes end without returning, the
                            // method returns null with errorMessage still empty.
                            BeelinePayType anotherPayType = fetchPayType(client, numberToRequest);
                            if (payType == anotherPayType)
                                return balanceText;
                            else payType = anotherPayType;
                        }
                        catch (Exception e) {
                            PersonalCabinetRequestManager.logEventFor(manager, context, "beeline_lk_fail",
                                    "balance request error; text = " + htmlText + "; exception = " + PersonalCabinetRequestManager.getStackTraceString(e));
                            // Only this failure path writes the re-fetched pay type back to
                            // preferences. If this call throws, the exception leaves the loop and
                            // reaches the catches below.
                            payType = fetchPayType(client, numberToRequest);
                            personalInfoPreferences.putSimValue(personalInfoPreferences.beelinePayType, PersonalCabinetRequestManager.getSlotId(manager), payType.name());
                        }
                    }
                }
            }
            catch (SocketTimeoutException e) {
                this.errorMessage = "Ошибка подключения к личному кабинету";
                PersonalCabinetRequestManager.logEventFor(manager, context, "beeline_lk_fail",
                        "socket timeout error; text = " + PersonalCabinetRequestManager.getStackTraceString(e));
            }
            catch (JSONException e) {
                this.errorMessage = "Ошибка формата данных в личном кабинете";
                PersonalCabinetRequestManager.logEventFor(manager, context, "beeline_lk_fail",
                        "json error; text = " + PersonalCabinetRequestManager.getStackTraceString(e));
            }
            catch (IOException e) {
                this.errorMessage = "Ошибка подключения к личному кабинету";
                PersonalCabinetRequestManager.logEventFor(manager, context, "beeline_lk_fail",
                        "io error; text = " + PersonalCabinetRequestManager.getStackTraceString(e));
            }

        }
        catch (Exception e)
        {
            this.errorMessage = "Ошибка формата данных в личном кабинете";
            PersonalCabinetRequestManager.logEventFor(manager, context, "beeline_lk_fail",
                    "unknown error; text = " + PersonalCabinetRequestManager.getStackTraceString(e));
        }

        return null;
    }

    @Override
    protected String doInBackground(Void... params) {
        // All the network and preference work happens in fetchBalance; this override only
        // delegates to it.
        return fetchBalance(params);
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    protected void deliverResult(String result) {
        // A null result always means failure, whichever path in fetchBalance produced it.
        if (result != null)
            callback.onRequestComplete(result);
        else
        {
            if (errorMessage.length() == 0)
                errorMessage = "Ошибка формата данных в личном кабинете";
            callback.onRequestFailed(errorMessage);
        }

        // Stored after both success and failure, so the time records the attempt rather than a
        // successful fetch.
        PersonalInfoPreferences.getInstance(context).putSimValue(PersonalInfoPreferences.lastLKRequestTime, PersonalCabinetRequestManager.getSlotId(manager), System.currentTimeMillis());
    }
}
