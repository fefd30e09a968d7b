/*
 * Signs in, signs out from the settings account entry, and checks the logout request, User.isAuth
 * and the disabled entry.
 */
package ru.oblerel.app.activities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import ru.oblerel.app.TestSupport;
import ru.renteno.app.mobileshop.objects.User;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    /** Settings → the account entry → "yes" signs out on the server and in the app; the entry turns off. */
    @Test
    public void signsOut() {
        App app = TestSupport.launchSignedIn();
        assertTrue(User.isAuth());
        app.tap("button_settings");
        // Counted before the tap so the check requires exactly one logout request.
        int before = Backend.get().received("/api/v34/users/auth/logout").size();
        // The account entry is labelled with the signed-in email.
        app.tap(TestSupport.EMAIL);
        app.tap("ДА");
        assertEquals(before + 1, Backend.get().received("/api/v34/users/auth/logout").size());
        assertFalse(User.isAuth());
        // After signing out, the entry labelled "Выйти из аккаунта" is disabled.
        assertFalse(app.find("Выйти из аккаунта").isEnabled());
    }
}
