/*
 * Robolectric tests of BaseDialog's views and buttons. Each test builds a dialog through the
 * chained setters, shows it with a title and a message, then looks up its views by id. They check
 * that the error-code line appears only with extra text, and that the cancel button and its
 * padding appear only with a negative listener. They also check that each button runs its listener
 * and closes the dialog, that an empty OK label falls back to the platform's OK, and that the
 * title color, dim amount and width follow night mode and orientation.
 */
package com.samsung.android.sdk.iap.lib.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.sdk.iap.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This records listener runs across both dialogs of one test, so the final check sees their
     * order.
     */
    private final List<String> clicks = new ArrayList<>();

    /**
     * Every test needs the title and message, so this adds them and shows the dialog, returning it
     * for view lookups.
     */
    private BaseDialog show(BaseDialog dialog) {
        dialog.setDialogTitle("Title").setDialogMessageText("Message").show();
        return dialog;
    }

    /**
     * This is true only for VISIBLE; GONE and INVISIBLE both count as hidden.
     */
    private static boolean shown(BaseDialog dialog, int id) {
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static int titleColor(BaseDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_title)).getCurrentTextColor();
    }

    @Test
    public void errorCodeLineOnlyWithExtraText() {
        BaseDialog plain = show(new BaseDialog(app).setDialogPositiveButton("OK", null));
        // Without setDialogMessageExtra the error-code line stays hidden.
        assertFalse(shown(plain, R.id.dialog_message_extra));
        BaseDialog withCode = show(new BaseDialog(app).setDialogPositiveButton("OK", null).setDialogMessageExtra("-1000"));
        assertTrue(shown(withCode, R.id.dialog_message_extra));
        // The extra text is shown after a fixed prefix, so "-1000" reads "Error code: -1000".
        assertEquals("Error code: -1000", ((TextView) withCode.findViewById(R.id.dialog_message_extra)).getText().toString());
    }

    @Test
    public void cancelOnlyWithNegativeListenerAndEachButtonRunsItsListenerAndCloses() {
        // A negative label with a null listener is not enough: the cancel button and its padding
        // stay hidden.
        BaseDialog okOnly = show(new BaseDialog(app).setDialogPositiveButton("Yes", () -> clicks.add("ok")).setDialogNegativeButton("No", null));
        assertFalse(shown(okOnly, R.id.dialog_cancel_btn));
        assertFalse(shown(okOnly, R.id.dialog_btn_padding));
        // Clicking OK runs the positive listener and also dismisses the dialog.
        okOnly.findViewById(R.id.dialog_ok_btn).performClick();
        assertFalse(okOnly.isShowing());

        BaseDialog both = show(new BaseDialog(app).setDialogPositiveButton("Yes", null).setDialogNegativeButton("No", () -> clicks.add("cancel")));
        assertTrue(shown(both, R.id.dialog_cancel_btn));
        assertTrue(shown(both, R.id.dialog_btn_padding));
        assertEquals("No", ((Button) both.findViewById(R.id.dialog_cancel_btn)).getText().toString());
        both.findViewById(R.id.dialog_cancel_btn).performClick();
        assertFalse(both.isShowing());
        // The first dialog's OK listener ran before the second dialog's cancel listener, so the
        // order is ok then cancel.
        assertEquals(List.of("ok", "cancel"), clicks);
    }

    @Test
    public void emptyOkTextFallsBackToThePlatformOk() {
        // An empty positive label is replaced by the platform string android.R.string.ok.
        BaseDialog dialog = show(new BaseDialog(app).setDialogPositiveButton("", null));
        assertEquals(app.getString(android.R.string.ok), ((Button) dialog.findViewById(R.id.dialog_ok_btn)).getText().toString());
    }

    @Test
    public void lightLayoutDimAndWidthFollowTheScreen() {
        BaseDialog dialog = show(new BaseDialog(app).setDialogPositiveButton("OK", null));
        // The default configuration is the light one, with this title color and a 0.3 dim.
        assertEquals(0xFF202020, titleColor(dialog));
        assertEquals(0.3f, dialog.getWindow().getAttributes().dimAmount, 0.001f);
        int before = app.getResources().getDisplayMetrics().widthPixels;
        // The width is 90 percent of the screen width, truncated; for example, a 320-pixel screen
        // gives (int) (320 * 0.9f) = 288.
        assertEquals((int) (before * 0.9f), dialog.getWindow().getAttributes().width);
        // Switching to landscape changes widthPixels. The test then calls
        // handleConfigurationChanged so the dialog recomputes its width from the new metrics.
        RuntimeEnvironment.setQualifiers("+land");
        int after = app.getResources().getDisplayMetrics().widthPixels;
        dialog.handleConfigurationChanged();
        // The widths must differ, or the second check would pass without any recompute.
        assertTrue(after != before);
        assertEquals((int) (after * 0.9f), dialog.getWindow().getAttributes().width);
    }

    @Test
    @Config(qualifiers = "night")
    public void nightModeTakesTheDarkLayoutAndDim() {
        BaseDialog dialog = show(new BaseDialog(app).setDialogPositiveButton("OK", null));
        assertEquals(0xFFF0F0F0, titleColor(dialog));
        assertEquals(0.6f, dialog.getWindow().getAttributes().dimAmount, 0.001f);
    }
}
