/*
 * Runs one remote request and reports its outcome to its own observers. load derives a request id
 * from the params, startLoader builds a RemoteLoader through createLoader and subscribes to it,
 * and update receives the loader's PendingRequest when the fetch ends. On a successful fetch the
 * parsed data and response are kept in fields shared with the inner observers. In the default
 * mode, listeners hear of it only after observeOnce and then loadFromCache have each called back.
 * Other outcomes are passed straight to listeners.
 */
package unnamed;

import android.content.Context;

import org.apache.http.HttpStatus;

import java.util.Observable;
import java.util.Observer;

public abstract class AbstractLoader extends Observable implements Observer {

    private static final String TAG = AbstractLoader.class.getSimpleName();

    protected Context context;
    private Object data;
    private PendingRequest response;
    protected int requestId;
    private RemoteLoader loader;
    private RequestParams params;

    public AbstractLoader(Context context) {
        this.context = context;
    }

    protected abstract RemoteLoader createLoader(int requestId,
                                                 RequestParams params);

    protected abstract LoaderResult createResult(PendingRequest response, Object data);

    protected abstract void loadFromCache(int requestId, Object data,
                                          Observer observer);

    protected abstract void observeOnce(int requestId, Observer observer);

    protected void startLoader(RequestParams params) {
        loader = createLoader(requestId, params);
        loader.addObserver(this);
        loader.start();
    }

    public void load(RequestParams params, Boolean reload) {
        // The id is the hash of the base URL plus the query string, so equal params give equal
        // ids. It must stay unchanged until update runs, because loader.getResult hands back data
        // only for the id the loader was created with; otherwise listeners get the status 6
        // request instead.
        requestId = params.getCacheKey(context);
        this.params = params;
        startLoader(this.params);
    }

    @Override
    public void update(Observable observable, Object data) {
        PendingRequest response = (PendingRequest) data;
        Object result = response;
        boolean shouldNotify = true;
        // Only status 3 with HTTP 200 reaches the data path. RemoteLoader sets 3 for any fetch
        // result other than 0 or -1, so a 404 arrives here as status 3 with code 404 and is
        // forwarded unchanged.
        if (3 == response.getStatus()) {
            if (response.getHttpCode() == HttpStatus.SC_OK) {
                this.data = loader.getResult(requestId);
                if (this.data != null) {
                    this.response = response;
                    // Mode 1 chains three callbacks: observeOnce later fires LoadDataObserver,
                    // which calls loadData, whose FinishObserver finally sends the stored response
                    // through notifyResult.
                    if (1 == getMode()) {
                        observeOnce(requestId, new LoadDataObserver());
                        shouldNotify = false;
                    } else if (2 == getMode()) {
                        result = createResult(response, this.data);
                    } else {
                        shouldNotify = false;
                    }
                } else {
                    result = new PendingRequest(response.getId(),
                            6, "Error");
                }
            }
        }
        if (shouldNotify) {
            notifyListeners(result);
        }
    }

    public void notifyListeners(Object response) {
        // Observable ignores notifyObservers unless setChanged was called first.
        setChanged();
        notifyObservers(response);
        clearChanged();
    }

    private class FinishObserver implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            notifyResult();
        }
    }

    private class LoadDataObserver implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            loadData();
        }
    }

    protected void loadData() {
        loadFromCache(requestId, data, new FinishObserver());
    }

    protected void notifyResult() {
        notifyListeners(response);
    }

    // 1: hand the data to loadFromCache before notifying, 2: notify with createResult's value,
    // anything else: do not notify
    protected int getMode() {
        return 1;
    }
}
