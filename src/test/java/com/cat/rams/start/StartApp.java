package com.cat.rams.start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cat.rams.RMS.login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import rams.stubs.Servers;

/**
 * The app's start (README): runs RAMS on Robolectric from its launcher activity, login, against
 * the replacement servers of stubs/ on 127.0.0.1, prints the texts the screen shows and writes a
 * picture of it to target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Servers.start();
        Activity screen = Robolectric.buildActivity(login.class).setup().visible().get();
        View root = screen.getWindow().getDecorView();
        System.out.println("RAMS started: " + screen.getClass().getSimpleName() + " (servers at " + Servers.api.url() + ")");
        print(root);
        // The decor view must have a nonzero size from layout here, since Bitmap.createBitmap
        // throws for a width or height of zero.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/screen.png");
    }

    private static void print(View v) {
        // An invisible or gone view is skipped together with its whole subtree, so children of a
        // hidden container are never printed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An EditText with no text prints its hint in brackets, e.g. an empty field hinted
            // Password gives [Password]; any other TextView prints its text as is, and an empty
            // result is dropped below.
            String text = t.getText().length() > 0 || !(v instanceof EditText) ? t.getText().toString() : "[" + t.getHint() + "]";
            if (!text.isEmpty()) {
                System.out.println("  " + v.getClass().getSimpleName() + ": " + text);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
