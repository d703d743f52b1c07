/*
 * Holds four RecyclerView view holders, one per item layout. Each holder finds its child views
 * once in its constructor and keeps them in public fields, so an adapter can fill them on every
 * bind without searching the item view again. The casts require the views with those ids in the
 * inflated layout to be of the matching types, or construction throws ClassCastException; a
 * missing id leaves its field null.
 */
package com.solrinor.qrcodem.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinor.qrcodem.R;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import pl.droidsonroids.gif.GifImageView;

public class VH {

    /**
     * Holds a swipeable row: contentView is kept as a plain View, while the share and delete
     * buttons and the SwipeMenuLayout are looked up alongside the text fields.
     */
    public static class CodeHistoryVH extends RecyclerView.ViewHolder {
        public View contentView;
        public ImageView iconView;
        public TextView scanTypeView;
        public TextView displayView;
        public TextView timeView;
        public TextView codeFromView;
        public TextView typeView;
        public ImageView shareButton;
        public ImageView deleteButton;
        public SwipeMenuLayout swipeLayout ;

        public CodeHistoryVH(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.cl_content);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            scanTypeView = (TextView) itemView.findViewById(R.id.tv_scan_type);
            displayView = (TextView) itemView.findViewById(R.id.tv_display);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            codeFromView = (TextView) itemView.findViewById(R.id.tv_code_from);
            typeView = (TextView) itemView.findViewById(R.id.tv_type);
            shareButton = (ImageView) itemView.findViewById(R.id.btn_share);
            deleteButton = (ImageView) itemView.findViewById(R.id.btn_del);
            swipeLayout = (SwipeMenuLayout) itemView.findViewById(R.id.sml_history);
        }
    }

    /**
     * The icon is a GifImageView, so the item can show an animated image inside frame.
     */
    public static class CodeStyleVH extends RecyclerView.ViewHolder {
        public View frame;
        public GifImageView gifIcon;
        public CodeStyleVH(View itemView) {
            super(itemView);
            gifIcon= (GifImageView) itemView.findViewById(R.id.iv_icon);
            frame=itemView.findViewById(R.id.frameLayout);
        }
    }

    public static class QRCodeVH extends RecyclerView.ViewHolder {
        public View frame;
        public TextView typeNameView;
        public ImageView iconView;
        public QRCodeVH(View itemView) {
            super(itemView);
            typeNameView = (TextView) itemView.findViewById(R.id.tv_type_name);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            frame=itemView.findViewById(R.id.frameLayout);
        }
    }

    /**
     * Same fields as QRCodeVH, except that no frame view is looked up.
     */
    public static class ScanCodeVH extends RecyclerView.ViewHolder {
        public TextView typeNameView;
        public ImageView iconView;
        public ScanCodeVH(View itemView) {
            super(itemView);
            typeNameView = (TextView) itemView.findViewById(R.id.tv_type_name);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }
}
