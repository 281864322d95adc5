package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.Keyboard;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.prinevan.R;
import com.quabezo.common.widget.SmileysKeyboardView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 4: images through ImageDownloader (the dashboard's avatar) and the smileys keyboard. */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

    @Rule
    public final AppHost host = new AppHost();

    private static ImageView avatar(Activity dashboard) {
        // The avatar image is the container's second child.
        return (ImageView) ((ViewGroup) dashboard.findViewById(R.id.dashboard_avatar)).getChildAt(1);
    }

    /** Whether the view shows the stand-in's 16 px image (the placeholder loading_black is 32 px). */
    private static boolean showsTheServedImage(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 16;
    }

    @Test
    public void theDashboardsAvatarIsDownloadedOnceThenServedFromTheCache() {
        ImageView first = avatar(host.login("alice", "alice123"));
        host.waitFor(() -> showsTheServedImage(first));
        // One or more requests; only that the count does not grow afterwards matters.
        int calls = host.web.getRequestCount("avatars/alice.png");
        assertTrue(calls > 0);

        // start() relaunches the app within the same test. The singletons reset in before()
        // therefore keep their caches.
        ImageView second = avatar(host.start());
        host.waitFor(() -> showsTheServedImage(second));
        // No new request, so the second display came from a cache.
        assertEquals(calls, host.web.getRequestCount("avatars/alice.png"));
    }

    @Test
    public void theSmileysKeyboardBuildsItsKeysFromTheConfigsSmileys() {
        Activity dashboard = host.login("alice", "alice123");
        SmileyList smileys = DataStore.getInstance(host.app).getSmileys();
        SmileysKeyboardView keyboard = (SmileysKeyboardView) LayoutInflater.from(dashboard)
                .inflate(R.layout.smileys_keyboard, null).findViewById(R.id.smileys_keyboard);
        keyboard.setSmileys(smileys);

        List<Keyboard.Key> keys = keyboard.getKeyboard().getKeys();
        // One key per smiley of the config.
        assertEquals(3, keys.size());
        assertEquals(":)", keys.get(0).text);
        // Until its image arrives, a key shows its code as label and has no icon.
        assertEquals(":(", keys.get(1).label);
        assertNull(keys.get(1).icon);
        host.waitFor(() -> keys.get(0).icon != null && keys.get(1).icon != null && keys.get(2).icon != null);
        // Once a key's icon is in, its label is cleared.
        assertNull(keys.get(2).label);
        assertTrue(host.web.getRequestCount("smileys/rire.png") > 0);
    }

    @Test
    public void aRecycledBitmapDroppedFromTheMemoryCacheFreesItsRoom() {
        BitmapMemoryCache cache = BitmapMemoryCache.getInstance(host.app);
        // If maxMemory counts bytes, one ARGB_8888 bitmap of this side (4 bytes a pixel) takes
        // about three quarters of it. For example, 1,600,000 gives side 547, and 547² × 4 =
        // 1,196,836. Two such bitmaps cannot fit at once.
        int side = (int) Math.sqrt(cache.maxMemory * 3 / 16);
        Bitmap first = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        assertTrue(cache.addBitmapToCache("http://localhost/1.png", first, 1));
        first.recycle();
        // A recycled bitmap is no longer returned by the cache.
        assertNull(cache.getBitmapInfo("http://localhost/1.png"));
        // The second bitmap fits only if the recycled one's room was freed.
        assertTrue(cache.addBitmapToCache("http://localhost/2.png", Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888), 1));
    }

    @Test
    public void aDownloaderReportsAnErrorForTheLoadsThatFailAlone() {
        String base = host.app.getString(R.string.ws_base);
        List<String> errors = new ArrayList<>();
        ImageDownloader loader = new ImageDownloader.Builder(host.app, 0).disableDelay().build();
        loader.setOnFinishedListener(new CompletionListener() {
            @Override public void onFinished() {}
            @Override public void onError(String url) { errors.add(url); }
        });
        ImageView view = new ImageView(host.app);
        // A successful load must not be reported. errors must end up with only the two failing
        // URLs, in order.
        loader.download(base + "avatars/alice.png", view);
        host.waitFor(() -> showsTheServedImage(view));
        loader.download(base + "avatars/personne.png", new ImageView(host.app));
        host.waitFor(() -> errors.contains(base + "avatars/personne.png"));
        // and so does a failed load with a listener set
        loader.setListener(new ImageLoadListener() {
            @Override public void onLoadingStarted(String url) {}
            @Override public void onLoadingComplete(String url, Bitmap bitmap) {}
            @Override public void onLoadingFailed(String url, View v, LoadError failReason) {}
            @Override public Bitmap postProcess(String key, Bitmap source) { return source; }
        });
        loader.download(base + "avatars/inconnu.png", new ImageView(host.app));
        host.waitFor(() -> errors.contains(base + "avatars/inconnu.png"));
        assertEquals(List.of(base + "avatars/personne.png", base + "avatars/inconnu.png"), errors);
    }

    @Test
    public void aDownloaderShowsTheImageInTheImageViewOfALayout() {
        FrameLayout layout = new FrameLayout(host.app);
        layout.addView(new View(host.app));
        ImageButton button = new ImageButton(host.app);
        // The button is not the first child. The downloader must find it among the children as the
        // ImageView it extends.
        layout.addView(button);
        new ImageDownloader.Builder(host.app, 0).disableDelay().build()
                .download(host.app.getString(R.string.ws_base) + "avatars/alice.png", layout);
        host.waitFor(() -> showsTheServedImage(button));
    }

    @Test
    public void aLocalFileIsDecodedToTheSizeOfItsView() throws Exception {
        File file = new File(host.app.getCacheDir(), "alice.png");
        // Fetched from the server into the cache dir, so the load below reads a file path.
        try (InputStream in = new URL(host.app.getString(R.string.ws_base) + "avatars/alice.png").openStream()) {
            Files.copy(in, file.toPath());
        }
        ImageView view = new ImageView(host.app);
        // A 4 × 16 view: the 16 px image must be decoded down to width 4.
        view.layout(0, 0, 4, 16);
        // The delay is kept here, which is why waitFor moves the clock.
        new ImageDownloader.Builder(host.app, 0).build().download(file.getPath(), view);
        host.waitFor(() -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 4);
    }

    /** Without delay, a later task leaves at once too: the clock is not moved. */
    @Test
    public void aDownloaderWithoutDelaySendsItsLaterTasksAtOnce() {
        String base = host.app.getString(R.string.ws_base);
        ImageDownloader loader = new ImageDownloader.Builder(host.app, 0).disableDelay().build();
        ImageView first = new ImageView(host.app);
        loader.download(base + "avatars/alice.png", first);
        host.until(() -> showsTheServedImage(first));
        ImageView second = new ImageView(host.app);
        loader.download(base + "avatars/bob.png", second);
        // The second download reuses the same loader after the first has finished.
        host.until(() -> showsTheServedImage(second));
    }

    @Test
    public void anImageIsFetchedOnceAndALostConnectionIsTriedAgain() {
        String url = host.app.getString(R.string.ws_base) + "avatars/alice.png";
        // read from the stream (no file): its bounds, then its body
        assertNotNull(new BitmapDownloader(host.app, false, 1).downloadImage(url, 0, 0).bitmap);
        // Exact, since nothing else in this test asked for this path.
        assertEquals(2, host.web.getRequestCount("avatars/alice.png"));
        // the second request (the body) is lost: the next try gets the image
        BitmapDownloader dropped = new BitmapDownloader(host.app, true, 1) {
            private int opened;

            @Override
            protected InputStream openStream(String url) {
                // Only the second call fails; the third and later calls go to the server again.
                return ++opened == 2 ? null : super.openStream(url);
            }
        };
        // A bitmap still comes back, so a null stream leads to another try rather than a failure.
        assertNotNull(dropped.downloadImage(url, 0, 0).bitmap);
    }
}
