package app.network.auth;

import com.obdavex.core.util.PreferenceManager;
import com.obdavex.loginmodule.common.LoginModule;

import java.io.IOException;
import java.util.TimeZone;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds auth and timezone headers to every request; one shared stateless instance is used.
 */
public final class AuthInterceptor implements Interceptor {
    public static final AuthInterceptor instance = new AuthInterceptor();

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder newBuilder = chain.request().newBuilder();
        // When the flag is set the access token is sent; otherwise the JWT is sent with the extra
        // x-mv-auth0 header.
        if (PreferenceManager.getBoolean("use_access_token", false)) {
            StringBuilder authorization = new StringBuilder("Bearer ");
            authorization.append(LoginModule.getInstance().getUserInfo().getAccessToken());
            newBuilder.addHeader("Authorization", authorization.toString());
        } else {
            newBuilder.addHeader("x-mv-auth0", "mobile");
            StringBuilder authorization = new StringBuilder("Bearer ");
            authorization.append(LoginModule.getInstance().getUserInfo().getJWTToken());
            newBuilder.addHeader("Authorization", authorization.toString());
        }
        // The built request here is discarded; only the builder is used below.
        newBuilder.addHeader("Timezone", TimeZone.getDefault().getID()).build();
        return chain.proceed(newBuilder.build());
    }
}
