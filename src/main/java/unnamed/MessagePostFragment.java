package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quabezo.common.widget.SmileysKeyboardView;
import com.prinevan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment used to write and post a message.
 *
 */
public abstract class MessagePostFragment extends RequestFragment implements KeyboardView.OnKeyboardActionListener, TextWatcher, View.OnClickListener, View.OnLongClickListener
{
	private static final String tagName = MessagePostFragment.class.getSimpleName();
	
	/**
	 * Called when the post button is clicked.
	 */
	protected abstract void onPostClicked();

	/**
	 * Captcha layout.
	 * @return
	 */
	protected abstract View getCaptchaLayout();
	
	/**
	 * Captcha text view.
	 * @return
	 */
	protected abstract View getCaptchaInfo();

	/**
	 * Captcha input edit text.
	 * @return
	 */
	protected abstract EditText getCaptchaInput(); 

	/**
	 * ImageView of the captcha, with a loading icon until it is downloaded.
	 * @return
	 */
	protected abstract ImageView getCaptchaImage();

	/**
	 * Edit text instance to insert the message.
	 * @return
	 */
	protected abstract EditText getMessageInput();

	/**
	 * LinearLayout containing the smileys keyboard.
	 * @return
	 */
	protected abstract LinearLayout getSmileysParent();

    protected ImageButton smileyButton;
	/**
	 * Smileys keyboard custom keyboard.
	 */
	protected SmileysKeyboardView smileysKeyboard;

    /**
     * Switches between the system keyboard and the smileys panel. The selection is read first and
     * written back afterwards, so the switch does not move the cursor or lose a selection.
     */
    public void toggleKeyboard(View v)
    {
        int start = getMessageInput().getSelectionStart();
        int end = getMessageInput().getSelectionEnd();

        if (isSmileysShown())
            showKeyboard(v, true);
        else
            hideKeyboard(v);

        getMessageInput().setSelection(start, end);
    }

	/**
	 * Scroll view that contains the smileys.
	 */
	protected ScrollView smileysContainer;

	/**
	 * Smileys keyboard button.
	 * @return
	 */
	protected abstract ImageButton getSmileysButton();
	
	/**
	 * Keyboard input type.
	 */
	protected int inputType;
	
	/**
	 * Wait for longpress timer.
	 */
	protected Timer longPressTimer;
	
	/**
	 * Timer task for the timer.
	 */
	protected TimerTask longPressTask;
	
	
	/**
	 * ToolBar at the button of the view.
	 */
	private ViewGroup toolbar;
	
	/**
	 * Button to post the form.
	 */
	private Button postButton;
	
	/**
	 * Is the captcha needed.
	 */
	protected boolean captchaNeeded;
	
	/**
	 * Loading image.
	 */
	private ImageDownloader captchaLoader;
	
	/**
	 * Is the toolbar visible.
	 */
	private boolean toolbarVisible;
	
	/**
	 * List of edit texts to watch for content.
	 */
	private List<EditText> editTexts = new ArrayList<EditText>();
	
	/**
	 * Captcha loading url.
	 */
	private String captchaUrl;
	
	/**
	 * Application context. Safe to use everywhere.
	 */
	public Context appContext;

	protected boolean ignoreTouch = false;
	
	protected boolean autoShowKeyboard = true;
	
	/**
	 * Should the smileys be restored.
	 */
	private boolean restoreSmileys = false;
	
	/**
	 * Should we show the toolbar ?
	 */
	protected abstract boolean shouldShowToolbar();
	
	/**
	 * Display or hide the captcha layout.
	 * @param visible
	 */
	protected void setCaptchaVisible(boolean visible)
	{
		if (getCaptchaInfo() != null && getCaptchaLayout() != null)
		{
			getCaptchaInfo().setVisibility(visible ? View.VISIBLE : View.GONE);
			getCaptchaLayout().setVisibility(visible ? View.VISIBLE : View.GONE);
			
			if (visible)
			{
				// Guards against adding the captcha input, and its text listener, twice when the
				// captcha is shown repeatedly.
				if (!editTexts.contains(getCaptchaInput()))
					watchEditText(getCaptchaInput());
			}
			else
				unwatchEditText(getCaptchaInput());
		}
	}
	
