package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinevan.R;
import com.prinevan.widget.RelativeLayoutBoiteReceptionWithLargeTouchArea;

import java.util.ArrayList;

/**
 * Adapter for the message box list. It is also the click listener of every plus icon and the
 * checked-change listener of every checkbox. The row is found from the ListView position when the
 * event fires.
 */
public class BoiteAdapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	/**
	 * Five spaces put in front of every subject in getView.
	 */
	private final String SEPARATOR = "     ";
	
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<BoiteMessage> items;
	
	private BoiteListener boiteListener;
	private MessageBox boiteType;
	private ListView listView;
	
	public BoiteAdapter(Context context, ListView listView, ArrayList<BoiteMessage> items, BoiteListener boiteListener, MessageBox boiteType) {
		this.context = context;
		this.listView = listView;
		this.items = items;
		this.inflater = LayoutInflater.from(this.context);
		this.boiteListener = boiteListener;
		this.boiteType = boiteType;
	}
	
	public void setItems(ArrayList<BoiteMessage> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// items must not be null: the constructor and setItems need a list, even an empty one.
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change when setItems swaps the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        BoiteViewHolder holder;
        
        if (convertView == null) {
        	
        	// The root of the item layout must be this class, or the cast throws
        	// ClassCastException.
        	RelativeLayoutBoiteReceptionWithLargeTouchArea container = (RelativeLayoutBoiteReceptionWithLargeTouchArea)inflater.inflate(R.layout.boite_de_reception_item_container, null);
        	holder = new BoiteViewHolder();
            holder.container = container;
            holder.separator = (ImageView) container.findViewById(R.id.forums_liste_topics_item_separator_1);
            holder.title = (TextView) container.findViewById(R.id.forums_liste_topics_item_title);
            holder.pseudo = (TextView)  container.findViewById(R.id.forums_liste_topics_item_pseudo);
            holder.plusIcon = (ImageView)  container.findViewById(R.id.boite_de_reception_item_plus);
            // Listeners are set once per inflated row. Rows are recycled, so the row position is
            // looked up when the click happens, not here.
            holder.plusIcon.setOnClickListener(this);
            holder.time = (TextView) container.findViewById(R.id.forums_liste_topics_item_heure);
            holder.picto = (ImageView)  container.findViewById(R.id.forums_liste_topics_item_picto);
            holder.checkBox = (CheckBox)  container.findViewById(R.id.boite_de_reception_item_checkbox);
            holder.checkBox.setOnCheckedChangeListener(this);
            
            // onCheckedChanged reads this holder through the checkbox's grandparent, so the
            // checkbox must sit exactly two levels below the container.
            container.setTag(holder);
            
            convertView = container;
        }
        else
        	holder = (BoiteViewHolder) convertView.getTag();
        
        BoiteMessage item = (BoiteMessage) getItem(position);
        
        StringBuilder sb = new StringBuilder();
        sb.append(SEPARATOR).append(item.getSujet());
        holder.title.setText(sb.toString());
        
        // DIFF BETWEEN RECEPTION AND ENVOI
        bindItem(holder, item);
        
        holder.time.setText(item.getDate());
        
        // We remove CheckedChangeListener to avoid detecting a change when update the view
 		holder.checkBox.setOnCheckedChangeListener(null);
 		    	
        // Is the current checkbox checked
        boolean isChecked = boiteListener.isChecked(position);
        
        // The checked state is kept by BoiteListener, not by the recycled view.
        holder.checkBox.setChecked(isChecked);
        
        // We add back our CheckedChangeListener
        holder.checkBox.setOnCheckedChangeListener(this);
        
        // Runs after the checked state is known, because a checked row overrides the alternating
        // background.
        applyRowStyle(holder, position, isChecked);
        
    	// Both branches set the color and the picto, so a recycled row never keeps the read state
    	// of another message.
    	if (item.isRead()) {
            holder.title.setTextColor(context.getResources().getColorStateList(R.drawable.selector_text_forums_gris_gris_white));
            holder.picto.setImageResource(R.drawable.picto_enveloppe_gris);
    	}
    	else {
			holder.title.setTextColor(context.getResources().getColorStateList(R.drawable.selector_text_forums_bleu_bleu_blanc));
            holder.picto.setImageResource(R.drawable.picto_enveloppe);
    	}
    	
    	holder.time.setTextColor(context.getResources().getColorStateList(R.drawable.selector_text_mp_darkgris_darkgris_white));
        
        return convertView;
	}
	
	/**
	 * Even rows get a blue separator and odd rows a grey one. The selected background wins over
	 * the alternating one. For example, position 3 when checked gets the selected background and a
	 * grey separator.
	 */
	private void applyRowStyle(BoiteViewHolder holder, int position, boolean isCheckboxChecked) {
		// Dans le cas pair
        if (position % 2 == 0)
        	holder.separator.setImageResource(R.color.forum_topic_separator_blue);
        else
        	holder.separator.setImageResource(R.color.forum_topic_separator_gris);
        
        if (isCheckboxChecked)
        	holder.container.setBackgroundResource(R.color.mp_boite_reception_selected_background);
        else if (position % 2 == 0)
        	holder.container.setBackgroundResource(R.drawable.selector_forum_topics_item_background1);
        else
        	holder.container.setBackgroundResource(R.drawable.selector_forum_topics_item_background2);
	}
	
	/**
	 * Fills in the pseudo and the plus icon for the box type. Every view changed in one branch
	 * must be set again in the others, because the row may be recycled.
	 */
	private void bindItem(BoiteViewHolder holder, BoiteMessage item) {
		switch(boiteType) {
		case BOITE_RECEPTION:
            holder.pseudo.setText(item.getAuteur());
			// Si il n'y a pas de couleur lisible pour le pseudo, on prends la couleur du resource color par default
			if (!StringUtils.isColor(item.getCouleurAuteur()))
				holder.pseudo.setTextColor(context.getResources().getColorStateList(R.drawable.selector_text_mp_darkgris_darkgris_white));
			else
	            holder.pseudo.setTextColor(Color.parseColor(item.getCouleurAuteur()));
			
            // Reception rows never show the plus icon.
            holder.plusIcon.setVisibility(View.GONE);
			break;
        
		case BOITE_ENVOI:
			// if recipients is not null and has at least one element 
			if (item.getDestinataires() != null && item.getDestinataires().getRecipients() != null && item.getDestinataires().getRecipients().size() > 0) {
				
				// Only the first recipient is shown. The plus icon marks that there are more.
				Recipient recipient = item.getDestinataires().getRecipients().get(0); 
				holder.pseudo.setText(recipient.getPseudo());
				
				// Si il n'y a pas de couleur lisible pour le pseudo, on prends la couleur du resource color par default
				if (!StringUtils.isColor(recipient.getCouleur()))
					holder.pseudo.setTextColor(context.getResources().getColorStateList(R.drawable.selector_text_noir_noir_blanc));
				else
		            holder.pseudo.setTextColor(Color.parseColor(recipient.getCouleur()));
				
				// With two or more recipients, the plus icon is shown and the large touch area is
				// turned on. With one, both are turned off.
				if (item.getDestinataires().getRecipients().size() > 1) {
		            holder.plusIcon.setVisibility(View.VISIBLE);
		            holder.container.enableLargeTouchArea();
				}
				else {
		            holder.plusIcon.setVisibility(View.GONE);
		            holder.container.disableLargeTouchArea();
				}
			}
			else {
				// pas de destinataire : la ligne recyclée ne garde rien de la précédente
				holder.pseudo.setText(null);
				holder.plusIcon.setVisibility(View.GONE);
				holder.container.disableLargeTouchArea();
			}
			break;
		
		default:
			// Any other MessageBox value is rejected, so a new box type needs its own case here.
			throw new IllegalStateException("Cannot be somthing else than RECEPTION or ENVOI");
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// INVALID_POSITION means the view no longer maps to a row, and the event is ignored.
		int position = listView.getPositionForView(buttonView);
		if (position != ListView.INVALID_POSITION) {
			boiteListener.setChecked(position, isChecked);
			// Goes up two parents from the checkbox to the container that holds the holder tag.
			applyRowStyle((BoiteViewHolder)((View)buttonView.getParent().getParent()).getTag(), position, isChecked);
		}
	}

	@Override
	public void onClick(View v) {
		// The position is resolved at click time, because the icon's row may have been recycled.
		int position = listView.getPositionForView(v);
		if (position != ListView.INVALID_POSITION)
			boiteListener.onPlusClicked(position);
	}
	
	/**
	 * Caches the row's views. Only this adapter creates it.
	 */
	static final class BoiteViewHolder {
        RelativeLayoutBoiteReceptionWithLargeTouchArea container;
        ImageView separator;
        TextView title;
        TextView pseudo;
        ImageView plusIcon;
        TextView time;
        ImageView picto;
        CheckBox checkBox;

        private BoiteViewHolder() {
        }
    }
	
}
