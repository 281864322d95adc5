package unnamed;

/**
 * Saisie des smileys.
 */
public class SmileyPicker {

    /**
     * Écouteur d'un formulaire : fournit aussi aux règles de validation le texte de ses champs.
     */
    public interface OnSmileyListener extends ValidationRule.FieldProvider {

        @Override
        default String getFieldText(int fieldId) {
            return getPseudoText(fieldId);
        }

        default String getPseudoText(int fieldId) {
            return null;
        }

        default void onSmileySelected(int smileyId) {
        }

        default void onSmileyCountChanged(int smileyCount) {
        }

        default void onActionDone(int actionId) {
        }

        default void onActionCancelled(int requestCode) {
        }
    }
}
