/*
 * Describes a named group of images for display and selection. Construction fixes the name,
 * resource id and the two pickable flags. The bitmap collections (cover, frames, the string-keyed
 * frameMap and thumbnails) and the ImageEntry list start null and are filled later through
 * setters. The selected and downloaded flags are plain toggles that the group never changes by
 * itself. Each ImageEntry pairs a name with a bitmap and carries a size string, label, matrix and
 * index.
 */
package com.solrinor.qrcodem.bean;

import android.graphics.Bitmap;

import com.solrinor.comm.constant.QrSettings;

import java.util.List;
import java.util.Map;

public class ImageGroup {
    private String name;
    private Bitmap cover;
    /**
     * Null until setItems runs. Like the other collection fields, it stores the caller's list
     * reference as given.
     */
    private List<ImageEntry> items;
    private List<Bitmap> frames;
    /**
     * The class never builds or reads this map itself. It only stores and returns the reference
     * passed to setFrameMap.
     */
    private Map<String, List<Bitmap>> frameMap;
    /**
     * Only the second constructor sets this. There is no setter, so groups built any other way
     * return null from getGifDrawable.
     */
    private pl.droidsonroids.gif.GifDrawable gifDrawable;
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean downloaded;
    private boolean selected;
    private boolean picturePickable;
    private boolean colorPickable;
    private int resId;
    private List<Bitmap> thumbnails;

    /**
     * Leaves gifDrawable null. Use the other constructor when the group has an animated drawable.
     */
    public ImageGroup(String name, int resId, boolean picturePickable, boolean colorPickable) {
        this.name = name;
        this.resId = resId;
        this.picturePickable = picturePickable;
        this.colorPickable = colorPickable;
    }

    public ImageGroup(String name, int resId, pl.droidsonroids.gif.GifDrawable drawable, boolean picturePickable, boolean colorPickable) {
        this.name = name;
        this.resId = resId;
        gifDrawable = drawable;
        this.picturePickable = picturePickable;
        this.colorPickable = colorPickable;
    }

    /**
     * resId stays 0 and picturePickable and colorPickable stay false. These values cannot be
     * changed later, because there are no setters.
     */
    public ImageGroup(String name) {
        this.name = name;
    }
    /**
     * Leaves name null as well as every list and bitmap, so every getter returns null or false
     * until setters run.
     */
    public ImageGroup() {
    }

    public String getName() {
        return name;
    }

    public List<Bitmap> getThumbnails() {
        return thumbnails;
    }

    /**
     * Stores the list reference without copying, so later changes the caller makes to the list
     * show through getThumbnails.
     */
    public void setThumbnails(List<Bitmap> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isPicturePickable() {
        return picturePickable;
    }

    public boolean isColorPickable() {
        return colorPickable;
    }

    public int getResId() {
        return resId;
    }

    public Bitmap getCover() {
        return cover;
    }

    public void setCover(Bitmap cover) {
        this.cover = cover;
    }
    public boolean isDownloaded() {
        return downloaded;
    }
    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public List<ImageEntry> getItems() {
        return items;
    }

    public void setItems(List<ImageEntry> items) {
        this.items = items;
    }

    public List<Bitmap> getFrames() {
        return frames;
    }

    public void setFrames(List<Bitmap> frames) {
        this.frames = frames;
    }

    public Map<String, List<Bitmap>> getFrameMap() {
        return frameMap;
    }

    public void setFrameMap(Map<String, List<Bitmap>> frameMap) {
        this.frameMap = frameMap;
    }

    public pl.droidsonroids.gif.GifDrawable getGifDrawable() {
        return gifDrawable;
    }

    /**
     * Being static, entries can be created without an ImageGroup. The fields are package-private,
     * so classes in this package can read and write them directly, bypassing the setters.
     */
    public static class ImageEntry {
        String size;
        String name;
        String label;
        /**
         * No setter exists, so every entry reports "x" from getSeparator.
         */
        String separator = "x";
        Bitmap bitmap;
        /**
         * Null until setMatrix stores a reference. The array is not copied on set or get.
         */
        int[][] matrix;
        /**
         * Starts at 0 unless setIndex is called.
         */
        int index;

        public ImageEntry(String name, Bitmap bitmap) {
            this.name = name;
            this.bitmap = bitmap;
            // size starts as QrSettings.defaultSize instead of null. setSize replaces it.
            this.size = QrSettings.defaultSize;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getSeparator() {
            return separator;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public int[][] getMatrix() {
            return matrix;
        }

        public void setMatrix(int[][] matrix) {
            this.matrix = matrix;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
