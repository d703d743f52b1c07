/*
 * Shows saved scan history from the LitePal database, newest first, in pages of pageSize rows,
 * with pull actions on the refresh layout to reload from the top or append the next page. Each row
 * can be opened in the scan detail screen, shared as its stored image, or deleted, and the
 * floating button deletes every row after a confirmation. All database work is asynchronous and
 * the list is updated in the callbacks, with historyItems as the adapter's backing list.
 * isRefresh, set by the two layout listeners, tells loadHistoryPage whether to replace or append.
 */
package com.solrinor.qrcodem.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.blankj.utilcode.util.c;
import com.google.zxing.BarcodeFormat;
import com.solrinor.comm.adapter.BaseRecycleAdapter;
import com.solrinor.comm.constant.ToastUtils;
import com.solrinor.comm.qrcode.ScanResult;
import com.solrinor.qrcodem.BaseActivity;
import com.solrinor.qrcodem.R;
import com.solrinor.qrcodem.adapter.VH.CodeHistoryVH;
import com.solrinor.qrcodem.bean.HistoryItem;
import com.solrinor.qrcodem.helper.ShareAndIntentHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.b;
import com.scwang.smartrefresh.layout.c.d;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

public class HistoryActivity extends BaseActivity {
    @BindView(R.id.brh_history)
    BezierRadarHeader mBrhHistory;
    @BindView(R.id.rv_history)
    RecyclerView mRvHistory;
    @BindView(R.id.srl_history)
    SmartRefreshLayout mSrlHistory;
    @BindView(R.id.fab_del)
    FloatingActionButton mFabDel;

    /**
     * Rows per query; it is also the threshold that decides whether loading more is attempted.
     */
    int pageSize = 20;
    /**
     * Pages already loaded. The next page skips the rows the list holds, which is pageSize *
     * pageIndex (40 for pageIndex 2) until a row is deleted.
     */
    int pageIndex;
    /**
     * Chooses between replacing the list from offset 0 and appending after the rows already shown;
     * each layout listener sets it just before calling loadHistoryPage.
     */
    boolean isRefresh = true;
    List<HistoryItem> historyItems = new ArrayList<>();
    /**
     * Labels indexed by HistoryItem.getFrom(); they are filled in setupRecyclerView before any row
     * binds.
     */
    private String[] scanFromNames;
    private BaseRecycleAdapter<HistoryItem, CodeHistoryVH> adapter;

