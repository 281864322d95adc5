/*
 * Keyboard view that shows a list of smileys as a grid of square keys and fills in their icons
 * from the network. setSmileys builds a SmileysKeyboard, which places one key per smiley and uses
 * a bundled drawable when one is found by file name, otherwise the code as label. It then starts a
 * download for each URL. The loader listener maps each finished URL back to a smiley code, swaps
 * that key's icon and redraws it. When every download ends, all keys are redrawn. Key icons,
 * downloaded or bundled, are scaled by scaleBitmap to fit a key.
 */
package com.quabezo.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppResources;
import unnamed.CompletionListener;
import unnamed.ImageDownloader;
import unnamed.ImageLoadListener;
import unnamed.LoadError;
import unnamed.Smiley;
import unnamed.SmileyList;

public class SmileysKeyboardView extends KeyboardView {

	private static final String logTag = SmileysKeyboardView.class.getSimpleName();
	private SmileyList smileys;
	/**
	 * Set by the SmileysKeyboard constructor: screen width minus the side padding on both sides.
	 */
	private int keyboardWidth = 0;
	/**
	 * The field initializer runs after the KeyboardView constructor, so getContext() is already
	 * available; loads pass a null view, so results only arrive through the listener set below.
	 */
	private ImageDownloader imageLoader = new ImageDownloader.Builder(getContext(), 0).setCachePriority(2).setThreadCount(8)
			.disableDelay().build();

	public SmileysKeyboardView(Context context, AttributeSet attribs) {
		super(context, attribs);

		imageLoader.setListener(new ImageLoadListener() {

			@Override
			public void onLoadingStarted(String imageUri) {
			}

			@Override
			public void onLoadingComplete(String imageUri, final Bitmap bitmap) {
				final String smileyText = findSmileyText(imageUri);
				if (smileyText != null) {
					final int keyIndex = setSmileyIcon(smileyText, new BitmapDrawable(getResources(), bitmap));
					// The icon is swapped on every version, but the single-key redraw is posted to
					// the UI thread only from FROYO on; older versions rely on the full redraw in
					// onFinished.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
						SmileysKeyboardView.this.post(new Runnable() {

							@Override
							public void run() {
								invalidateKey(keyIndex);
							}
						});
					}
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, LoadError error) {
			}

			@Override
			public Bitmap postProcess(String imageUri, Bitmap bitmap) {
				return scaleBitmap(bitmap);
			}
		});

		imageLoader.setOnFinishedListener(new CompletionListener() {

			@Override
			public void onFinished() {
				// Posted so the redraw and the loader shutdown happen on the UI thread after the
				// last load.
				SmileysKeyboardView.this.post(new Runnable() {

					@Override
					public void run() {
						invalidateAllKeys();
						imageLoader.finish();
					}
				});
			}

			@Override
			public void onError(String e) {}
		});
	}

	/**
	 * Scales the image by screen density, then shrinks it so its longer side equals the key size,
	 * keeping the ratio. Example with density 2, a 30x20 image and 48 px keys: 60x40, ratio 60/48
	 * = 1.25, result 48x32.
	 */
	private Bitmap scaleBitmap(Bitmap img) {
		Bitmap bitmap = null;

		float width = img.getWidth();
		float height = img.getHeight();
		int keySize = getContext().getResources().getDimensionPixelSize(AppResources.Dimen.smileys_keyboard_key_size);

		// adapte taille smiley avec densité ecran.
		float desity = getResources().getDisplayMetrics().density;
		if (desity > 1.0f) {
			width *= desity;
			height *= desity;
		}

		// comparaison de la taille largeur/hauteur de l'image
		if (width >= height) {
			// redimension de l'image si necessaire.
			if (width > keySize) {
				if (width == height) {
					width = height = keySize;
				} else {
					float p = width / keySize;
					height /= p;
					width = keySize;
				}
			}

		} else {
			// redimension de l'image si necessaire.
			if (height > keySize) {
				float p = height / keySize;
				width /= p;
				height = keySize;
			}
		}

		// A zero width skips scaling and the original bitmap is returned.
		if (width != 0) {
			bitmap = Bitmap.createScaledBitmap(img, Math.round(width), Math.round(height), true);
		}
		// s'il n'y a pas d'image redimensionnée, on garde l'image d'origine.
		if (bitmap == null) {
			bitmap = img;
		}

		return bitmap;
	}

	/**
	 * Returns the index of the updated key, or the key count when no key has that code.
	 */
	public int setSmileyIcon(String text, Drawable image) {
		return ((SmileysKeyboard) getKeyboard()).setKeyIcon(text, image);
	}

	protected String findSmileyText(String url) {
		for (Smiley smiley : smileys.getSmileys()) {
			if (url.equals(smiley.getUrl())) {
				return smiley.getCode();
			}
		}
		return null;
	}

	/**
	 * Downloads go in list order and stop at the first smiley with no URL, so later smileys keep
	 * their bundled icon or label.
	 */
	public void downloadBitmaps() {
		for (Smiley smiley : smileys.getSmileys()) {

			if (smiley.getUrl() == null) {
				// arrêt à la première image sans url
				break;
			}

			imageLoader.download(smiley.getUrl(), null);
		}
	}

	protected Class<?> getRClassForProject() {
		return AppResources.Drawable.class;
	}

	protected Resources getResourcesForProject() {
		return getResources();
	}

