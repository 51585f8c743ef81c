/*
 * One test follows the app from its launcher intent. It builds each activity reflectively from the
 * intent it received and advances the main looper between screens. It then draws each window's
 * decor view into a bitmap file. Saving needs a laid-out view, which setup() and the idling
 * provide.
 */
package com.beltevio.mindgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, with Robolectric as its host: opens the launcher's activity, follows what it
 * starts after 2 s, and writes a PNG of each screen to target/screens/.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        // This resolves the manifest's launcher activity rather than naming SplashActivity
        // directly.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.beltevio.mindgame");
        Activity splash = open(intent);
        save(splash, "splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Builds the activity the splash started after its 2 s delay, with the splash's own
        // intent.
        Activity main = open(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        save(main, "main");
    }

    Activity open(Intent intent) throws Exception
    {
        // Loads the class named by the intent's component, so any activity can be opened the same
        // way.
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
    }

    void save(Activity activity, String name) throws Exception
    {
        View view = activity.getWindow().getDecorView();
        // createBitmap rejects a width or height of 0, so the decor view must already be measured.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // This relative path resolves against the working directory, which is the project root
        // under Maven.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file))
        {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file.getAbsolutePath());
    }
}
