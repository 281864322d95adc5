/*
 * Shows each UndesirableUser's pseudo in a row with a delete image, reusing recycled rows through
 * a view holder. One shared click listener serves every delete image. It maps the clicked view
 * back to its row position through the ListView and hands that position to OnRemoveListener. The
 * adapter never removes anything from its own list. A change only shows after setItems, which
 * swaps the list and triggers a redraw.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinevan.R;

import java.util.ArrayList;

/**
 * <p>Adapteur pour la vue indesirables
 *
 */
public class IndesirablesAdapter extends BaseAdapter implements View.OnClickListener {
	
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<UndesirableUser> items;
	
	/**
	 * Kept only so onClick can turn a clicked child view back into its row position.
	 */
	private ListView listView;
	
	private OnRemoveListener remover;
	
	public IndesirablesAdapter(Context context, ListView listView, ArrayList<UndesirableUser> items, OnRemoveListener remover) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
		this.remover = remover;
		this.listView = listView;
	}
	
	/**
	 * The new list must not be null, because getCount calls size on it without a check.
	 */
	public void setItems(ArrayList<UndesirableUser> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id does not follow a user when rows are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        IndesirableViewHolder holder;
        
        // The holder and the click listener are attached only when a row is first inflated;
        // recycled rows keep both, and only the text is rebound below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.indesirables_item, null);
            holder = new IndesirableViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.indesirables_item_TextView_nom);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.indesirables_item_ImageView_del);
            holder.deleteButton.setOnClickListener(this);
            convertView.setTag(holder);
        }
        else
        	holder = (IndesirableViewHolder) convertView.getTag();
        
        UndesirableUser item = (UndesirableUser) getItem(position);
        
        holder.textView.setText(item.getPseudo());
        
        return convertView;
	}
	
	@Override
	public void onClick(View v) {
		// getPositionForView resolves from the clicked image up to its row; it yields
		// INVALID_POSITION when the view no longer belongs to a visible row, and that click is
		// then ignored.
		int position = listView.getPositionForView(v);
		if (position != ListView.INVALID_POSITION)
			remover.onRemove(position);
	}
	

	
	/**
	 * Caches the row's child views in the row tag so rebinding avoids repeated findViewById calls.
	 */
	static final class IndesirableViewHolder {
        TextView textView;
        ImageView deleteButton;

        private IndesirableViewHolder() {
        }
    }
	
    public interface OnRemoveListener {

    	public void onRemove(int position);
		
	}
}
