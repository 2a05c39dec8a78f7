/*
 * Robolectric tests of ResolutionSelectorDialog, started with a height of 720 and a width of 1280.
 * A ratio button recomputes one side from the other, and change_mod swaps the two values. OK
 * returns "WIDTHxHEIGHT" with the chosen ratio, and cancel returns RESULT_CANCELED without extras.
 */
package com.lanlevio.video.modelconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ResolutionSelectorDialogTest {

    private ResolutionSelectorDialog dialog;

    @Before
    public void open() {
        // Both sizes are passed as strings, not numbers.
        Intent intent = new Intent().putExtra("_Height", "720").putExtra("_Width", "1280");
        dialog = Robolectric.buildActivity(ResolutionSelectorDialog.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void ratioSetsTheWidthFromTheHeightAndOkReturnsIt() {
        assertEquals("1280", text(R.id.finalWidth));
        assertEquals("720", text(R.id.finalHeight));
        click(R.id._4_3_btn);
        // 4:3 keeps the height and sets the width from it: 720 * 4 / 3 = 960, giving "960x720".
        assertEquals("960", text(R.id.finalWidth));
        click(R.id.btn_ok);

        ShadowActivity shadow = shadowOf(dialog);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("960x720", shadow.getResultIntent().getStringExtra("Resolution"));
        assertEquals("4:3", shadow.getResultIntent().getStringExtra("ratio"));
    }

    @Test
    public void changeModeSwapsTheValuesAndTheNextRatioSetsTheOtherSide() {
        // After the swap the width is 720, and the 4:3 ratio then sets the height from it: 720 * 4
        // / 3 = 960, giving "720x960".
        click(R.id.change_mod);
        assertEquals("720", text(R.id.finalWidth));
        assertEquals("1280", text(R.id.finalHeight));
        click(R.id._4_3_btn);
        click(R.id.btn_ok);

        assertEquals("720x960", shadowOf(dialog).getResultIntent().getStringExtra("Resolution"));
        assertEquals("4:3", shadowOf(dialog).getResultIntent().getStringExtra("ratio"));
    }

    @Test
    public void okWithoutRatioReturnsThePassedResolution() {
        // With no ratio chosen, OK returns the sizes exactly as they were passed.
        click(R.id.btn_ok);

        assertEquals("1280x720", shadowOf(dialog).getResultIntent().getStringExtra("Resolution"));
    }

    @Test
    public void cancelReturnsNothing() {
        // A chosen ratio must not leak into the result once cancel is pressed.
        click(R.id._4_3_btn);
        click(R.id.btn_cancle);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        assertNull(shadowOf(dialog).getResultIntent().getExtras());
    }
}
