/*
 * Positions a zero-thickness guide line inside a parent container, either a fixed distance from
 * the parent's start edge, a fixed distance from its end edge, or at a fraction between them. One
 * anchor, mTop for horizontal and mLeft for vertical, stands in for every anchor slot. addToSolver
 * turns the active mode into solver constraints, resolve reads the solved position back into the
 * widget frame, and apply resolves directly against the parent's resolution nodes. The three modes
 * exclude each other, with -1 meaning unset, and every setter clears the other two.
 */
package unnamed;

import java.util.ArrayList;

public class GuidelineAnchor extends WidgetBase {
    // 0 = horizontal guideline, 1 = vertical guideline
    public int mOrientation = 0;
    /**
     * Only one of these three is meant to be set at a time; addToSolver and apply test them in the
     * order begin, end, percent.
     */
    public float guidePercent = -1;
    public int guideBegin = -1;
    public int guideEnd = -1;
    /**
     * Passed unchanged to the ratio constraint built in addToSolver.
     */
    public boolean percentReversed = false;
    public int storedPosition = 0;
    public Bounds bounds = new Bounds();
    public int boundsSize = 8;
    public Anchor mAnchor = mTop;
    /**
     * Starts horizontal: mTop becomes the only entry in anchors and fills every listAnchors slot.
     */
    public GuidelineAnchor() {
        anchors.clear();
        anchors.add(mAnchor);
        for (int i = 0; i < listAnchors.length; i++) {
            listAnchors[i] = mAnchor;
        }
    }

    @Override
    public void resolve(Solver solver) {
        // Nothing to resolve without a parent
        if (getParent() == null) {
            return;
        }
        // The solved anchor value becomes x for a vertical line or y for a horizontal one, and the
        // line spans the parent's full height or width.
        int position = solver.getObjectVariableValue(mAnchor);
        if (mOrientation == 1) {
            setX(position);
            setY(0);
            setWidth(0);
            setHeight(getParent().getHeight());
        } else {
            setX(0);
            setY(position);
            setHeight(0);
            setWidth(getParent().getWidth());
        }
    }

    @Override
    public boolean isGuideline() {
        return true;
    }

    public int getOrientation() {
        return mOrientation;
    }

    /**
     * Values of -1 or below are ignored, so these setters cannot clear a mode; setGuidePercent
     * accepts any ratio above -1.
     */
    public void setGuideBegin(int margin) {
        if (margin > -1) {
            guidePercent = -1.0f;
            guideBegin = margin;
            guideEnd = -1;
        }
    }


    public void setGuideEnd(int margin) {
        if (margin > -1) {
            guidePercent = -1.0f;
            guideBegin = -1;
            guideEnd = margin;
        }
    }

    public void setGuidePercent(float ratio) {
        if (ratio > -1) {
            guidePercent = ratio;
            guideBegin = -1;
            guideEnd = -1;
        }
    }

    /**
     * Swapping orientation rebuilds the anchor lists around mLeft or mTop; an unchanged value
     * returns early and keeps the current lists.
     */
    public void setOrientation(int orientation) {
        if (mOrientation == orientation) {
            return;
        }
        mOrientation = orientation;
        anchors.clear();
        if (mOrientation == 1) {
            mAnchor = mLeft;
        } else {
            mAnchor = mTop;
        }
        anchors.add(mAnchor);
        for (int i = 0; i < listAnchors.length; i++) {
            listAnchors[i] = mAnchor;
        }
    }

    @Override
    public void addToSolver(Solver solver) {
        // Without a parent, no constraints are added.
        ContainerWidget layoutContainer = (ContainerWidget) getParent();
        if (layoutContainer == null) {
            return;
        }
        // Defaults to the parent's left and right edges for a vertical line; a horizontal line
        // swaps in top and bottom.
        Anchor left = layoutContainer.getAnchor(Anchor.AnchorSide.LEFT);
        Anchor right = layoutContainer.getAnchor(Anchor.AnchorSide.RIGHT);
        // True when the parent wraps its content along the guideline's axis
        boolean isRtl = parent != null && parent.dimensionBehaviors[0] == WidgetBase.DimensionBehaviour.WRAP_CONTENT;
        if (mOrientation == 0) {
            left = layoutContainer.getAnchor(Anchor.AnchorSide.TOP);
            right = layoutContainer.getAnchor(Anchor.AnchorSide.BOTTOM);
            isRtl = parent != null && parent.dimensionBehaviors[1] == WidgetBase.DimensionBehaviour.WRAP_CONTENT;
        }
        if (guideBegin != -1) {
            SolverVariable variable = solver.createObjectVariable(mAnchor);
            SolverVariable parentVariable = solver.createObjectVariable(left);
            // Begin mode: anchor equals the parent start plus guideBegin, e.g. left + 48 for a 48
            // px margin.
            solver.addEquality(variable, parentVariable, guideBegin, 6);
            if (isRtl) {
                // A wrapping parent gets its end edge held at or past the line so it grows to
                // contain it.
                solver.addGreaterOrEqual(solver.createObjectVariable(right), variable, 0, 5);
            }
        } else if (guideEnd != -1) {
            SolverVariable variable = solver.createObjectVariable(mAnchor);
            SolverVariable parentVariable = solver.createObjectVariable(right);
            // End mode: anchor equals the parent end minus guideEnd.
            solver.addEquality(variable, parentVariable, -guideEnd, 6);
            if (isRtl) {
                // When wrapping, the line is also kept between the parent's start and end edges.
                solver.addGreaterOrEqual(variable, solver.createObjectVariable(left), 0, 5);
                solver.addGreaterOrEqual(parentVariable, variable, 0, 5);
            }
        } else if (guidePercent != -1) {
            // Percent mode relates the anchor to both parent edges by guidePercent, honoring
            // percentReversed.
            solver.addConstraint(Solver.createRatioEquality(solver,
                    solver.createObjectVariable(mAnchor),
                    solver.createObjectVariable(left),
                    solver.createObjectVariable(right),
                    guidePercent, percentReversed));
        }
    }

