/*
 * Two interaction kinds, each printed through toString as its label string.
 */
package unnamed;

public enum InteractionType {
    CLICK("click"), INVITATION_ACCEPTED("invitationAccept");

    public String label;

    InteractionType(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
