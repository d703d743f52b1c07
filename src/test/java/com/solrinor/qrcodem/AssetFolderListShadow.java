/*
 * Replaces Robolectric's native asset listing: it asks the stock shadow for a folder's entries and
 * then collapses each path to its first segment.
 */
package com.solrinor.qrcodem;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * Robolectric lists the files of an asset folder's subfolders by their whole paths
 * ("dots/eye1.png"), where Android lists the subfolder ("dots"). Lists the direct entries, as
 * Android does, so the app's template folders under assets/icon/ load as they would on a device.
 */
@Implements(AssetManager.class)
public class AssetFolderListShadow extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] entries = ShadowArscAssetManager10.nativeList(ptr, path);
        // A null listing is passed through unchanged.
        if (entries == null) {
            return null;
        }
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (String entry : entries) {
            // A LinkedHashSet drops repeats and keeps first-seen order. For example,
            // ["dots/eye1.png", "dots/eye2.png", "a.png"] becomes ["dots", "a.png"].
            names.add(entry.split("/")[0]);
        }
        return names.toArray(new String[0]);
    }
}
