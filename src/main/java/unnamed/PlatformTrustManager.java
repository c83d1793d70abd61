/*
 * Validates certificate chains by asking the platform's default X509 trust manager on every check
 * call. The default is looked up afresh each time rather than stored. Any failure to obtain it
 * surfaces as a CertificateException from the check itself, just like a rejected chain.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import ru.velvevo.dr.tariff.ussd.PersonalCabinetRequestManager;

/**
 * Both checks pass to the platform's default trust manager, so chains are validated against the
 * system CAs.
 */
public class PlatformTrustManager implements X509TrustManager {
    final PersonalCabinetRequestManager manager;

    public PlatformTrustManager(PersonalCabinetRequestManager manager) {
        this.manager = manager;
    }

    // the platform's trust manager, which validates chains against the system CAs
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Wrapped so callers of the check methods only ever see CertificateException.
            throw new CertificateException(e);
        }
        // Reached when the factory returns no X509TrustManager at all.
        throw new CertificateException("No default X509TrustManager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array; both checks consult the default trust manager, not this list.
        return new X509Certificate[0];
    }
}
