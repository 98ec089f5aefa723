package unnamed;

/**
 * Type description exposing its parent, target class and members.
 */
public interface TypeInfo {
    TypeInfo getParent();
    Class<?> getTargetClass();
    Member[] getMembers();
}
