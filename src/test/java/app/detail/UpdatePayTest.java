/*
 * Exercises the update dialog and card payment inside MainActivity, with the stub server answering
 * the app's requests. launch is overridden to point the stub at a newer update listing before
 * UiHarness signs in, so the sign-in finds an update. last scans shown dialogs from newest to
 * oldest for one type, letting a test find a dialog even while others are open. pay waits for a
 * CardDialog other than the one given, enters the card and confirms it. The payment test briefly
 * adds a handler to the stub server that records queries and lets pay requests succeed.
 */
package app.detail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.qtv.vod.R;
import com.vellanex.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ui.popup.CardDialog;
import app.ui.popup.LoginMsgDialog;
import app.ui.popup.UpdateDialog;
import stubserver.StubServer;

/** The update dialog and card payment through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePayTest extends UiHarness {

    /** The latest shown dialog of the type, or null. */
    static <T extends Dialog> T last(final Class<T> type) {
        final List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walking back from the end returns the most recent match. The result is null when no
        // dialog of that type has been shown.
        for (int i = shown.size() - 1; i >= 0; i--) if (type.isInstance(shown.get(i))) return type.cast(shown.get(i));
        return null;
    }

    /** Lists a newer version than this app's before the launch, so the sign-in finds an update. */
    @Before
    @Override
    public void launch() throws Exception {
        StubServer.start();
        // The file is set before launch, so the first sign-in already reads the newer listing.
        StubServer.updateFile = new File("src/test/resources/update-newer.json");
        launch(null);
    }

    @Test
    public void updateFoundShowsDialogAndOkInstallsThroughFileProvider() throws Exception {
        waitFor(() -> last(UpdateDialog.class) != null);
        final UpdateDialog u = last(UpdateDialog.class);
        assertTrue(u.isShowing());
        assertEquals(act.getString(R.string.update_or_not), u.descriptionView.getText().toString());
        // The downloaded apk must match the served file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/vod-update.apk").toPath()), Files.readAllBytes(u.apkFile.toPath()));
        u.okButton.performClick();
        // OK is expected to start a view intent with the apk MIME type and a content URI under the
        // app's FileProvider authority.
        final Intent install = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.qtv.vod.fileprovider", install.getData().getAuthority());
    }

    CardDialog pay(final CardDialog previous, final String card) throws Exception {
        // Comparing with previous keeps a retry from reusing the dialog already filled in; null
        // accepts the first one shown.
        waitFor(() -> last(CardDialog.class) != previous && last(CardDialog.class).isShowing());
        final CardDialog c = last(CardDialog.class);
        c.searchBox.setText(card);
        c.findViewById(R.id.card_confirm_v).performClick();
        return c;
    }

    @Test
    public void cardRefusedOffersRetryAndPaidRetriesSignIn() throws Exception {
        // A refused sign-in is delivered straight to the activity's listener, and OK on its
        // message dialog leads to the card dialog.
        MainActivity.getActListener(act).onAct(false, StubServer.LOGIN_REFUSED);
        waitFor(() -> last(LoginMsgDialog.class) != null && last(LoginMsgDialog.class).isShowing());
        last(LoginMsgDialog.class).okButton.performClick();
        final CardDialog first = pay(null, "1234567890");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        final AlertDialog err = (AlertDialog) ShadowDialog.getLatestDialog();
        final String msg = ((TextView) err.findViewById(android.R.id.message)).getText().toString();
        // The refusal text is followed by the server's message. The positive button cancels and
        // the negative one asks for the card again.
        assertEquals(act.getString(R.string.card_pay_err) + "\n" + StubServer.PAY_REFUSED, msg);
        assertEquals(act.getString(android.R.string.cancel), err.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(act.getString(R.string.again_input), err.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        err.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        final List<String> asked = new CopyOnWriteArrayList<>();
        // Records every query on this path. Pay requests get code 0 and all other requests get
        // code 1.
        StubServer.server().createContext("/api/placeholder", ex -> {
            final String q = ex.getRequestURI().getQuery();
            asked.add(q);
            final byte[] b = (q.contains("get=pay") ? "{\"code\":0,\"msg\":\"paid\"}" : "{\"code\":1,\"msg\":\"refused\"}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        try {
            pay(first, "1234567890");
            // A paid card should toast success and then trigger a new sign-in, whose query the
            // handler records.
            waitFor(() -> act.getString(R.string.pay_success).equals(toast()));
            waitFor(() -> asked.stream().anyMatch(q -> q.contains("get=login")));
            assertTrue(asked.stream().anyMatch(q -> q.contains("get=pay") && q.contains("card=1234567890")));
        } finally {
            // Removing the handler in finally keeps it from staying on the server when an
            // assertion fails.
            StubServer.server().removeContext("/api/placeholder");
        }
    }
}
