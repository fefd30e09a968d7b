/*
 * Drives the profile tab, its edit form and the subscriptions tab through App taps and typing,
 * then checks both the screens and what Backend recorded for each API path. Requests are read back
 * with last, and request counts taken before an action show whether that action sent anything. A
 * rejected email or an unconfirmed unsubscribe must leave the count unchanged, while a valid save
 * or a confirmed change adds a request whose parameters are checked. Each test first signs in its
 * own Account.
 */
package ru.oblerel.app.PersonalAccount;

import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import backend.Backend;
import backend.Request;
import ru.oblerel.app.PersonalAccount.activities.UserProfilePollActivity;
import ru.oblerel.app.TestSupport;
import ru.oblerel.app.activities.ProfileMainActivity;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The profile tab with its form, and the subscriptions tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Gives the newest recorded request for path, or null if none was recorded; a caller that then
     * calls param on that null fails with a NullPointerException.
     */
    private static Request last(String path) {
        List<Request> list = Backend.get().received(path);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The form loads the profile, refuses a bad email, saves a good one, and the tab shows the saved name and the points. */
    @Test
    public void profileLoadedCheckedAndSaved() {
        Account a = Account.signIn();
        App app = a.tab("button_profile");
        assertEquals(a.email, Account.text(app, "profile_email"));
        app.tap("button_edit_profile");
        assertEquals(UserProfilePollActivity.class, app.top().getClass());
        assertEquals(a.email, Account.text(app, "editText_email"));
        app.tap("editText_interest");
        // The interests field opens a dialog, and textsWhole checks that every shown text in its
        // window is neither cut off below nor broken mid-word; the screen dump is the failure
        // message.
        assertTrue(app.screen(), TestSupport.textsWhole(app.dialog().getWindow().getDecorView()));
        app.tap("button_exit");

        // Counted before the invalid email so the later equality proves that saving "anna@" sent
        // no request at all.
        int saves = Backend.get().received("/api/v34/users/profile/save").size();
        app.type("editText_name", "Анна");
        app.type("editText_lastName", "Петрова");
        app.type("editText_phone", "9123456789");
        app.type("editText_email", "anna@");
        app.tap("button_save");
        // The form marks the email field with an error instead of saving.
        assertNotNull(((TextView) app.find("editText_email")).getError());
        assertEquals(saves, Backend.get().received("/api/v34/users/profile/save").size());

        // Only the email is retyped; the name, last name and phone typed above still count for
        // this save.
        app.type("editText_email", "anna@oblerel.example");
        app.tap("button_save");
        // The newest save is the one just made, since the failed attempt above added none.
        Request save = last("/api/v34/users/profile/save");
        assertEquals("Анна", save.param("name"));
        assertEquals("anna@oblerel.example", save.param("email"));
        assertEquals("9123456789", save.param("phone"));
        // getMessage gives a CharSequence, so String.valueOf turns it into a String for the
        // comparison.
        assertEquals("Ваши данные успешно сохранены",
                String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // Two back presses are needed before the profile tab is on top again, as the next
        // assertion checks.
        app.back();
        app.back();
        assertEquals(ProfileMainActivity.class, app.top().getClass());
        // The tab joins last name then first name: "Петрова" and "Анна" give "Петрова Анна".
        assertEquals("Петрова Анна", Account.text(app, "profile_name"));
        // Checked with contains because the points line holds more text than the earned count.
        assertTrue(app.screen(), Account.text(app, "profile_info_points").contains("заработано 45 баллов"));
    }

    /** Signing up sends the flags and tells when the points come; unsubscribing asks first. */
    @Test
    public void subscriptionsSaved() {
        Account a = Account.signIn();
        App app = a.tab("button_subscription");
        // Only the email box is ticked, so the save below must send email_signed 1 and push_signed
        // 0.
        app.tap("check_email");
        app.tap("button_save");
        assertEquals("1", last("/api/v34/subscription/save").param("email_signed"));
        assertEquals("0", last("/api/v34/subscription/save").param("push_signed"));
        String thanks = String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The thanks dialog says when the email-subscription points are credited.
        assertTrue(thanks, thanks.contains("Дата начисления бонусных баллов за Email-рассылку"));
        app.back();

        // Counted before unticking so the next save can be shown to send nothing until it is
        // confirmed.
        int saves = Backend.get().received("/api/v34/subscription/save").size();
        app.tap("check_email");
        assertTrue(!((CheckBox) app.find("check_email")).isChecked());
        // Saving an unsubscribe first asks for confirmation, so no request goes out yet.
        app.tap("button_save");
        assertEquals(saves, Backend.get().received("/api/v34/subscription/save").size());
        // Confirming sends the save, now with email_signed 0.
        app.tap("ПОДТВЕРДИТЬ");
        assertEquals("0", last("/api/v34/subscription/save").param("email_signed"));
    }
}
