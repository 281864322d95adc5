/*
 * Holds the message and captcha widgets of the new-message layout and hands them to a
 * MessagePostFragment presenter through getters. The presenter's setupListeners runs from
 * setPresenter or onActivityCreated until both a presenter and the message input exist. onStart
 * then has the presenter watch the message input and brings up the soft keyboard on it.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevan.R;

/**
 * Fragment handling the captcha, when needed (préparation d'un message).
 */
public class CaptchaFragment extends Fragment
{
    private static final String TAG = CaptchaFragment.class.getSimpleName();
    private View captchaLayout;
    private ImageView captchaImage;
    private EditText  captchaInput;
    private MessagePostFragment presenter;
    private TextView captchaTitle;
    /**
     * True once a presenter is set and the message input has been inflated. While it is false,
     * setPresenter and onActivityCreated call setupListeners again, so setupListeners can run more
     * than once if the presenter arrives before the view.
     */
    private boolean presenterReady = false;

	/**
     * The message input.
     */
    private EditText messageInput;

    public CaptchaFragment()
    {
    }

    /**
     * Sets the presenter before any view exists, so presenterReady stays false here and
     * onActivityCreated calls setupListeners again.
     */
    public CaptchaFragment(MessagePostFragment mpf)
    {
        setPresenter(mpf);
    }

    public TextView getCaptchaTitle()
    {
        return captchaTitle;
    }

    public void setPresenter(MessagePostFragment mpf)
    {
        presenter = mpf;
        if (presenter != null && !presenterReady)
            presenter.setupListeners();
        presenterReady = presenter != null && messageInput != null;
    }

    public View getCaptchaLayout()
    {
        return captchaLayout;
    }

    public ImageView getCaptchaImage()
    {
        return captchaImage;
    }

    public EditText getCaptchaInput()
    {
        return captchaInput;
    }

    public EditText getMessageInput()
    {
        return messageInput;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        if (presenter != null && !presenterReady)
            presenter.setupListeners();
        presenterReady = presenter != null && messageInput != null;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.messages_nouveau, container, false);
        captchaTitle = (TextView) view.findViewById(R.id.messages_nouveau_TextView_captcha_title);
        captchaLayout = view.findViewById(R.id.captcha_linearLayout);
        captchaImage = (ImageView) view.findViewById(R.id.capcha_ImageView);
        captchaInput = (EditText) view.findViewById(R.id.capcha_EditText);
        messageInput = (EditText) view.findViewById(R.id.messages_nouveau_EditText_message);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart()
    {
        // A presenter must be set by this point. Focus is requested before showSoftInput so the
        // keyboard attaches to the message input, and the window mode keeps the keyboard visible.
        presenter.watchEditText(messageInput);
        messageInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(messageInput, InputMethodManager.SHOW_IMPLICIT);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        super.onStart();
    }

}
