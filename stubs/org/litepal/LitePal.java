// Stand-in for the LitePal library's LitePal entry point, not served here: a tiny ORM over
// Android's own SQLite for the app's model classes.
package org.litepal;

import android.content.Context;

import org.litepal.crud.DataHandler;
import org.litepal.crud.async.UpdateOrDeleteExecutor;

/**
 * Only initialize, order and deleteAllAsync exist here, and deleteAllAsync takes no where
 * conditions as LitePal's does.
 */
public class LitePal {
    private LitePal() {}

    /** Keeps the application context used to open the database. */
    public static void initialize(Context context) {
        DataHandler.init(context);
    }

    /** Starts a query ordered by the given SQL order clause, e.g. "timestamp desc". */
    public static FluentQuery order(String column) {
        return new FluentQuery(column);
    }

    /** Deletes every row of the model's table off the main thread. */
    public static UpdateOrDeleteExecutor deleteAllAsync(final Class<?> modelClass) {
        return new UpdateOrDeleteExecutor(() -> DataHandler.deleteAll(modelClass));
    }
}
