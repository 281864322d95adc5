/*
 * Accepts a field whose text length lies within an inclusive range.
 */
package unnamed;

public class LengthRule extends ValidationRule {

    private final int min;
    private final int max;

    public LengthRule(int fieldId, int min, int max, String message, FieldProvider provider) {
        super(fieldId, message, provider);
        this.min = min;
        this.max = max;
    }

    @Override
    protected boolean isValid(String text) {
        // With min 3 and max 15, "ab" fails and "abc" passes. A null field arrives as "", so any
        // min above 0 rejects it.
        return text.length() >= min && text.length() <= max;
    }
}
