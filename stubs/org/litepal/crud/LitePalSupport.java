// Stand-in for the LitePal library's LitePalSupport, not served here: base class of the models;
// saves, updates and deletes the object's row, keeping the row id after a save.
package org.litepal.crud;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.litepal.crud.async.UpdateOrDeleteExecutor;

public class LitePalSupport {
    /** Row id; 0 while the object is not stored. */
    long baseObjId;

    /** Inserts the object, or updates its row when it was saved before. False when SQLite refuses. */
    public boolean save() {
        // Fields that refer to other models are not stored here, so associations are not saved as
        // LitePal saves them.
        try {
            SQLiteDatabase db = DataHandler.db(getClass());
            String table = DataHandler.quote(DataHandler.table(getClass()));
            if (baseObjId > 0) {
                db.update(table, DataHandler.values(this), "\"id\" = ?", new String[]{String.valueOf(baseObjId)});
            } else {
                baseObjId = db.insertOrThrow(table, null, DataHandler.values(this));
            }
            return true;
        } catch (Exception e) {
            Log.e("LitePal", "save failed", e);
            return false;
        }
    }

    /**
     * conditions[0] is a where clause, the rest its args. Updates the matching rows with this
     * object's values, or inserts it when none match.
     */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) return save();
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        try {
            SQLiteDatabase db = DataHandler.db(getClass());
            String table = DataHandler.quote(DataHandler.table(getClass()));
            long firstId = 0;
            try (Cursor cur = db.query(table, new String[]{"id"}, conditions[0], args, null, null, "id")) {
                if (cur.moveToFirst()) firstId = cur.getLong(0);
            }
            if (firstId == 0) {
                baseObjId = 0;
                return save();
            }
            db.update(table, DataHandler.values(this), conditions[0], args);
            baseObjId = firstId;
            return true;
        } catch (Exception e) {
            Log.e("LitePal", "saveOrUpdate failed", e);
            return false;
        }
    }

    /** Deletes this object's row off the main thread; the object is unsaved afterwards. */
    public UpdateOrDeleteExecutor deleteAsync() {
        return new UpdateOrDeleteExecutor(() -> {
            if (baseObjId <= 0) return 0;
            int n = DataHandler.db(getClass()).delete(DataHandler.quote(DataHandler.table(getClass())),
                    "\"id\" = ?", new String[]{String.valueOf(baseObjId)});
            baseObjId = 0;
            return n;
        });
    }
}
