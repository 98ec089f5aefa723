package unnamed;

import androidx.transition.TransitionManager;
import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionSet;
import androidx.fragment.app.FragmentTransitionImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Works on androidx Transition objects passed as Object. Each method casts, so any other type
 * throws ClassCastException.
 */
@SuppressLint("RestrictedApi")
public class TransitionImpl extends FragmentTransitionImpl {

    @Override
    public boolean canHandle(Object transition) {
        return transition instanceof Transition;
    }

    @Override
    public Object cloneTransition(Object transition) {
        // Null in gives null out.
        Transition copy = null;
        if (transition != null) {
            copy = ((Transition) transition).clone();
        }
        return copy;
    }

    @Override
    public Object wrapWithSet(Object transition) {
        if (transition == null) {
            return null;
        }
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.l((Transition) transition);
        return transitionSet;
    }

    @Override
    public void addTarget(Object transition, View view) {
        if (transition != null) {
            ((Transition) transition).addTarget(view);
        }
    }

    @Override
    public void removeTarget(Object transition, View view) {
        if (transition != null) {
            ((Transition) transition).removeTarget(view);
        }
    }

    @Override
    public void beginDelayedTransition(ViewGroup sceneRoot, Object transition) {
        TransitionManager.beginDelayedTransition(sceneRoot, (Transition) transition);
    }

    /**
     * @param transition the transition to check for targets
     * @return <code>true</code> if the transition targets any ids, names or types
     */
    public static boolean hasTargetsSpecified(Transition transition) {
        // Only ids, names and types are checked here. View targets are checked separately by
        // callers.
        return !isNullOrEmpty(transition.getTargetIds()) ||
                !isNullOrEmpty(transition.getTargetNames()) ||
                !isNullOrEmpty(transition.getTargetTypes());
    }

    /**
     * A set is never targeted itself; each of its members is handled recursively. A leaf receives
     * the views only when it has no ids, names, types or view targets of its own, so explicitly
     * targeted transitions are left alone.
     */
    @Override
    public void addTargets(Object transition, ArrayList<View> views) {
        Transition transitionImpl = (Transition) transition;
        if (transitionImpl == null) {
            return;
        }
        if (transitionImpl instanceof TransitionSet) {
            TransitionSet set = (TransitionSet) transitionImpl;
            int count = set.o();
            for (int i = 0; i < count; i++) {
                Transition child = set.n(i);
                addTargets(child, views);
            }
        } else if (!hasTargetsSpecified(transitionImpl)
                && isNullOrEmpty(transitionImpl.getTargets())) {
            int size = views.size();
            for (int i = 0; i < size; i++) {
                transitionImpl.addTarget(views.get(i));
            }
        }
    }

    @Override
    public void setEpicenterView(Object transition, View epicenter) {
        // A null epicenter leaves the callback untouched. The screen bounds are taken once, so
        // later movement of the view is not reflected.
        if (epicenter != null) {
            Transition transitionImpl = (Transition) transition;
            Rect epicenterRect = new Rect();
            getBoundsOnScreen(epicenter, epicenterRect);
            transitionImpl.setEpicenterCallback(new Transition.EpicenterCallback() {
                @Override
                public Rect onGetEpicenter(Transition transition) {
                    return epicenterRect;
                }
            });
        }
    }

