/*
 * Suggestion list that shows each User's pseudo, tinted with the user's couleur when that string
 * is a valid color. The list stays null until setItems is called, and an empty or missing list
 * shows no rows. Row views are recycled and rebound on each getView call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinevan.R;

import java.util.ArrayList;

/**
 * <p>Adapteur pour la liste de suggere d'auto completion des pseudo dans les destinataires de post de forum ou de message
 * prive
 * 
 *
 */
public class SuggestAdapter extends BaseAdapter {

	private static final String TAG = SuggestAdapter.class.getSimpleName();
	
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Null until the first setItems call.
	 */
	private ArrayList<User> items;
	
	public SuggestAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	public void setItems(ArrayList<User> items) {
		this.items = items;
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before any suggestions
		// arrive.
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with the parent but without attaching keeps the parent's layout params for the
        // row.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_item_suggest, parent, false);
        
        TextView txt = (TextView)convertView.findViewById(R.id.suggest_TextView);
        
        // Skips binding when the position is past the current list; the recycled row then keeps
        // whatever text it last had.
        if (items.size() > position) {
        
	        User user = items.get(position);
	        
	        // set pseudo
	        txt.setText(user.getPseudo());
	        
	        // color pseudo
	        if (StringUtils.isColor(user.getCouleur()))
	        	txt.setTextColor(Color.parseColor(user.getCouleur()));
	        else
	        	txt.setTextColor(context.getResources().getColorStateList(R.drawable.selector_text_noir_blanc_blanc));
        }
        
        return convertView;
	}
	
}
