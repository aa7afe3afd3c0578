// Host part: Robolectric keeps one class loader across tests, so before each test (and before its App is created)
// HostRunner puts back the app's singletons (a static field of the class's own type) and its start-up flags, as a
// new process would have them.
package com.zalvino.stub.host;

import com.zalvino.student.app.App;
import com.zalvino.student.misc.view.SplashActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class Statics {
    private static List<String> sAppClasses;

    private Statics() {
    }

    /** Singletons the app creates when its class loads, not on first use: these stay. */
    private static final List<String> EAGER = java.util.Arrays.asList("com.xw.lib.api.UpdateModel", "com.xw.ext.wxpay.WXPay");

    /** Puts back the app's lazily made singletons (a static field of the class's own type) and start-up flags. */
    public static void reset() {
        try {
            for (String name : appClasses()) {
                if (EAGER.contains(name)) {
                    continue;
                }
                Class<?> cls = Class.forName(name, false, Statics.class.getClassLoader());
                for (Field f : cls.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType() == cls) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
            SplashActivity.sFirstShow = true;
            Field finished = App.class.getDeclaredField("sIsInitializeFinished");
            finished.setAccessible(true);
            finished.set(null, false);
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> appClasses() {
        if (sAppClasses == null) {
            Path root = Paths.get("target", "classes");
            try (Stream<Path> files = Files.walk(root)) {
                sAppClasses = files.map(p -> root.relativize(p).toString())
                        .filter(p -> p.endsWith(".class") && (p.startsWith("com/zalvino/") || p.startsWith("com/xw/")))
                        .filter(p -> !p.contains("$") && !new File(p).getName().equals("R.class"))
                        .map(p -> p.substring(0, p.length() - 6).replace('/', '.'))
                        .collect(Collectors.toList());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sAppClasses;
    }
}
