/*
 * Robolectric tests of the history list screen. saveRows writes HistoryItem rows straight to
 * storage with increasing timestamps, open starts HistoryActivity and waits for its first load,
 * and row and text scroll a position into view before reading it. The tests cover paging (20 rows
 * first, the rest after scrolling to the end), newest-first order, tap to detail, single and
 * double delete, delete all, drag-to-refresh, and share.
 */
package com.solrinor.qrcodem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solrinor.comm.qrcode.ScanResult;
import com.solrinor.qrcodem.bean.HistoryItem;
import com.solrinor.qrcodem.ui.HistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /** Saves n rows, row i made at minute i, so row n-1 is the newest. */
    private static List<HistoryItem> saveRows(int n) {
        List<HistoryItem> saved = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            HistoryItem item = new HistoryItem("row " + i, "text " + i);
            item.setCodeId("id" + i);
            // Rows are one minute apart from a fixed base; row i is at base + i*60000. Row 24 is
            // therefore newest and is expected at position 0.
            item.setTimestamp(1_600_000_000_000L + i * 60_000L);
            item.setCodeFormat("QR_CODE");
            item.setCodeType("TEXT");
            // from alternates 0, 1, 0, …. Row 23 therefore has from 1, which the detail intent
            // must carry as codeFrom.
            item.setFrom(i % 2);
            assertTrue(item.save());
            saved.add(item);
        }
        return saved;
    }

    private static RecyclerView open() throws Exception {
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().visible().get();
        RecyclerView list = history.findViewById(R.id.rv_history);
        // Rows load asynchronously, so the helper waits for a non-empty adapter before returning.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static void scrollToEnd(RecyclerView list) throws Exception {
        // Reaching the last item should trigger the next page. The sleep gives background loading
        // time, and the second idle runs the callbacks it posted.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestSupport.idle();
        Thread.sleep(200);
        TestSupport.idle();
    }

    /** The row at position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        TestSupport.idle();
        // A view holder exists only for laid-out positions, hence the scroll and idle above.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_display)).getText().toString();
    }

    /** Newest first, 20 then the rest at the end of the list; tap opens the detail; delete one; delete all. */
    @Test
    public void pagesNewestFirstTapDeleteAndDeleteAll() throws Exception {
        saveRows(25);
        RecyclerView list = open();
        // The first page holds rows 24 down to 5. After scrolling to the end, rows 4 to 0 are
        // appended.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("row 24", text(list, 0));
        assertEquals("row 5", text(list, 19));
        scrollToEnd(list);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 25);
        assertEquals("row 0", text(list, 24));

        HistoryActivity history = (HistoryActivity) list.getContext();
        // Position 1 is row 23. Tapping its content must start the detail action with that row's
        // text and from value.
        row(list, 1).findViewById(R.id.cl_content).performClick();
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals("com.example.qrcodem.scan_code_detail", detail.getAction());
        assertEquals("text 23", ((ScanResult) detail.getSerializableExtra("codeResult")).getText());
        assertEquals(1, detail.getIntExtra("codeFrom", -1));

        // Deleting position 0 removes row 24 from both the adapter and storage. historyRows is
        // then expected to start at id23.
        row(list, 0).findViewById(R.id.btn_del).performClick();
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 24);
        assertEquals("row 23", text(list, 0));
        List<HistoryItem> left = TestSupport.historyRows();
        assertEquals(24, left.size());
        assertEquals("id23", left.get(0).getCodeId());

        // Delete all asks for confirmation first. Only the positive button empties the list and
        // storage and shows the tab_text_12 toast.
        history.findViewById(R.id.fab_del).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(TestSupport.historyRows().isEmpty());
        assertEquals(history.getString(R.string.tab_text_12), ShadowToast.getTextOfLatestToast());
    }

    /** Delete tapped twice on a row before the first delete ends removes that row alone. */
    @Test
    public void deleteTappedTwiceRemovesOneRow() throws Exception {
        saveRows(3);
        RecyclerView list = open();
        View delete = row(list, 0).findViewById(R.id.btn_del);
        // Both clicks land before any idle. Storage must already hold exactly 2 rows, and after
        // idling the list must show rows 1 and 0 with no other row removed.
        delete.performClick();
        delete.performClick();
        assertEquals(2, TestSupport.historyRows().size());
        TestSupport.idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, list.getChildCount());
        assertEquals("row 1", text(list, 0));
        assertEquals("row 0", text(list, 1));
    }

    /** A drag down on the list at its top refreshes it, so a row saved meanwhile shows first. */
    @Test
    public void dragDownRefreshesWithNewRow() throws Exception {
        saveRows(1);
        RecyclerView list = open();
        HistoryItem item = new HistoryItem("new row", "new");
        // The current time is later than the fixed base, so the new row sorts first once the list
        // refreshes.
        item.setTimestamp(System.currentTimeMillis());
        item.setCodeFormat("QR_CODE");
        item.setCodeType("TEXT");
        assertTrue(item.save());

        HistoryActivity history = (HistoryActivity) list.getContext();
        // The touch points are window coordinates taken from the list's own location. They drag
        // 300 px down over 100 ms, starting 20 px inside its top-left corner.
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + 20, y = at[1] + 20;
        long t = SystemClock.uptimeMillis();
        history.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        history.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + 300, 0));
        history.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + 300, 0));
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("new row", text(list, 0));
    }

    /** Share sends a row's picture while it exists and toasts once it is gone. */
    @Test
    public void shareSendsPictureOrToastsWhenGone() throws Exception {
        List<HistoryItem> saved = saveRows(2);
        // Row 1 (position 0) points at a real 120 px code picture; row 0 (position 1) points at a
        // file that does not exist.
        File picture = TestSupport.qrPicture("text 1", 120);
        saved.get(1).setSrcBitmapPath(picture.getPath());
        saved.get(0).setSrcBitmapPath(new File(picture.getParent(), "gone.jpg").getPath());
        assertTrue(saved.get(0).save() && saved.get(1).save());
        RecyclerView list = open();
        HistoryActivity history = (HistoryActivity) list.getContext();

        row(list, 0).findViewById(R.id.btn_share).performClick();
        Intent send = TestSupport.sharedIntent(history);
        assertEquals(picture.getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        row(list, 1).findViewById(R.id.btn_share).performClick();
        // A missing picture gives the tab_text_13 toast and starts no share activity.
        assertEquals(history.getString(R.string.tab_text_13), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(history).getNextStartedActivity());
    }
}