	/**
	 * Hide the smileys keyboard.
	 */
	public void hideSmileys()
	{
		if (smileysContainer != null)
		{
			smileysContainer.setVisibility(View.GONE);
			getSmileysButton().setImageResource(R.drawable.btn_smiley_icon);
		}
	}
	
	public void showSmileys()
	{
		if (smileysContainer != null)
		{
			smileysContainer.setVisibility(View.VISIBLE);
			getSmileysButton().setImageResource(R.drawable.btn_keyboard_icon);
		}
	}
	
	/**
	 * Display or hide the toolbar.
	 * @param visible
	 */
	protected void setToolbarVisible(boolean visible)
	{
		toolbarVisible = visible;
		
		toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Enables the post button depending on the content of the watched fields.
	 */
	protected void updatePostEnabled()
	{
		setPostEnabled(!EditTextUtils.hasEmptyText(editTexts));
	}

	/**
	 * Initalize needed views inside layout.
	 * @param layout
	 * @param savedInstanceState
	 */
	public void initViews(View layout, Bundle savedInstanceState)
	{
		toolbar = (ViewGroup) layout.findViewById(R.id.nouveau_message_RelativeLayout_Toolbar);
		postButton = (Button) layout.findViewById(R.id.nouveau_message_Button_Poster);
        smileyButton = (ImageButton) layout.findViewById(R.id.nouveau_message_ImageButton_smiley);
        postButton.setOnClickListener(this);

		// On restore, the saved flags take precedence over shouldShowToolbar. The captcha itself
		// is shown again later, in onStartLoad.
		if (savedInstanceState != null)
		{
			captchaNeeded = savedInstanceState.getBoolean("captchaneeded");
			captchaUrl = savedInstanceState.getString("captchaurl");
			toolbarVisible = savedInstanceState.getBoolean("toolbarvisible");
			setToolbarVisible(toolbarVisible);
			setPostEnabled(savedInstanceState.getBoolean("postenable"));
		}
		else
		{
			setToolbarVisible(shouldShowToolbar());
			setPostEnabled(false);
		}
	}
	
	/**
	 * Is the keyboard currently shown.
	 * @return
	 */
	public boolean isSmileysShown()
	{
		// Returns false until setupSmileysKeyboard has created both views.
		if (smileysContainer != null && smileysKeyboard != null)
			return smileysContainer.isShown();

		return false;
	}

	/**
	 * Loads the captcha image from the given url.
	 * @param url
	 */
	private void loadCaptcha(String url)
	{
		if (getCaptchaImage() != null)
		{
			// A new downloader is built for each load. onDetach only finishes the latest one.
			captchaLoader = new ImageDownloader.Builder(appContext, R.drawable.loading_black).build();
			captchaLoader.download(url, getCaptchaImage());
		}
	}
	
	/**
	 * Setup list listener.
	 * @param editText
	 */
	public void watchEditText(EditText editText)
	{
		editTexts.add(editText);
		editText.addTextChangedListener(this);
	}
	
	public void unwatchEditText(EditText editText)
	{
		if (editTexts.contains(editText))
		{
			editTexts.remove(editText);
			editText.removeTextChangedListener(this);
		}
	}
	
	public void showKeyboard(View v, boolean requestFocus)
	{
        if (appContext != null && smileysContainer != null)
		{
			hideSmileys();

            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
			
			// Show it without adding flag
            InputMethodManager focusManager = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            focusManager.showSoftInputFromInputMethod(v.getWindowToken(), 0);


            // Reset old datas.
			restoreInputType();
			
			if (requestFocus)
                showSoftKeyboard(getMessageInput());
		}
	}
	
	public void restoreInputType()
	{
        // inputType is captured in setupListeners before hideKeyboard switches the field to
        // TYPE_NULL. Before that capture it is still 0.
        getMessageInput().setInputType(inputType);
	}
	
	public void hideKeyboard(View v)
	{
		if (appContext != null && v != null)
		{
            InputMethodManager focusManager = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            focusManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

			// Keeps the window from reopening the soft keyboard while the smileys panel is shown.
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			// With TYPE_NULL the field stops asking for the soft keyboard, but it stays editable
			// through onText. The cursor is kept visible to show where smileys go.
			getMessageInput().setRawInputType(InputType.TYPE_NULL);
			getMessageInput().setCursorVisible(true);

			// The panel is shown after a short delay, once the soft keyboard hide request has been
			// issued, so both are not shown together.
			v.postDelayed(new Runnable()
            {
				@Override
				public void run()
				{
                    showSmileys();
                }
            }, 10L);
		}
	}
	
	/**
	 * Enable or disable the post button.
	 * @param enable
	 */
	protected void setPostEnabled(boolean enable)
	{
		postButton.setEnabled(enable);
		// 255 is fully opaque; 75 dims the button to about 29%.
		postButton.getBackground().setAlpha(enable ? 255 : 75);
	}
	
	/**
	 * Setup the smileys keyboard.
	 * @param smileyParent
	 * @param smileys
	 */
	@SuppressLint("ClickableViewAccessibility")
	protected void setupSmileysKeyboard(LinearLayout smileyParent, SmileyList smileys)
	{
		// Inflated without a parent. It is added to smileyParent below with the computed height.
		smileysContainer = (ScrollView) getActivity().getLayoutInflater().inflate(R.layout.smileys_keyboard, null);
		smileysKeyboard = (SmileysKeyboardView) smileysContainer.findViewById(R.id.smileys_keyboard);
		
		smileysKeyboard.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Only applies when the keyboard is taller than its scroll container, so part of
				// it is out of view.
				if (!isKeyboardHidden())
				{
			        Rect rectf = new Rect();
			        smileysContainer.getGlobalVisibleRect(rectf);
			        
			        if (event.getAction() == MotionEvent.ACTION_MOVE)
					{
						// Moves that leave the visible area of the container are consumed, so the
						// keyboard does not react to them.
						if (!rectf.contains((int) event.getRawX(), (int) event.getRawY()))
							return true;
					}
					else if (event.getAction() == MotionEvent.ACTION_CANCEL)
					{
						// A cancelled gesture drops the pending long press.
						cancelLongPressTimer();
					}
				}

				// Returning false lets the keyboard view handle the event as usual.
				return false;
			}
		});
		
		smileysKeyboard.setSmileys(smileys);
		smileysKeyboard.setOnKeyboardActionListener(this);

		// Computed after setSmileys, so getKeyboard can already give a height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, computeKeyboardHeight()); 
		smileyParent.addView(smileysContainer, params);
		
		hideSmileys();
	}
	
	protected boolean isKeyboardHidden()
	{
		return smileysKeyboard != null && smileysContainer != null && smileysKeyboard.getHeight() <= smileysContainer.getHeight();
	}
	
	protected int computeKeyboardHeight()
	{
		int smileysPerRow;
		int height;

		if (smileysKeyboard.getKeyboard() == null)
			return LinearLayout.LayoutParams.WRAP_CONTENT;

		int smileyWidth = getResources().getDimensionPixelSize(R.dimen.smileys_keyboard_key_size);
		int smileyPadding = getResources().getDimensionPixelSize(R.dimen.smileys_vertical_gap);
		
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			smileysPerRow = 3;
		else
			smileysPerRow = 2;

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Example: heightPixels 1920 and margin 100. A keyboard 1000 high gives 960-1000 = -40 >
		// -100, so the height is 640. A keyboard 1200 high gives -240, so the height is (key size
		// + gap) times 3 in portrait, or 2 in landscape.
		if (((metrics.heightPixels / 2) - smileysKeyboard.getKeyboard().getHeight() > -getResources().getDimensionPixelSize(R.dimen.smileys_keyboard_height_margin)))
			height = metrics.heightPixels / 3;
		else
			height = ((smileyWidth + smileyPadding) * smileysPerRow);

		return height;
	}
	
	/**
	 * Custom keyboard keystroke received. (interface requirements)
	 */
	@Override
	public void onKey(int primaryCode, int[] keyCodes)
	{
	}
	
	@Override
	public boolean onLongClick(View v)
	{
		// Consumes a long click on the message field while smileys are shown, so the default
		// long-click action does not run.
		return getMessageInput().equals(v) && isSmileysShown();
	}
	
	/**
	 * Custom keyboard key pressed.
	 */
	@Override
	public void onPress(int primaryCode)
	{
		// Each key press starts the 800 ms long-press wait; onRelease cancels it.
		startLongPressTimer();
	}
	
	/**
	 * Custom keyboard key released.
	 */
	@Override
	public void onRelease(int primaryCode)
	{
		cancelLongPressTimer();
	}
	
	@Override
	public void afterTextChanged(Editable s)
	{
		updatePostEnabled();
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}
	
	@SuppressLint("InlinedApi")
	public void showSoftKeyboard(EditText editText)
	{
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
	
	/**
	 * Save instant state values.
	 */
	@Override
	public void onSaveInstanceState(Bundle bundle)
	{
		bundle.putBoolean("toolbarvisible", toolbarVisible);
		// Saves the button's actual state, which may differ from what updatePostEnabled would
		// compute now.
		bundle.putBoolean("postenable", postButton.isEnabled());
		bundle.putBoolean("captchaneeded", captchaNeeded);
		bundle.putString("captchaurl", captchaUrl);
		bundle.putBoolean("smileysKeyboardShowingKey", isSmileysShown());
		super.onSaveInstanceState(bundle);
	}
	
	/**
	 * Shows the captcha again if it is still needed.
	 */
	@Override
	protected void onStartLoad(boolean firstLoad)
	{
		// Only on the first load, using captchaNeeded and captchaUrl restored in initViews.
		if (firstLoad && captchaNeeded)
		{
			setCaptchaVisible(captchaNeeded);
			loadCaptcha(captchaUrl);
		}
	}
	
	/**
	 * Text changed in watched fields.
	 */
	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count)
	{
	}
	
	public void handleResponseUrl(ServerError response)
	{
		String url = response.getCaptcha();
		
		if (!TextUtils.isEmpty(url))
		{
			captchaUrl = url;
			captchaUrl = captchaUrl.replace("jv://", appContext.getString(R.string.ws_base)).replace("http://ws.", "http://www.");
			setCaptchaVisible(true);
			loadCaptcha(captchaUrl);
			// setCaptchaVisible has already watched this input, so clearing it triggers
			// updatePostEnabled and disables posting until a captcha is typed.
			getCaptchaInput().setText("");
			getCaptchaInput().requestFocus();
			captchaNeeded = true;
		}
		else
		{
			setCaptchaVisible(false);
			captchaNeeded = false;
		}
	}
	
	/**
	 * Shows or hides the captcha as it is needed, and enables the post button accordingly.
	 */
	public void refreshCaptcha()
	{
		setCaptchaVisible(captchaNeeded);
		updatePostEnabled();
	}
	
	/**
	 * Keeps the application context and whether the smileys keyboard should be restored.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		appContext = getActivity().getApplicationContext();
		
		if (savedInstanceState != null)
		{
			if (savedInstanceState.getBoolean("smileysKeyboardShowingKey", false))
				restoreSmileys = true;
		}
	}
	
	/**
	 * Setup the smileys button, the message input and the smileys keyboard.
	 */
	protected void setupListeners()
	{
		SmileyList smileys = null;
		
		if (appContext != null)
			smileys = DataStore.getInstance(appContext).getSmileys();
		
		if (smileys != null)
		{
    		if (getSmileysParent() != null && getMessageInput() != null && getSmileysButton() != null)
    		{
    			getSmileysButton().setOnClickListener(this);
    			getMessageInput().setOnFocusChangeListener(new View.OnFocusChangeListener()
    			{
    				@Override
    				public void onFocusChange(View v, boolean hasFocus)
    				{
    					// Requires initViews to have set toolbar before the field can gain focus.
    					toolbar.findViewById(R.id.nouveau_message_TextView_smiley).setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    					if (hasFocus)
    						getSmileysButton().setVisibility(View.VISIBLE);
    					else
    					{
    						getSmileysButton().setVisibility(View.GONE);
    						// Losing focus hides the smileys panel and restores the input type,
    						// without refocusing the field.
    						showKeyboard(getMessageInput(), false);
    					}
    				}
    			});
    			
    			// Must be read before setupSmileysKeyboard and before any hideKeyboard call sets
    			// TYPE_NULL.
    			inputType = getMessageInput().getInputType();
    			setupSmileysKeyboard(getSmileysParent(), smileys);
    		}
		}
	}

    @Override
    public void onClick(View view)
    {
        // Both checks run; a view matches at most one of the buttons.
        if (postButton == view)
            onPostClicked();

        if (smileyButton == view)
            toggleKeyboard(smileyButton);
    }

	/**
	 * Unsubscribe loading dialog on fragment detach.
	 */
	@Override
	public void onDetach()
	{
		if (captchaLoader != null)
		{
			captchaLoader.finish();
			captchaLoader = null;
		}
		
		super.onDetach();
	}
	
	public boolean closeSmileys()
	{
		if (isSmileysShown())
		{
			hideSmileys();
	        restoreInputType();

			return true;
		}
		
		return false;
	}
	
	/**
	 * Stop the long press timer.
	 */
	protected void cancelLongPressTimer()
	{
		// Uses the same condition as startLongPressTimer, which never starts a timer when the
		// keyboard fits its container.
		if (!isKeyboardHidden() && longPressTask != null && longPressTimer != null)
		{
			longPressTask.cancel();
			longPressTimer.cancel();
			longPressTask = null;
			longPressTimer = null;
		}
	}
	
	/**
	 * Start a timer to wait for long press.
	 */
	protected void startLongPressTimer()
	{
		if (!isKeyboardHidden() && longPressTimer == null)
		{
			// A local copy lets the task cancel its own timer even after the fields have been
			// reset.
			final Timer timer = longPressTimer = new Timer();
			longPressTask = new TimerTask()
			{
				@Override
				public void run()
				{
					 // la tâche est passée : le fil du minuteur s'arrête, la suite se fait sur celui de l'interface
					 timer.cancel();
					 smileysContainer.post(new Runnable()
					 {
						 @Override
						 public void run()
						 {
							 // Runs on the UI thread after 800 ms held. The container asks its
							 // parents not to intercept the rest of the gesture. Clearing both
							 // fields lets the next press start a new timer.
							 smileysContainer.requestDisallowInterceptTouchEvent(true);
							 longPressTimer = null;
							 longPressTask = null;
						 }
					 });
				}
			};
			
			longPressTimer.schedule(longPressTask, 800L);
		}
	}
	
	/**
	 * Can be overidden. Not used in this fragment.
	 */
	@Override
	public void swipeDown()
	{
	}
	
	/**
	 * Can be overidden. Not used in this fragment.
	 */
	@Override
	public void swipeLeft()
	{
	}
	
	/**
	 * Can be overidden. Not used in this fragment.
	 */
	@Override
	public void swipeRight()
	{
	}
	
	/**
	 * Can be overidden. Not used in this fragment.
	 */
	@Override
	public void swipeUp()
	{
	}
	
	/**
	 * Return true if the captcha is needed.
	 * @return
	 */
	protected boolean isCaptchaNeeded()
	{
		return captchaNeeded;
	}
	
	/**
	 * Called when insert text ins the customkeyboard.
	 * Not supported by the base keyboard.
	 */
	@Override
	public void onText(CharSequence text)
	{
		int start, end;

		start = getMessageInput().getSelectionStart();
		end = getMessageInput().getSelectionEnd();
		
		// Example: with "hi" before the cursor, ":)" inserts "hi :) ". A text start or a preceding
		// space gets no leading space.
		if (start != 0 && getMessageInput().getText().charAt(start - 1) != ' ')
			text = " ".concat(text.toString());
		
		text = text.toString().concat(" ");
		
		// min and max handle a selection made backwards. Any selected text is replaced.
		getMessageInput().getText().replace(Math.min(start, end), Math.max(start, end), text, 0, text.length());
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		if (restoreSmileys && getSmileysButton() != null)
		{
			// Clicking reruns onClick and toggleKeyboard, reopening the smileys panel once after a
			// restore.
			getSmileysButton().performClick();
			restoreSmileys = false;
		}
	}
}
