/*
 * Tests that start the app's services as the system does, first resolving the intent action
 * against the manifest and then creating and starting the resolved class. The token tests watch
 * the "token" key in the default shared preferences. With no user logged in, a refreshed token is
 * kept there. After a send succeeds the key is cleared, and when the send fails it stays. Replies
 * records reply bodies through the JVM-wide ResponseCache, so each test that installs it resets it
 * in a finally block.
 */
package com.fenbero.sportsatlantis;

import static com.fenbero.sportsatlantis.TestSupport.USER;
import static com.fenbero.sportsatlantis.TestSupport.pref;
import static com.fenbero.sportsatlantis.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/** The push token and the scheduled job: the services as the system starts them, by the manifest's action. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /** Starts the service the manifest declares for the action, as the system would. */
    static Service start(String action, Class<? extends Service> expected) {
        // Setting the package limits resolution to this app's own declarations; if nothing
        // matches, found is null and the next line throws.
        Intent intent = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        assertEquals(expected.getName(), found.serviceInfo.name);
        // The arguments are flags 0 and start id 1, the first start the system would deliver.
        return Robolectric.buildService(expected, intent).create().startCommand(0, 1).get();
    }

    /** Keeps the body of each reply the app reads, by path. */
    static class Replies extends ResponseCache {
        /**
         * A concurrent map, because bodies may be stored by connection threads while the test
         * thread polls the map in waitFor.
         */
        final Map<String, String> byPath = new ConcurrentHashMap<>();

        @Override
        public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
            // Returning null makes every lookup a miss, so requests always reach the network and
            // only put records anything.
            return null;
        }

        @Override
        public CacheRequest put(URI uri, URLConnection connection) {
            // The stream collects what is written to it and, on close, stores the whole body as
            // text under the URI path. The key ignores the query, so a later reply on the same
            // path replaces the earlier one.
            OutputStream body = new ByteArrayOutputStream() {
                @Override
                public void close() {
                    byPath.put(uri.getPath(), toString());
                }
            };
            return new CacheRequest() {
                @Override
                public OutputStream getBody() {
                    return body;
                }

                // Abort does nothing, so a body is recorded only when its stream is closed.
                @Override
                public void abort() {
                }
            };
        }
    }

    @Test
    public void refreshedTokenIsKeptWithoutUserAndSentWithOne() throws Exception {
        TestSupport.resetBackend();
        // The token is read before the service starts, so the saved value can be compared with it.
        String token = FirebaseInstanceId.getInstance().getToken();
        start("com.google.firebase.INSTANCE_ID_EVENT", MyFirebaseInstanceIDService.class);
        assertEquals(token, pref("token"));

        // Clearing the preferences drops the token kept by the first start, so the null check at
        // the end reflects only the logged-in run.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        TestSupport.logIn(USER, "Asha Rao");
        Replies replies = new Replies();
        // The cache is global to the JVM, so the finally block restores null to stop recording for
        // other tests.
        ResponseCache.setDefault(replies);
        try {
            start("com.google.firebase.INSTANCE_ID_EVENT", MyFirebaseInstanceIDService.class);
            waitFor(() -> replies.byPath.containsKey("/users/fcmtoken.php"));
        } finally {
            ResponseCache.setDefault(null);
        }
        // The stand-in answers "success" only to a known user id with a token.
        assertEquals("success", new JSONObject(replies.byPath.get("/users/fcmtoken.php")).getString("status"));
        // Once the token has been sent for a user, the stored copy is expected to be removed.
        assertNull(pref("token"));
    }

    @Test
    public void scheduledJobRunsAndReportsItselfFinished() {
        Service job = start("com.firebase.jobdispatcher.ACTION_EXECUTE", MyJobService.class);
        // The job is expected to finish by stopping itself, which the shadow records.
        assertTrue(shadowOf(job).isStoppedBySelf());
    }

    @Test
    public void refreshedTokenIsKeptWhenItCannotBeSent() {
        TestSupport.logIn(USER, "Asha Rao");
        // The original factory is kept so it can be restored even if the wait times out.
        SSLSocketFactory online = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(new ProfileNotificationTest.Offline());
        try {
            start("com.google.firebase.INSTANCE_ID_EVENT", MyFirebaseInstanceIDService.class);
            // The token is expected to appear in preferences only once the background send has
            // failed, so the test runs the looper until it does.
            waitFor(() -> pref("token") != null);
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(online);
        }
        // The kept value must be the current instance token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), pref("token"));
    }
}
