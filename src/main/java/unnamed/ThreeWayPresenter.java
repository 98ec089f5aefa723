/*
 * A presenter for an ItemTriple that binds each of the three items to the matching slot of a
 * container model. bind unbinds all three slots and then binds them again through applyItems.
 * applyItems collects the bindings in slot order, builds them into one BindingSet and applies it.
 * The select methods choose one item of the presenter's current triple.
 */
package unnamed;

import java.util.ArrayList;

public class ThreeWayPresenter extends PreviewPresenter<ItemTriple, ModelBase> {
    public ThreeWayPresenter() {
        setListener(new ListenerBinding(this));
    }

    public static ThreeWayPresenter
    create(ModelBase containerModel, AdapterListener adapterListener) {
        ThreeWayPresenter newPresenter = new ThreeWayPresenter();
        newPresenter.attach(containerModel, adapterListener);
        return newPresenter;
    }

    @Override
    public void bind(ModelBase containerModel,
                                     ItemTriple triple) {
        // Each slot's old binding is removed before all three are bound again as one set.
        binder.unbind(containerModel.firstSlot(), triple.first());
        binder.unbind(containerModel.secondSlot(), triple.second());
        binder.unbind(containerModel.thirdSlot(), triple.third());
        applyItems(containerModel, triple);
    }

    public void selectFirst() {
        // Does nothing when the presenter has no current triple.
        if (getItem().isPresent()) {
            select(
                    getItem().get().first());
        }
    }

    public void selectSecond() {
        if (getItem().isPresent()) {
            select(
                    getItem().get().second());
        }
    }

    public void selectThird() {
        if (getItem().isPresent()) {
            select(
                    getItem().get().third());
        }
    }

    public final BindingSet collectItems(
            ModelBase containerModel,
            ItemTriple triple) {
        // Bindings are added in slot order first, second, third before build combines them.
        ArrayList bindings = new ArrayList<>();
        binder.add(bindings,
                containerModel.firstSlot(),
                triple.first());
        binder.add(bindings,
                containerModel.secondSlot(),
                triple.second());
        binder.add(bindings,
                containerModel.thirdSlot(),
                triple.third());
        return binder.build(bindings);
    }

    public final void applyItems(ModelBase containerModel,
                            ItemTriple triple) {
        BindingSet items = collectItems(containerModel, triple);
        binder.apply(items);
    }
}
