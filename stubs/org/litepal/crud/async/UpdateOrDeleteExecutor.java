// Stand-in for the LitePal library's UpdateOrDeleteExecutor, not served here: the handle returned
// by an async delete; listen() gets the affected row count on the main thread.
package org.litepal.crud.async;

import org.litepal.crud.callback.UpdateOrDeleteCallback;

import java.util.concurrent.Callable;

public class UpdateOrDeleteExecutor extends AsyncExecutor<Integer, UpdateOrDeleteCallback> {
    public UpdateOrDeleteExecutor(Callable<Integer> task) {
        super(task);
    }

    public void listen(UpdateOrDeleteCallback callback) {
        setListener(callback);
    }

    @Override
    void deliver(UpdateOrDeleteCallback callback, Integer result) {
        callback.onFinish(result);
    }
}
