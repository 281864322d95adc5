package unnamed;

import android.content.Context;

import com.prinevan.R;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

public class LocationRedirectHandler implements RedirectHandler {
    private static final String TAG = LocationRedirectHandler.class.getSimpleName();
    private Context context;

    public LocationRedirectHandler(Context ctx) {
        context = ctx;
    }

    @Override
    public URI getLocationURI(HttpResponse response, HttpContext context) {
        // The client calls this only after isRedirectRequested returned true, so the Location
        // header is present here. The parameter named context is the HTTP context; the Android one
        // is this.context.
        String location = response.getFirstHeader("Location").getValue();
        location = location.replace("jv://", "");
        location = this.context.getString(R.string.ws_base) + location;
        String decodedUrl = UrlDecoder.decode(location);
        URL uri;
        URI uri2 = null;
        try {
            uri = new URL(decodedUrl);
            // The multi-argument URI constructor quotes characters that are illegal in each
            // component, so decoded characters such as spaces are re-escaped. On either parse
            // failure, null is returned.
            uri2 = new URI(uri.getProtocol(), null, uri.getHost(), uri
                    .getPort(), uri.getPath(), uri.getQuery(), uri.getRef());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return uri2;
    }

    @Override
    public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
        boolean intercept = false;
        Header location = response.getFirstHeader("Location");
        if (location != null) {
            String locationValue = location.getValue();
            if (locationValue.startsWith("jv://")) {
                intercept = true;
            }
        }
        return intercept;
    }
}
