package com.android.longcos.watchphone.presentation.ui.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.StandInRule;

/**
 * The README's start command: starts the stand-in servers with the seed file named by -Dseed
 * (stubs/standin/seed-example.json by default), points a fresh app at them through its settings,
 * boots the app from its launcher as a phone does (the manifest's Application, then
 * SplashActivity), follows the screens it opens until one waits for the user, and saves a picture
 * of that screen as target/start-screen.png where the machine can draw.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Throwable {
        StandInRule standIn = new StandInRule(new String(Files.readAllBytes(
                Paths.get(System.getProperty("seed", "stubs/standin/seed-example.json"))), "UTF-8"));
        standIn.apply(new Statement() {
            @Override
            public void evaluate() throws Throwable {
                System.out.println("Stand-in API and OSS: " + standIn.server.httpAddress()
                        + ", push: " + standIn.server.pushConfig());
                boot();
            }
        }, Description.EMPTY).evaluate();
    }

    private void boot() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitForNextScreen(screen);
        while (next != null) {
            screen = StandInRule.open(next);
            next = waitForNextScreen(screen);
        }
        System.out.println("The app waits for the user on " + screen.getClass().getSimpleName());

        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            View decor = screen.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File file = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + file.getAbsolutePath());
        } else {
            System.out.println("No picture: this machine cannot draw (Robolectric native graphics)");
        }
    }

    /**
     * The screen this one opens within two seconds, or null when it waits for the user.
     */
    private static Intent waitForNextScreen(Activity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }
}
