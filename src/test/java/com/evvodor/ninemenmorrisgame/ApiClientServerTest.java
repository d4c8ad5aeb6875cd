/*
 * Runs the app's ApiClient against the game server. It signs up a guest with a random device id,
 * then uses the returned username and password to request the friend list. Each callback stores
 * {endpoint, data, error} in an AtomicReference, and await polls that reference from the test
 * thread. Both answers must name their endpoint, carry a null error and hold a payload of the
 * requested type.
 */
package com.evvodor.ninemenmorrisgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evvodor.ninemenmorrisgame.api.ApiClient;
import com.evvodor.ninemenmorrisgame.common.data.LoginResult;
import com.evvodor.ninemenmorrisgame.common.data.User;
import com.evvodor.ninemenmorrisgame.common.model.FriendsListRequest;
import com.evvodor.ninemenmorrisgame.common.model.FriendsResponse;
import com.evvodor.ninemenmorrisgame.common.model.SignUpRequset;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.network.ApiConfig;

/** REST through the app's own ApiClient and RequestSender to the game server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientServerTest {
    /** Idles the main looper until the callback has run (Volley delivers its answers there). */
    static Object[] await(AtomicReference<Object[]> answer) throws InterruptedException {
        // At most 200 rounds of 50 ms, about ten seconds, before the test gives up.
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            // Idling before each sleep runs any answer already posted to the main looper, so a
            // callback waiting there can fire.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Still null after every round means the callback never ran, and the test fails here.
        assertNotNull("no answer from the server", answer.get());
        return answer.get();
    }

    @Test
    public void signUpThenFriendListGetTypedAnswers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SignUpRequset request = new SignUpRequset();
        request.setName("Ali");
        request.setAvatar(3);
        request.setUserType(SignUpRequset.GaustUser);
        // A random device id makes every run sign up a new user.
        request.setDeviceId(UUID.randomUUID().toString());
        AtomicReference<Object[]> signUp = new AtomicReference<>();
        ApiClient.signUp(context, request, LoginResult.class, (endpoint, data, error) -> signUp.set(new Object[]{endpoint, data, error}));
        Object[] answer = await(signUp);
        assertEquals(ApiConfig.Endpoint.Users_SIGNUP, answer[0]);
        // The third slot is the error, which a successful call leaves null.
        assertNull(answer[2]);
        LoginResult result = (LoginResult) answer[1];
        assertTrue(result.isSucc());
        User user = result.getUserinfo();
        assertNotNull(user.getUsername());

        FriendsListRequest friends = new FriendsListRequest();
        friends.setUsername(user.getUsername());
        // The friend list request carries the credentials returned by sign-up.
        friends.setPassword(user.getPassword());
        AtomicReference<Object[]> list = new AtomicReference<>();
        ApiClient.send(context, friends, FriendsResponse.class, (endpoint, data, error) -> list.set(new Object[]{endpoint, data, error}));
        answer = await(list);
        assertEquals(ApiConfig.Endpoint.FRIENDLIST, answer[0]);
        assertNull(answer[2]);
        // A user who was just created has no friends, so the typed list must come back empty
        // rather than null.
        assertTrue(((FriendsResponse) answer[1]).getFrinds().isEmpty());
    }
}
