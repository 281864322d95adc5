/*
 * Fills a vertical LinearLayout with one inflated TextView per forum, showing its name and
 * carrying its link as the view tag. A separator view goes between neighbouring items. Each item
 * is handed to the caller's ItemHost before it is added, and the first and last items get rounded
 * top and bottom backgrounds.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ProfilItemListBuilder {

    private static final String TAG = ProfilItemListBuilder.class.getSimpleName();

    public interface ItemHost {
        void attachView(View content);

        Context getContext();
    }

    public ProfilItemListBuilder () {
    }
    /**
     * Returns true only when there is at least one forum; for null or empty input nothing is
     * added. For example, three forums add five children: item, separator, item, separator, item.
     */
    public boolean fillItems (ItemHost host, ArrayList<Forum> listeForums, LayoutInflater inflater, LinearLayout linearLayout) {

        boolean result = false;

        if (listeForums != null && listeForums.size () > 0) {
            for (int i = 0; i < listeForums.size (); i++) {

                TextView textView = (TextView) inflater.inflate (AppResources.Layout.profil_item, null);
                textView.setText (listeForums.get (i).getNomForum ());
                textView.setTag (listeForums.get (i).getLienForum ());

                host.attachView (textView);

                linearLayout.addView (textView);

                if (i < listeForums.size () - 1) {
                    ImageView imageView = (ImageView) inflater.inflate (AppResources.Layout.separator, null);

                    // The separator is inflated without a parent, so it gets explicit full-width
                    // params here, with side margins from the profil padding.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    int side = host.getContext().getResources().getDimensionPixelSize (AppResources.Dimen.profil_padding_Left_Right);
                    lp.setMargins (side, 0, side, 0);
                    linearLayout.addView (imageView, lp);

                }

                // With one forum, i == 0 applies only the top background, because the else-if
                // skips the bottom one; middle items keep the inflated background.
                if (i == 0) {
                    textView.setBackgroundResource (AppResources.Drawable.selector_roundbox_top);
                } else if (i == listeForums.size () - 1) {
                    textView.setBackgroundResource (AppResources.Drawable.selector_roundbox_bottom);
                }

            }
            result = true;
        }

        return result;
    }
}
