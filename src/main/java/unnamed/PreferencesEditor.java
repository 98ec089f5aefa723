/*
 * Entity over the QuestionsTable with the given columns. Each setter stores one value into its
 * column through putLong or putString.
 */
package unnamed;

import java.util.Locale;

/**
 * Typed setters writing a security question's fields into the security_questions columns.
 */
final public class PreferencesEditor
    extends BaseEntity
    implements PreferencesContract {

    public PreferencesEditor(final Column[] col) {
        super(QuestionsTable.getTable(), col);
    }

    public void setEnabled(boolean state) {
        // The boolean is stored as a long, 1 for true and 0 for false.
        putLong(QuestionsTable.activeColumn, state? 1L : 0L);
    }

    public void setTimestamp(long timestamp) {
        putLong(QuestionsTable.cloudIdColumn, timestamp);
    }

    public void setLocale(Locale lang) {
        // The Locale is stored as the text produced by LocaleUtils.toTag.
        putString(QuestionsTable.localeColumn, LocaleUtils.toTag(lang));
    }

    public void setUserName(String text) {
        putString(QuestionsTable.titleColumn, text);
    }

}
