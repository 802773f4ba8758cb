/*
 * Runs the app once under Robolectric and prints what it shows, asserting nothing. It prints the
 * launcher screen's title and visible text, then logs in as E1001 and prints the home toolbar, its
 * visible text, the drawer's name and email, and the profile picture's size. print walks a
 * screen's view tree and writes one line per visible TextView to standard output.
 */
package com.fentevo.arcosecare;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fentevo.arcosecare.base.activities.HomeEmpolyeeActivity;
import com.fentevo.arcosecare.base.activities.LoginTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, against the ECare stand-in: prints the launcher screen,
 * logs in as a seeded employee and prints what the home screen shows.
 * Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Ecare.fresh();
        Activity launcher = Robolectric.setupActivity(LoginTypeActivity.class);
        System.out.println("== " + launcher.getTitle());
        print(launcher.getWindow().getDecorView());

        final HomeEmpolyeeActivity home = Ecare.next(Ecare.logIn("E1001", "asha@123"), HomeEmpolyeeActivity.class);
        final ImageView picture = home.findViewById(R.id.img_candidate_profile_pic);
        // Waits until the picture's width is no longer 96, the placeholder's, so the printed size
        // is that of the fetched picture.
        Ecare.await(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() != 96);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        System.out.println("== " + toolbar.getTitle() + " (" + toolbar.getSubtitle() + ")");
        print(home.getWindow().getDecorView());
        System.out.println("Drawer: " + ((TextView) home.findViewById(R.id.text_candidate_name)).getText()
                + " " + ((TextView) home.findViewById(R.id.text_candidate_email)).getText());
        BitmapDrawable shown = (BitmapDrawable) picture.getDrawable();
        System.out.println("Profile picture from the service: " + shown.getBitmap().getWidth() + "x" + shown.getBitmap().getHeight());
    }

    static void print(View view) {
        // Returning here also skips every child of a group that is invisible or gone, though each
        // view checks only its own visibility flag.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text is shown as its hint in brackets, which gives "[null]" when no hint is
            // set either; newlines become spaces so each view stays on one line.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println(view.getClass().getSimpleName() + ": " + shown.replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            // Walks depth first in child order, so the lines follow the order of the layout.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
