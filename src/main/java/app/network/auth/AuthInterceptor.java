/*
 * OkHttp interceptor that copies each outgoing request, adds authorization and time-zone headers,
 * and passes the copy down the chain. A stored preference chooses which of the logged-in user's
 * tokens goes into the bearer header. One shared instance is exposed.
 */
package app.network.auth;

import com.obdavex.core.common.CoreConstants;
import com.obdavex.core.util.PreferenceManager;
import com.obdavex.loginmodule.common.LoginModule;

import java.io.IOException;
import java.util.TimeZone;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class AuthInterceptor implements Interceptor {
    public static final AuthInterceptor instance = new AuthInterceptor();

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder newBuilder = chain.request().newBuilder();
        // If use_access_token is true, only the user's access token is sent. Otherwise the fixed
        // MV header pair and the JWT token are sent. The flag defaults to false.
        if (PreferenceManager.getBoolean("use_access_token", false)) {
            newBuilder.addHeader("Authorization", "Bearer " + LoginModule.getInstance().getUserInfo().getAccessToken());
        } else {
            newBuilder.addHeader(CoreConstants.MV_AUTH_HEADER_KEY, CoreConstants.MV_AUTH_HEADER_VALUE);
            newBuilder.addHeader("Authorization", "Bearer " + LoginModule.getInstance().getUserInfo().getJWTToken());
        }
        // Sends the default zone ID, such as "Europe/Paris".
        newBuilder.addHeader("Timezone", TimeZone.getDefault().getID());
        return chain.proceed(newBuilder.build());
    }
}
