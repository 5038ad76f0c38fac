/*
 * Checks that AuthInterceptor builds its headers from the signed-in profile and the
 * use_access_token preference. The helper writes the preference and sends one request to a fresh
 * MockWebServer, through an OkHttp client carrying only that interceptor. It returns the request
 * exactly as the server recorded it. The test signs in a profile holding both tokens, then sends
 * once in each mode.
 */
package app.network.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import com.obdavex.core.util.PreferenceManager;
import com.obdavex.loginmodule.common.LoginModule;
import com.obdavex.loginmodule.model.MVUserProfile;

import java.util.TimeZone;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthInterceptorTest {

  private RecordedRequest send(boolean useAccessToken) throws Exception {
    // The preference is written before the call, so the interceptor reads the mode this request
    // should use.
    PreferenceManager.putBoolean("use_access_token", useAccessToken);
    MockWebServer server = new MockWebServer();
    server.enqueue(new MockResponse());
    server.start();
    OkHttpClient client = new OkHttpClient.Builder().addInterceptor(AuthInterceptor.instance).build();
    // Closing the response releases its connection before the server shuts down.
    client.newCall(new Request.Builder().url(server.url("/v1/profile")).build()).execute().close();
    RecordedRequest request = server.takeRequest();
    server.shutdown();
    return request;
  }

  @Test
  public void headersFollowTheTokenMode() throws Exception {
    // PreferenceManager needs a context before send can write the preference.
    PreferenceManager.Initialize(RuntimeEnvironment.getApplication());
    MVUserProfile user = new MVUserProfile();
    user.setAccessToken("access-1");
    user.setJWTToken("jwt-1");
    LoginModule.getInstance().setUserInfo(user);

    // JWT mode must send the JWT as a bearer token plus the mobile marker header.
    RecordedRequest jwt = send(false);
    assertEquals("Bearer jwt-1", jwt.getHeader("Authorization"));
    assertEquals("mobile", jwt.getHeader("x-mv-auth0"));
    assertEquals(TimeZone.getDefault().getID(), jwt.getHeader("Timezone"));

    RecordedRequest access = send(true);
    assertEquals("Bearer access-1", access.getHeader("Authorization"));
    // In access-token mode the x-mv-auth0 header is left off entirely, not sent with another
    // value.
    assertNull(access.getHeader("x-mv-auth0"));
    assertEquals(TimeZone.getDefault().getID(), access.getHeader("Timezone"));
  }
}
