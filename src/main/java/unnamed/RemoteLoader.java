/*
 * Fetches one request in the background and announces the outcome to its observers. start runs a
 * FetchTask, whose worker thread calls fetchWithRetry and fetchOnce to open the connection, parse
 * a 200 body with createParser and keep it in result. On the main thread, deliverResult wraps the
 * final status in a PendingRequest and notifies observers, who read the parsed body back through
 * getResult.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.http.HttpStatus;

import java.io.InputStream;
import java.util.Observable;

public abstract class RemoteLoader extends Observable {

    private static final String TAG = RemoteLoader.class.getSimpleName();

    protected RequestParams params;
    protected int requestCode;
    protected Context context;
    protected Object result;

    public RemoteLoader(Context context, int requestId, RequestParams params) {
        super();
        requestCode = requestId;
        this.params = params;
        this.context = context;
    }

    public Object getResult(int requestCode) {
        Object result = null;
        // Returns null unless the caller passes the same id this loader was built with.
        if (requestCode == this.requestCode) {
            result = this.result;
        }
        return result;
    }

    protected abstract HttpConnection createConnection(Context context);

    protected int fetchWithRetry() {
        int status = fetchOnce();
        // There is one retry only: a first 503 is followed by a 500 ms pause and a second attempt,
        // whose status is returned whatever it is.
        if (status != HttpStatus.SC_OK) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            status = fetchOnce();
        }
        return status;
    }

    protected int fetchOnce() {
        int status;
        HttpConnection c = createConnection(context);
        c.getHttpClient().setRedirectHandler(new LocationRedirectHandler(context));
        InputStream in = c.openStream(params);
        // With a stream, any exception while parsing or closing turns the status into -1. Without
        // a stream, the connection's own status code is reported. result is replaced only on a 200
        // with a non-null parser.
        if (in != null) {
            try {
                status = c.getStatusCode();
                if (HttpStatus.SC_OK == status) {
                    ResponseParser parser = createParser();
                    if (parser != null) {
                        result = parser.parse(in);
                    }
                }
                in.close();
            } catch (Exception e) {
                status = -1;
            }
        } else {
            status = c.getStatusCode();
        }
        c.close();
        return status;
    }

    class FetchTask extends AsyncTask<Void, Void, Integer> {
        private FetchTask() {
        }

        protected Integer doInBackground(Void... nothing) {
            return fetchWithRetry();
        }

        @Override
        protected void onPostExecute(Integer result) {
            deliverResult(result);
            super.onPostExecute(result);
        }

        protected void deliverResult(Integer result) {
            PendingRequest response;
            // A code of 0 gives status 8, -1 gives 7, and anything else, such as 200 or 404, gives
            // 3, with the code attached.
            if (result == 0) {
                response = new PendingRequest(requestCode, 8, result);
            } else if (result == -1) {
                response = new PendingRequest(requestCode, 7, result);
            } else {
                response = new PendingRequest(requestCode, 3, result);
            }
            setChanged();
            notifyObservers(response);
        }

    }

    public void start() {
        // A new task is created each time, since an AsyncTask can be executed only once.
        FetchTask fetchTask = new FetchTask();
        fetchTask.execute();
    }

    protected abstract ResponseParser createParser();
}
