package unnamed;

/**
 * A contact picked to be invited to a MiDrive, by the address the invitation goes to.
 */
public class Invitee {

    public final String address;

    public Invitee(String address) {
        this.address = address;
    }
}
