package unnamed;

/**
 * Context element that reads and writes a state of type S per context.
 */
public interface ContextElement<S> extends Context.Element {
   void setState(Context context, S state);

   S getState(Context context);

   // Default implementations of the Context.Element operations.
   public static final class ContextDelegates {
      public static <S, R> R fold(ContextElement<S> element, R initial, Function2<? super R, ? super Context.Element, ? extends R> operation) {
         // Each helper checks its argument against null under the parameter's name, then forwards
         // to DefaultImpls. The element itself is not checked.
         ParameterChecks.checkNotNull(operation, "operation");
         return Context.Element.DefaultImpls.fold(element, initial, operation);
      }

      public static <S, E extends Context.Element> E get(ContextElement<S> element, Context.Key<E> key) {
         ParameterChecks.checkNotNull(key, "key");
         return Context.Element.DefaultImpls.get(element, key);
      }

      public static <S> Context minusKey(ContextElement<S> element, Context.Key<?> key) {
         ParameterChecks.checkNotNull(key, "key");
         return Context.Element.DefaultImpls.minusKey(element, key);
      }

      public static <S> Context plus(ContextElement<S> element, Context context) {
         ParameterChecks.checkNotNull(context, "context");
         return Context.Element.DefaultImpls.plus(element, context);
      }
   }
}
