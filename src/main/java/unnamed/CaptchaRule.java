package unnamed;

/**
 * Le code de confirmation a exactement la longueur demandée.
 */
public class CaptchaRule extends ValidationRule {

    private final int length;

    public CaptchaRule(int fieldId, int length, String message, FieldProvider provider) {
        super(fieldId, message, provider);
        this.length = length;
    }

    @Override
    protected boolean isValid(String text) {
        return text.trim().length() == length;
    }
}
