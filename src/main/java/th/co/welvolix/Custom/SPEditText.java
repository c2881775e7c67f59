package th.co.welvolix.Custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that reports the back key pressed while the soft keyboard is up, before the keyboard
 * consumes it.
 */
public class SPEditText extends AppCompatEditText {

    private OnBackPressListener mOnImeBack;

    public SPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Reported on release only, so one press calls the listener once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mOnImeBack != null) {
                mOnImeBack.onImeBack(this, getText().toString());
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Passing null removes the listener.
     */
    public void setOnEditTextImeBackListener(OnBackPressListener listener) {
        mOnImeBack = listener;
    }

    public interface OnBackPressListener {
        void onImeBack(SPEditText ctrl, String text);
    }
}
