/*
 * Holds attribute id arrays for custom styles, each followed by index constants into that array.
 * Together they let the arrays be used where generated R.styleable arrays would be, and values are
 * read by index. Each index constant must stay equal to its attribute's position in the array
 * declared just above it.
 */
package unnamed;

/** Identifiants des attributs declares (equivalents de R.styleable), centralises ici
 *  pour simplifier l'accès aux attributs.
 */
public final class StyleableIds {

	/**
	 * Arrays and their index constants are grouped here by the style or widget they belong to.
	 */
	public final static class AttrIds {
		
		/* Style du actionbar-compat */
		public final static int[] AppTheme = {2130771968, 2130771969, 2130771970, 2130771971};
			/**
			 * Index 0 to 3 address the four AppTheme entries in order, so index 3 is the last
			 * entry.
			 */
			public final static int AppTheme_actionbarCompatTitleStyle            = 0;
			public final static int AppTheme_actionbarCompatItemStyle             = 1;
			public final static int AppTheme_actionbarCompatItemHomeStyle         = 2;
			public final static int AppTheme_actionbarCompatProgressIndicatorStyle= 3;
	
		/* Style du widget BezelImageView */
		public final static int[] BezelImageView = {2130771972, 2130771973};
			/**
			 * Two-entry array, so only indexes 0 and 1 are valid.
			 */
			public final static int BezelImageView_maskDrawable  = 0;
			public final static int BezelImageView_borderDrawable = 1;
			
		/* Style du widget ElementWithDeleteHelper */
		public final static int[] ElementWithDeleteHelper = {2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979};
			/**
			 * Indexes 0 through 5 match the six entries of ElementWithDeleteHelper in declaration
			 * order; reordering the array would shift every one of them.
			 */
			public final static int ElementWithDeleteHelper_text                  = 0;
			public final static int ElementWithDeleteHelper_addbutton             = 1;
			public final static int ElementWithDeleteHelper_initialTextViewId     = 2;
			public final static int ElementWithDeleteHelper_maxLines              = 3;
			public final static int ElementWithDeleteHelper_order                 = 4;
			public final static int ElementWithDeleteHelper_disableClickWhenMaxReached = 5;
		
		/* Style du widget FragmentDestinataires */
		public final static int[] FragmentDestinataires = {2130771980};
			/**
			 * Single-entry array, so 0 is its only index.
			 */
			public final static int FragmentDestinataires_layoutId                 = 0;	
			
	}
}
