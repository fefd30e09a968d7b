// The program's start: runs the app in its host, Robolectric. Starts the backend stand-in, launches the launcher
// activity through the manifest's MAIN/LAUNCHER intent, then follows a script of device actions, one a line
// (from the file -Dscript=FILE, or -Dsteps="tap button_shop; wait; print"), printing the screen after each:
//   tap ID|TEXT        tap a shown view by its id name, else by its text
//   type ID TEXT       type text into a view
//   swipe ID|TEXT DIR  drag a finger across a shown view towards left, right, up or down
//   enter ID           press the keyboard's action key (enter/search) in a text field
//   back               press back
//   menu ID            pick an options-menu item by its id name
//   wait [MS]          wait for the app's background work and the main looper to settle
//   print              print the screen of the activity on top
//   shot FILE.png      save a screenshot
//   link URI           open a link (ACTION_VIEW), as another app or the browser would
//   frames [MS]        let the animations the last step started run (a pager scrolling to a page), 500 ms if not given
//   follow URL         tap a link in the shown page (WebView): its links are listed after "link" on the screen
//   push NAME=VALUE... deliver a push: starts the app's push service with those extras
//   broadcast ACTION [NAME=VALUE...]  send a system broadcast (e.g. android.intent.action.BOOT_COMPLETED)
// With no script it prints the first screen and writes target/screen.png.
package start;

import android.content.Intent;
import android.net.Uri;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void run() throws Exception {
        PrintStream out = System.out;
        Backend.start();
        List<String> steps = new ArrayList<>();
        String file = System.getProperty("script");
        if (file != null && !file.isEmpty()) steps.addAll(Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8));
        String inline = System.getProperty("steps");
        if (inline != null) steps.addAll(Arrays.asList(inline.split(";")));
        App app = new App(out).launch();
        out.print(app.screen());
        if (steps.isEmpty()) {
            app.screenshot("target/screen.png");
            return;
        }
        for (String raw : steps) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            out.println("> " + line);
            String[] w = line.split("\\s+", 3);
            switch (w[0]) {
                case "tap": app.tap(line.substring(4).trim()); break;
                case "type": app.type(w[1], w.length > 2 ? w[2] : ""); break;
                case "swipe": app.swipe(line.substring(6, line.lastIndexOf(' ')).trim(), w[w.length - 1].replaceAll(".* ", "")); break;
                case "enter": app.enter(w[1]); break;
                case "back": app.back(); break;
                case "menu": app.menu(w[1]); break;
                case "wait": app.settle(w.length > 1 ? Long.parseLong(w[1]) : 15000); break;
                case "print": break;
                case "shot": app.screenshot(w[1]); continue;
                case "link": app.open(new Intent(Intent.ACTION_VIEW, Uri.parse(w[1]))); break;
                case "follow": app.follow(w[1]); break;
                case "frames": app.frames(w.length > 1 ? Long.parseLong(w[1]) : 500); break;
                case "push": app.service(push(line.substring(4).trim())); break;
                case "broadcast": app.broadcast(broadcast(line.substring(9).trim())); break;
                default: out.println("(unknown step " + w[0] + ")"); continue;
            }
            out.print(app.screen());
        }
    }

    /** A broadcast's intent: its action, then NAME=VALUE extras. */
    private static Intent broadcast(String spec) {
        String[] w = spec.split("\\s+");
        Intent intent = new Intent(w[0]);
        for (int i = 1; i < w.length; i++) {
            int eq = w[i].indexOf('=');
            if (eq > 0) intent.putExtra(w[i].substring(0, eq), w[i].substring(eq + 1));
        }
        return intent;
    }

    /** The intent that starts the app's push-listening service with the given extras. */
    private static Intent push(String extras) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(App.application().getPackageName());
        List<ResolveInfo> services = App.application().getPackageManager().queryIntentServices(intent, 0);
        if (!services.isEmpty()) intent.setClassName(App.application(), services.get(0).serviceInfo.name);
        for (String pair : extras.split("\\s+(?=\\w+=)")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return intent;
    }
}
