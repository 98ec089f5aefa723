/*
 * Holds the red-eye edit state and publishes faces, charts, loading flags and EditState values
 * through four subjects. applyEdit rebuilds the item source when a different source object
 * arrives. It then blocks to load the face list, selects a face by index, and applies brush size
 * and strength to one shared EditState. selectFace pushes the chosen face's canvas, chart and
 * loading flag to their subjects. setStrength and setBrushSize each launch a tool the first time
 * they run, guarded by separate flags.
 */
package unnamed;

import java.util.List;

public final class ReaderPresenter extends CloseableHolder implements RedEyeControl {

    public RedEyeSource source;
    public ItemSource dataSource;
    public EditState currentState;
    public boolean openedFlag;
    public boolean startedFlag;

    public final Subject<EditState> stateSubject = BehaviorSubject.create();
    public final Subject<Nullable<ChartData>> itemsSubject = BehaviorSubject.create();
    public final Subject<Nullable<CanvasDecoration>> resultsSubject = BehaviorSubject.create();
    public final Subject<Boolean> loadingSubject = BehaviorSubject.create();

    @Override
    public Single<List<FaceResult>> getFaceList() {
        return dataSource.fetchItems();
    }

    @Override
    public void setStrength(float strength) {
        // startedFlag makes the overlay tool open at most once per presenter, however often
        // strength changes.
        ensureStarted();
        ensureState();
        currentState.setStrength(strength);
        stateSubject.onNext(currentState);
    }

    @Override
    public void setBrushSize(int size) {
        // Brush size uses its own openedFlag, so the filter tool opens once, independently of the
        // overlay tool.
        ensureOpened();
        ensureState();
        currentState.setBrushSize(size);
        stateSubject.onNext(currentState);
    }

    @Override
    public Observable<Nullable<CanvasDecoration>> observeEyes() {
        return resultsSubject.hide();
    }

    @Override
    public Observable<EditState> observeBitmap() {
        return stateSubject;
    }

    @Override
    public void selectFace(FaceResult item) {
        // The launcher is told only when the face has a canvas. The three subjects are updated
        // either way, with a Nullable standing in when canvas or chart is null.
        reportError(item);

        resultsSubject.onNext(Nullable.of(item.getCanvas()));
        itemsSubject.onNext(Nullable.of(item.getChart()));

        loadingSubject.onNext(item.isLoading());
    }

    public static void reportError(FaceResult item) {
        if (item.getCanvas() != null) {
            EditorToolLauncher.onEyesDetected();
        }
    }

    @Override
    public Observable<Nullable<ChartData>> observeEditState() {
        return itemsSubject.hide();
    }

    @Override
    public void applyEdit(RedEyeSource source, Integer selectedFace, Integer brushSize, Float strength) {
        // This is a reference comparison, so passing a new but equivalent source object still
        // rebuilds dataSource.
        if (this.source != source) {
            this.source = source;
            this.dataSource = ItemSources.forSource(source);
        }

        if (selectedFace != null) {
            // blocks until the face list is loaded
            List<FaceResult> items = getFaceList().blockingGet();
            // Only indexes below the list size select a face. For example, with 3 faces,
            // selectedFace 3 selects nothing, and the call continues to the brush and strength
            // step.
            if (selectedFace < items.size()) {
                selectFace(items.get(selectedFace));
            }
        }

        // Unlike the single setters, this path opens no tool and emits the state once after both
        // values are applied.
        if (brushSize != null || strength != null) {
            ensureState();

            // apply state
            if (brushSize != null) {
                currentState.setBrushSize(brushSize);
            }
            if (strength != null) {
                currentState.setStrength(strength);
            }
            stateSubject.onNext(currentState);
        }
    }

    @Override
    public Observable<Boolean> observeLoading() {
        return loadingSubject.hide();
    }

    /**
     * Every setter calls this before touching currentState, so currentState is non-null afterwards
     * and one EditState carries all edits.
     */
    public final void ensureState() {
        if (currentState == null) {
            currentState = new EditState();
        }
    }

    public final void ensureOpened() {
        if (!openedFlag) {
            openedFlag = true;
            EditorToolLauncher.openFilterTool();
        }
    }

    public final void ensureStarted() {
        if (!startedFlag) {
            startedFlag = true;
            EditorToolLauncher.openOverlayTool();
        }
    }
}
