/*
 * Robolectric tests of the GIF style on the QR detail screen, the GIF path of the preview screen,
 * and the GIF sample button of TestActivity. gifStyle starts the detail screen with the codedRaw
 * and codedDisplay extras, taps the GIF style through tapStyle and waits until the code view holds
 * a GifDrawable. gifFile writes synthetic GIFs that stand in for a picked file, and distance
 * scores how close two frames are. The first test runs one chain in order: pick, save, share,
 * preview. Share and preview are checked against the file that save wrote.
 */
package com.solrinor.qrcodem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.solrinor.comm.adapter.BaseRecycleAdapter;
import com.solrinor.comm.util.gif.GifUtils;
import com.solrinor.qrcodem.bean.HistoryItem;
import com.solrinor.qrcodem.bean.ImageGroup;
import com.solrinor.qrcodem.ui.GenerateQrCodeDetailActivity;
import com.solrinor.qrcodem.ui.PreviewImageActivity;
import com.solrinor.qrcodem.ui.TestActivity;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;
import com.yzq.zxinglibrary.common.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
public class GifTest {

    /**
     * The text every frame drawn by the screen must decode back to. It is passed as codedRaw.
     */
    private static final String RAW = "http://qrm.example.org/s?id=6";

    /** Taps style i of the detail's list; i = -1 taps the GIF style. */
    private static void tapStyle(GenerateQrCodeDetailActivity detail, int i) {
        // The GIF style has no fixed position: it is the first ImageGroup whose resId is -1. The
        // scan expects such an item to exist.
        RecyclerView list = detail.findViewById(R.id.rv_icon);
        BaseRecycleAdapter<?, ?> styles = (BaseRecycleAdapter<?, ?>) list.getAdapter();
        int gif = 0;
        while (((ImageGroup) styles.getItem(gif)).getResId() != -1) gif++;
        // Scrolling and then idling lays the row out first, because
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        list.scrollToPosition(i < 0 ? gif : i);
        TestSupport.idle();
        list.findViewHolderForAdapterPosition(i < 0 ? gif : i).itemView.performClick();
    }

