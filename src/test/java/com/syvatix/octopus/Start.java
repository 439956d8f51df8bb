/*
 * Starts the backend, runs the nested Launch test through JUnit, prints each failure's trace and
 * exits with status 0 on success or 1 otherwise. Launch builds the login activity at a fixed
 * 360x640 dp xhdpi size with native graphics. It renders the activity's decor view into a bitmap,
 * writes that bitmap as a PNG, and walks the view tree to print the text a user would see.
 */
package com.syvatix.octopus;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvatix.octopus.activities.users.LoginScreenActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): runs the backend stand-in, launches the manifest's launcher activity under Robolectric, saves a
 * screenshot to target/screens/ and prints the screen's visible text.
 */
public class Start {

    public static void main(String[] args) {
        // Called before runClasses so the backend is already running when the activity is built.
        Backend.ensureStarted();
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(AppRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Launch {
        @Test
        public void launch() throws Exception {
            // setup() takes the activity through create, start and resume and lays out its window,
            // so the decor view has a measured size for the bitmap below.
            Activity activity = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
            View root = activity.getWindow().getDecorView();
            // Sized from the laid-out decor view; createBitmap throws if either dimension is zero.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            // The mkdirs result is ignored; if the directory cannot be made, the FileOutputStream
            // below throws instead.
            dir.mkdirs();
            File file = new File(dir, "launcher.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
            System.out.println("Screen " + activity.getClass().getSimpleName() + " shows:");
            print(root);
        }

        /**
         * Walks depth-first in child order. A view that is not VISIBLE is skipped along with its
         * whole subtree. A TextView with empty text falls back to its hint, and prints nothing
         * when both are empty. EditText and Button extend TextView, so their contents print too.
         */
        private static void print(View view) {
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
                if (shown != null && shown.length() > 0) System.out.println("  " + shown);
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
            }
        }
    }
}
