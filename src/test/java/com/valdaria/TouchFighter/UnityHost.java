package com.valdaria.TouchFighter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.fsn.cauly.CaulySquare;
import com.jj.KaKao.KakaoManager;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host example: it does Android's and Unity's part, and no more. It starts the activity named
 * by -Dactivity (TouchFighter's CustomPlugin by default) and plays the file named by -Dcalls, one
 * line a call: "Method|arg|arg" calls the activity's method as Unity's AndroidJavaObject.Call does,
 * "@push|title|message" delivers a push as the push service does. Unity's messages are printed as
 * they are sent; after each call come its return value (or its error), new toasts and started
 * activities.
 *
 * mvn -q test -Dtest=UnityHost -Dcalls=examples/calls.txt [-Dactivity=com.jj.KaKao.CustomPlugin]
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        Activity activity = start(System.getProperty("activity", CustomPlugin.class.getName()));
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] parts = line.split("\\|", -1);
            int toasts = ShadowToast.shownToastCount();
            if (parts[0].equals("@push")) {
                push(activity, parts[1], parts.length > 2 ? parts[2] : null);
            } else {
                try {
                    Object result = call(activity, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
                    if (method(activity, parts[0], parts.length - 1).getReturnType() != void.class) {
                        System.out.println("= " + result);
                    }
                } catch (ReflectiveOperationException e) {
                    // As in Unity, a failed call is logged and the game goes on.
                    System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
                }
            }
            settle();
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null;) {
                System.out.println("started: " + started);
            }
        }
    }

    /** Installs the app as at its target SDK (the manifest's permissions granted) and starts the activity. */
    public static Activity start(String activityName) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        return Robolectric.buildActivity(Class.forName(activityName).asSubclass(Activity.class)).create().start().resume().get();
    }

    /** Calls the method by name, whatever its access, with each argument turned into the parameter's type. */
    static Object call(Object target, String name, String... args) throws Exception {
        Method method = method(target, name, args.length);
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = types[i] == long.class ? Long.valueOf(args[i])
                    : types[i] == int.class ? Integer.valueOf(args[i])
                    : types[i] == float.class ? Float.valueOf(args[i])
                    : types[i] == boolean.class ? (Object) Boolean.valueOf(args[i]) : args[i];
        }
        method.setAccessible(true);
        return method.invoke(target, values);
    }

    private static Method method(Object target, String name, int arguments) throws NoSuchMethodException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == arguments) {
                    return method;
                }
            }
        }
        throw new NoSuchMethodException(name + " with " + arguments + " arguments");
    }

    static void push(Context context, String title, String message) {
        context.startService(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setClassName(context, context.getPackageName() + ".GCMIntentService")
                .putExtra("title", title).putExtra("message", message));
    }

    /**
     * Runs the services that the app started, as Android would, then lets the threads that were
     * started finish and runs what they posted to the loopers.
     */
    public static void settle() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStartedService()) != null;) {
            Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
                    .create().startCommand(0, 1);
        }
        for (int i = 0; i < 10; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
            Thread.sleep(10);
        }
    }

    /** Starts a new process for a test: the process-wide state of the app and the stand-ins is cleared. */
    public static void reset() {
        UnityPlayer.messages.clear();
        CaulySquare.offers.clear();
        ReflectionHelpers.setStaticField(KakaoManager.class, "kakao", null);
        ReflectionHelpers.setStaticField(GCMIntentService.class, "count", 0);
        CustomPlugin.mGCMRegId = "";
    }

    /** The text of the last message that Unity got for that method, or null. */
    public static String lastMessage(String method) {
        String prefix = "KaKaoEventMgr." + method + ": ";
        String last = null;
        synchronized (UnityPlayer.messages) {
            for (String message : UnityPlayer.messages) {
                if (message.startsWith(prefix)) {
                    last = message.substring(prefix.length());
                }
            }
        }
        return last;
    }
}