    /** The detail screen with the GIF style clicked and its GIF shown. */
    private static GenerateQrCodeDetailActivity gifStyle() throws Exception {
        TestSupport.grantStorage();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenerateQrCodeDetailActivity.class)
                .putExtra("codedRaw", RAW).putExtra("codedDisplay", "example.com/gif");
        // visible() attaches the window, so the RecyclerView actually lays out its style rows.
        GenerateQrCodeDetailActivity detail = Robolectric.buildActivity(GenerateQrCodeDetailActivity.class, intent)
                .setup().visible().get();
        TestSupport.idle();
        tapStyle(detail, -1);
        ImageView code = detail.findViewById(R.id.iv_code);
        // The GIF is produced asynchronously, so the test polls until the view's drawable becomes
        // a GifDrawable.
        TestSupport.waitFor(() -> code.getDrawable() instanceof GifDrawable);
        return detail;
    }

    /** A GIF file of one flat colour per frame. */
    private static File gifFile(int width, int height, int... colors) throws Exception {
        // The file name is fixed, so each call overwrites the cache file from the previous call.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.gif");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The last argument is the encoder's loop count.
            GifEncoder encoder = new GifEncoder(out, width, height, 0);
            int[] pixels = new int[width * height];
            for (int color : colors) {
                // The mask keeps only the RGB bits for the encoder; for example, Color.rgb(250,
                // 200, 120) is 0xFFFAC878 and is passed as 0xFAC878. The one pixel array is
                // refilled for each frame.
                Arrays.fill(pixels, color & 0xFFFFFF);
                encoder.addImage(pixels, width, new ImageOptions().setDelay(100, TimeUnit.MILLISECONDS));
            }
            encoder.finishEncoding();
        }
        return file;
    }

    /** Sum of the RGB distances of two pictures of the same size, on a coarse grid. */
    private static long distance(Bitmap a, Bitmap b) {
        // Only every fourth pixel on each axis is sampled. A 400x300 frame gives 100x75 = 7500
        // points of at most 765 each, so the long sum cannot overflow. b must be at least as large
        // as a.
        long sum = 0;
        for (int y = 0; y < a.getHeight(); y += 4) {
            for (int x = 0; x < a.getWidth(); x += 4) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                sum += Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q))
                        + Math.abs(Color.blue(p) - Color.blue(q));
            }
        }
        return sum;
    }

    /** The GIF style writes the code over every frame of the asset, then of a picked GIF; save, share, preview. */
    @Test
    public void gifStyleWritesCodeOnEveryFrameOfAssetAndPickedGif() throws Exception {
        GenerateQrCodeDetailActivity detail = gifStyle();
        ImageView code = detail.findViewById(R.id.iv_code);
        GifDrawable shown = (GifDrawable) code.getDrawable();
        GifDrawable asset = GifUtils.loadGifFromAssets(detail, "style_gif_1.gif");
        // The shown GIF must keep the asset's frame count and per-frame durations, and every frame
        // must still decode to RAW.
        assertEquals(asset.getNumberOfFrames(), shown.getNumberOfFrames());
        assertTrue(shown.isRunning());
        for (int i = 0; i < shown.getNumberOfFrames(); i++) {
            assertEquals(RAW, TestSupport.decode(shown.getFrame(i)));
            assertEquals(asset.getFrameDuration(i), shown.getFrameDuration(i));
            // Each shown frame must be closer to its own asset frame than to any other frame. This
            // proves the code was drawn over the matching frame, not one frame repeated.
            for (int j = 0; j < asset.getNumberOfFrames(); j++) {
                if (j != i) {
                    assertTrue("frame " + i + " is drawn on the asset's frame " + i,
                            distance(shown.getFrame(i), asset.getFrame(i)) < distance(shown.getFrame(i), asset.getFrame(j)));
                }
            }
        }

        // The picture button now picks a GIF file, which replaces the asset.
        detail.findViewById(R.id.iv_pic).performClick();
        TestSupport.idle();
        // peek leaves the picker intent queued. The test expects a GIF-only picker under request
        // code 12.
        IntentForResult picker = shadowOf(detail).peekNextStartedActivityForResult();
        assertEquals("image/gif", picker.intent.getType());
        assertEquals(12, picker.requestCode);
        // A two-frame 400x300 GIF is picked. Waiting for an intrinsic width of 400 tells its
        // result apart from the asset-based one.
        TestSupport.pick(detail, gifFile(400, 300, Color.rgb(250, 200, 120), Color.rgb(150, 210, 250)));
        TestSupport.waitFor(() -> ((GifDrawable) code.getDrawable()).getIntrinsicWidth() == 400);
        GifDrawable picked = (GifDrawable) code.getDrawable();
        assertEquals(2, picked.getNumberOfFrames());
        assertEquals(RAW, TestSupport.decode(picked.getFrame(0)));
        assertEquals(RAW, TestSupport.decode(picked.getFrame(1)));

        // Save copies the GIF under FILE_DIR/pic/<timestamp>.gif and writes a history row.
        detail.findViewById(R.id.btn_save).performClick();
        TestSupport.idle();
        List<HistoryItem> rows = TestSupport.historyRows();
        assertEquals(1, rows.size());
        HistoryItem row = rows.get(0);
        // The saved path is rebuilt from the row's own timestamp. The row must record from = 1.
        File saved = new File(Constant.FILE_DIR + "/pic/" + row.getTimestamp() + ".gif");
        assertEquals(saved.getPath(), row.getSrcBitmapPath());
        assertEquals(RAW, row.getRawText());
        assertEquals(1, row.getFrom());
        assertEquals(2, GifUtils.loadGifFromFile(saved.getPath()).getNumberOfFrames());

        // Share sends the GIF file.
        shadowOf(detail).clickMenuItem(R.string.scan_share);
        TestSupport.idle();
        Intent send = TestSupport.sharedIntent(detail);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(saved.getPath(), stream.getPath());

        // Tapping the code previews the GIF, animated.
        code.performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(PreviewImageActivity.class.getName(), preview.getComponent().getClassName());
        // The preview screen is built from the captured intent, so it gets exactly the extras the
        // detail screen passed.
        PreviewImageActivity viewer = Robolectric.buildActivity(PreviewImageActivity.class, preview).setup().get();
        ImageView gifView = viewer.findViewById(R.id.iv_gif);
        assertEquals(View.VISIBLE, gifView.getVisibility());
        // For a GIF the preview shows iv_gif and hides intensify_image; frame 1 must also carry
        // the code.
        assertEquals(View.GONE, viewer.findViewById(R.id.intensify_image).getVisibility());
        GifDrawable animated = (GifDrawable) gifView.getDrawable();
        assertTrue(animated.isRunning());
        assertEquals(2, animated.getNumberOfFrames());
        assertEquals(RAW, TestSupport.decode(animated.getFrame(1)));
    }

    /** A file that is not a GIF loads as null: the preview shows its GIF view empty, the GIF style keeps its GIF. */
    @Test
    public void notAGifFallsBack() throws Exception {
        // A plain picture renamed to .gif: the extension says GIF but the bytes are not one.
        File plain = TestSupport.plainPicture();
        File fake = new File(plain.getParent(), "fake.gif");
        assertTrue(plain.renameTo(fake));
        PreviewImageActivity viewer = Robolectric.buildActivity(PreviewImageActivity.class,
                new Intent().putExtra("image_path", fake.getPath())).setup().get();
        ImageView gifView = viewer.findViewById(R.id.iv_gif);
        assertEquals(View.VISIBLE, gifView.getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.intensify_image).getVisibility());
        // The preview still takes its GIF path, but the load yields null, so the view stays empty.
        assertNull(gifView.getDrawable());

        GenerateQrCodeDetailActivity detail = gifStyle();
        ImageView code = detail.findViewById(R.id.iv_code);
        GifDrawable shown = (GifDrawable) code.getDrawable();
        detail.findViewById(R.id.iv_pic).performClick();
        TestSupport.pick(detail, fake);
        // Picking the fake file leaves the very same drawable in place, and the mask is hidden
        // again.
        assertSame(shown, code.getDrawable());
        assertEquals(RAW, TestSupport.decode(shown.getFrame(0)));
        assertEquals(View.GONE, detail.findViewById(R.id.fl_mask).getVisibility());

        // With no GIF left, the GIF style draws nothing but the other styles still answer.
        tapStyle(detail, 0);
        TestSupport.waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
        tapStyle(detail, -1);
        tapStyle(detail, 1);
        // The wait also requires a live bitmap, since decode reads its pixels.
        TestSupport.waitFor(() -> code.getDrawable() instanceof BitmapDrawable
                && !((BitmapDrawable) code.getDrawable()).getBitmap().isRecycled());
        assertEquals(RAW, TestSupport.decode(((BitmapDrawable) code.getDrawable()).getBitmap()));
    }

    /**
     * TestActivity's code9: a picked GIF is shown again with a code written over each of its frames.
     * (Its half-size grey dots on a 150 px GIF decode only now and then, so this checks the
     * drawing: each frame keeps its own colour around a few thousand dark code pixels.)
     */
    @Test
    public void sampleButtonWritesCodeOverPickedGif() throws Exception {
        TestSupport.grantStorage();
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // onClick is called directly with the code9 view rather than through a click on it.
        activity.onClick(activity.findViewById(R.id.code9));
        int[] colors = {0xFFFFF59D, 0xFFB3E5FC};
        TestSupport.pick(activity, gifFile(150, 150, colors));
        ImageView code = activity.findViewById(R.id.iv_code);
        // The picked GIF is shown first; the test then waits for a different drawable, the one
        // with the code drawn over it.
        GifDrawable picked = (GifDrawable) code.getDrawable();
        TestSupport.waitFor(() -> code.getDrawable() != picked);
        GifDrawable shown = (GifDrawable) code.getDrawable();
        assertEquals(2, shown.getNumberOfFrames());
        for (int i = 0; i < 2; i++) {
            Bitmap frame = shown.getFrame(i);
            int own = 0, dark = 0;
            for (int y = 0; y < 150; y++) {
                for (int x = 0; x < 150; x++) {
                    int pixel = frame.getPixel(x, y);
                    // own counts exact matches with the frame's colour. Both colours have red at
                    // or above 0xB3 = 179, so plain background never counts as dark (red < 160).
                    // Of 22500 pixels, over 8000 must keep the colour and over 2000 must be dark.
                    own += pixel == colors[i] ? 1 : 0;
                    dark += Color.red(pixel) < 160 ? 1 : 0;
                }
            }
            assertTrue("frame " + i + ": " + own + " own, " + dark + " dark", own > 8000 && dark > 2000);
        }
    }
}
