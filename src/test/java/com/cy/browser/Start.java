/*
 * Passes the command-line arguments to the nested Run test through system properties, runs that
 * test with JUnitCore, prints the trace of any failure and exits with 0 on success or 1 otherwise.
 * Run starts the app server on a free port and points the validdomain config value and
 * ScreenUtil.reportBaseUrl at it before any activity is created. It then resolves the activity,
 * sets it up, lays out its decor view at 360 by 640 pixels, prints the view tree and draws the
 * screen into a PNG.
 */
package com.cy.browser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the program under Robolectric: launches the manifest's launcher activity (or the activity named
 * by the first argument), prints its view tree and writes a PNG of its screen (second argument, default
 * target/screen.png). Run: mvn -q test-compile exec:java -Dexec.mainClass=com.cy.browser.Start
 * -Dexec.classpathScope=test -Dexec.args="[ActivityClass] [out.png]"
 */
public class Start {
    public static void main(String[] args) {
        // System properties reach the test, which Robolectric loads in its own class loader
        if (args.length > 0 && !args[0].isEmpty()) System.setProperty("start.activity", args[0]);
        // Without a second argument the image goes to target/screen.png.
        System.setProperty("start.output", args.length > 1 ? args[1] : "target/screen.png");
        Result result = new JUnitCore().run(Run.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // The exit code follows the test result: 0 on success, 1 on any failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Native graphics mode makes drawing produce real pixels; the mdpi qualifier means 1 dp equals
     * 1 px, so the screen is 360 by 640 pixels.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public static class Run {
        @Test
        public void start() throws Exception {
            // The app's server stand-in on 127.0.0.1; the validdomain and report settings point at it.
            server.AppServer appServer = server.AppServer.start(0);
            RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
                    .putString("validdomain", appServer.baseUrl()).commit();
            // A trailing slash is added to the report base address.
            com.tormetra.publiccode.util.ScreenUtil.reportBaseUrl = appServer.baseUrl() + "/";
            String activityName = System.getProperty("start.activity");
            String output = System.getProperty("start.output");
            Intent intent;
            if (activityName == null) {
                intent = RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            } else {
                // A bare name gets the app package prefixed: UAActivity becomes
                // com.cy.browser.UAActivity, while a name with a dot is used as given.
                String name = activityName.contains(".") ? activityName : "com.cy.browser." + activityName;
                intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
            }
            // The class comes from the intent's component, so the launcher path and the named path
            // meet here; asSubclass throws if the class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            View decor = activity.getWindow().getDecorView();
            // Measured with EXACTLY specs and laid out to the same bounds, so every view has a
            // position and size before it is printed and drawn.
            decor.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 360, 640);
            print(decor, "");
            Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // Creates the parent directories of the output path so the stream can open.
            new java.io.File(output).getAbsoluteFile().getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(output)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen of " + type.getName() + " written to " + output);
        }

        /**
         * Prints one line per visible view and skips non-visible views along with their subtrees,
         * for example TextView #title "Home" [0,0 360x48], indenting two spaces per level.
         */
        static void print(View view, String indent) {
            if (view.getVisibility() != View.VISIBLE) return;
            String id = "";
            try {
                // Ids of 0 or less, such as View.NO_ID, get no label; an id with no resource entry
                // falls back to its number.
                if (view.getId() > 0) id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException unnamed) {
                id = " #" + view.getId();
            }
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getClass().getSimpleName() + id + text
                    + " [" + view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x" + view.getHeight() + "]");
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
