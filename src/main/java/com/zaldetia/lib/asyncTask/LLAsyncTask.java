package com.zaldetia.lib.asyncTask;

import android.os.AsyncTask;

/**
 * Background task: doInBackground runs off the main thread, onPostExecute on it.
 * cancel() stops the task so that onPostExecute is not called.
 */
public abstract class LLAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public void cancel() {
        // true also interrupts the thread running doInBackground if the task has already started.
        cancel(true);
    }
}
