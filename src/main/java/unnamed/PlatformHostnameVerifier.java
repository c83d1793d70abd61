package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import ru.velvevo.dr.tariff.ussd.PersonalCabinetRequestManager;

/**
 * This passes to the platform's default hostname verifier, so names that do not match are
 * rejected.
 */
public class PlatformHostnameVerifier implements HostnameVerifier {
    final PersonalCabinetRequestManager manager;

    public PlatformHostnameVerifier(PersonalCabinetRequestManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
    }
}
