package app.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Verifies the host name against the session using the platform's default verifier.
 */
public class LenientHostnameVerifier implements HostnameVerifier {
    /**
     * The default verifier is captured once, when the class is initialised. A later
     * HttpsURLConnection.setDefaultHostnameVerifier call does not affect this class.
     */
    private static final HostnameVerifier PLATFORM_VERIFIER =
            HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // A null hostname or session is refused without consulting the platform verifier.
        if (hostname == null || session == null) {
            return false;
        }
        return PLATFORM_VERIFIER.verify(hostname, session);
    }
}
