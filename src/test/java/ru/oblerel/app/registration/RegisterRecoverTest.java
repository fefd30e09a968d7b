package ru.oblerel.app.registration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Accounts;
import backend.AccountsApi;
import backend.Backend;
import ru.oblerel.app.TestSupport;
import ru.oblerel.app.activities.MainActivity;
import ru.renteno.app.mobileshop.objects.User;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterRecoverTest {
    /**
     * Register: email and password, then the code from the mail ("again" sends a new one) signs the user in; turning
     * the device or leaving the app while a request runs loses nothing.
     */
    @Test
    public void registersWithTheMailedCode() {
        String email = "new" + System.nanoTime() + "@oblerel.example";
        App app = TestSupport.launch();
        app.tap("button_lk");
        app.tap("registration_main_button_register");
        app.type("registration_register_email", email);
        app.type("registration_register_password", "secret1");
        app.type("registration_register_password_again", "secret1");
        // the device turns while the request runs: the result still reaches the screen
        TestSupport.slowly("/api/v34/users/registration", 2000, () -> {
            app.find("registration_register_button_reg").performClick();
            app.rotate();
        });
        String first = AccountsApi.lastCode(email);
        assertTrue(app.screen(), app.screen().contains("registration_registerEmail_code"));

        // the user leaves the app while the request runs, and comes back to its result
        TestSupport.slowly("/api/v34/users/registration", 2000, () -> {
            app.find("registration_registerEmail_button_again").performClick();
            app.leave();
        });
        app.comeBack();
        String second = AccountsApi.lastCode(email);
        assertNotEquals(first, second);
        assertTrue(app.screen(), app.screen().contains("На Вашу почту выслан новый код подтверждения"));
        app.tap("ОК");

        app.type("registration_registerEmail_code", second);
        app.tap("registration_registerEmail_button_next");
        assertEquals(MainActivity.class, app.top().getClass());
        assertTrue(User.isAuth());
        assertEquals(email, User.getEmail());
        Accounts.User user = Accounts.byEmail(email);
        assertTrue(user.confirmed);
        assertEquals(user.uid, User.getUid());
        assertEquals(AccountsApi.sha1("secret1"), user.passwordSha1);
    }

    /** Recover: the email gets a code; the code and a new password change it and sign the user in (same mid-request steps). */
    @Test
    public void recoversThePasswordWithTheMailedCode() {
        String email = "lost" + System.nanoTime() + "@oblerel.example";
        Accounts.User user = Accounts.newUser(email);
        user.passwordSha1 = AccountsApi.sha1("forgotten");
        user.confirmed = true;
        App app = TestSupport.launch();
        app.tap("button_lk");
        app.tap("button_forgot_password");
        app.type("registration_recover_email", email);
        TestSupport.slowly("/api/v34/users/auth/change_password", 2000, () -> {
            app.find("registration_recover_button_next").performClick();
            app.leave();
        });
        app.comeBack();
        assertTrue(app.screen(), app.screen().contains("registration_recoverEmail_code"));
        assertFalse(User.isAuth());

        app.type("registration_recoverEmail_code", AccountsApi.lastCode(email));
        app.type("registration_recoverEmail_new_password", "remembered");
        app.type("registration_recoverEmail_new_password_again", "remembered");
        TestSupport.slowly("/api/v34/users/auth/change_password", 2000, () -> {
            app.find("registration_recoverEmail_button_change").performClick();
            app.rotate();
        });
        assertEquals(MainActivity.class, app.top().getClass());
        assertTrue(User.isAuth());
        assertEquals(user.uid, User.getUid());
        assertEquals(AccountsApi.sha1("remembered"), user.passwordSha1);
        assertEquals(email, Backend.get().received("/api/v34/users/auth/change_password").get(0).param("email"));
    }
}
