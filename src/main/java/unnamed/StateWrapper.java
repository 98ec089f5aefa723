package unnamed;

public final class StateWrapper {
	public final CoroutineState state;
	
   /**
    * Holds a single CoroutineState that cannot be reassigned after construction.
    */
   public StateWrapper(CoroutineState state) {
     Intrinsics.f(state, "state");
      
                 this.state = state;
               }
}
