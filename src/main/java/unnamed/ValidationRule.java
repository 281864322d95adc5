package unnamed;

/**
 * Règle de validation d'un champ de formulaire, lu auprès de son fournisseur.
 */
public abstract class ValidationRule {

    /**
     * Fournit le texte des champs d'un formulaire, par identifiant de champ.
     */
    public interface FieldProvider {
        String getFieldText(int fieldId);
    }

    private final int fieldId;
    private final String message;
    private final FieldProvider provider;

    public ValidationRule(int fieldId, String message, FieldProvider provider) {
        this.fieldId = fieldId;
        this.message = message;
        this.provider = provider;
    }

    protected abstract boolean isValid(String text);

    public boolean validate() {
        String text = provider.getFieldText(fieldId);
        return isValid(text == null ? "" : text);
    }

    public String getMessage() {
        return message;
    }
}
