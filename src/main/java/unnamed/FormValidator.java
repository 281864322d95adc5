package unnamed;

import java.util.ArrayList;

/**
 * Applique des règles aux champs d'un formulaire et rassemble leurs messages d'erreur.
 */
public class FormValidator {

    private final String header;
    private final ArrayList<ValidationRule> rules = new ArrayList<ValidationRule>();
    private String separator = "";
    private boolean stopOnFirstError;

    public FormValidator(String header) {
        this.header = header;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public void setStopOnFirstError(boolean stop) {
        stopOnFirstError = stop;
    }

    public void setReportAll(boolean reportAll) {
        stopOnFirstError = !reportAll;
    }

    public void addRule(ValidationRule rule) {
        rules.add(rule);
    }

    /**
     * @return les messages des règles non respectées, null si le formulaire est valide
     */
    public String validate() {
        StringBuilder errors = new StringBuilder();
        for (ValidationRule rule : rules) {
            if (!rule.validate()) {
                errors.append(errors.length() == 0 ? header : separator).append(rule.getMessage());
                if (stopOnFirstError) {
                    break;
                }
            }
        }
        return errors.length() == 0 ? null : errors.toString();
    }
}
