/*
 * Keeps cookies in memory, keyed by host, with the login host and the cabinet host sharing one
 * entry, so a session started on one is sent to the other.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import ru.velvevo.dr.tariff.ussd.PersonalCabinetRequestManager;

public class InMemoryCookieJar implements CookieJar {

    final PersonalCabinetRequestManager manager;

    private final HashMap<String, List<Cookie>> cookieStore;

    public InMemoryCookieJar(PersonalCabinetRequestManager manager) {
        this.manager = manager;
        cookieStore = new HashMap<>();
    }

    @Override public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = cookieStore.get(url.host());

        if (cookies == null) {
            // usually we can get logged cookie for login.tele2.ru
            // this magic allows use this cookie for old.my.tele2.ru
            if (url.host().equalsIgnoreCase("login.tele2.ru")) {
                cookies = cookieStore.get("old.my.tele2.ru");
            } else if (url.host().equalsIgnoreCase("old.my.tele2.ru")) {
                cookies = cookieStore.get("login.tele2.ru");
            }
        }

        // An empty list, never null, when neither the host nor its partner host has cookies.
        return cookies != null ? cookies : new ArrayList<Cookie>();
    }

    @Override public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Each save replaces the whole list for its key. Responses from the login host are filed
        // under the cabinet host, and the fallback in loadForRequest then finds them for later
        // login-host requests too.
        if (url.host().equalsIgnoreCase("login.tele2.ru")) {
            cookieStore.put("old.my.tele2.ru", cookies);
        } else {
            cookieStore.put(url.host(), cookies);
        }
    }
}
