/*
 * Places one edge of a zero-size helper at the outermost matching edge of a set of referenced
 * widgets, with barrierType 0 to 3 picking left, right, top or bottom. Two paths compute the
 * position. In the direct path, updateConstraints collects each included widget's resolution node
 * for that edge into referencedWidgets and registers the barrier's own node as their dependent.
 * Later, resolve reads those nodes and takes the smallest offset for left and top, or the largest
 * for right and bottom. In the solver path, addToSolver turns the same relation into inequalities
 * against each widget's edge variable, plus equalities that collapse the barrier onto one line.
 */
package unnamed;

import java.util.ArrayList;

public class Barrier extends HelperWidget {
    /**
     * Edge selector: 0 left, 1 right, 2 top, 3 bottom. Any other value makes resolve and
     * updateConstraints return early and makes addToSolver add no constraints.
     */
    public int barrierType = 0;
    /**
     * Resolution nodes of the referenced widgets' chosen edge. Rebuilt by each updateConstraints
     * that passes its parent checks, read by resolve, and emptied by reset.
     */
    public ArrayList<ResolutionAnchor> referencedWidgets = new ArrayList<>(4);
    /**
     * When false, only widgets whose canBeResolved returns true take part, in both addToSolver and
     * updateConstraints.
     */
    public boolean allowsGoneWidgets = true;

    public void setAllowsGoneWidgets(boolean allowsGoneWidgets) {
        this.allowsGoneWidgets = allowsGoneWidgets;
    }

    public void setBarrierType(int barrierType) {
        this.barrierType = barrierType;
    }

    @Override
    public void reset() {
        super.reset();
        this.referencedWidgets.clear();
    }

    @Override
    public void resolve() {
        // Starting value for the running extreme: MAX_VALUE for the minimum taken on left and top,
        // 0 for the maximum taken on right and bottom.
        float value = Float.MAX_VALUE;
        ResolutionAnchor node;
        switch(this.barrierType) {
            case 0:
                node = this.left.getResolutionNode();
                break;
            case 1:
                node = this.right.getResolutionNode();
                value = 0.0F;
                break;
            case 2:
                node = this.top.getResolutionNode();
                break;
            case 3:
                node = this.bottom.getResolutionNode();
                value = 0.0F;
                break;
            default:
                return;
        }

        int count = this.referencedWidgets.size();
        ResolutionAnchor target = null;

        float offset;
        for(int i = 0; i < count; ++i) {
            ResolutionAnchor anchor = (ResolutionAnchor)this.referencedWidgets.get(i);
            // Resolution is all-or-nothing: if any referenced node is not in state 1, the method
            // returns before changing any node.
            if (anchor.state != 1) {
                return;
            }

            // Example: a left barrier over offsets 40, 25 and 60 takes 25 with the second node's
            // target, and a right barrier over the same offsets takes 60. Ties keep the earlier
            // node because the comparison is strict.
            switch(this.barrierType) {
                case 0:
                case 2:
                    offset = anchor.offset;
                    if (offset < value) {
                        target = anchor.target;
                        value = offset;
                    }
                    break;
                case 1:
                case 3:
                    offset = anchor.offset;
                    if (offset > value) {
                        target = anchor.target;
                        value = offset;
                    }
            }
        }

        if (Solver.getMetrics() != null) {
            Solver.getMetrics().barrierConnectionResolved++;
        }

        // Resolves the barrier's own edge, then anchors the opposite edge to the same target and
        // offset, so the barrier ends with zero width or height.
        node.target = target;
        node.offset = value;
        node.resolve();
        switch(this.barrierType) {
            case 0:
                this.right.getResolutionNode().setAnchor(target, value);
                break;
            case 1:
                this.left.getResolutionNode().setAnchor(target, value);
                break;
            case 2:
                this.bottom.getResolutionNode().setAnchor(target, value);
                break;
            case 3:
                this.top.getResolutionNode().setAnchor(target, value);
        }
    }

