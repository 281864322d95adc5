/*
 * Accepts a field whose text matches a regular expression.
 */
package unnamed;

public class PatternRule extends ValidationRule {

    private final String regex;

    public PatternRule(int fieldId, String regex, String message, FieldProvider provider) {
        super(fieldId, message, provider);
        this.regex = regex;
    }

    @Override
    protected boolean isValid(String text) {
        // String.matches needs the whole text to match, not just a part.
        return text.matches(regex);
    }
}
