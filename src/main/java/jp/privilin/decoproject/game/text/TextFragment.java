/*
 * Lets the user type a line of text, style it with colour, outline, border, shadow, shadow blur
 * and a downloadable font in a live preview, and save the result as a PNG that is handed to the
 * host activity. onCreateView binds views through ButterKnife. The styling controls write both to
 * private fields and to the CustomTextView preview, while showTextPreview copies the text, colour
 * and typeface from the EditText into that preview. Colours arrive either straight from the two
 * palettes or as a ColorPickerChangeEvent on the EventBus, and pickingOutlineColor decides which
 * colour an event sets. Fonts are listed per language from resource arrays, downloaded into a
 * FileCache by FontDownloadTask and applied to both text views. Saving renders the preview into a
 * bitmap, writes it on a background thread and reports back through a main-thread Handler.
 */
package jp.privilin.decoproject.game.text;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.event.ColorPickerChangeEvent;
import jp.privilin.decoproject.internet.FileCache;
import jp.privilin.decoproject.utils.AbstractListAdapter;
import jp.privilin.decoproject.utils.CustomTextView;
import jp.privilin.decoproject.utils.MySharePreferences;
import jp.privilin.decoproject.view.ColorPaletteView;

import nl.changer.polypicker.utils.AsyncTask;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class TextFragment extends Fragment {
    /**
     * The what code the save thread sends when PNG compression succeeded. Any other code, -1 in
     * practice, makes the handler show a failure toast instead.
     */
    protected static final int SAVED_OK = 1;
    private Bitmap bmp;
    /**
     * Keeps each rendered bitmap referenced from the moment it is created until the save handler
     * recycles it, so several saves in flight each keep their own bitmap.
     */
    HashSet<Bitmap> bmpRefs = new HashSet<>();
    @InjectView(R.id.text_ok_button) Button text_ok_button;
    @InjectView(R.id.buttonDone) Button buttonDone;
    @InjectView(R.id.girls_camera_paint_text_root) RelativeLayout rootlayout;
    @InjectView(R.id.text_data) EditText text_data;
    @InjectView(R.id.textViewPreview) CustomTextView textViewPreview;
    @InjectView(R.id.imageButtonFontBase) ImageButton imageButtonFontBase;
    @InjectView(R.id.imageButtonFont) ImageButton imageButtonFont;
    @InjectView(R.id.imageButtonOutLine) ImageButton imageButtonOutLine;
    @InjectView(R.id.imageButtonStyle) ImageButton imageButtonStyle;
    @InjectView(R.id.rlBorder) RelativeLayout rlBorder;
    @InjectView(R.id.rlOutLine) RelativeLayout rlOutLine;
    @InjectView(R.id.rlStyle) RelativeLayout rlStyle;
    @InjectView(R.id.rlEdit) RelativeLayout rlEdit;
    @InjectView(R.id.discreteSeekBarOutLine) DiscreteSeekBar discreteSeekBarOutLine;
    @InjectView(R.id.discreteSeekBarBorder) DiscreteSeekBar discreteSeekBarBorder;
    @InjectView(R.id.discreteSeekBarShadow) DiscreteSeekBar discreteSeekBarShadow;
    @InjectView(R.id.discreteSeekBarShadowRadius) DiscreteSeekBar discreteSeekBarShadowRadius;
    @InjectView(R.id.colorPaletteView) ColorPaletteView colorPaletteView;
    @InjectView(R.id.colorPaletteView2) ColorPaletteView colorPaletteView2;
    @InjectView(R.id.fontSelectJP)  Button fontSelectJPButton;
    @InjectView(R.id.fontSelectEN) Button fontSelectENButton;
    @InjectView(R.id.fontSelectCN) Button fontSelectCNButton;
    @InjectView(R.id.fontSelectTW) Button fontSelectTWButton;
    @InjectView(R.id.listViewFontType) ListView listViewFontType;
    @InjectView(R.id.fontSelectLayout) View fontSelectLayout;
    /**
     * One dialog shared by every FontDownloadTask. It is built in onCreateView, shown in
     * onPreExecute and dismissed in onPostExecute.
     */
    ProgressDialog mProgressDialog;
    FontAdapter fontAdapter;
    /**
     * Holds the resource ids of the sample-image and path arrays for the language currently
     * listed. onClickFontSelect sets both to 0 before choosing the new language.
     */
    int fontSamplesResId;
    int fontPathsResId;
    /**
     * Rows at positions up to and including this index get a "new" badge while their font is not
     * yet downloaded. For example, 2 marks rows 0, 1 and 2, and -1 marks none.
     */
    int fontLastNewIndex;
    FileCache fontFileCache;
    private int textColor = Color.BLACK;
    /**
     * Records which palette last opened the colour picker, so onEventMainThread knows whether the
     * picked colour is for the outline (true) or for the text (false).
     */
    private boolean pickingOutlineColor = false;
    /**
     * These hold the last values released on the outline, border, shadow and shadow-radius seek
     * bars. The same values are pushed into textViewPreview at the moment they are stored.
     */
    private int textOutLine = 0;
    private int textBorder = 0;
    private float textShadow = 0;
    private int textShadowRadius = 1;
    private int textOutLineColor = Color.RED;
    /**
     * A single cache file per fragment instance, named in onActivityCreated. Every save in this
     * instance overwrites it, and its path is what the host activity receives.
     */
    private File tmpFile;
    private MySharePreferences sharePre;


    public static TextFragment newInstance(){
        TextFragment f = new TextFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_text, container, false);
        // Injection must come first, because every line below uses bound fields such as
        // colorPaletteView.
        ButterKnife.inject(this, v);
        // onCreateView can run again for the same fragment when its view is recreated, while
        // unregister happens only in onDestroy. EventBus refuses a second registration of the same
        // subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        colorPaletteView.setOnPickerSelectListener(new ColorPaletteView.OnPickerSelectListener() {
            @Override
            public void onColorSelected(int color) {
                // A pick on the text palette applies at once. If the editor is open, the code
                // switches to preview so the new colour can be seen.
                setColorText(color);
                if(rlEdit.getVisibility() == View.VISIBLE){
                    showTextPreview(true);
                }
            }

            @Override
            public void onPickerSelected(){
                // The event posted below carries the colour code stored in the application object.
                // Because this fragment is registered, onEventMainThread receives it too and, with
                // this flag false, applies it as the text colour.
                pickingOutlineColor = false;
                // The cast requires the application class to be MySharePreferences.
                MySharePreferences sharePre = (MySharePreferences) getActivity().getApplicationContext();
                EventBus.getDefault().post(new ColorPickerChangeEvent(sharePre.getColorCode("ColorCode")));
            }
        });
        colorPaletteView2.setOnPickerSelectListener(new ColorPaletteView.OnPickerSelectListener() {
            @Override
            public void onColorSelected(int color) {
                // The outline colour goes only to the preview view, which is also the view that
                // drawTextAndSave renders; text_data never shows an outline.
                textOutLineColor = color;
                textViewPreview.CustomTextViewOutLineColor(textOutLineColor);
                if(rlEdit.getVisibility() == View.VISIBLE){
                    showTextPreview(true);
                }
            }

            @Override
            public void onPickerSelected(){
                // With this flag true, the stored colour carried by the following event is applied
                // to the outline of the preview instead of to the text.
                pickingOutlineColor = true;
                MySharePreferences sharePre = (MySharePreferences) getActivity().getApplicationContext();
                EventBus.getDefault().post(new ColorPickerChangeEvent(sharePre.getColorCode("ColorCode")));
            }
        });

        // The dialog starts indeterminate. onProgressUpdate switches it to a 0 to 100 bar once the
        // download reports a known length, and the Back key can dismiss it.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.downloading));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String currentDateandTime = sdf.format(new Date());
        // The name follows the pattern yyyyMMdd_HHmmss plus ".png" inside the app cache directory,
        // so fragments created in different seconds write different files.
        tmpFile = new File(getActivity().getCacheDir(), currentDateandTime + ".png");
        // The initial text colour comes from the launching intent, falling back to 0 when the
        // extra is absent.
        textColor = getActivity().getIntent().getIntExtra("textColor", 0);
        sharePre =(MySharePreferences)getActivity().getApplicationContext();
        sharePre.setIsSelectOkOrCancel("IsSelectOkOrCancel",false);

        // The listeners are attached here, after the views were bound in onCreateView, and before
        // the user can move any bar.
        setSeekBar();

        // The editor starts out filled with today's date in yyyy-MM-dd form, in the initial text
        // colour.
        String temp = DateFormat.format("yyyy-MM-dd", Calendar.getInstance()).toString();
        text_data.setText(temp);
        text_data.setTextColor(textColor);
        text_data.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is acted on only on key down, so the matching key up does not fire a
                // second time. Returning true consumes the event, which means the EditText never
                // sees that Enter. All other keys return false and reach the editor as usual.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    Toast.makeText(getActivity(), text_data.getText(), Toast.LENGTH_SHORT).show();
                    showTextPreview(true);
                    return true;
                }
                return false;
            }
        });

        // The same "download_font" cache maps each font URL to a local file for the item click
        // handler, FontItem.isDownloaded and FontDownloadTask, so all three agree on where a font
        // lives.
        fontFileCache = new FileCache(getActivity(), "download_font");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the font list for English on every resume, replacing whatever language list was
        // shown before.
        initFontView();
    }

    private void setColorText(int color)
    {
        // The colour is set on text_data first, and then the preview copies that view's
        // ColorStateList, which keeps the two views showing the same colour.
        textColor = color;
        text_data.setTextColor(textColor);
        textViewPreview.setTextColor(text_data.getTextColors());

    }

    //必ずtextViewPreviewに同期すること
    private void showTextPreview(boolean isShow) {
        // Preview mode hides the editor, shows the preview at size 30 and copies the text, colour
        // and typeface from text_data into it. The outline, border and shadow settings were set on
        // the preview earlier and stay on it. The keyboard is hidden only when some view has
        // focus, because getCurrentFocus can return null. Edit mode swaps the visibilities back
        // and asks for the keyboard on text_data.
        if (isShow) {
            rlEdit.setVisibility(View.GONE);
            textViewPreview.setVisibility(View.VISIBLE);
            textViewPreview.setTextSize(30);
            textViewPreview.setText(text_data.getText());
            textViewPreview.setTextColor(text_data.getTextColors());
            textViewPreview.setTypeface(text_data.getTypeface());
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getActivity().getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        } else {


            rlEdit.setVisibility(View.VISIBLE);
            textViewPreview.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(text_data, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Each bar applies its value only in onStopTrackingTouch. onProgressChanged is empty, so
     * dragging a bar changes nothing until the finger is lifted.
     */
    private void setSeekBar(){
        // The identity transformer makes the bar's indicator show the raw progress value.
        discreteSeekBarOutLine.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                return value;
            }
        });
        discreteSeekBarOutLine.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // Leaving edit mode first means the preview, where the outline is drawn, is
                // visible when the new value lands.
                if(rlEdit.getVisibility() == View.VISIBLE){
                    showTextPreview(true);
                }
                textOutLine = seekBar.getProgress();
                textViewPreview.CustomTextViewOutLine(seekBar.getProgress());
            }
        });
        discreteSeekBarBorder.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                return value;
            }
        });
        discreteSeekBarBorder.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            //リアルタイムで変更される
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

            }

            //操作開始
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            //操作終了
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                if(rlEdit.getVisibility() == View.VISIBLE){
                    showTextPreview(true);
                }
                textBorder = seekBar.getProgress();
                textViewPreview.CustomTextViewBorder(textBorder);
            }
        });
        discreteSeekBarShadow.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                return value;
            }
        });
        //ふわっと変更されるシャドー
        discreteSeekBarShadow.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener()
        {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser)
            {
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar)
            {
                if(rlEdit.getVisibility() == View.VISIBLE){
                    showTextPreview(true);
                }
                // The int progress is widened to float, because CustomTextViewShadow takes a
                // float.
                textShadow = seekBar.getProgress();

                textViewPreview.CustomTextViewShadow(textShadow);
            }
        });
        //影のぼかし度合い
        discreteSeekBarShadowRadius.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // The shadow-radius bar follows the same release-only pattern as the three bars
                // above it.
                if(rlEdit.getVisibility() == View.VISIBLE){
                    showTextPreview(true);
                }
                textShadowRadius = seekBar.getProgress();
                textViewPreview.CustomTextViewShadowRadius(textShadowRadius);
            }
        });
    }


    /**
     * Saves whatever the preview currently shows. It does not first copy text_data into the
     * preview.
     */
    @OnClick(R.id.buttonDone) void buttonDone(){
        drawTextAndSave();
    }

    /**
     * Tapping the preview returns to edit mode and asks for the keyboard.
     */
    @OnClick(R.id.textViewPreview) void textViewPreview(){showTextPreview(false);}

    /**
     * Each of the four tab methods leaves edit mode, gives its own button the highlight background
     * and the other three the plain one, and shows one panel while hiding the other three. This
     * tab shows rlBorder, imageButtonFont shows fontSelectLayout, imageButtonOutLine shows
     * rlOutLine and imageButtonStyle shows rlStyle.
     */
    @OnClick(R.id.imageButtonFontBase) void imageButtonFontBase(){
        if(rlEdit.getVisibility() == View.VISIBLE){
            showTextPreview(true);
        }
        imageButtonFontBase.setBackgroundColor(0xfff0f0f0);
        imageButtonFont.setBackgroundColor(0xffffffff);
        imageButtonOutLine.setBackgroundColor(0xffffffff);
        imageButtonStyle.setBackgroundColor(0xffffffff);
        rlBorder.setVisibility(View.VISIBLE);
        fontSelectLayout.setVisibility(View.GONE);
        rlOutLine.setVisibility(View.GONE);
        rlStyle.setVisibility(View.GONE);
    }

    /**
     * This is the font tab: it shows the language buttons and the list inside fontSelectLayout.
     */
    @OnClick(R.id. imageButtonFont) void imageButtonFont(){
        if(rlEdit.getVisibility() == View.VISIBLE){
            showTextPreview(true);
        }
        imageButtonFontBase.setBackgroundColor(0xffffffff);
        imageButtonFont.setBackgroundColor(0xfff0f0f0);
        imageButtonOutLine.setBackgroundColor(0xffffffff);
        imageButtonStyle.setBackgroundColor(0xffffffff);
        rlBorder.setVisibility(View.GONE);
        fontSelectLayout.setVisibility(View.VISIBLE);
        rlOutLine.setVisibility(View.GONE);
        rlStyle.setVisibility(View.GONE);
    }

    /**
     * This is the outline tab: it shows rlOutLine.
     */
    @OnClick(R.id. imageButtonOutLine) void imageButtonOutLine(){
        if(rlEdit.getVisibility() == View.VISIBLE){
            showTextPreview(true);
        }
        imageButtonFontBase.setBackgroundColor(0xffffffff);
        imageButtonFont.setBackgroundColor(0xffffffff);
        imageButtonOutLine.setBackgroundColor(0xfff0f0f0);
        imageButtonStyle.setBackgroundColor(0xffffffff);
        rlBorder.setVisibility(View.GONE);
        fontSelectLayout.setVisibility(View.GONE);
        rlOutLine.setVisibility(View.VISIBLE);
        rlStyle.setVisibility(View.GONE);
    }

    /**
     * This is the style tab: it shows rlStyle.
     */
    @OnClick(R.id.imageButtonStyle) void imageButtonStyle(){
        if(rlEdit.getVisibility() == View.VISIBLE){
            showTextPreview(true);
        }
        imageButtonFontBase.setBackgroundColor(0xffffffff);
        imageButtonFont.setBackgroundColor(0xffffffff);
        imageButtonOutLine.setBackgroundColor(0xffffffff);
        imageButtonStyle.setBackgroundColor(0xfff0f0f0);
        rlBorder.setVisibility(View.GONE);
        fontSelectLayout.setVisibility(View.GONE);
        rlOutLine.setVisibility(View.GONE);
        rlStyle.setVisibility(View.VISIBLE);
    }

    /**
     * The OK button only leaves edit mode. In preview mode it does nothing.
     */
    @OnClick(R.id.text_ok_button) void text_ok_button(){
        if(rlEdit.getVisibility() == View.VISIBLE){
            showTextPreview(true);
        }
    }

    /**
     * greenrobot EventBus calls a method named onEventMainThread on the main thread for each
     * posted ColorPickerChangeEvent while this fragment is registered. The colour goes to the
     * outline or to the text according to pickingOutlineColor.
     */
    public void onEventMainThread(ColorPickerChangeEvent colorPickerChangeEvent) {
        if(pickingOutlineColor){
            textViewPreview.CustomTextViewOutLineColor(colorPickerChangeEvent.getColor());
        } else {
            setColorText(colorPickerChangeEvent.getColor());
        }
    }

    //textViewPreviewに表示したtextからドローしてセーブに渡す
    void drawTextAndSave(){
        //ミニワードアート作成
        String string = textViewPreview.getText().toString();
        // The typeface, colour and pixel size are read from the preview, which showTextPreview
        // kept in step with text_data.
        Typeface tf = textViewPreview.getTypeface();
        int color = textViewPreview.getCurrentTextColor();
        float size = textViewPreview.getTextSize();
        // This Paint is used only to measure the text. The bitmap's pixels come from
        // textViewPreview.draw further down.
        Paint paint = new Paint(); //作成する文字画像
        paint.setColor(color);
        paint.setTypeface(tf);
        paint.setTextSize(size);
        paint.setAntiAlias(true);

        Rect bounds=new Rect();
        paint.getTextBounds(string,0,string.length(),bounds);
        Paint.FontMetrics fm = paint.getFontMetrics();

        int mtw = (int) paint.measureText(string.toString());
        // fm.top is negative, so abs(top) + bottom is the full line height; 80 px is added to it
        // and 160 px to the width. Example: text measuring 200 px with top -63 and bottom 16 gives
        // a bitmap of 360 × (79 + 80) = 360 × 159.
        int height = (int) (Math.abs(fm.top)+fm.bottom)+(80);
        bmp = Bitmap.createBitmap(mtw + 160, height  , Bitmap.Config.ARGB_8888);
        bmpRefs.add(bmp);
        Canvas cv = new Canvas(bmp);
        // The view draws itself from its own origin into the top-left of the bitmap. Anything
        // beyond the bitmap's size is clipped.
        textViewPreview.draw(cv);
        // The final copy lets the thread and the handler keep this exact bitmap even if a later
        // save reassigns bmp.
        final Bitmap savedBmp = bmp;
        new Thread() {
            // The field initializer runs when the thread object is constructed, which happens on
            // the thread calling drawTextAndSave. In practice that is the main thread, through a
            // click, so handleMessage runs there and may touch the UI. That calling thread needs a
            // Looper.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The bitmap is recycled after the write ends, whether it succeeded or failed,
                    // and it is removed from bmpRefs first.
                    bmpRefs.remove(savedBmp);
                    savedBmp.recycle();
                    // The fragment may have been detached while the file was being written. In
                    // that case the code stops before calling getActivity.
                    if(!isAdded()){return;}
                    if (msg.what == SAVED_OK) {
                        // The host activity must implement TextListActivityInterface, or this cast
                        // throws.
                        TextListActivityInterface activity = (TextListActivityInterface)getActivity();
                        activity.onTextSelected(tmpFile.getPath(), textColor,20,3);
                    } else {
                        Toast.makeText(getActivity(), "write drawing cache failed",Toast.LENGTH_SHORT).show();
                    }
                }
            };
            @Override
            public void run() {
                FileOutputStream fos = null;
                boolean compressSuccess = false;

                // Locking on the fragment keeps two saves from writing the shared tmpFile at the
                // same time.
                synchronized (TextFragment.this) {
                try {
                    fos = new FileOutputStream(tmpFile);
                    // PNG is lossless, so the quality argument has no effect. If opening the file
                    // fails, compressSuccess stays false and the failure path runs.
                    compressSuccess = savedBmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                }

                // The result is reported only after the lock is released and the stream is closed.
                if (compressSuccess) {
                    handler.sendEmptyMessage(SAVED_OK);
                } else {
                    handler.sendEmptyMessage(-1);
                }
            }
        }.start();
    }


    @Override
    public void onDestroy() {
        // This undoes the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Resets the language state, dims all four language buttons and makes them non-bold, then
     * gives the clicked one full opacity and bold text. Its id selects the sample array, path
     * array and new-index resources, and the list is rebuilt from them.
     */
    @OnClick({R.id.fontSelectJP, R.id.fontSelectEN, R.id.fontSelectCN, R.id.fontSelectTW })
    void onClickFontSelect(View button)
    {
        fontSamplesResId = 0;
        fontPathsResId = 0;
        fontLastNewIndex = -1;

        fontSelectJPButton.setTypeface(null, Typeface.NORMAL);
        fontSelectENButton.setTypeface(null, Typeface.NORMAL);
        fontSelectCNButton.setTypeface(null, Typeface.NORMAL);
        fontSelectTWButton.setTypeface(null, Typeface.NORMAL);

        fontSelectJPButton.setAlpha(0.3f);
        fontSelectENButton.setAlpha(0.3f);
        fontSelectCNButton.setAlpha(0.3f);
        fontSelectTWButton.setAlpha(0.3f);

        button.setAlpha(1.0f);
        ((TextView)button).setTypeface(null, Typeface.BOLD);

        switch(button.getId()) {
            case R.id.fontSelectEN:
                fontSamplesResId = R.array.font_en_sample;
                fontPathsResId = R.array.font_en_path;
                fontLastNewIndex = getResources().getInteger(R.integer.font_en_new_index);
                break;
            case R.id.fontSelectJP:
                fontSamplesResId = R.array.font_ja_sample;
                fontPathsResId = R.array.font_ja_path;
                fontLastNewIndex = getResources().getInteger(R.integer.font_ja_new_index);
                break;
            case R.id.fontSelectCN:
                fontSamplesResId = R.array.font_cn_sample;
                fontPathsResId = R.array.font_cn_path;
                fontLastNewIndex = getResources().getInteger(R.integer.font_cn_new_index);
                break;
            case R.id.fontSelectTW:
                fontSamplesResId = R.array.font_tw_sample;
                fontPathsResId = R.array.font_tw_path;
                fontLastNewIndex = getResources().getInteger(R.integer.font_tw_new_index);
                break;
        }

        // Builds a fresh adapter for the chosen language. The font that is currently applied is
        // left unchanged.
        downloadFont(fontSamplesResId, fontPathsResId);

    }

    /**
     * Despite its name, this method downloads nothing: it pairs the i-th sample drawable with the
     * i-th font path and shows them in the list. The sample array needs at least as many entries
     * as the path array. Every call creates a new adapter and sets a new click listener.
     */
    private void downloadFont(int fontSamplesResId, int fontPathResId) {
        int[] sampleResIds = getResourceIds(getResources(), fontSamplesResId);
        String[] fontPaths = getResources().getStringArray(fontPathResId);
        List<FontItem> fontItemList = new ArrayList<FontItem>();

        for (int i = 0; i < fontPaths.length; i++) {
            fontItemList.add(new FontItem(sampleResIds[i], fontPaths[i]));
        }

        fontAdapter = new FontAdapter(getActivity());
        fontAdapter.setItems(fontItemList);
        listViewFontType.setAdapter(fontAdapter);
        listViewFontType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FontItem fontItem = (FontItem)fontAdapter.getItem(position);
                // The URL is a fixed base followed by the row's relative path.
                // FontItem.isDownloaded builds the same string to look up the cache, so the two
                // must stay identical.
                String fontUrl = "https://fonts.example/static/font/" + fontItem.getPath();
                File fontFile = fontFileCache.getFile(fontUrl);

                // When the font is not cached, the download task runs and applies the font when it
                // finishes.
                if (!fontFile.exists()) {
                    TextFragment.FontDownloadTask task = new TextFragment.FontDownloadTask(getActivity());
                    task.execute(fontUrl);
                }
                else {
                    try {
                        // createFromFile throws on a broken or partial file. The catch below
                        // deletes that file and starts a new download only if the delete
                        // succeeded.
                        Typeface tf = Typeface.createFromFile(fontFile);
                        text_data.setTypeface(tf);
                        textViewPreview.setTypeface(tf);
                    }
                    catch (Exception e) {
                        boolean result = fontFile.delete();
                        if (result) {
                            TextFragment.FontDownloadTask task = new TextFragment.FontDownloadTask(getActivity());
                            task.execute(fontUrl);
                        }
                    }
                }
            }
        });
        // The adapter is notified so that the list draws the new rows.
        fontAdapter.notifyDataSetChanged();
    }

    /**
     * Converts a typed array of resource references into their ids. Entries that are not resources
     * yield 0, and the TypedArray is recycled in the finally block even if reading throws.
     */
    public static int[] getResourceIds(Resources r, int id) {
        TypedArray ta = r.obtainTypedArray(id);
        try {
            int[] resourceIds = new int[ta.length()];
            for (int i = 0; i < resourceIds.length; i++) {
                resourceIds[i] = ta.getResourceId(i, 0);
            }
            return resourceIds;
        } finally {
            ta.recycle();
        }
    }

    /**
     * English is the default list, loaded on every resume.
     */
    private void initFontView()
    {
        fontSamplesResId = R.array.font_en_sample;
        fontPathsResId = R.array.font_en_path;
        fontLastNewIndex = getResources().getInteger(R.integer.font_en_new_index);
        downloadFont(fontSamplesResId, fontPathsResId);
    }

    /**
     * Pairs the drawable id of a font's preview image with the font's path relative to the
     * download base.
     */
    private class FontItem {
        private int resId;
        private String path;
        private boolean downloaded;

        public FontItem(int res, String path) {
            this.resId = res;
            this.path = path;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        /**
         * The check goes to disk on each call, so a row reflects a finished download the next time
         * it is drawn. The downloaded field only keeps the latest result.
         */
        public boolean isDownloaded() {
            File fontFile = fontFileCache.getFile("https://fonts.example/static/font/" + path);
            downloaded = fontFile.exists();
            return downloaded;
        }
    }

    /**
     * Lists FontItems, each row showing the sample image, a download icon while the font is not
     * cached, and a "new" badge.
     */
    private class FontAdapter extends AbstractListAdapter<FontItem>
    {
        protected FontAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FontItem item = (FontItem)getItem(position);

            ViewHolder holder;
            // Rows are reused through a ViewHolder stored in the view's tag, so findViewById runs
            // only when a row is first inflated.
            if (convertView == null) {
                // mContext must be an Activity. The adapter is created with getActivity().
                convertView = ((Activity)this.mContext).getLayoutInflater().inflate(R.layout.font_select_row, null, false);
                holder = new ViewHolder();
                holder.fontImage = (ImageView) convertView.findViewById(R.id.fontImage);
                holder.downloadImage = (ImageView) convertView.findViewById(R.id.downloadImage);
                holder.newImage = (ImageView) convertView.findViewById(R.id.newImage);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.fontImage.setBackgroundResource(item.getResId());

            // INVISIBLE hides the download icon but keeps its space, so the row layout does not
            // shift after a download.
            holder.downloadImage.setVisibility(item.isDownloaded() ? View.INVISIBLE : View.VISIBLE);

            boolean visibleNewFlag;
            // Example with fontLastNewIndex 2: row 1 shows the badge while its font is missing and
            // loses it once downloaded; row 3 never shows it.
            if (position <= fontLastNewIndex && !item.isDownloaded()) {
                visibleNewFlag = true;
            } else {
                visibleNewFlag = false;
            }
            holder.newImage.setVisibility(visibleNewFlag ? View.VISIBLE : View.GONE);

            return convertView;
        }

        class ViewHolder {
            ImageView downloadImage;
            ImageView fontImage;
            ImageView newImage;
        }
    }

    /**
     * Downloads one font URL into its cache file, showing progress in the shared dialog, and
     * applies the font to both text views when it is done.
     */
    private class FontDownloadTask extends AsyncTask<String, Integer, File>
    {
        private Context mContext;

        public FontDownloadTask(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is reset to 0 and shown on the main thread before doInBackground starts.
            TextFragment.this.mProgressDialog.setProgress(0);
            TextFragment.this.mProgressDialog.show();
        }

        @Override
        protected File doInBackground(String... params) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;

            // The target file is the cache entry for this URL, the same one that the list and the
            // click handler check.
            File fontFile = TextFragment.this.fontFileCache.getFile(params[0]);

            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    //ダウンロード失敗
                }

                // getContentLength returns -1 when the server sends no length. In that case no
                // progress is published and the dialog stays indeterminate.
                int fileLength = connection.getContentLength();

                input = connection.getInputStream();
                output = new FileOutputStream(fontFile);

                byte[] data = new byte[4096];
                long total = 0;
                int count;
                // The body is copied in 4096-byte chunks until read returns -1 at end of stream.
                while ((count = input.read(data)) != -1) {

                    // Cancellation is checked once per chunk. The code returns null, and the
                    // output stream is closed in the finally block.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }

                    total += count;
                    if (fileLength > 0) {
                        // Example: 2048 of 8192 bytes gives 2048 * 100 / 8192 = 25. total is a
                        // long, so the multiplication does not overflow for large files.
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // On any failure the result is null, and onPostExecute then only dismisses the
                // dialog and refreshes the list.
                return null;
            } finally {
                // The output is closed before the input. Errors while closing are ignored, and the
                // connection is released afterwards in any case.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null) {
                    connection.disconnect();
                }
            }
            return fontFile;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // On the first update the dialog switches from indeterminate to a 0 to 100 bar.
            TextFragment.this.mProgressDialog.setIndeterminate(false);
            TextFragment.this.mProgressDialog.setMax(100);
            TextFragment.this.mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(File fontFile) {
            super.onPostExecute(fontFile);

            try {
                if (fontFile != null) {
                    Typeface tf = Typeface.createFromFile(fontFile);
                    text_data.setTypeface(tf);
                    textViewPreview.setTypeface(tf);
                }
            } catch (Exception e) {
                // A file that cannot be loaded as a typeface is deleted, so the next tap on that
                // row downloads it again.
                if (fontFile != null) {
                    fontFile.delete();
                }
            } finally {
                // The finally block always dismisses the dialog and refreshes the list, so the
                // row's download icon and "new" badge follow the file's new state.
                TextFragment.this.mProgressDialog.dismiss();
                fontAdapter.notifyDataSetChanged();
            }
        }
    }
}
