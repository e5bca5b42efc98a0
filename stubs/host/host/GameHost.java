// The start of the app here: Robolectric stands in for Android and this host for the Unity game.
// Android's part: the app is created from the manifest, the launcher AppActivity is started and
// the activity it starts, UnityPlayerActivity, is created, started and resumed. The game's part:
// each line of standard input is a JSON array, a cknife_* method and its arguments, called on
// the activity; ["wait", ms], ["pause"], ["resume"] and ["broadcast", action] stand for the
// device. After each line it prints the return value, each activity started and each toast; the
// stand-ins print what they receive.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ixrafen.cknife.App;
import com.ixrafen.cknife.AppActivity;
import com.ixrafen.cknife.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameHost {
    private int toastsSeen;

    /** Starts the launcher as Android does and follows it to the activity it opens. */
    public static ActivityController<UnityPlayerActivity> launch() {
        ActivityController<AppActivity> launcher = Robolectric.buildActivity(AppActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        // On a device Android starts the launcher's next activity however long the launcher takes,
        // but this host gives up after 12 polls of 200 ms of main-looper time (2.4 s), then
        // throws.
        for (int polls = 0; next == null && polls < 12; polls++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            next = shadowOf(app).getNextStartedActivity();
        }
        if (next == null) throw new IllegalStateException("AppActivity started no activity");
        // On Android a launcher that starts another activity is only stopped, and stays until it
        // finishes itself or the system reclaims it; here it is always paused, stopped and
        // destroyed before the game activity is built.
        launcher.pause().stop().destroy();
        return Robolectric.buildActivity(UnityPlayerActivity.class, next).setup();
    }

    @Test
    public void play() throws Exception {
        ActivityController<UnityPlayerActivity> game = launch();
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                step(game, JsonParser.parseString(line).getAsJsonArray());
            } catch (Exception e) {
                System.out.println("error: " + (e instanceof InvocationTargetException ? e.getCause() : e));
            }
            shadowOf(Looper.getMainLooper()).idle();
            report();
        }
        game.pause().stop().destroy();
        report();
    }

    private void step(ActivityController<UnityPlayerActivity> game, JsonArray call) throws Exception {
        String name = call.get(0).getAsString();
        switch (name) {
            case "wait":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(call.get(1).getAsLong()));
                return;
            case "pause":
                game.pause();
                return;
            case "resume":
                game.resume();
                return;
            case "broadcast":
                App.instance.sendBroadcast(new Intent(call.get(1).getAsString()));
                return;
        }
        List<JsonElement> args = new ArrayList<>();
        call.forEach(args::add);
        args.remove(0);
        List<Method> named = new ArrayList<>();
        for (Method m : UnityPlayerActivity.class.getMethods()) {
            if (m.getName().equals(name) && !Modifier.isStatic(m.getModifiers())) named.add(m);
        }
        if (named.isEmpty()) {
            System.out.println("error: no method " + name);
            return;
        }
        for (Method m : named) {
            Object[] values = convert(m.getGenericParameterTypes(), args);
            if (values == null) continue;
            Object result = m.invoke(game.get(), values);
            if (m.getReturnType() != void.class) System.out.println("-> " + result);
            return;
        }
        System.out.println("error: " + name + " takes no such arguments");
    }

    private static Object[] convert(Type[] types, List<JsonElement> args) {
        if (types.length != args.size()) return null;
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            JsonElement arg = args.get(i);
            Type type = types[i];
            boolean string = arg.isJsonPrimitive() && arg.getAsJsonPrimitive().isString();
            boolean number = arg.isJsonPrimitive() && arg.getAsJsonPrimitive().isNumber();
            boolean bool = arg.isJsonPrimitive() && arg.getAsJsonPrimitive().isBoolean();
            if (type == String.class && (string || arg.isJsonNull())) values[i] = arg.isJsonNull() ? null : arg.getAsString();
            else if (type == int.class && number) values[i] = arg.getAsInt();
            else if (type == long.class && number) values[i] = arg.getAsLong();
            else if (type == double.class && number) values[i] = arg.getAsDouble();
            else if (type == boolean.class && bool) values[i] = arg.getAsBoolean();
            else if (TypeToken.get(type).getRawType() == java.util.Map.class && arg.isJsonObject()) values[i] = App.getGson().fromJson(arg, type);
            else return null;
        }
        return values;
    }

    private void report() {
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("activity started: action=" + started.getAction() + " data=" + started.getDataString()
                    + " component=" + (started.getComponent() == null ? null : started.getComponent().getClassName())
                    + " extras=" + describe(started.getExtras()));
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static String describe(Bundle extras) {
        if (extras == null) return "{}";
        StringBuilder text = new StringBuilder("{");
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (text.length() > 1) text.append(", ");
            text.append(key).append('=').append(value instanceof Intent ? "Intent(action=" + ((Intent) value).getAction()
                    + " extras=" + describe(((Intent) value).getExtras()) + ")" : value);
        }
        return text.append('}').toString();
    }

    public static void main(String[] args) {
        boolean ok = new JUnitCore().run(GameHost.class).wasSuccessful();
        System.exit(ok ? 0 : 1);
    }
}
