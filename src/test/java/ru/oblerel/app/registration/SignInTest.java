/*
 * Drives the sign-in screen through the app harness and counts the requests the fake backend
 * recorded on the auth path, to tell when a sign-in call goes out and what it carries. A good
 * email and password sign the user in, while empty fields and a malformed email are stopped on the
 * device. A wrong password shows the server's message, and the social buttons send nothing. Each
 * count is compared with one read before the action, since launching may already have put calls in
 * the log.
 */
package ru.oblerel.app.registration;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.AccountsApi;
import backend.Backend;
import backend.Request;
import ru.oblerel.app.R;
import ru.oblerel.app.TestSupport;
import ru.oblerel.app.activities.MainActivity;
import ru.oblerel.app.activities.ProfileMainActivity;
import ru.renteno.app.mobileshop.objects.User;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Counts every recorded request to the auth path, including ones made while launching, so
     * callers compare differences.
     */
    private static int authCalls() {
        return Backend.get().received("/api/v34/users/auth").size();
    }

    /** Email and password sign in on the server (SHA-1 of the password), and the sign-in screen closes. */
    @Test
    public void signsInWithEmailAndPassword() {
        // The sign-in has already happened inside launchSignedIn, so only the resulting state and
        // the last request are checked here.
        App app = TestSupport.launchSignedIn();
        assertEquals(MainActivity.class, app.top().getClass());
        assertTrue(User.isAuth());
        assertEquals(TestSupport.EMAIL, User.getEmail());
        List<Request> auth = Backend.get().received("/api/v34/users/auth");
        // The last entry is taken, since earlier requests from this run may be in the log.
        Request last = auth.get(auth.size() - 1);
        assertEquals(TestSupport.EMAIL, last.param("email"));
        // The password travels as its SHA-1 digest, never as the typed text.
        assertEquals(AccountsApi.sha1(TestSupport.PASSWORD), last.param("password"));
    }

    /** Empty fields and a bad email are refused before any call; a wrong password shows the server's message. */
    @Test
    public void refusesEmptyFieldsAndAWrongPassword() {
        App app = TestSupport.launch();
        app.tap("button_lk");
        int before = authCalls();
        app.tap("registration_main_button_login");
        // The same message is expected on both fields when both are left empty.
        String empty = app.top().getString(R.string.registration_message_empty_field);
        assertEquals(empty, String.valueOf(((EditText) app.find("registration_login_email")).getError()));
        assertEquals(empty, String.valueOf(((EditText) app.find("registration_login_password")).getError()));
        // The email has no "@", and the password "x" is not empty, so only the email field should
        // get an error.
        app.type("registration_login_email", "demo.oblerel.example");
        app.type("registration_login_password", "x");
        app.tap("registration_main_button_login");
        assertEquals(app.top().getString(R.string.registration_message_invalid_email), String.valueOf(((EditText) app.find("registration_login_email")).getError()));
        // An unchanged count shows both refusals happened before any call.
        assertEquals(before, authCalls());

        app.type("registration_login_email", TestSupport.EMAIL);
        app.type("registration_login_password", "wrong-password");
        app.tap("registration_main_button_login");
        // A well-formed but wrong pair does reach the server, exactly once.
        assertEquals(before + 1, authCalls());
        assertTrue(app.screen(), app.screen().contains("Неверный e-mail или пароль"));
        assertEquals(AccountActivity.class, app.top().getClass());
        assertFalse(User.isAuth());
    }

    /** Once signed in, the bottom bar's account button opens the profile instead of the sign-in screen. */
    @Test
    public void accountButtonOpensTheProfileOnceSignedIn() {
        App app = TestSupport.launchSignedIn();
        app.tap("button_lk");
        assertEquals(ProfileMainActivity.class, app.top().getClass());
    }

    /** The Facebook, VK and OK buttons end as a cancelled sign-in: the form stays, nothing is sent. */
    @Test
    public void socialButtonsEndCleanly() {
        App app = TestSupport.launch();
        app.tap("button_lk");
        int before = authCalls();
        // Each social button is tapped in turn, and none may leave a dialog, another screen or a
        // request behind.
        app.tap("login_button");
        app.tap("vk_button");
        app.tap("odnoklasniki_button");
        assertEquals(AccountActivity.class, app.top().getClass());
        assertTrue(app.screen(), app.dialog() == null && app.screen().contains("registration_main_button_login"));
        assertEquals(before, authCalls());
        assertFalse(User.isAuth());
    }
}
