/*
 * Dialog for composing a text overlay: the user types text, picks a color and a font from the
 * asset fonts, and sees each change on a preview view. Three toolbar buttons switch between text,
 * color and font panels. On confirm the preview is drawn into a bitmap, cropped to its visible
 * pixels and passed with the text and typeface to the listener. Call setLandscape and
 * setTextDoneListener before showing, since onCreate reads the prefill values.
 */
package com.dorrino.photo.editor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrino.photo.editor.R;
import com.dorrino.photo.editor.listeners.TextDoneListener;
import com.dorrino.photo.editor.utils.Utils;
import com.calleza.colorpicker.ColorChangeListener;
import com.calleza.colorpicker.ColorPicker;

import java.io.IOException;

public class TextDialog extends Dialog implements View.OnClickListener,
        ColorChangeListener, TextWatcher {
    ImageView ivColor, ivText, ivFont, ivTick, ivCross;
    RelativeLayout rlRoot;
    EditText etText;
    LinearLayout llFonts;
    HorizontalScrollView svFonts;
    TextView tvPreview;
    int color;
    ColorPicker colorPicker;
    boolean landscape;
    private Context mContext;
    private String inputText;
    private Typeface typeface;
    /**
     * Receives the result on confirm; when null, confirming only closes the dialog.
     */
    TextDoneListener mTextDoneListener;

    public TextDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        mContext = context;
    }


    /**
     * Prefill values take effect only if set before onCreate runs; returns this for chaining.
     */
    public TextDialog setLandscape(boolean isLandscape, String inputText, Typeface typeface) {
        this.landscape = isLandscape;
        this.inputText = inputText;
        this.typeface = typeface;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_view_text);
        setCanceledOnTouchOutside(false);

        rlRoot = findViewById(R.id.rl_root);

        llFonts = findViewById(R.id.llFonts);
        svFonts = findViewById(R.id.svFonts);
        tvPreview = findViewById(R.id.tvPreview);
        ivColor = findViewById(R.id.ivColor);
        ivText = findViewById(R.id.ivText);
        ivFont = findViewById(R.id.ivFont);
        ivTick = findViewById(R.id.ivTick);
        ivCross = findViewById(R.id.ivCross);
        colorPicker = findViewById(R.id.colorPicker);
        etText = findViewById(R.id.etText);

        // Start on the text panel: fonts and picker are hidden, and the disabled text button marks
        // the active panel.
        svFonts.setVisibility(View.GONE);
        colorPicker.setVisibility(View.GONE);
        color = Color.WHITE;

        colorPicker.setColor(color);
        ivText.setEnabled(false);

        colorPicker.setColorChangeListener(this);

        // Must run after llFonts is looked up, since it adds the font items into it.
        loadFonts();

        ivColor.setOnClickListener(this);
        ivText.setOnClickListener(this);
        ivFont.setOnClickListener(this);
        ivCross.setOnClickListener(this);
        ivTick.setOnClickListener(this);
        etText.addTextChangedListener(this);

        // Setting the edit text also fires onTextChanged, which copies it into the preview; a null
        // or empty prefill leaves both untouched, and the typeface is applied only together with
        // text.
        if (inputText != null && !inputText.isEmpty()) {
            tvPreview.setText(inputText);
            etText.setText(inputText);
            if (typeface != null) {
                tvPreview.setTypeface(typeface);
            }
        }
    }

    public TextDialog setTextDoneListener(TextDoneListener listener) {
        mTextDoneListener = listener;
        return this;
    }

    /**
     * Draws the preview at its current laid-out size, so the bitmap matches what is on screen.
     */
    private Bitmap generateBitmap() {

        Bitmap bmp;
        try {
            bmp = Bitmap.createBitmap(tvPreview.getWidth(), tvPreview.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e){
            // RGB_565 uses 2 bytes per pixel instead of 4, so it is tried when the first
            // allocation fails.
            bmp = Bitmap.createBitmap(tvPreview.getWidth(), tvPreview.getHeight(), Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bmp);
        tvPreview.draw(canvas);

        return bmp;
    }

    // Crops the bitmap to the bounding box of its non-transparent pixels; null if none
    Bitmap removeTransparency(Bitmap bmp) {

        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();

        // Sentinels start past the opposite edges, so the first visible pixel sets all four
        // bounds; if none is found largeX stays below smallX.
        int smallX = imgWidth;
        int largeX = -1;
        int smallY = imgHeight;
        int largeY = -1;


        for (int i = 0; i < imgHeight; i++) {
            for (int j = 0; j < imgWidth; j++) {
                // The top byte of an ARGB pixel is alpha; any value above 0 counts as visible.
                if (((bmp.getPixel(j, i) >> 24) & 0xff) > 0) {
                    if (j < smallX) {
                        smallX = j;
                    }
                    if (j > largeX) {
                        largeX = j;
                    }
                    if (i < smallY) {
                        smallY = i;
                    }
                    if (i > largeY) {
                        largeY = i;
                    }
                }
            }
        }

        // Example: visible pixels only at (3,2) and (7,5) give a crop at x 3, y 2, width 5, height
        // 4.
        if (largeX >= smallX && largeY >= smallY)
            return Bitmap.createBitmap(bmp, smallX, smallY, (largeX - smallX) + 1, (largeY - smallY) + 1);

        return null;
    }

    /**
     * Adds one inflated item per file in the assets fonts folder, styled with that typeface and
     * tagged with it for the click handler. If listing fails, the exception is printed and the row
     * stays empty.
     */
    public void loadFonts() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        try {

            String[] fonts = mContext.getAssets().list("fonts");
            for (int fontIndex = 0; fontIndex < fonts.length; fontIndex++) {
                String font = fonts[fontIndex];
                Typeface fontTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + font);
                Log.e("Font", font);
                View fontItemView = inflater.inflate(R.layout.item_font, null);
                fontItemView.setTag(fontTypeface);
                TextView fontTextView = fontItemView.findViewById(R.id.tvFont);
                fontTextView.setTypeface(fontTypeface);
                fontItemView.setOnClickListener(fontClickListener);
                llFonts.addView(fontItemView);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the clicked item's tagged typeface to the preview, which confirm later reports.
     */
    View.OnClickListener fontClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Typeface tag = (Typeface) v.getTag();
            tvPreview.setTypeface(tag);
        }
    };

    /**
     * Panel buttons hide every panel and re-enable all buttons, then show their own panel and
     * disable themselves, so one panel is visible and its button is inactive.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivColor:
                hideAll();
                enableButtons();
                colorPicker.setVisibility(View.VISIBLE);
                ivColor.setEnabled(false);
                // The cast requires an Activity context.
                Utils.hideSoftKeyboard((Activity) mContext);
                break;
            case R.id.ivText:
                hideAll();
                enableButtons();
                etText.setVisibility(View.VISIBLE);
                ivText.setEnabled(false);
                break;
            case R.id.ivFont:
                hideAll();
                enableButtons();
                svFonts.setVisibility(View.VISIBLE);
                ivFont.setEnabled(false);
                Utils.hideSoftKeyboard((Activity) mContext);
                break;
            case R.id.ivCross:
                dismiss();
                break;
            case R.id.ivTick:
                // Reads the preview, not the edit field; whitespace-only text counts as empty and
                // keeps the dialog open.
                String inputText = tvPreview.getText().toString().trim();
                if (inputText.isEmpty())
                    Toast.makeText(mContext, "Please enter text!", Toast.LENGTH_LONG).show();
                else {
                    dismiss();
                    // The bitmap passed on can be null when the preview has no visible pixels.
                    if (mTextDoneListener != null)
                        mTextDoneListener.onTextDone(removeTransparency(generateBitmap()), inputText, tvPreview.getTypeface());

                }
                break;
        }

    }

    @Override
    public void onChangeColor(int newColor) {
        tvPreview.setTextColor(newColor);

    }

    public void enableButtons() {
        ivText.setEnabled(true);
        ivColor.setEnabled(true);
        ivFont.setEnabled(true);
    }

    public void hideAll() {
        etText.setVisibility(View.GONE);
        colorPicker.setVisibility(View.GONE);
        svFonts.setVisibility(View.GONE);
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Copies each edit into the preview so it follows the edit field.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        tvPreview.setText(charSequence);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
