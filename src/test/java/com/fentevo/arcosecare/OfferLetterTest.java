/*
 * Tests the offer letter screen end to end: signing and downloading the letter into the RRIMS
 * folder on external storage, listing and deleting saved letters, and the signature screen on its
 * own. logIn runs before each test, resetting the server, granting storage permissions and logging
 * in as E1001, whose CandidateID 1001 appears in every saved file name. The offer screen lists
 * what it finds in the RRIMS folder, so the tests that write files with save do so before the
 * screen is set up. service is kept so one test can lock out the server's synchronized request
 * handler while it arranges timing on the main looper.
 */
package com.fentevo.arcosecare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevo.arcosecare.base.activities.HomeEmpolyeeActivity;
import com.fentevo.arcosecare.base.activities.OfferLetterActivity;
import com.fentevo.arcosecare.base.activities.SignatureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ecarestub.EcareServer;

@RunWith(RobolectricTestRunner.class)
public class OfferLetterTest {
    File folder;
    EcareServer service;

    @Before
    public void logIn() throws Exception {
        service = Ecare.fresh();
        Ecare.connectWifi();
        // Both storage permissions are granted before any screen asks for them.
        Ecare.grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Ecare.next(Ecare.logIn("E1001", "asha@123"), HomeEmpolyeeActivity.class);
        // Saved letters are looked for directly in this folder.
        folder = new File(Environment.getExternalStorageDirectory(), "RRIMS");
    }

