/*
 * Launches the app under Robolectric the way the launcher would and saves a screenshot of the
 * screen it lands on. The nested Runner picks the graphics mode before the Robolectric runner
 * starts. start grants storage permissions and launches the launch intent's activity. It keeps
 * following activities that finish after starting another, lets the main looper drain, then draws
 * the decor view into a bitmap and writes it as a PNG.
 */
package com.talbenor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * The README's start command, {@code mvn -q test -Dtest=StartApp}: starts the app as Android does,
 * from the manifest's launcher activity with storage permission granted, follows it to the screen it
 * opens, and writes a PNG of that screen under target/. Its name ends in neither Test nor Tests, so
 * the test suite leaves it out.
 */
@RunWith(StartApp.Runner.class)
public class StartApp {

    /**
     * Runs in Robolectric's native graphics mode where its native runtime serves this machine;
     * elsewhere (e.g. Linux on Arm) in the default mode, whose picture keeps only the plain colour
     * areas of the screen, without text or images.
     */
    public static class Runner extends RobolectricTestRunner {
        static {
            // Set in the static initializer so the property is in place before the runner's
            // constructor and any sandbox setup read it.
            System.setProperty("robolectric.graphicsMode", nativeRuntimeServed() ? "NATIVE" : "LEGACY");
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        private static boolean nativeRuntimeServed() {
            String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
            String arch = System.getProperty("os.arch").toLowerCase(Locale.ROOT);
            // Java's amd64 and arm64 are mapped to x86_64 and aarch64. For example, Linux on amd64
            // looks for native/linux/x86_64/librobolectric-nativeruntime.so.
            arch = arch.equals("amd64") ? "x86_64" : arch.equals("arm64") ? "aarch64" : arch;
            // Any OS that is neither Linux nor macOS is treated as Windows.
            String library = os.startsWith("linux") ? "linux/" + arch + "/librobolectric-nativeruntime.so"
                    : os.startsWith("mac") ? "mac/" + arch + "/librobolectric-nativeruntime.dylib"
                    : "windows/" + arch + "/robolectric-nativeruntime.dll";
            // This only checks that the library is on the classpath; it does not load it.
            return Runner.class.getClassLoader().getResource("native/" + library) != null;
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible, so the activity is on screen
        // when returned.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Permissions are granted before launch, so activities that check storage access at start
        // find it already given.
        shadowOf(application).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = launch(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()));
        // A screen that opens the next one and closes itself (the splash screen) is followed.
        Intent next;
        // getNextStartedActivity consumes the intent it returns, so each started activity is
        // followed once. The loop stops at the first activity that is not finishing or that
        // started nothing.
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = launch(next);
        }
        // Runs work posted during launch so the screen is drawn in its settled state.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // Sized to the decor view's laid-out width and height; a zero size would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory has to exist already, because FileOutputStream does not create
        // parent directories. PNG is lossless, so the quality of 100 is ignored.
        File png = new File("target", activity.getClass().getSimpleName() + ".png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of " + activity.getClass().getName() + ": " + png);
    }
}
