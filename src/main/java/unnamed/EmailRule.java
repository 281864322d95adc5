package unnamed;

import android.util.Patterns;

public class EmailRule extends ValidationRule {

    public EmailRule(int fieldId, String message, FieldProvider provider) {
        super(fieldId, message, provider);
    }

    @Override
    protected boolean isValid(String text) {
        // matches() requires the whole text to be an address; containing one somewhere is not
        // enough.
        return Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }
}
