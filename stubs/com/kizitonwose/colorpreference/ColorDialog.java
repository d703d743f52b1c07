// Stand-in for the ColorPreference library's ColorDialog, not served here: an AlertDialog showing a
// grid of colour swatches; a tap reports the colour to the activity and closes the dialog.
package com.kizitonwose.colorpreference;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

public final class ColorDialog {

    /** Three swatches of 48dp and their margins fit a dialog on a 320dp-wide screen. */
    private static final int COLUMNS = 3;

    private ColorDialog() {
    }

    /**
     * Receives the colour picked in the dialog, together with the builder's tag.
     */
    public interface b {
        void a(int color, String tag);
    }

    /**
     * Builder for the dialog. The context must be an activity; if it implements
     * {@link ColorDialog.b} it is told about the picked colour.
     */
    public static class a_2 {
        private final Context context;
        private com.kizitonwose.colorpreference.a_2 shape = com.kizitonwose.colorpreference.a_2.CIRCLE;
        private int[] colors = new int[0];
        private int selectedColor;
        private String tag;

        public a_2(Context context) {
            this.context = context;
        }

        /** Sets the swatch shape. */
        public a_2 a(com.kizitonwose.colorpreference.a_2 shape) {
            this.shape = shape;
            return this;
        }

        /** Takes the colour choices from an integer-array resource. */
        public a_2 q(int arrayRes) {
            colors = context.getResources().getIntArray(arrayRes);
            return this;
        }

        /** Sets the colour shown as selected. */
        public a_2 r(int color) {
            selectedColor = color;
            return this;
        }

        /** Sets the tag passed back with the picked colour. */
        public a_2 v(String tag) {
            this.tag = tag;
            return this;
        }

        /** Builds and shows the dialog, one swatch per colour choice. */
        public AlertDialog ar() {
            float density = context.getResources().getDisplayMetrics().density;
            int size = Math.round(48 * density);
            int margin = Math.round(8 * density);

            GridLayout grid = new GridLayout(context);
            grid.setColumnCount(Math.max(1, Math.min(COLUMNS, colors.length)));
            grid.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);

            final AlertDialog dialog = new AlertDialog.Builder(context).setView(grid).create();
            for (final int color : colors) {
                ImageView swatch = new ImageView(context);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = size;
                params.height = size;
                params.setMargins(margin, margin, margin, margin);
                swatch.setLayoutParams(params);
                com.kizitonwose.colorpreference.b.a(swatch, color, color == selectedColor, shape);
                swatch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (context instanceof b) {
                            ((b) context).a(color, tag);
                        }
                    }
                });
                grid.addView(swatch);
            }
            dialog.show();
            return dialog;
        }
    }
}
