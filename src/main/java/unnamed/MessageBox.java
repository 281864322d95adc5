/*
 * Maps the two message boxes to the string codes "1" and "2" that requests send as the box
 * parameter.
 */
package unnamed;

public enum MessageBox {
    BOITE_RECEPTION("1"),
    BOITE_ENVOI("2");

    private String value;

    MessageBox(String value) {
        this.value = value;
    }

    /**
     * Any value other than "1" or "2" returns null. A null value throws NullPointerException at
     * value.equals.
     */
    public static MessageBox fromValue(String value) {
        MessageBox box = null;

        if (value.equals(BOITE_RECEPTION.getValue())) {
            box = BOITE_RECEPTION;
        } else if (value.equals(BOITE_ENVOI.getValue())) {
            box = BOITE_ENVOI;
        }
        return box;
    }

    public String getValue() {
        return value;
    }
}