    @Override
    protected void init() {
        setupRecyclerView();

        mBrhHistory.O(R.color.colorAccent);
        mBrhHistory.N(R.color.colorBg);
        mSrlHistory.j(true);
        mSrlHistory.i(true);
        // Listener that loads the next page, querying only when the list holds at least pageSize
        // rows. Example: with 13 rows no query runs and bO is called instead.
        mSrlHistory.a(new b() {
            @Override
            public void a(@NonNull j refreshLayout) {
                isRefresh = false;
                if (adapter.getItemCount() >= pageSize){
                    loadHistoryPage();
                }else {
                    mSrlHistory.bO();
                }
            }
        });
        // Listener that reloads from the top: isRefresh true and pageIndex 0 make the next result
        // replace the whole list.
        mSrlHistory.a(new d() {
            @Override
            public void b(@NonNull j refreshLayout) {
                isRefresh = true;
                pageIndex = 0;
                loadHistoryPage();
            }
        });

        mFabDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is deleted unless YES is chosen; NO just closes the dialog.
                new AlertDialog.Builder(HistoryActivity.this)
                        .setMessage(R.string.tab_text_11)
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Every HistoryItem row is deleted asynchronously, and the list is
                                // emptied only after the database call finishes.
                                LitePal.deleteAllAsync(HistoryItem.class).listen(new UpdateOrDeleteCallback() {
                                    @Override
                                    public void onFinish(int rowsAffected) {
                                        ToastUtils.showToast(HistoryActivity.this, R.string.tab_text_12);
                                        // The count is read before clearing so the removal range
                                        // covers all rows that were shown; read after the clear,
                                        // it would be 0.
                                        int itemCount = adapter.getItemCount();
                                        adapter.getData().clear();
                                        adapter.notifyItemRangeRemoved(0, itemCount);
                                    }
                                });
                            }
                        })
                        .show();
            }
        });

        mSrlHistory.bQ();
    }

    /**
     * Queries pageSize rows ordered by timestamp descending. The offset is 0 on refresh and
     * otherwise the adapter's current row count, so it follows the list even after single-row
     * deletions. Example: with 40 rows shown, rows 41 to 60 are requested.
     */
    private void loadHistoryPage(){
        LitePal.order("timestamp desc").limit(pageSize)
                .offset(isRefresh ? 0 : adapter.getItemCount())
                .findAsync(HistoryItem.class).listen(new FindMultiCallback<HistoryItem>() {
            @Override
            public void onFinish(List<HistoryItem> list) {
                mSrlHistory.E(500);
                mSrlHistory.F(500);
                // A null or empty result leaves the list unchanged, also on refresh, so an empty
                // table keeps whatever rows were already shown.
                if (list != null && !list.isEmpty()){
                    if (isRefresh){
                        adapter.replaceData(list);
                        // the first page is loaded, the next load continues with the second
                        pageIndex = 1;
                    }else {
                        pageIndex++;
                        // The old size is taken before addAll and marks where the inserted rows
                        // start: 20 rows plus 20 new ones notifies positions 20 to 39.
                        int itemCount = adapter.getItemCount();
                        adapter.getData().addAll(list);
                        adapter.notifyItemRangeInserted(itemCount, list.size());
                    }
                }
            }
        });
    }

    /**
     * Sets up a vertical list with dividers. The adapter wraps historyItems, and all binding and
     * per-row click handling live in its onBindViewHolder.
     */
    private void setupRecyclerView() {
        scanFromNames = getResources().getStringArray(R.array.scan_from);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRvHistory.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRvHistory.setLayoutManager(llm);
        adapter = new BaseRecycleAdapter<HistoryItem, CodeHistoryVH>(this,
                R.layout.item_code_history, historyItems) {
            @Override
            protected CodeHistoryVH createViewHolder(ViewGroup parent, int viewType, View itemView) {
                return createCodeHistoryVH(parent, viewType, itemView);
            }

            protected CodeHistoryVH createCodeHistoryVH(ViewGroup parent, int viewType, View itemView) {
                return new CodeHistoryVH(itemView);
            }

            @Override
            public void onBindViewHolder(@NonNull final CodeHistoryVH vh, int position) {
                // The item is taken from the holder's layout position and captured as final by the
                // click listeners below, so they act on this row's object even if its position
                // shifts later.
                final HistoryItem historyItem = getItem(vh.getLayoutPosition());
                vh.displayView.setText(historyItem.getDisplayText());
                vh.typeView.setText(historyItem.getCodeFormat());
                vh.scanTypeView.setText(historyItem.getCodeType());
                // Date and time including the year, with abbreviated names, formatted for the
                // device locale.
                String f = DateUtils.formatDateTime(HistoryActivity.this, historyItem.getTimestamp(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR |
                                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                vh.timeView.setText(f);
                // getFrom() must be within the bounds of the scan_from array, or this lookup
                // throws.
                vh.codeFromView.setText(scanFromNames[historyItem.getFrom()]);
                vh.iconView.setImageResource(getTypeIcon(historyItem.getCodeType()));

                vh.swipeLayout.g(false).setSwipeEnable(true);
                vh.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rebuilds a ScanResult from the stored row; BarcodeFormat.valueOf throws
                        // if the saved format string is not the name of a constant of that enum.
                        ScanResult codeResult = new ScanResult(
                                historyItem.getRawText(),
                                null,
                                historyItem.getNumBits(),
                                null,
                                BarcodeFormat.valueOf(historyItem.getCodeFormat()),
                                historyItem.getTimestamp());
                        // An implicit intent addressed by its action. The extras carry the stored
                        // image path, the result, the metadata and the source, plus this class's
                        // simple name as tagFrom.
                        Intent intent = new Intent();
                        intent.putExtra("codedBitmap", historyItem.getSrcBitmapPath());
                        intent.putExtra("codeResult", codeResult);
                        intent.putExtra("codeMeta", historyItem.getMetaData());
                        intent.putExtra("codeFrom", historyItem.getFrom());
                        intent.putExtra("tagFrom", HistoryActivity.class.getSimpleName());
                        intent.setAction("com.example.qrcodem.scan_code_detail");
                        startActivity(intent);
                    }
                });

                vh.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shares the stored image only if c.j returns true for its path; otherwise
                        // a toast is shown.
                        if (c.j(historyItem.getSrcBitmapPath())){
                            ShareAndIntentHelper.shareImageFile(HistoryActivity.this, historyItem.getSrcBitmapPath());
                        }else {
                            ToastUtils.showToast(HistoryActivity.this, R.string.tab_text_13);
                        }
                    }
                });
                vh.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is removed from the database first, then from the list at the
                        // item's index when the callback runs; a row already removed is skipped.
                        historyItem.deleteAsync().listen(new UpdateOrDeleteCallback() {
                            @Override
                            public void onFinish(int rowsAffected) {
                                int position = adapter.getData().indexOf(historyItem);
                                if (position != -1) {
                                    adapter.getData().remove(position);
                                    adapter.notifyItemRemoved(position);
                                }
                            }
                        });
                    }
                });
            }
        };
        mRvHistory.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }
}
