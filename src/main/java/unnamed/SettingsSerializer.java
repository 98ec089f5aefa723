/*
 * Copies a question's timestamp, enabled flag, user name and locale into an editor, and lists four
 * question table columns in a fresh array on each call.
 */
package unnamed;

public final class SettingsSerializer {
  public void copyFields(EntityRecord to, Question item, PreferencesEditor editor) {
    editor.setTimestamp(item.timestamp);
    editor.setEnabled(item.enabled);
    editor.setUserName(item.userName);
    editor.setLocale(item.locale);
  }

  public Column[] getItemTypes() {
    return new Column[] {
        QuestionsTable.cloudIdColumn, QuestionsTable.activeColumn, QuestionsTable.titleColumn, QuestionsTable.localeColumn
    };
  }
}
