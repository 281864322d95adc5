package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.Keyboard;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinevan.R;
import com.quabezo.common.widget.SmileysKeyboardView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 4: images through ImageDownloader (the dashboard's avatar) and the smileys keyboard. */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

    @Rule
    public final AppHost host = new AppHost();

    private static ImageView avatar(Activity dashboard) {
        return (ImageView) ((ViewGroup) dashboard.findViewById(R.id.dashboard_avatar)).getChildAt(1);
    }

    /** Whether the view shows the stand-in's 16 px image (the placeholder loading_black is 1 px). */
    private static boolean showsTheServedImage(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 16;
    }

    @Test
    public void theDashboardsAvatarIsDownloadedOnceThenServedFromTheCache() {
        ImageView first = avatar(host.login("alice", "alice123"));
        host.waitFor(() -> showsTheServedImage(first));
        int calls = host.web.getRequestCount("avatars/alice.png");
        assertTrue(calls > 0);

        ImageView second = avatar(host.start());
        host.waitFor(() -> showsTheServedImage(second));
        assertEquals(calls, host.web.getRequestCount("avatars/alice.png"));
    }

    @Test
    public void theSmileysKeyboardBuildsItsKeysFromTheConfigsSmileys() {
        Activity dashboard = host.login("alice", "alice123");
        SmileyList smileys = DataStore.getInstance(host.app).getConfig();
        SmileysKeyboardView keyboard = (SmileysKeyboardView) LayoutInflater.from(dashboard)
                .inflate(R.layout.smileys_keyboard, null).findViewById(R.id.smileys_keyboard);
        keyboard.setSmileys(smileys);

        List<Keyboard.Key> keys = keyboard.getKeyboard().getKeys();
        assertEquals(3, keys.size());
        assertEquals(":)", keys.get(0).text);
        assertEquals(":(", keys.get(1).label);
        assertNull(keys.get(1).icon);
        host.waitFor(() -> keys.get(0).icon != null && keys.get(1).icon != null && keys.get(2).icon != null);
        assertNull(keys.get(2).label);
        assertTrue(host.web.getRequestCount("smileys/rire.png") > 0);
    }

    @Test
    public void aRecycledBitmapDroppedFromTheMemoryCacheFreesItsRoom() {
        BitmapMemoryCache cache = BitmapMemoryCache.getInstance(host.app);
        int side = (int) Math.sqrt(cache.maxMemory * 3 / 16);
        Bitmap first = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        assertTrue(cache.addBitmapToCache("http://localhost/1.png", first, 1));
        first.recycle();
        assertNull(cache.getBitmapInfo("http://localhost/1.png"));
        assertTrue(cache.addBitmapToCache("http://localhost/2.png", Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888), 1));
    }
}
