package th.co.welvolix.Grobal;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Groups the integer part of the typed amount in thousands with commas, e.g. "1234567.5" shows as
 * "1,234,567.5". The digits after the cursor stay after it, so typing in the middle works. Each
 * change the user makes is passed on to OnTextChanged; the text it gets may still hold commas.
 */
public class NumberTextWatcherForThousand implements TextWatcher {

    private EditText editText;
    private OnTextChanged onTextChanged;

    public NumberTextWatcherForThousand(EditText editText, OnTextChanged onTextChanged) {
        this.editText = editText;
        this.onTextChanged = onTextChanged;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        onTextChanged.onTextChangedListener(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String original = s.toString();
        String formatted = groupThousands(trimCommaOfString(original));
        if (formatted.equals(original)) {
            return;
        }

        // Counts the digits behind the cursor, then puts the cursor before as many digits of the
        // new text.
        int cursor = Math.max(0, Math.min(editText.getSelectionEnd(), original.length()));
        int after = trimCommaOfString(original.substring(cursor)).length();
        int position = formatted.length();
        while (after > 0 && position > 0) {
            position--;
            if (formatted.charAt(position) != ',') {
                after--;
            }
        }

        // Removed while the text is replaced, so the new text is not formatted and reported again.
        editText.removeTextChangedListener(this);
        editText.setText(formatted);
        editText.setSelection(position);
        editText.addTextChangedListener(this);
    }

    private static String groupThousands(String value) {
        int dot = value.indexOf('.');
        String integerPart = dot < 0 ? value : value.substring(0, dot);
        String decimalPart = dot < 0 ? "" : value.substring(dot);

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < integerPart.length(); i++) {
            if (i > 0 && (integerPart.length() - i) % 3 == 0) {
                builder.append(',');
            }
            builder.append(integerPart.charAt(i));
        }
        return builder.append(decimalPart).toString();
    }

    /**
     * "1,234.50" gives "1234.50".
     */
    public static String trimCommaOfString(String string) {
        return string.replace(",", "");
    }

    public interface OnTextChanged {
        void onTextChangedListener(CharSequence s, int start, int before, int count);
    }
}
