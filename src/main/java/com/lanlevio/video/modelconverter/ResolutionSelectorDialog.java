/*
 * Runs as a dialog-styled Activity that proposes an output resolution. It starts from the width
 * and height passed in as extras, and aspect-ratio buttons recompute one dimension from the passed
 * height. A toggle swaps the two values and switches which view the next ratio click writes.
 * finalWidth and finalHeight mirror the two text views, and OK returns them as "WxH" with the
 * chosen ratio label.
 */
package com.lanlevio.video.modelconverter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ResolutionSelectorDialog extends Activity implements View.OnClickListener {
    Button button1x1, button3x1, button3x2, button4x3, button5x4, button9x8, button11x9, button12x5, button16x9, button16x10, okButton, cancelButton;
    /**
     * ratio stays null until a ratio button is pressed, so OK before any ratio click returns a
     * null "ratio" extra. heightValue and widthValue keep the values passed in and are never
     * changed.
     */
    String ratio, heightValue, widthValue, finalHeight, finalWidth;
    LinearLayout changeModeLayout;
    TextView heightView, widthView;
    public final String TAG = ResolutionSelectorDialog.class.getName();
    /**
     * Names the view the next ratio click writes: "width" writes widthView, "height" writes
     * heightView; the toggle flips it.
     */
    String dimensionMode = "width";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_resolution_selector_dialog);
        // Tapping outside the window does not close it, so the user has to leave through OK,
        // Cancel or the back button.
        setFinishOnTouchOutside(false);
        heightValue = getIntent().getStringExtra("_Height");
        widthValue = getIntent().getStringExtra("_Width");
        initView();
        // These are read after initView has written the passed values, so OK and the toggle start
        // from them until a ratio button runs.
        this.finalWidth = ((TextView) this.findViewById(R.id.finalWidth)).getText().toString();
        this.finalHeight = ((TextView) this.findViewById(R.id.finalHeight)).getText().toString();
        initAllButtons();

    }

    public void initView() {
        okButton = findViewById(R.id.btn_ok);
        cancelButton = findViewById(R.id.btn_cancle);
        heightView = findViewById(R.id.finalHeight);
        widthView = findViewById(R.id.finalWidth);
        changeModeLayout = findViewById(R.id.change_mod);

        // Called from onCreate on the main thread, so the Runnable runs immediately and the texts
        // are set before onCreate reads them back.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                heightView.setText(heightValue);
                widthView.setText(widthValue);
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Width comes first, e.g. finalWidth "1280" and finalHeight "720" give "1280x720".
                intent.putExtra("Resolution", finalWidth + "x" + finalHeight);
                intent.putExtra("ratio", ratio);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        // Swapping the values and flipping the mode together keep each number with its view. For
        // example, 1280 by 720 becomes width 720 and height 1280, and later ratio clicks write the
        // height view.
        changeModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dimensionMode.equals("height")) {
                    dimensionMode = "width";
                } else {
                    dimensionMode = "height";
                }
                String temp = finalWidth;
                finalWidth = finalHeight;
                finalHeight = temp;
                heightView.setText(finalHeight);
                widthView.setText(finalWidth);
            }
        });


    }

    // Method to Initialize the Button of Dialog ;
    public void initAllButtons() {
        button16x9 = findViewById(R.id._16_9_btn);
        button16x10 = findViewById(R.id._16_10_btn);
        button1x1 = findViewById(R.id._1_1_btn);
        button3x1 = findViewById(R.id._3_1_btn);
        button3x2 = findViewById(R.id._3_2_btn);
        button4x3 = findViewById(R.id._4_3_btn);
        button5x4 = findViewById(R.id._5_4_btn);
        button9x8 = findViewById(R.id._9_8_btn);
        button11x9 = findViewById(R.id._11_9_btn);
        button12x5 = findViewById(R.id._12_5_btn);

        button1x1.setOnClickListener(this);
        button3x1.setOnClickListener(this);
        button3x2.setOnClickListener(this);
        button4x3.setOnClickListener(this);
        button5x4.setOnClickListener(this);
        button9x8.setOnClickListener(this);
        button11x9.setOnClickListener(this);
        button12x5.setOnClickListener(this);
        button16x9.setOnClickListener(this);
        button16x10.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each case stores the ratio label and passes numerator, denominator and the originally
        // passed height to updateDimension. Integer.parseInt throws NumberFormatException if the
        // "_Height" extra was missing or not a whole number.
        switch (v.getId()) {

            case R.id._11_9_btn:
                ratio = "11:9";

                // The mode only picks which view receives the computed value; the base is the
                // passed height in both branches.
                if (dimensionMode.equals("height")) {
                    updateDimension(11, 9, Integer.parseInt(heightValue), heightView);
                } else {
                    updateDimension(11, 9, Integer.parseInt(heightValue), widthView);
                }
                break;

            case R.id._12_5_btn:
                ratio = "12:5";
                if (dimensionMode.equals("height")) {
                    updateDimension(12, 5, Integer.parseInt(heightValue), heightView);
                } else {
                    updateDimension(12, 5, Integer.parseInt(heightValue), widthView);
                }
                break;

            case R.id._16_10_btn:
                ratio = "16:10";
                if (dimensionMode.equals("height")) {
                    updateDimension(16, 10, Integer.parseInt(heightValue), heightView);
                } else {
                    updateDimension(16, 10, Integer.parseInt(heightValue), widthView);
                }
                break;

            case R.id._16_9_btn:
                ratio = "16:9";
                if (dimensionMode.equals("height")) {
                    updateDimension(16, 9, Integer.parseInt(heightValue), heightView);
                } else {
                    updateDimension(16, 9, Integer.parseInt(heightValue), widthView);
                }
                break;

            case R.id._1_1_btn:
                ratio = "1:1";
                if (dimensionMode.equals("height")) {
                    updateDimension(1, 1, Integer.parseInt(heightValue), heightView);
                } else {
                    updateDimension(1, 1, Integer.parseInt(heightValue), widthView);
                }
                break;

            case R.id._3_1_btn:
                ratio = "3:1";
                if (dimensionMode.equals("height")) {
                    updateDimension(3, 1, Integer.parseInt(heightValue), heightView);
                } else {
                    updateDimension(3, 1, Integer.parseInt(heightValue), widthView);
                }
                break;
            case R.id._3_2_btn:
                ratio = "3:2";
                if (dimensionMode.equals("height")) {
                    updateDimension(3, 2, Integer.parseInt(heightValue), heightView);
                } else {
                    updateDimension(3, 2, Integer.parseInt(heightValue), widthView);
                }
                break;
            case R.id._4_3_btn:
                ratio = "4:3";
                if (dimensionMode.equals("height")) {
                    updateDimension(4, 3, Integer.parseInt(heightValue), heightView);
                } else {
                    updateDimension(4, 3, Integer.parseInt(heightValue), widthView);
                }
                break;
            case R.id._5_4_btn:
                ratio = "5:4";
                if (dimensionMode.equals("height")) {
                    updateDimension(5, 4, Integer.parseInt(heightValue), heightView);
                } else {
                    updateDimension(5, 4, Integer.parseInt(heightValue), widthView);
                }
                break;
            case R.id._9_8_btn:
                ratio = "9:8";
                if (dimensionMode.equals("height")) {
                    updateDimension(9, 8, Integer.parseInt(heightValue), heightView);
                } else {
                    updateDimension(9, 8, Integer.parseInt(heightValue), widthView);
                }
                break;
        }


    }

    /**
     * Writes ratioNumerator * baseValue / ratioDenominator using integer division, which
     * truncates. For example, 16:9 with base 720 gives 11520 / 9 = 1280, and 3:2 with base 1081
     * gives 3243 / 2 = 1621. It then re-reads both views so finalWidth and finalHeight match what
     * is shown.
     */
    private void updateDimension(int ratioNumerator, int ratioDenominator, int baseValue, final TextView targetView) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The multiplication runs before the division, which keeps precision for ratios
                // such as 11:9 (1080 gives 11880 / 9 = 1320) but can overflow int for very large
                // bases.
                targetView.setText(ratioNumerator * baseValue / ratioDenominator + "");
                finalWidth = ((TextView) ResolutionSelectorDialog.this.findViewById(R.id.finalWidth)).getText().toString();
                finalHeight = ((TextView) ResolutionSelectorDialog.this.findViewById(R.id.finalHeight)).getText().toString();
            }
        });

    }
}