    /** The rows' file names, in the order the list shows them. */
    private static List<String> rows(OfferLetterActivity screen) {
        RecyclerView list = Ecare.laidOut(screen.findViewById(R.id.recycler_view_offer_letter));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Drops a six-character label ahead of the file name; a text shorter than six
            // characters would throw StringIndexOutOfBoundsException.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.text_pay_slip_pdf_name)).getText().toString().substring(6));
        }
        return names;
    }

    @Test
    public void signThenDownloadListsTheLetter() throws Exception {
        final OfferLetterActivity offer = Robolectric.setupActivity(OfferLetterActivity.class);
        offer.findViewById(R.id.download_offer_letter).performClick();
        Ecare.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("I have read the offer letter and accept its terms and conditions. My signature below is my acceptance.",
                ((TextView) disclaimer.findViewById(R.id.txtRulepage)).getText().toString());

        disclaimer.findViewById(R.id.btnOK).performClick();
        // Without a signature OK only toasts, and the download does not start.
        assertEquals("please sign signature", ShadowToast.getTextOfLatestToast());

        disclaimer.findViewById(R.id.btnSignature).performClick();
        Ecare.sign(offer);

        disclaimer.findViewById(R.id.btnOK).performClick();
        // The toast and the list refresh can land in either order, so both are awaited together.
        Ecare.await(() -> "Download complete".equals(ShadowToast.getTextOfLatestToast()) && rows(offer).size() == 1);
        assertFalse(disclaimer.isShowing());
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // The name holds CandidateID 1001 followed by a stamp of two, two and four digits and then
        // three pairs of digits, separated by underscores.
        assertTrue(saved[0].getName().matches("Offer_Letter_1001_\\d\\d_\\d\\d_\\d{4}_\\d\\d_\\d\\d_\\d\\d\\.pdf"));
        assertEquals("%PDF", new String(Files.readAllBytes(saved[0].toPath()), "ISO-8859-1").substring(0, 4));
        assertEquals(saved[0].getName(), rows(offer).get(0));
        String size = ((TextView) ((RecyclerView) offer.findViewById(R.id.recycler_view_offer_letter)).getChildAt(0)
                .findViewById(R.id.text_pay_slip_pdf_size)).getText().toString();
        // The size is the byte count divided by 1000 as a float, so a 1234-byte file shows "Size:
        // 1.234 KB".
        assertEquals("Size: " + (float) saved[0].length() / 1000 + " KB", size);

        // Signed once: the next download goes without the disclaimer.
        int toasts = ShadowToast.shownToastCount();
        // The offer signature is now stored on the server, so this download goes straight to
        // "Download complete"; assertSame below shows no new disclaimer dialog was built.
        offer.findViewById(R.id.download_offer_letter).performClick();
        Ecare.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
        assertSame(disclaimer, ShadowAlertDialog.getLatestAlertDialog());

        // The open button views the latest downloaded letter through the app's FileProvider, whose
        // content URI ends with the file name under the rrims path.
        offer.findViewById(R.id.button_open_pdf).performClick();
        Intent opened = shadowOf(offer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("application/pdf", opened.getType());
        String last = opened.getData().toString().replace("content://com.fentevo.arcosecare.fileprovider/rrims/", "");
        assertTrue(last, last.startsWith("Offer_Letter_1001_") && new File(folder, last).exists());

        ((RecyclerView) offer.findViewById(R.id.recycler_view_offer_letter)).getChildAt(0).performClick();
        Intent viewed = shadowOf(offer).getNextStartedActivity();
        assertEquals("content://com.fentevo.arcosecare.fileprovider/rrims/" + rows(offer).get(0), viewed.getData().toString());

        // The service has lost the file by the time it is fetched: the download is not a letter.
        synchronized (service) { // the stand-in answers once the screen has settled
            // getDownloadURL is called while the lock is held, so the server's answer waits;
            // idling the main looper inside the block runs the app's own pending work up to that
            // point.
            offer.getDownloadURL();
            shadowOf(Looper.getMainLooper()).idle();
        }
        long end = System.currentTimeMillis() + 15000;
        // Sleeps 5 ms at a time, for at most 15 seconds, until the answer with the download
        // address has been posted to the main looper.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(5); // until the download address waits on the main looper
        }
        // reset drops the stored files, so the address just handed out now gets the server's 404
        // "Not found" text instead of a PDF.
        service.reset();
        Ecare.await(() -> "Unable to download the offer letter at this time.".equals(ShadowToast.getTextOfLatestToast()));
        // Every file left in the folder still starts with "%PDF", so the failed fetch did not save
        // its text as a letter.
        for (File file : folder.listFiles()) {
            assertEquals("%PDF", new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").substring(0, 4));
        }
    }

    @Test
    public void signatureScreenReturnsTheDrawingAndRefusesAnEmptyOne() {
        SignatureActivity plain = Robolectric.setupActivity(SignatureActivity.class);
        // Saving with nothing drawn and no error extra toasts the default prompt and keeps the
        // screen open.
        plain.findViewById(R.id.button_save).performClick();
        assertEquals("Please sign before saving.", ShadowToast.getTextOfLatestToast());
        assertFalse(plain.isFinishing());

        Intent asked = new Intent().putExtra("error", "Sign the letter first");
        SignatureActivity signature = Robolectric.buildActivity(SignatureActivity.class, asked).setup().get();
        signature.findViewById(R.id.button_save).performClick();
        // An error extra replaces the default toast text.
        assertEquals("Sign the letter first", ShadowToast.getTextOfLatestToast());
        assertFalse(signature.isFinishing());

        Ecare.draw(signature.findViewById(R.id.signature_view));
        signature.findViewById(R.id.button_save).performClick();
        // Once a drawing exists, saving finishes with RESULT_OK and returns the drawing as PNG
        // bytes under "draw", with "done" under "status".
        assertTrue(signature.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signature).getResultCode());
        Intent result = shadowOf(signature).getResultIntent();
        assertEquals("done", result.getStringExtra("status"));
        byte[] png = result.getByteArrayExtra("draw");
        // Every PNG file begins with the byte 0x89 followed by "PNG".
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        Bitmap drawn = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The bottom-right corner is white; a red channel below 64 at (35, 25) marks a dark stroke
        // pixel there, since white has 255.
        assertEquals(Color.WHITE, drawn.getPixel(drawn.getWidth() - 1, drawn.getHeight() - 1));
        assertTrue("the stroke is drawn", Color.red(drawn.getPixel(35, 25)) < 64);
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private static void longPress(View view) {
        // Both events share this down time, as the events of one gesture must; (5, 5) lies inside
        // the view.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the clock past the tap and long-press timeouts runs the view's pending
        // long-press check while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each file's content is just its own name; the files are not PDFs, and the list goes by name
     * only.
     */
    private void save(String... names) throws Exception {
        // The folder may not exist yet in a fresh test.
        folder.mkdirs();
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                out.write(name.getBytes());
            }
        }
    }

    @Test
    public void listsOnlyThisCandidatesLettersAndDeletesTheSelectedOnes() throws Exception {
        // Three files belong to 1001; the 1002 file must be left out, and so must the 10011 file,
        // which shares the text Offer_Letter_1001 but not the underscore after it.
        save("Offer_Letter_1001_01_01_2025_10_00_00.pdf", "Offer_Letter_1001_02_01_2025_10_00_00.pdf",
                "Offer_Letter_1001_03_01_2025_10_00_00.pdf", "Offer_Letter_1002_01_01_2025_10_00_00.pdf",
                "Offer_Letter_10011_01_01_2025_10_00_00.pdf");
        final OfferLetterActivity offer = Robolectric.setupActivity(OfferLetterActivity.class);
        // No letter has been downloaded on this screen yet, so the open button starts nothing.
        offer.findViewById(R.id.button_open_pdf).performClick(); // nothing downloaded here yet
        assertNull(shadowOf(offer).getNextStartedActivity());
        Ecare.await(() -> rows(offer).size() > 0);
        List<String> shown = rows(offer);
        assertEquals(3, shown.size());
        for (String name : shown) assertTrue(name, name.startsWith("Offer_Letter_1001_"));

        RecyclerView list = offer.findViewById(R.id.recycler_view_offer_letter);
        // The long press starts selection mode with row 0 selected; tapping row 2 then adds it,
        // giving "2 selected".
        longPress(list.getChildAt(0));
        rows(offer); // the layout pass that follows a tap on a device
        list.getChildAt(2).performClick();
        assertEquals("2 selected", offer.mActionMode.getTitle().toString());
        // Delete asks for confirmation before any file is removed.
        offer.mActionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you really want to delete the file(s)?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Ecare.await(() -> "Deleted successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(folder, shown.get(0)).exists());
        assertFalse(new File(folder, shown.get(2)).exists());
        assertTrue(new File(folder, shown.get(1)).exists());
        // Only the middle file is left, and the list reloads to show it alone.
        assertEquals(Arrays.asList(shown.get(1)), rows(offer));
    }

    @Test
    public void leavingTheScreenEndsItsSpinnerAndItsDeletion() throws Exception {
        save("Offer_Letter_1001_01_01_2025_10_00_00.pdf");
        // One saved letter gives a row to delete after the paused download.
        ActivityController<OfferLetterActivity> screen = Robolectric.buildActivity(OfferLetterActivity.class).setup();
        final OfferLetterActivity offer = screen.get();
        // The download spinner shows at once; pausing cancels the request and must dismiss it.
        offer.findViewById(R.id.download_offer_letter).performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        screen.pause();
        assertFalse("the cancelled request's spinner is gone", spinner.isShowing());
        screen.resume();

        Ecare.await(() -> rows(offer).size() == 1);
        ((RecyclerView) offer.findViewById(R.id.recycler_view_offer_letter)).getChildAt(0).performLongClick();
        offer.mActionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        // From here on AsyncTask work runs inline on the calling thread, so the deletion happens
        // during the confirm click while its result is posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // deleted at once, the result still to come
        // Idling runs the menu action, so the confirmation dialog exists before its button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the confirmation
        // The screen is paused and stopped with the result still queued, so the test checks that a
        // stopped screen still ends selection mode and reloads the list when that result runs.
        screen.pause().stop();
        Ecare.await(() -> "Deleted successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(offer.mActionMode);
        assertEquals(0, rows(offer).size());
    }
}
