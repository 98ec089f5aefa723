package unnamed;

public interface Predicate3<T> {

    boolean test(T t) throws Exception;

}
