/*
 * Helpers that return new lists of entities, one without the empty entities and one sorted by
 * name; the input lists are left unchanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EntityListUtils {

  public static <T extends Entity> boolean isNonEmpty(T t) {
    return !t.isEmpty();
  }

  /**
   * Filters empty entities from list.
   */
  public static <T extends Entity> List<T> filterNonEmpty(List<T> entities) {
    List<T> filteredEntities = new ArrayList<>();
    for (T entity : entities) {
      if (isNonEmpty(entity)) {
        filteredEntities.add(entity);
      }
    }
    return filteredEntities;
  }

  /**
   * Sorts entities in list by name.
   */
  public static <T extends Entity> List<T> sortByName(List<T> entities) {
    List<T> sortedEntities = new ArrayList<>(entities);
    // Names go through NullSafeStrings.normalize before comparing. Collections.sort is stable, so
    // entities with equal names keep their input order.
    Collections.sort(sortedEntities, (entity1, entity2) -> {
      String name1 = entity1.getName();
      String name2 = entity2.getName();
      return NullSafeStrings.normalize(name1).compareTo(NullSafeStrings.normalize(name2));
    });
    return sortedEntities;
  }
}
