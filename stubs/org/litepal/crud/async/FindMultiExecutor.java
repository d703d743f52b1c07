// Stand-in for the LitePal library's FindMultiExecutor, not served here: the handle returned by an
// async find; listen() gets the loaded rows on the main thread.
package org.litepal.crud.async;

import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;
import java.util.concurrent.Callable;

public class FindMultiExecutor<T> extends AsyncExecutor<List<T>, FindMultiCallback<T>> {
    public FindMultiExecutor(Callable<List<T>> task) {
        super(task);
    }

    public void listen(FindMultiCallback<T> callback) {
        setListener(callback);
    }

    @Override
    void deliver(FindMultiCallback<T> callback, List<T> result) {
        callback.onFinish(result);
    }
}
