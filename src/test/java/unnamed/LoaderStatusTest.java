package unnamed;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** How a loader turns the answer of its request into what the screens receive. */
@RunWith(RobolectricTestRunner.class)
public class LoaderStatusTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** What the loader hands on when its request ends with the given status, HTTP code and parsed data. */
    private Object deliver(final Object parsed, int status, int httpCode) {
        // A one-slot array lets the observer lambda write back a value it cannot assign directly.
        final Object[] delivered = new Object[1];
        BaseListLoader loader = new BaseListLoader(context) {
            @Override
            protected RemoteLoader createLoader(int requestId, RequestParams params) {
                return new RemoteLoader(context, requestId, params) {
                    {
                        // The instance initializer sets the result before load runs.
                        result = parsed;
                    }

                    @Override
                    protected HttpConnection createConnection(Context context) {
                        return null;
                    }

                    @Override
                    protected ResponseParser createParser() {
                        return null;
                    }

                    @Override
                    public void start() {
                    }
                };
            }

            @Override
            protected void loadFromCache(int requestId, Object data, Observer observer) {
            }

            @Override
            protected void observeOnce(int requestId, Observer observer) {
            }

            @Override
            protected int getMode() {
                return 2;
            }
        };
        loader.addObserver((observable, data) -> delivered[0] = data);
        UserRequest request = new UserRequest("1");
        loader.load(request, false);
        // The cache key ties this update to the request started by load.
        loader.update(null, new PendingRequest(request.getCacheKey(context), status, httpCode));
        // This is null if the loader delivered nothing.
        return delivered[0];
    }

    @Test
    public void statusesAreMappedForTheScreens() {
        UndesirableList list = new UndesirableList();
        // A request that ends with status 3 and HTTP 200 hands on a CommandResult carrying the
        // same parsed object.
        CommandResult ok = (CommandResult) deliver(list, 3, 200);
        assertSame(list, ok.getData());
        assertEquals(200, ok.getResult().getHttpCode());

        // The same status without parsed data becomes status 6. A 404 stays status 3 and keeps its
        // code. Statuses 7 and 8 pass through.
        assertEquals(6, ((PendingRequest) deliver(null, 3, 200)).getStatus());
        PendingRequest notFound = (PendingRequest) deliver(list, 3, 404);
        assertEquals(3, notFound.getStatus());
        assertEquals(404, notFound.getHttpCode());
        assertEquals(7, ((PendingRequest) deliver(null, 7, -1)).getStatus());
        assertEquals(8, ((PendingRequest) deliver(null, 8, 0)).getStatus());
    }
}