    @Override
    public void apply(int iteration) {
        WidgetBase layout = getParent();
        if (layout == null) {
            return;
        }
        // A vertical line pins its top and bottom to the parent top and resolves its left and
        // right edges to the same x.
        if (getOrientation() == 1) {
            mTop.getResolutionNode().resolve(1, layout.mTop.getResolutionNode(), 0);
            mBottom.getResolutionNode().resolve(1, layout.mTop.getResolutionNode(), 0);
            if (guideBegin != -1) {
                mLeft.getResolutionNode().resolve(1, layout.mLeft.getResolutionNode(), guideBegin);
                mRight.getResolutionNode().resolve(1, layout.mLeft.getResolutionNode(), guideBegin);
            } else if (guideEnd != -1) {
                mLeft.getResolutionNode().resolve(1, layout.mRight.getResolutionNode(), -guideEnd);
                mRight.getResolutionNode().resolve(1, layout.mRight.getResolutionNode(), -guideEnd);
            } else if (guidePercent != -1 && layout.getHorizontalDimensionBehaviour() == WidgetBase.DimensionBehaviour.FIXED) {
                // The cast truncates, e.g. 0.3 of a 333 px parent gives 99; percent mode is only
                // resolved here when the parent's size is fixed on that axis.
                int offset = (int) (layout.width * guidePercent);
                mLeft.getResolutionNode().resolve(1, layout.mLeft.getResolutionNode(), offset);
                mRight.getResolutionNode().resolve(1, layout.mLeft.getResolutionNode(), offset);
            }
        } else {
            // A horizontal line mirrors this, pinning left and right to the parent's left and
            // offsetting top and bottom.
            mLeft.getResolutionNode().resolve(1, layout.mLeft.getResolutionNode(), 0);
            mRight.getResolutionNode().resolve(1, layout.mLeft.getResolutionNode(), 0);
            if (guideBegin != -1) {
                mTop.getResolutionNode().resolve(1, layout.mTop.getResolutionNode(), guideBegin);
                mBottom.getResolutionNode().resolve(1, layout.mTop.getResolutionNode(), guideBegin);
            } else if (guideEnd != -1) {
                mTop.getResolutionNode().resolve(1, layout.mBottom.getResolutionNode(), -guideEnd);
                mBottom.getResolutionNode().resolve(1, layout.mBottom.getResolutionNode(), -guideEnd);
            } else if (guidePercent != -1 && layout.getVerticalDimensionBehaviour() == WidgetBase.DimensionBehaviour.FIXED) {
                int offset = (int) (layout.height * guidePercent);
                mTop.getResolutionNode().resolve(1, layout.mTop.getResolutionNode(), offset);
                mBottom.getResolutionNode().resolve(1, layout.mTop.getResolutionNode(), offset);
            }
        }
    }

    @Override
    public Anchor getAnchor(Anchor.AnchorSide anchorType) {
        // Returns mAnchor only for the sides on the line's own axis; a side across that axis
        // breaks out of the switch.
        switch (anchorType) {
            case LEFT:
            case RIGHT: {
                if (mOrientation == 1) {
                    return mAnchor;
                }
                break;
            }

            case TOP:
            case BOTTOM: {
                if (mOrientation == 0) {
                    return mAnchor;
                }
                break;
            }

            case BASELINE:
            case CENTER_Y:
            case CENTER_X:
            case CENTER:
            case NONE: {
                return null;
            }

        }
        // Reached for a side across the line's axis and for any side not listed in the switch.
        throw new AssertionError(anchorType.name());
    }

    @Override
    public ArrayList<Anchor> getAnchors() {
        // Returns the live list rebuilt by the constructor and setOrientation.
        return anchors;
    }
}
