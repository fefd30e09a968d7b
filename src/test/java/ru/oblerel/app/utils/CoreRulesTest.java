/*
 * Three small checks of shared helpers: how long a time stamp stays current, how an input mask
 * places typed digits, and which Russian plural form a number takes.
 */
package ru.oblerel.app.utils;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on where a fault would go unseen: cache freshness, input masks, plural forms. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    @Test
    public void cacheStampIsFreshOnlyWithinItsPeriod() {
        long now = System.currentTimeMillis();
        // A zero stamp, using the one-argument overload, never counts as current.
        assertFalse("no stamp", TimeStampUtils.isUpdate(0));
        assertTrue(TimeStampUtils.isUpdate(now - 1000, 60000));
        // A stamp 1 s old is current within a 60 s period; one 61 s old is not.
        assertFalse(TimeStampUtils.isUpdate(now - 61000, 60000));
    }

    @Test
    public void phoneMaskFillsDigitSlots() {
        EditText phone = new EditText(RuntimeEnvironment.getApplication());
        phone.addTextChangedListener(new MaskedWatcher("(###) ###-##-##", phone));
        phone.setText("9161234567");
        // Each '#' takes one digit, so the ten digits fill the ten slots and the mask's own
        // characters are placed between them.
        assertEquals("(916) 123-45-67", phone.getText().toString());
    }

    @Test
    public void russianPluralForms() {
        String[] w = {"балл", "балла", "баллов"};
        assertEquals("балл", TextUtils.getTerminationNoNumber(1, w[0], w[1], w[2]));
        assertEquals("балл", TextUtils.getTerminationNoNumber(21, w[0], w[1], w[2]));
        assertEquals("балла", TextUtils.getTerminationNoNumber(3, w[0], w[1], w[2]));
        assertEquals("баллов", TextUtils.getTerminationNoNumber(11, w[0], w[1], w[2]));
        // 1 and 21 end in 1 and take the singular; 3 takes the form for 2–4; 11 and 112, ending in
        // 11 or 12, take the many form despite their last digit.
        assertEquals("баллов", TextUtils.getTerminationNoNumber(112, w[0], w[1], w[2]));
    }
}