    @Override
    public void addToSolver(Solver system) {
        // Fills anchors so that the index equals barrierType (0 left, 1 right, 2 top, 3 bottom);
        // the lookup anchors[type] below depends on this order.
        this.anchors[0] = this.left;
        this.anchors[2] = this.top;
        this.anchors[1] = this.right;
        this.anchors[3] = this.bottom;

        for(int i = 0; i < this.anchors.length; ++i) {
            SolverVariable variable = system.createObjectVariable(this.anchors[i]);
            this.anchors[i].solverVariable = variable;
        }

        int type = this.barrierType;
        if (type >= 0 && type < 4) {
            Anchor barrierAnchor = this.anchors[type];
            boolean hasMatchConstraint = false;

            // Looks for any included widget sized as MATCH_CONSTRAINT along the barrier's axis:
            // horizontal for types 0 and 1, vertical for 2 and 3. The first hit ends the scan.
            for(int i = 0; i < this.widgetCount; ++i) {
                WidgetBase widget = this.widgets[i];
                if (this.allowsGoneWidgets || widget.canBeResolved()) {
                    type = this.barrierType;
                    if (type != 0 && type != 1) {
                        if ((type == 2 || type == 3) && widget.getVerticalDimensionBehaviour() == WidgetBase.Dimension.MATCH_CONSTRAINT) {
                            hasMatchConstraint = true;
                            break;
                        }
                    } else if (widget.getHorizontalDimensionBehaviour() == WidgetBase.Dimension.MATCH_CONSTRAINT) {
                        hasMatchConstraint = true;
                        break;
                    }
                }
            }

            type = this.barrierType;
            // A parent that wraps content along that axis clears the flag, so the barrier is still
            // tied to the parent edge below.
            if (type == 0 || type == 1) {
                if (this.getParentWidget().getHorizontalDimensionBehaviour() == WidgetBase.Dimension.WRAP_CONTENT) {
                    hasMatchConstraint = false;
                }
            } else if (this.getParentWidget().getVerticalDimensionBehaviour() == WidgetBase.Dimension.WRAP_CONTENT) {
                hasMatchConstraint = false;
            }

            for(int i = 0; i < this.widgetCount; ++i) {
                WidgetBase widget = this.widgets[i];
                if (this.allowsGoneWidgets || widget.canBeResolved()) {
                    SolverVariable variable = system.createObjectVariable(widget.anchors[this.barrierType]);
                    widget.anchors[this.barrierType].solverVariable = variable;
                    type = this.barrierType;
                    // Types 1 and 3 get addGreaterThan and types 0 and 2 get addLowerThan, between
                    // the barrier edge and each widget's edge, with hasMatchConstraint passed on
                    // to the solver.
                    if (type != 0 && type != 2) {
                        system.addGreaterThan(barrierAnchor.solverVariable, variable, hasMatchConstraint);
                    } else {
                        system.addLowerThan(barrierAnchor.solverVariable, variable, hasMatchConstraint);
                    }
                }
            }

            type = this.barrierType;
            if (type == 0) {
                // The first equality collapses the barrier onto its chosen edge with offset 0. The
                // second, passed 5 instead of 6 as its last argument, ties that edge to a parent
                // edge and is added only when no MATCH_CONSTRAINT widget was found. Left and top
                // barriers tie to the parent's right and bottom; right and bottom barriers tie to
                // the parent's left and top.
                system.addEquality(this.right.solverVariable, this.left.solverVariable, 0, 6);
                if (hasMatchConstraint) {
                    return;
                }

                system.addEquality(this.left.solverVariable, this.parent.right.solverVariable, 0, 5);
            } else if (type == 1) {
                system.addEquality(this.left.solverVariable, this.right.solverVariable, 0, 6);
                if (hasMatchConstraint) {
                    return;
                }

                system.addEquality(this.left.solverVariable, this.parent.left.solverVariable, 0, 5);
            } else if (type == 2) {
                system.addEquality(this.bottom.solverVariable, this.top.solverVariable, 0, 6);
                if (hasMatchConstraint) {
                    return;
                }

                system.addEquality(this.top.solverVariable, this.parent.bottom.solverVariable, 0, 5);
            } else if (type == 3) {
                system.addEquality(this.top.solverVariable, this.bottom.solverVariable, 0, 6);
                if (hasMatchConstraint) {
                    return;
                }

                system.addEquality(this.top.solverVariable, this.parent.top.solverVariable, 0, 5);
            }

        }
    }

    @Override
    public void updateConstraints(int level) {
        // Builds the direct-path links only when there is a parent container with flag 2 set;
        // otherwise referencedWidgets keeps its previous contents.
        if (this.parent == null) {
            return;
        }

        if (!((ContainerWidget)this.parent).hasFlag(2)) {
            return;
        }

        int type = this.barrierType;
        ResolutionAnchor node;
        switch(type) {
            case 0:
                node = this.left.getResolutionNode();
                break;
            case 1:
                node = this.right.getResolutionNode();
                break;
            case 2:
                node = this.top.getResolutionNode();
                break;
            case 3:
                node = this.bottom.getResolutionNode();
                break;
            default:
                return;
        }

        // Marks the barrier's edge node with type 5 and detaches both edges of the other axis,
        // giving them a null target and zero offset.
        node.setType(5);
        if (type != 0 && type != 1) {
            this.left.getResolutionNode().setAnchor((ResolutionAnchor)null, 0.0F);
            this.right.getResolutionNode().setAnchor((ResolutionAnchor)null, 0.0F);
        } else {
            this.top.getResolutionNode().setAnchor((ResolutionAnchor)null, 0.0F);
            this.bottom.getResolutionNode().setAnchor((ResolutionAnchor)null, 0.0F);
        }

        this.referencedWidgets.clear();

        for(int i = 0; i < this.widgetCount; ++i) {
            WidgetBase widget = this.widgets[i];
            if (this.allowsGoneWidgets || widget.canBeResolved()) {
                int anchorType = this.barrierType;
                ResolutionNode widgetNode = null;
                switch(anchorType) {
                    case 0:
                        widgetNode = widget.left.getResolutionNode();
                        break;
                    case 1:
                        widgetNode = widget.right.getResolutionNode();
                        break;
                    case 2:
                        widgetNode = widget.top.getResolutionNode();
                        break;
                    case 3:
                        widgetNode = widget.bottom.getResolutionNode();
                }

                if (widgetNode != null) {
                    // Each widget node gets the barrier node as a dependent, and resolve later
                    // reads these nodes from referencedWidgets in insertion order.
                    this.referencedWidgets.add((ResolutionAnchor)widgetNode);
                    widgetNode.addDependent(node);
                }
            }
        }

    }

    @Override
    public boolean canBeResolved() {
        // A barrier reports itself as resolvable, so a canBeResolved filter like the one in this
        // class never excludes one.
        return true;
    }
}
