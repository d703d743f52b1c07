// Stand-in for the LitePal library's UpdateOrDeleteCallback, not served here: receives the number
// of rows an async update or delete touched, on the main thread.
package org.litepal.crud.callback;

public interface UpdateOrDeleteCallback {
    void onFinish(int rowsAffected);
}
