// Stand-in for the LitePal library's FluentQuery, not served here: collects order, limit and
// offset for a find over one model table.
package org.litepal;

import org.litepal.crud.DataHandler;
import org.litepal.crud.async.FindMultiExecutor;

/**
 * Only order, limit and offset are kept here, while LitePal's FluentQuery also offers where and
 * select.
 */
public class FluentQuery {
    private final String order;
    private int limit = -1;
    private int offset;

    FluentQuery(String order) {
        this.order = order;
    }

    public FluentQuery limit(int value) {
        limit = value;
        return this;
    }

    public FluentQuery offset(int value) {
        offset = value;
        return this;
    }

    /** Loads the matching rows off the main thread. */
    public <T> FindMultiExecutor<T> findAsync(final Class<T> modelClass) {
        final int l = limit, o = offset;
        return new FindMultiExecutor<>(() -> DataHandler.find(modelClass, order, l, o));
    }
}
