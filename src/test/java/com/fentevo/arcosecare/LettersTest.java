/*
 * Exercises the letter screens: the per-type counts on ViewLetterForm, the list of one type in
 * ViweLetterFormLists, and opening a letter, which first asks for a signature. Tests either log in
 * through Ecare or store a login answer straight into SharedPreferenceManager. They then wait on
 * screen text or toasts while the app's requests reach the EcareServer held in service. That
 * server's request handler is synchronized on the server object, so holding service's lock holds
 * back every answer, which lets a test act while a request is still open.
 */
package com.fentevo.arcosecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevo.arcosecare.base.SharedPrefsManager.SharedPreferenceManager;
import com.fentevo.arcosecare.base.activities.HomeEmpolyeeActivity;
import com.fentevo.arcosecare.base.activities.ViewLetterForm;
import com.fentevo.arcosecare.base.activities.ViweLetterFormLists;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import ecarestub.EcareServer;

@RunWith(RobolectricTestRunner.class)
public class LettersTest {
    /**
     * The text the signature dialog toasts when OK is pressed unsigned; the app also passes it to
     * the signature screen as its "error" extra.
     */
    static final String SIGN_TEXT = "Please sign to acknowledge that you have received this letter.";
    EcareServer service;

    @Before
    public void online() throws Exception {
        // Kept so a test can synchronize on the server.
        service = Ecare.fresh();
        Ecare.connectWifi();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void countsShowPerCategoryAndZeroDisables() {
        HomeEmpolyeeActivity home = Ecare.next(Ecare.logIn("E1001", "asha@123"), HomeEmpolyeeActivity.class);
        home.findViewById(R.id.btnViewLetterForm).performClick();
        final ViewLetterForm form = Ecare.next(home, ViewLetterForm.class);
        final View screen = form.getWindow().getDecorView();
        // Once the Warning count shows, the counts answer has been applied; the other counts are
        // read at once, since one answer carries all eight types.
        Ecare.await(() -> text(screen, R.id.txtWarning).equals("(1)"));
        assertEquals("(2)", text(screen, R.id.txtIncrement));
        assertEquals("(1)", text(screen, R.id.txtContractExtension));
        // A type with no letters comes back as 0, because the server's lettersCount sets every
        // type to zero before counting.
        assertEquals("(0)", text(screen, R.id.txtAbsconding));
        assertTrue(form.findViewById(R.id.btnIncrement).isEnabled());
        // A zero count disables its button, as Absconding and Termination show, while the Transfer
        // button is expected to be invisible.
        assertFalse(form.findViewById(R.id.btnAbsconding).isEnabled());
        assertFalse(form.findViewById(R.id.btnTermination).isEnabled());
        assertEquals(View.INVISIBLE, form.findViewById(R.id.btnTransfer).getVisibility());

        form.findViewById(R.id.btnContractExtension).performClick();
        // The started intent carries Type, the key sent to the server, and TypeName, the display
        // name with its space.
        Intent list = shadowOf(form).getNextStartedActivity();
        assertEquals(ViweLetterFormLists.class.getName(), list.getComponent().getClassName());
        assertEquals("ContractExtension", list.getStringExtra("Type"));
        assertEquals("Contract Extension", list.getStringExtra("TypeName"));
    }

    @Test
    public void countsForAnUnknownEmployeeToastTheResult() {
        // Stores a login answer with CandidateID 4040, which no seeded employee has; if the answer
        // lacks the exact text "CandidateID":1001, replace leaves it unchanged and the test runs
        // as employee 1001.
        new SharedPreferenceManager(RuntimeEnvironment.getApplication())
                .parseJsonResult(AppStartTest.LOGIN_ANSWER.replace("\"CandidateID\":1001", "\"CandidateID\":4040"));
        ViewLetterForm form = Robolectric.setupActivity(ViewLetterForm.class);
        // For an unknown employee GetLettersCount answers Status 0 with the message in Result, and
        // the screen toasts that message.
        Ecare.await(() -> "Employee not found".equals(ShadowToast.getTextOfLatestToast()));
        // The counts stay blank and the buttons stay enabled, since no count was applied.
        assertEquals("", text(form.getWindow().getDecorView(), R.id.txtWarning));
        assertTrue(form.findViewById(R.id.btnAbsconding).isEnabled());
    }

    private static RecyclerView laidOut(ViweLetterFormLists screen) {
        // Laying the list out first makes getChildCount reflect the bound rows.
        return Ecare.laidOut(screen.findViewById(R.id.recycler_relation));
    }

    @Test
    public void leavingTheListMidLoadEndsItsSpinnerAndLoadsItOnReturn() {
        new SharedPreferenceManager(RuntimeEnvironment.getApplication()).parseJsonResult(AppStartTest.LOGIN_ANSWER);
        Intent increments = new Intent().putExtra("Type", "Increment").putExtra("TypeName", "Increment");
        ActivityController<ViweLetterFormLists> screen;
        // While the lock is held the server cannot answer, so the list request stays open while
        // the screen is set up and paused.
        synchronized (service) { // the list is still on its way when the screen is left
            screen = Robolectric.buildActivity(ViweLetterFormLists.class, increments).setup();
            Dialog spinner = ShadowDialog.getLatestDialog();
            assertTrue(spinner.isShowing());
            screen.pause();
            // Pausing must dismiss the spinner of the cancelled request, or a dialog would stay
            // over a screen that no longer waits for anything.
            assertFalse("the cancelled request's spinner is gone", spinner.isShowing());
        }
        // With the lock released, resuming loads the list again and the two Increment letters
        // arrive.
        screen.resume();
        final ViweLetterFormLists list = screen.get();
        Ecare.await(() -> laidOut(list).getChildCount() == 2);
    }

    @Test
    public void openingALetterAsksForASignatureOnceThenShowsItsPdf() throws Exception {
        Ecare.next(Ecare.logIn("E1001", "asha@123"), HomeEmpolyeeActivity.class);
        Intent increments = new Intent().putExtra("Type", "Increment").putExtra("TypeName", "Increment");
        final ViweLetterFormLists screen = Robolectric.buildActivity(ViweLetterFormLists.class, increments).setup().get();
        Ecare.await(() -> laidOut(screen).getChildCount() == 2);
        RecyclerView list = laidOut(screen);
        // Rows keep the order of the employee's Letters array on the server.
        assertEquals("HR/INC/2024/032", text(list.getChildAt(0), R.id.text_view_link));
        assertEquals("HR/INC/2025/033", text(list.getChildAt(1), R.id.text_view_link));

        list.getChildAt(0).findViewById(R.id.openFile).performClick();
        Ecare.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog sign = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing OK before signing toasts SIGN_TEXT and leaves the dialog open.
        sign.findViewById(R.id.btnOK).performClick();
        assertEquals(SIGN_TEXT, ShadowToast.getTextOfLatestToast());

        sign.findViewById(R.id.btnSignature).performClick();
        // The intent Ecare.sign returns carries SIGN_TEXT as its error extra, the text
        // SignatureActivity toasts when saved blank.
        assertEquals(SIGN_TEXT, Ecare.sign(screen).getStringExtra("error"));
        // Once signed, OK goes on to open the letter, and the dialog is dismissed even though no
        // viewer can take it.
        sign.findViewById(R.id.btnOK).performClick();

        // No PDF viewer on the device yet.
        Ecare.await(() -> "Unable to find a application to open PDF file.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sign.isShowing());

        ComponentName viewer = new ComponentName("pdf.viewer", "pdf.viewer.View");
        IntentFilter pdfs = new IntentFilter(Intent.ACTION_VIEW);
        pdfs.addCategory(Intent.CATEGORY_DEFAULT);
        pdfs.addDataScheme("http");
        pdfs.addDataType("application/pdf");
        // Registers an activity that accepts ACTION_VIEW for http addresses of type
        // application/pdf, so the app's view intent now resolves.
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(viewer, pdfs);

        // Signed now: the letter opens straight away.
        shadowOf(screen).clearNextStartedActivities();
        laidOut(screen).getChildAt(0).findViewById(R.id.openFile).performClick();
        Ecare.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The same dialog object is still the latest, so no second signature dialog was built:
        // LetterSignatureExists now reports the letter as signed.
        assertSame(sign, ShadowAlertDialog.getLatestAlertDialog());
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The address from the intent is fetched from the server; reading the first bytes as
        // ISO-8859-1 maps each byte to one character, and "%PDF" is how a PDF file begins.
        try (InputStream pdf = new URL(opened.getData().toString()).openStream()) {
            assertEquals("%PDF", new String(pdf.readNBytes(4), "ISO-8859-1"));
        }
    }
}