	/**
	 * The keyboard must be set before downloads start, because the load callback casts
	 * getKeyboard() to SmileysKeyboard; a null list leaves the current keyboard in place.
	 */
	public void setSmileys(SmileyList smileys) {
		this.smileys = smileys;
		if (this.smileys != null) {
			setKeyboard(new SmileysKeyboard(getContext(), this.smileys));
			downloadBitmaps();
		}
	}

	/**
	 * Lays out its own keys instead of using rows from the XML layout, and reports its own height,
	 * width and key lists to the view.
	 */
	class SmileysKeyboard extends Keyboard {
		List<Key> keys;
		int horizontalGap = 0;
		int verticalGap = 0;
		int minWidth = 0;
		int keyboardHeight = 0;
		int sidePadding = 0;

		public SmileysKeyboard(Context context, SmileyList smileys) {
			super(context, AppResources.Layout.smileys_keyboard);

			sidePadding = getContext().getResources().getDimensionPixelSize(AppResources.Dimen.profil_padding_Left_Right);
			keyboardWidth = context.getResources().getDisplayMetrics().widthPixels - sidePadding * 2;
			int keySize = getContext().getResources().getDimensionPixelSize(AppResources.Dimen.smileys_keyboard_key_size);
			int verticalPadding = getContext().getResources().getDimensionPixelSize(AppResources.Dimen.smileys_vertical_gap);

			// Example with 290 px width and 48 px keys: 6 columns leave 2 px, gap 2/5 = 0, so it
			// drops to 5 columns, 50 px left, gap 50/4 = 12; as 50 > 48, rows also shift right by
			// 50.
			int cols = keyboardWidth / keySize;
			float leftoverSpace = 0;
			int gap = 0;
			// réduit le nombre de colonnes jusqu'à obtenir un espacement non nul (une seule colonne n'en a pas)
			while (gap == 0 && cols > 1) {
				leftoverSpace = keyboardWidth - keySize * cols;
				gap = (keyboardWidth - keySize * cols) / (cols - 1);
				if (gap == 0) {
					cols--;
				}
			}

			int additionnalPadding = 0;
			if (Math.round(leftoverSpace) > keySize) {
				additionnalPadding = Math.round(leftoverSpace);
			}

			keys = new ArrayList<Key>();
			Row currentRow = new Row(this);
			int currentX = 0, currentY = 0, counterX = 0;

			currentRow.defaultHeight = keySize;
			currentRow.defaultWidth = keySize;
			currentRow.defaultHorizontalGap = horizontalGap;
			currentRow.verticalGap = verticalGap;

			currentX = sidePadding + additionnalPadding;
			currentY = verticalPadding;
			counterX = 0;
			minWidth = 0;

			for (Smiley smiley : smileys.getSmileys()) {
				BitmapDrawable image = null;

				Drawable drawable = smiley.getFileName() != null ? getDrawableByName(smiley.getFileName()) : null;
				if (drawable != null) {
					Bitmap b = ((BitmapDrawable) drawable).getBitmap();
					image = new BitmapDrawable(getResources(), scaleBitmap(b));
				}

				// si trop dans la colonne a droite
				if (counterX >= cols
						|| (currentX + keySize) > keyboardWidth + sidePadding - additionnalPadding) {
					counterX = 0;
					currentX = sidePadding;
					if (Math.round(leftoverSpace) > keySize) {
						currentX += Math.round(leftoverSpace);
					}
					currentY += verticalPadding / 2 + keySize;
				}

				Key key = new Key(currentRow);
				key.x = currentX;
				key.y = currentY;
				key.width = keySize;
				key.height = keySize;

				if (image != null) {
					key.icon = image;
					key.label = null;
				} else {
					key.icon = null;
					key.label = smiley.getCode();
				}
				key.text = smiley.getCode();
				// A single code of 0; a key is matched by its text, which the view commits as the
				// smiley code.
				key.codes = new int[1];
				counterX++;
				currentX += key.width + gap;
				keys.add(key);
				if (currentX > minWidth) {
					minWidth = currentX;
				}
			}
			// The height includes the last row plus the padding again below it.
			keyboardHeight = currentY + keySize + verticalPadding;
		}

		public int setKeyIcon(String code, Drawable drawableReference) {
			int keyIndex = 0;
			for (Key key : keys) {
				if (code.equals(key.text.toString())) {
					key.icon = drawableReference;
					if (drawableReference != null) {
						key.label = null;
					}
					break;
				} else {
					keyIndex++;
				}
			}
			return keyIndex;
		}

		/**
		 * Finds a static int field of that name on the resource class by reflection; a missing
		 * field or a zero id gives null, and any reflection error is printed, not thrown.
		 */
		public Drawable getDrawableByName(String name) {
			int id = 0;

			if (name != null) {
				try {
					Field field = null;

					field = getRClassForProject().getDeclaredField(name);
					id = field.getInt(getRClassForProject());
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}

			return id != 0 ? getResourcesForProject().getDrawable(id) : null;
		}

		@Override
		public int getHeight() {
			return keyboardHeight;
		}

		@Override
		public List<Key> getKeys() {
			return keys;
		}

		@Override
		public int getMinWidth() {
			return minWidth;
		}

		@Override
		public int[] getNearestKeys(int x, int y) {
			int[] arrel;
			for (int i = 0; i < keys.size(); i++) {
				if (keys.get(i).isInside(x, y)) {
					arrel = new int[1];
					arrel[0] = i;
					return arrel;
				}
			}
			arrel = new int[0];
			return arrel;
		}

	}

}
