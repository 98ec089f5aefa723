/*
 * Scene whose current instance is stored as a tag on its root view.
 */
package unnamed;

import android.view.ViewGroup;

import com.brirotix.R;

public class TransitionScene {

    public ViewGroup sceneRoot;
    public Runnable exitAction;

    public static TransitionScene getCurrentScene(ViewGroup view) {
        return (TransitionScene) view.getTag(R.id.transition_current_scene);
    }

    public static void setCurrentScene(ViewGroup sceneRoot, TransitionScene scene) {
        sceneRoot.setTag(R.id.transition_current_scene, scene);
    }

    public void exit() {
        // Runs exitAction only while this scene is still the one tagged on sceneRoot, and
        // sceneRoot must be set before exit is called.
        if (getCurrentScene(sceneRoot) == this && exitAction != null)
            exitAction.run();
    }

}
