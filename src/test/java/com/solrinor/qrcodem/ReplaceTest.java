/*
 * Robolectric tests of ReplaceCodeActivity. The screen takes a picture path (picPath) and a new
 * code picture (codedBitmap), finds the code in the picture, and shows the picture in iv_dst with
 * the new code drawn over the old one. pictureWithCode composes test pictures with a known code
 * position, and codeAt decodes only that region. saved diffs the listing of FILE_DIR/pic to find
 * the file a save added. The tests cover share and save, picking another picture, keeping earlier
 * saves, and the toasts for unreadable or code-free pictures.
 */
package com.solrinor.qrcodem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.solrinor.qrcodem.ui.ReplaceCodeActivity;
import com.yzq.zxinglibrary.common.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReplaceTest {

    /**
     * A flat colour, so untouched areas of the result can be compared exactly.
     */
    private static final int BACKGROUND = Color.rgb(230, 220, 200);

    /** A 500x400 picture with a 200 px code of text (quiet zone included) at (left, top). */
    private static File pictureWithCode(String text, int left, int top, String name) throws Exception {
        Bitmap picture = Bitmap.createBitmap(500, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(BACKGROUND);
        // With left 250 and top 150, the code covers x 250–449 and y 150–349 of the 500x400
        // picture.
        new Canvas(picture).drawBitmap(BitmapFactory.decodeFile(TestSupport.qrPicture(text, 200).getPath()), left, top, null);
        return TestSupport.png(picture, name);
    }

    private static ReplaceCodeActivity replace(File picture) throws Exception {
        TestSupport.grantStorage();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplaceCodeActivity.class)
                .putExtra("picPath", picture.getPath())
                .putExtra("codedBitmap", TestSupport.qrPicture("new text", 300).getPath());
        return Robolectric.buildActivity(ReplaceCodeActivity.class, intent).setup().get();
    }

    /** Names of the pictures saved under FILE_DIR/pic (the folder outlives a test). */
    private static List<String> saved() {
        String[] names = new File(Constant.FILE_DIR, "pic").list();
        // list() returns null when the folder does not exist yet, which gives an empty list.
        return names == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names));
    }

    /** The code in the result, looked for only where the picture's code was. */
    private static String codeAt(ImageView view, int left, int top) {
        Bitmap result = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // A top corner on the side away from the code must still be background. For a code at left
        // 20 (x 20–219), pixel (495, 5) is checked, which shows the picture was kept around the
        // code.
        assertEquals(BACKGROUND, result.getPixel(left > 100 ? 5 : 495, 5));
        return TestSupport.decode(Bitmap.createBitmap(result, left, top, 200, 200));
    }

    /**
     * The new code is drawn over the picture's code; share sends it and save then writes it;
     * the gallery button picks another picture.
     */
    @Test
    public void drawsNewCodeOverTheFoundOneSavesAndPicksAnother() throws Exception {
        ReplaceCodeActivity screen = replace(pictureWithCode("old text", 250, 150, "first.png"));
        ImageView result = screen.findViewById(R.id.iv_dst);
        TestSupport.waitFor(() -> result.getDrawable() != null);
        assertEquals("new text", codeAt(result, 250, 150));

        // Share runs before save. The bitmap must not be recycled by sharing, since save still
        // needs it.
        shadowOf(screen).clickMenuItem(R.string.scan_share);
        TestSupport.idle();
        assertNotNull(TestSupport.sharedIntent(screen).getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(((BitmapDrawable) result.getDrawable()).getBitmap().isRecycled());
        List<String> before = saved();
        screen.findViewById(R.id.btn_save).performClick();
        TestSupport.idle();
        List<String> added = saved();
        // Only the difference of two listings identifies the new file, because the folder keeps
        // files from earlier tests. The toast names that file on a second line.
        added.removeAll(before);
        assertEquals(1, added.size());
        assertEquals("new text", TestSupport.decode(new File(Constant.FILE_DIR + "/pic", added.get(0))));
        assertEquals(screen.getString(R.string.tab_text_10) + "\n" + added.get(0), ShadowToast.getTextOfLatestToast());

        Object shown = result.getDrawable();
        screen.findViewById(R.id.btn_gallery).performClick();
        TestSupport.idle();
        IntentForResult picker = shadowOf(screen).peekNextStartedActivityForResult();
        assertEquals(10, picker.requestCode);
        assertEquals("image/*", picker.intent.getType());
        TestSupport.pick(screen, pictureWithCode("other text", 20, 100, "second.png"));
        TestSupport.waitFor(() -> result.getDrawable() != shown);
        assertEquals("new text", codeAt(result, 20, 100));
    }

    /** A saved result keeps its file when another picture is picked and its result previewed. */
    @Test
    public void savedResultKeptAfterAnotherPick() throws Exception {
        ReplaceCodeActivity screen = replace(pictureWithCode("old text", 250, 150, "first.png"));
        ImageView result = screen.findViewById(R.id.iv_dst);
        TestSupport.waitFor(() -> result.getDrawable() != null);
        List<String> before = saved();
        screen.findViewById(R.id.btn_save).performClick();
        TestSupport.idle();
        List<String> added = saved();
        added.removeAll(before);
        Object shown = result.getDrawable();
        screen.findViewById(R.id.btn_gallery).performClick();
        TestSupport.pick(screen, pictureWithCode("other text", 20, 100, "second.png"));
        TestSupport.waitFor(() -> result.getDrawable() != shown);
        // Pending started activities are cleared so the next one read is the preview started by
        // the tap.
        shadowOf(screen).clearNextStartedActivities();
        result.performClick();
        String preview = shadowOf(screen).getNextStartedActivity().getStringExtra("image_path");
        // The first saved file must still hold the first result at (250, 150). The preview file
        // must hold the second result at (20, 100), so the new pick did not overwrite the earlier
        // save.
        Bitmap first = BitmapFactory.decodeFile(Constant.FILE_DIR + "/pic/" + added.get(0));
        assertEquals("new text", TestSupport.decode(Bitmap.createBitmap(first, 250, 150, 200, 200)));
        assertEquals("new text", TestSupport.decode(Bitmap.createBitmap(BitmapFactory.decodeFile(preview), 20, 100, 200, 200)));
    }

    /** A picked file that is no picture gives the scan_failed_tip toast. */
    @Test
    public void unreadablePictureToasts() throws Exception {
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        // Text bytes in a .jpg file, so the picture cannot be decoded.
        java.nio.file.Files.write(broken.toPath(), "no picture".getBytes());
        ReplaceCodeActivity screen = replace(broken);
        String tip = screen.getString(R.string.scan_failed_tip);
        TestSupport.waitFor(() -> tip.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A picture without a code gives the scan_failed_tip toast, no result, and save toasts it again. */
    @Test
    public void pictureWithoutCodeToastsAndSavesNothing() throws Exception {
        ReplaceCodeActivity screen = replace(TestSupport.plainPicture());
        String tip = screen.getString(R.string.scan_failed_tip);
        TestSupport.waitFor(() -> tip.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((ImageView) screen.findViewById(R.id.iv_dst)).getDrawable());

        // Resetting toasts means the wait below only passes on a toast raised by save itself.
        ShadowToast.reset();
        List<String> before = saved();
        screen.findViewById(R.id.btn_save).performClick();
        TestSupport.waitFor(() -> tip.equals(ShadowToast.getTextOfLatestToast()));
        // Save must add no file when there is no result.
        assertEquals(before, saved());
    }
}
