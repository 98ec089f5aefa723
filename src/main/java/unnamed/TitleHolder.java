package unnamed;

/**
 * Mutable holder for a list of titles. The field starts out null.
 */
public final class TitleHolder {
  public QuestionList<String> titles;
}
