/*
 * Field holder for two display phone number strings and a message, filled from JSON. parse never
 * returns null: when JsonUtils yields null it returns an instance with all fields null.
 */
package unnamed;

import com.brirotix.util.proguard.KeepFields;

import java.io.IOException;

public final class PhoneDisplay implements KeepFields {

    public String telephoneDisplayDigits;
    public String backupTelephoneDisplayDigits;
    public String message;

    public static PhoneDisplay parse(JsonSource source) throws IOException {
        PhoneDisplay phoneDisplay = JsonUtils.fromJson(source, PhoneDisplay.class);
        return phoneDisplay != null ? phoneDisplay : new PhoneDisplay();
    }
}
