/*
 * A function that passes its argument, cast to PublicProfileResponse, to the stored loader
 * together with the stored holder, then returns that same holder. An argument of any other type
 * fails the cast.
 */
package unnamed;

public final class ResultApplier implements ThrowingFunction {
    public final SharedDataLoader processor;
    public final SharedData holder;

    public ResultApplier(SharedDataLoader processor, SharedData holder) {
        this.processor = processor;
        this.holder = holder;
    }

    @Override
    public final Object apply(Object arg) {
        SharedDataLoader processor = this.processor;
        SharedData holder = this.holder;
        processor.applyPublicProfileResponse(holder, (PublicProfileResponse) arg);
        return holder;
    }
}