    @Override
    public void addTargetListener(Object transition, final Object enterTransition,
            final ArrayList<View> enteringViews, final Object exitTransition,
            final ArrayList<View> exitingViews, final Object sharedElementTransition,
            final ArrayList<View> sharedElementsIn) {
        Transition transitionImpl = (Transition) transition;
        transitionImpl.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionStart(Transition transition) {
                if (enterTransition != null) {
                    // With null new views, replaceTargets only removes these views, and only from
                    // leaves whose targets match them exactly.
                    replaceTargets(enterTransition, enteringViews, null);
                }
                if (exitTransition != null) {
                    replaceTargets(exitTransition, exitingViews, null);
                }
                if (sharedElementTransition != null) {
                    replaceTargets(sharedElementTransition, sharedElementsIn, null);
                }
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // Unregisters itself from the transition.
                transition.removeListener(this);
            }
        });
    }

    @Override
    public void setEpicenterRect(Object transition, final Rect epicenter) {
        if (transition != null) {
            ((Transition) transition).setEpicenterCallback(new Transition.EpicenterCallback() {
                @Override
                public Rect onGetEpicenter(Transition transition) {
                    // A null or empty rect yields no epicenter. The rect is read on each callback,
                    // so later changes to the same Rect object are seen.
                    if (epicenter == null || epicenter.isEmpty()) {
                        return null;
                    }
                    return epicenter;
                }
            });
        }
    }

    @Override
    public Object mergeTransitions(Object first, Object second, Object third) {
        Transition transition1 = (Transition) first;
        Transition transition2 = (Transition) second;
        Transition transition3 = (Transition) third;
        // When first and second are both present, they are wrapped in one set. When only one of
        // them is present, that one is used as is.
        if (transition1 != null && transition2 != null) {
            transition1 = new TransitionSet().l(transition1)
                    .l(transition2)
                    .w(1);
        } else if (transition1 == null) {
            transition1 = transition2 != null ? transition2 : null;
        }

        // Third is added beside the result of the step above, in an outer set.
        if (transition3 != null) {
            TransitionSet transitions = new TransitionSet();
            if (transition1 != null) {
                transitions.l(transition1);
            }
            transitions.l(transition3);
            transition1 = transitions;
        }
        return transition1;
    }

    @Override
    public Object mergeTransitionsTogether(Object first, Object second, Object third) {
        // Always returns a set, which is empty when all three arguments are null.
        TransitionSet transition1 = new TransitionSet();
        if (first != null) {
            transition1.l((Transition) first);
        }
        if (second != null) {
            transition1.l((Transition) second);
        }
        if (third != null) {
            transition1.l((Transition) third);
        }
        return transition1;
    }

    @Override
    public void replaceSharedTargets(Object transition, View originalView,
            ArrayList<View> newTargets) {
        // Requires a TransitionSet. The set's target list is cleared and refilled in place.
        Transition transition1 = (TransitionSet) transition;
        List<View> targets = transition1.getTargets();
        targets.clear();
        int count = newTargets.size();
        for (int i = 0; i < count; i++) {
            addToTargets(targets, newTargets.get(i));
        }
        // The caller's newTargets list is also changed: originalView is appended before the
        // targets are pushed down to the members.
        targets.add(originalView);
        newTargets.add(originalView);
        addTargets(transition1, newTargets);
    }

    /**
     * Makes newViews the targets of the set, then swaps oldViews for newViews in the
     * transitions it contains.
     *
     * @param transition the transition set
     * @param oldViews the views to replace
     * @param newViews the views that replace them
     */
    @Override
    public void replaceTargetsWith(Object transition, ArrayList<View> oldViews,
            ArrayList<View> newViews) {
        TransitionSet transitionSet = (TransitionSet) transition;
        if (transitionSet != null) {
            // The set's own targets become newViews before its members are updated.
            transitionSet.getTargets().clear();
            transitionSet.getTargets().addAll(newViews);
            replaceTargets(transitionSet, oldViews, newViews);
        }
    }

    @Override
    public void replaceTargets(Object transition, ArrayList<View> oldViews,
            ArrayList<View> newViews) {
        Transition transitionImpl = (Transition) transition;
        if (transitionImpl instanceof TransitionSet) {
            TransitionSet set = (TransitionSet) transitionImpl;
            int count = set.o();
            for (int i = 0; i < count; i++) {
                replaceTargets(set.n(i), oldViews, newViews);
            }
        } else if (!hasTargetsSpecified(transitionImpl)) {
            List<View> targets = transitionImpl.getTargets();
            // Applies only when the leaf's targets are exactly oldViews, in any order. For
            // example, [A, B] matches old [B, A], but [A, B, C] does not. New views are added
            // before old ones are removed.
            if (targets.size() == oldViews.size() && targets.containsAll(oldViews)) {
                // Null newViews means the old views are only removed.
                int targetCount = newViews == null ? 0 : newViews.size();
                for (int i = 0; i < targetCount; i++) {
                    transitionImpl.addTarget(newViews.get(i));
                }
                for (int i = oldViews.size() - 1; i >= 0; i--) {
                    transitionImpl.removeTarget(oldViews.get(i));
                }
            }
        }
    }

    @Override
    public void hideAndShow(Object transitionObj, final View hiddenView,
            final ArrayList<View> initiallyVisible) {
        Transition transition = (Transition) transitionObj;
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void b(Transition transition) {
            }

            @Override
            public void e(Transition transition) {
            }

            @Override
            public void c(Transition transition) {
                transition.removeListener(this);
                hiddenView.setVisibility(View.GONE);
                int viewCount = initiallyVisible.size();
                for (int i = 0; i < viewCount; i++) {
                    View view = initiallyVisible.get(i);
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void d(Transition transition) {
            }

            @Override
            public void a(Transition transition) {
            }
        });
    }
}
