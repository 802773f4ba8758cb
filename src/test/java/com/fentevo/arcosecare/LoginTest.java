/*
 * Checks login against the seeded EcareServer data, each test starting from Ecare.fresh. A valid
 * employee code and password reach the home screen with the profile picture the server holds. A
 * wrong password shows the server's error and leaves nothing stored.
 */
package com.fentevo.arcosecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.fentevo.arcosecare.base.SharedPrefsManager.SharedPreferenceManager;
import com.fentevo.arcosecare.base.activities.HomeEmpolyeeActivity;
import com.fentevo.arcosecare.base.activities.LoginTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void freshStandIn() throws Exception {
        Ecare.fresh();
    }

    @Test
    public void seededEmployeeReachesHomeWithPictureFromService() {
        HomeEmpolyeeActivity home = Ecare.next(Ecare.logIn("E1001", "asha@123"), HomeEmpolyeeActivity.class);
        // The toolbar subtitle is the employee code and name joined by a colon.
        assertEquals("E1001:Asha Rao", ((Toolbar) home.findViewById(R.id.toolbar)).getSubtitle().toString());

        final ImageView picture = home.findViewById(R.id.img_candidate_profile_pic);
        // The seeded picture is 6x4 pixels; the placeholder is 96x96.
        Ecare.await(() -> {
            Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
            return bitmap.getWidth() == 6 && bitmap.getHeight() == 4;
        });
    }

    @Test
    public void wrongPasswordShowsServiceErrorAndStoresNothing() {
        LoginTypeActivity login = Ecare.logIn("E1001", "not-the-password");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Invalid employee code or password", shadowOf(dialog).getMessage().toString());
        SharedPreferenceManager stored = new SharedPreferenceManager(login);
        // A failed login must not write the preferences, so getCandidateCode gives the empty
        // string and no activity is started.
        assertFalse(stored.getSharedPreferenceExistence());
        assertEquals("", stored.getCandidateCode());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
