/*
 * Tests the generated-code screen, GenerateQrCodeDetailActivity, by reading the bitmap on iv_code
 * and decoding it back to RAW after each change: built-in and template styles, a picked colour, a
 * cropped logo, saving, sharing and preview. Styles may render off the main thread, so tapStyle()
 * and awaitNewCode() poll until a different, live bitmap is shown. Picking a colour writes the
 * static QrCodeBuilder.DEFAULT_COLOR, so every test saves it on construction and restores it
 * afterwards. Further tests drive TestActivity's sample buttons and call QrRenderer directly to
 * check how the finder squares are drawn.
 */
package com.solrinor.qrcodem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.solrinor.comm.qrcode.QrCodeBuilder;
import com.solrinor.comm.qrrender.QrRenderer;
import com.solrinor.qrcodem.bean.ImageGroup;
import com.solrinor.qrcodem.bean.HistoryItem;
import com.solrinor.qrcodem.ui.GenerateQrCodeDetailActivity;
import com.solrinor.qrcodem.ui.PreviewImageActivity;
import com.solrinor.qrcodem.ui.TestActivity;
import com.yzq.zxinglibrary.common.Constant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StyleTest {

    private static final String RAW = "https://example.com/style?id=42";
    /**
     * Captured when JUnit creates the instance for each test, before the test can change it.
     */
    private final int savedColor = QrCodeBuilder.DEFAULT_COLOR;

    @After
    public void restoreColor() {
        // Restores the shared static colour so a colour picked in one test does not tint codes in
        // the next.
        QrCodeBuilder.DEFAULT_COLOR = savedColor;
    }

    private static GenerateQrCodeDetailActivity detail() {
        // codedRaw and codedDisplay carry the same text, so the decoded code can be compared with
        // RAW.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenerateQrCodeDetailActivity.class)
                .putExtra("codedRaw", RAW).putExtra("codedDisplay", RAW);
        return Robolectric.buildActivity(GenerateQrCodeDetailActivity.class, intent).setup().visible().get();
    }

    private static Bitmap shown(Activity activity) {
        BitmapDrawable code = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_code)).getDrawable();
        // Returns null while the image view has no drawable yet; awaitNewCode relies on this.
        return code == null ? null : code.getBitmap();
    }

    /** Waits until the code on show is a new, live bitmap. */
    private static Bitmap awaitNewCode(Activity activity, Bitmap before) throws InterruptedException {
        // Waits for three things: a bitmap is shown, it is not the same object as before (an
        // identity check, not a pixel comparison), and it is not recycled, since a recycled bitmap
        // cannot be read or decoded.
        TestSupport.waitFor(() -> shown(activity) != null && shown(activity) != before && !shown(activity).isRecycled());
        return shown(activity);
    }

    /** Taps style i of the list and waits for its code. */
    private static Bitmap tapStyle(GenerateQrCodeDetailActivity activity, int i) throws InterruptedException {
        RecyclerView rv = activity.findViewById(R.id.rv_icon);
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // the list is scrolled and idled before the tap.
        rv.scrollToPosition(i);
        TestSupport.idle();
        // Snapshot taken before the click, so awaitNewCode can tell the style's new bitmap from
        // the old one.
        Bitmap before = shown(activity);
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        return awaitNewCode(activity, before);
    }

    /**
     * Depth-first, parent before children, returning the first view of the type found, or null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Allows up to 8 per colour channel and ignores alpha, because JPEG round trips shift colours.
     * For example, expected rgb(30,140,60) against actual (33,137,61) passes, while (40,140,60)
     * fails.
     */
    private static void assertColor(int expected, int actual) {
        String msg = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertTrue(msg, Math.abs(Color.red(expected) - Color.red(actual)) <= 8
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 8);
    }

    @Test
    public void builtInImageAndTemplateStylesStillDecode() throws Exception {
        GenerateQrCodeDetailActivity activity = detail();
        Bitmap plain = shown(activity);
        assertEquals(RAW, TestSupport.decode(plain));
        // Pixel (1,1) lies in the top-left finder's dark corner for the plain style; the round-eye
        // style at index 1 leaves it white.
        assertEquals(Color.BLACK, plain.getPixel(1, 1));

        // round eyes: the eye's corner is left blank
        Bitmap round = tapStyle(activity, 1);
        assertEquals(Color.WHITE, round.getPixel(1, 1));
        assertEquals(RAW, TestSupport.decode(round));

        // background picture, coloured through a Palette
        Bitmap image = tapStyle(activity, 4);
        assertTrue(image.getPixel(1, 1) != Color.BLACK);
        assertEquals(RAW, TestSupport.decode(image));

        // dark modules cut out of the background picture
        assertEquals(RAW, TestSupport.decode(tapStyle(activity, 5)));

        // a template from assets/icon/, appended after the built-in styles
        RecyclerView rv = activity.findViewById(R.id.rv_icon);
        // Indexes 0 to 6 are built in. Templates are appended once they load, so the test waits
        // for the count to pass 7 before tapping the first template at index 7.
        int builtIn = 7;
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() > builtIn);
        Bitmap template = tapStyle(activity, builtIn);
        assertEquals(RAW, TestSupport.decode(template));
    }

    @Test
    public void previewRedrawnWhileTheNextStyleRenders() throws Exception {
        GenerateQrCodeDetailActivity activity = detail();
        Bitmap before = shown(activity);
        RecyclerView rv = activity.findViewById(R.id.rv_icon);
        // The style is tapped without waiting, and the preview is drawn at once: drawing the
        // current bitmap while the next one renders must not fail, and the new code must still
        // decode.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.iv_code).draw(new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
        assertEquals(RAW, TestSupport.decode(awaitNewCode(activity, before)));
    }

    @Test
    public void pickedColourRedrawsTheCode() throws Exception {
        GenerateQrCodeDetailActivity activity = detail();
        Bitmap before = shown(activity);
        activity.findViewById(R.id.iv_color).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridLayout swatches = find(dialog.getWindow().getDecorView(), GridLayout.class);
        // Swatch 1 is expected to be code_red; picking it sets the static DEFAULT_COLOR right
        // away, before the code is redrawn.
        swatches.getChildAt(1).performClick();
        int red = activity.getResources().getColor(R.color.code_red);
        assertEquals(red, QrCodeBuilder.DEFAULT_COLOR);

        Bitmap code = awaitNewCode(activity, before);
        // An exact match is possible here because the shown bitmap is drawn directly and not
        // compressed.
        assertEquals(red, code.getPixel(1, 1));
        assertEquals(RAW, TestSupport.decode(code));
    }

    @Test
    public void croppedLogoLandsInTheMiddle() throws Exception {
        TestSupport.grantStorage();
        GenerateQrCodeDetailActivity activity = detail();
        activity.findViewById(R.id.iv_logo).performClick();
        // Tapping the logo opens the picker; answering it makes the screen start a crop request
        // for the picked picture.
        TestSupport.pick(activity, TestSupport.plainPicture());

        // play the crop app: write its output and answer OK
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The screen starts the crop for a result with request code 1000 and names the output file
        // in EXTRA_OUTPUT.
        assertEquals(1000, crop.requestCode);
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        int logoColor = Color.rgb(30, 140, 60);
        Bitmap logo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        logo.eraseColor(logoColor);
        // The crop's output is written to the path the screen chose, because after RESULT_OK the
        // screen reads that file; the returned Intent is empty.
        try (FileOutputStream stream = new FileOutputStream(out.getPath())) {
            logo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        }
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        Bitmap code = shown(activity);
        // The logo is placed at the centre of the code; assertColor allows for the JPEG shift, and
        // the code must still decode with the logo on it.
        assertColor(logoColor, code.getPixel(code.getWidth() / 2, code.getHeight() / 2));
        assertEquals(RAW, TestSupport.decode(code));
    }

    @Test
    public void saveWritesPictureAndHistoryRowAndShareSendsChooser() throws Exception {
        TestSupport.grantStorage();
        GenerateQrCodeDetailActivity activity = detail();
        activity.findViewById(R.id.btn_save).performClick();
        TestSupport.idle();

        HistoryItem row = TestSupport.historyRows().get(0);
        assertEquals(RAW, row.getRawText());
        assertEquals(1, row.getFrom());
        // A saved code is written to FILE_DIR/pic named after the history row's timestamp, and the
        // row's from is 1, marking a generated code.
        File saved = new File(Constant.FILE_DIR + "/pic/" + row.getTimestamp() + ".jpg");
        assertEquals(saved.getPath(), row.getSrcBitmapPath());
        assertEquals(RAW, TestSupport.decode(saved));

        // Share is a menu item; TestSupport.sharedIntent takes the ACTION_SEND intent out of what
        // the screen started.
        shadowOf(activity).clickMenuItem(R.string.scan_share);
        TestSupport.idle();
        Intent send = TestSupport.sharedIntent(activity);
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void tapOnCodePreviewsThePicture() {
        GenerateQrCodeDetailActivity activity = detail();
        activity.findViewById(R.id.iv_code).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewImageActivity.class.getName(), intent.getComponent().getClassName());

        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class, intent).setup().get();
        View image = preview.findViewById(R.id.intensify_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(RAW, TestSupport.decode(((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap()));
    }

    /** Taps the TestActivity's code, which decodes the saved picture into a toast. */
    private static String tapToDecode(TestActivity activity) {
        // Resetting first makes a null result mean that this tap showed no toast.
        ShadowToast.reset();
        activity.findViewById(R.id.iv_code).performClick();
        TestSupport.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void testActivitySampleButtonsDrawCodes() throws Exception {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // TestActivity is already finishing after setup, yet its buttons still draw and decode.
        assertTrue(activity.isFinishing());
        int[] buttons = {R.id.code1, R.id.code2, R.id.code3, R.id.code4, R.id.code5, R.id.code6};
        for (int id : buttons) {
            Bitmap before = shown(activity);
            activity.onClick(activity.findViewById(id));
            // Each button must put a new bitmap object on show before the tap decodes it.
            assertTrue(shown(activity) != before);
            assertEquals("button " + id, "123", tapToDecode(activity));
        }
        // code7 does nothing until the templates are loaded, then draws the first one as 1.png
        activity.onClick(activity.findViewById(R.id.code7));
        assertNull(tapToDecode(activity));
        activity.onColor(null);
        activity.onClick(activity.findViewById(R.id.code7));
        assertEquals("123", tapToDecode(activity));
        // code7 also writes the first template's code to qrcode/1.png on external storage, which
        // must decode to the same text.
        assertEquals("123", TestSupport.decode(new File(Environment.getExternalStorageDirectory() + "/qrcode/1.png")));
        // code8 draws asynchronously through a Palette
        Bitmap before = shown(activity);
        activity.onClick(activity.findViewById(R.id.code8));
        awaitNewCode(activity, before);
        assertEquals("123", tapToDecode(activity));
        // code9 only opens the GIF picker: code8's bitmap is not saved under code9's name
        activity.onClick(activity.findViewById(R.id.code9));
        // After code9 no toast appears, so tapping the code decoded nothing.
        assertNull(tapToDecode(activity));
    }

    @Test
    public void rendererKeepsTheFinderSquaresAsStyled() {
        // round eyes with an image group: the group's thumbnails are not painted over them
        QrCodeBuilder round = QrCodeBuilder.create();
        // Round eyes combined with an image group must leave the corner pixel white: the group's
        // red thumbnails are not drawn over the eyes.
        round.eyeStyle = QrCodeBuilder.ShapeStyle.EYE_CIRCLE;
        ImageGroup group = new ImageGroup("red");
        Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        group.setThumbnails(Collections.singletonList(red));
        assertEquals(Color.WHITE, QrRenderer.createCustomQrBitmap(RAW, round, group).getPixel(1, 1));

        // square-image modules after stroked square eyes: a light finder cell is filled, not
        // stroked over the dark ring beside it
        QrCodeBuilder square = QrCodeBuilder.create();
        square.unitStyle = QrCodeBuilder.ShapeStyle.UNIT_SQUARE_IMAGE;
        Bitmap code = QrRenderer.createQrBitmap(RAW, square);
        // Counts the dark pixels along the top row from the left edge. The finder's outer ring is
        // 7 modules wide, so ring / 7 gives the module size in pixels; this assumes the code
        // starts at pixel 0 with no margin.
        int ring = 0;
        while (code.getPixel(ring, 0) == Color.BLACK) {
            ring++;
        }
        int scale = ring / 7;
        // With scale 10, (7, 15) lies in module column 0, row 1, which is the dark ring, and must
        // be black; (15, 15) lies in module (1, 1), the light ring just inside it, and must stay
        // white rather than be stroked over by its dark neighbour.
        assertEquals(Color.BLACK, code.getPixel(scale * 3 / 4, scale * 3 / 2));
        assertEquals(Color.WHITE, code.getPixel(scale * 3 / 2, scale * 3 / 2));
    }
}
