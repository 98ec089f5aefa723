/*
 * Reflection view of a class: parent info, target class and members.
 */
package unnamed;

import java.lang.reflect.Member;

public interface TypeInfo {
    TypeInfo getParent();
    Class<?> getTargetClass();
    Member[] getMembers();
}
