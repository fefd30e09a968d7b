package ru.oblerel.app.fragments;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.ShopApi;
import ru.oblerel.app.TestSupport;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RequestCallFragmentTest {
    /** Settings → request a call: an empty phone is refused on the spot; a full one goes to the server and closes the form. */
    @Test
    public void requestsACall() {
        App app = TestSupport.launch();
        app.tap("button_settings");
        app.tap("Заказать обратный звонок");
        int before = ShopApi.CALLS.size();
        app.tap("button_request");
        assertEquals("Поле должно быть заполнено", String.valueOf(((EditText) app.find("editText_phone")).getError()));
        assertNotNull(app.dialog());
        app.type("editText_phone", "9161234567");
        app.tap("button_request");
        assertEquals(before + 1, ShopApi.CALLS.size());
        assertEquals("+7(916) 123-45-67", ShopApi.CALLS.get(before).get("phone").getAsString());
        assertNull(app.dialog());
    }
}
