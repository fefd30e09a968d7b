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
//   token              Play services refresh the app's token: starts the app's InstanceID listener service
//   note NAME ID|TEXT  keep the text of a shown view: `type` puts it in for {NAME}; {mail} is the code of the last
//                      mail the backend stand-in sent (the user reads the mail)
//   clock TIME         move the device's clock on by 90s, 30m, 12h or 1d: delayed work and the alarms that fell due run
//   network off|on     turn the device's network off or on
//   leave, return      leave the app (home) and come back to it
//   rotate             turn the device (portrait to landscape and back): the screen on top is recreated
// A view is named by its id name or text, or as ID#N or KIND#N: the Nth shown view with that id name or of that kind
// (class), top to bottom as the screen lists them, on below it (tap bonus_button#3; type EditText#2 42).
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
        java.util.Map<String, String> noted = new java.util.HashMap<>();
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
                case "type": app.type(w[1], fill(w.length > 2 ? w[2] : "", noted)); break;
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
                case "token": app.service(service("com.google.android.gms.iid.InstanceID")); break;
                case "note": noted.put(w[1], ((android.widget.TextView) app.find(w[2])).getText().toString()); continue;
                case "clock": app.clock(java.time.Duration.parse((w[1].endsWith("d") ? "P" : "PT") + w[1].toUpperCase())); break;
                case "network": app.network(w[1].equals("on")); break;
                case "leave": app.leave(); break;
                case "return": app.comeBack(); break;
                case "rotate": app.rotate(); break;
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

    /** Text to type with {mail} and {NAME} filled in: the code of the last mail the backend sent, a noted text. */
    private static String fill(String text, java.util.Map<String, String> noted) {
        String code = "";
        List<backend.Request> log = Backend.get().log;
        for (int i = log.size() - 1; i >= 0 && code.isEmpty() && text.contains("{mail}"); i--) {
            String sent = backend.AccountsApi.lastCode(log.get(i).param("email")); // mailed to the last address asked
            if (sent != null) code = sent;
        }
        text = text.replace("{mail}", code);
        for (java.util.Map.Entry<String, String> e : noted.entrySet()) text = text.replace("{" + e.getKey() + "}", e.getValue());
        return text;
    }

    /** The intent that starts the app's service that listens for that action, as Play services starts it. */
    private static Intent service(String action) {
        Intent intent = new Intent(action).setPackage(App.application().getPackageName());
        List<ResolveInfo> services = App.application().getPackageManager().queryIntentServices(intent, 0);
        if (!services.isEmpty()) intent.setClassName(App.application(), services.get(0).serviceInfo.name);
        return intent;
    }

    /** The intent that starts the app's push-listening service with the given extras. */
    private static Intent push(String extras) {
        Intent intent = service("com.google.android.c2dm.intent.RECEIVE");
        for (String pair : extras.split("\\s+(?=\\w+=)")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return intent;
    }
}
