/*
 * Holds one CoroutineState and rejects null at construction through Kotlin's parameter check.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class StateWrapper {
	public final CoroutineState state;
	
   public StateWrapper(CoroutineState state) {
     Intrinsics.checkNotNullParameter(state, "state");
      
                 this.state = state;
               }
}
