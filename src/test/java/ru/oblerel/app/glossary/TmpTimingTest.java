package ru.oblerel.app.glossary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.oblerel.app.TestSupport;
import start.App;

@RunWith(RobolectricTestRunner.class)
public class TmpTimingTest {
    @Test
    public void timing() {
        long t = System.currentTimeMillis();
        App app = TestSupport.launch();
        System.out.println("TIMING launch " + (System.currentTimeMillis() - t)); t = System.currentTimeMillis();
        app.menu("action_glossary");
        System.out.println("TIMING menu " + (System.currentTimeMillis() - t)); t = System.currentTimeMillis();
        app.tap("марсоход");
        System.out.println("TIMING tap " + (System.currentTimeMillis() - t)); t = System.currentTimeMillis();
        app.back();
        System.out.println("TIMING back " + (System.currentTimeMillis() - t)); t = System.currentTimeMillis();
        App app2 = TestSupport.launch();
        System.out.println("TIMING launch2 " + (System.currentTimeMillis() - t)); t = System.currentTimeMillis();
    }
}
