/*
 * Walks a chain of widgets along one orientation, starting at origin, where each widget is linked
 * to the next through a pair of anchors that point at each other. The walk records head and tail,
 * widget and match counts, and summed positive weights. It also tracks the first and last
 * match-constrained widgets and a list of them. On each widget it rewrites the nextInChain and
 * nextMatch links for that orientation. ensureBuilt runs the walk once.
 */
package unnamed;

import java.util.ArrayList;

public class ChainBuilder2 {
	public WidgetBase head;
	public WidgetBase tail;
	public int orientation;
	public WidgetBase origin;
	public int matchCount;
	public int widgetCount;
	public float totalWeight = 0.0F;
	public boolean hasLeftMatch;
	public boolean hasRightMatch;
	public boolean hasBothMatches;
	public boolean built;
	public boolean rtl = false;
	public WidgetBase firstMatch;
	public WidgetBase lastMatch;
	public WidgetBase firstWidget;
	public WidgetBase lastVisited;
	public ArrayList<WidgetBase> matchWidgets;

	public ChainBuilder2(WidgetBase widgetBase, int orientation, boolean rtl) {
		this.origin = widgetBase;
		this.orientation = orientation;
		this.rtl = rtl;
	}

	public static boolean isMatchConstrained(WidgetBase widgetBase, int dimensionType) {
		return widgetBase.getVisibility() != 8
			&& widgetBase.dimensionBehaviors[dimensionType] == WidgetBase.Dimension.MATCH_CONSTRAINT
			&& (widgetBase.matchDefaults[dimensionType] == 0 || widgetBase.matchDefaults[dimensionType] == 3);
	}

	/**
	 * The counters are added to on every walk, so this guard keeps a second call from doubling
	 * them.
	 */
	public void ensureBuilt() {
		if (!this.built) {
			this.buildChain();
		}

		this.built = true;
	}

	public final void buildChain() {
		// The walk leaves each widget through anchor index dimensionBehaviour + 1 and expects the
		// next widget to point back through index dimensionBehaviour.
		int dimensionBehaviour = this.orientation * 2;
		WidgetBase widget = this.origin;
		WidgetBase lastWidget = widget;

		while (true) {
			boolean mustStop = false;
			this.widgetCount++;
			widget.nextInChain[this.orientation] = null;
			widget.nextMatch[this.orientation] = null;
			// Widgets with visibility 8 still count in widgetCount and get nextInChain links, but
			// never become firstWidget, lastVisited or a match.
			if (widget.getVisibility() != 8) {
				if (this.firstWidget == null) {
					this.firstWidget = widget;
				}

				this.lastVisited = widget;
				if (widget.dimensionBehaviors[this.orientation] == WidgetBase.Dimension.MATCH_CONSTRAINT
						&& (widget.matchDefaults[this.orientation] == 0 || widget.matchDefaults[this.orientation] == 3
						|| widget.matchDefaults[this.orientation] == 2)) {
					this.matchCount++;
					float weight = widget.weights[this.orientation];
					if (weight > 0.0F) {
						this.totalWeight += widget.weights[this.orientation];
					}

					if (isMatchConstrained(widget, this.orientation)) {
						// A negative weight sets hasLeftMatch, zero or positive sets
						// hasRightMatch, and only positive weights were added to totalWeight.
						if (weight < 0.0F) {
							this.hasLeftMatch = true;
						} else {
							this.hasRightMatch = true;
						}

						if (this.matchWidgets == null) {
							this.matchWidgets = new ArrayList();
						}

						this.matchWidgets.add(widget);
					}

					if (this.firstMatch == null) {
						this.firstMatch = widget;
					}

					WidgetBase lastMatch = this.lastMatch;
					if (lastMatch != null) {
						lastMatch.nextMatch[this.orientation] = widget;
					}

					this.lastMatch = widget;
				}
			}

			if (lastWidget != widget) {
				lastWidget.nextInChain[this.orientation] = widget;
			}

			Anchor anchor = widget.anchors[dimensionBehaviour + 1].target;
			WidgetBase nextWidget;
			if (anchor != null) {
				nextWidget = anchor.owner;
				Anchor anchor2 = nextWidget.anchors[dimensionBehaviour];
				// The link counts only if it goes both ways; a one-sided anchor ends the chain at
				// this widget.
				if (anchor2.target == null || anchor2.target.owner != widget) {
					nextWidget = null;
				}
			} else {
				nextWidget = null;
			}

			if (nextWidget == null) {
				nextWidget = widget;
				mustStop = true;
			}

			lastWidget = widget;
			widget = nextWidget;
			if (mustStop) {
				// For a chain A to B to C, the walk ends at C with widgetCount 3, A.nextInChain B,
				// B.nextInChain C and tail C; head is C only for orientation 0 with rtl set,
				// otherwise A.
				this.tail = nextWidget;
				if (this.orientation == 0 && this.rtl) {
					this.head = nextWidget;
				} else {
					this.head = this.origin;
				}

				this.hasBothMatches = this.hasRightMatch && this.hasLeftMatch;
				return;
			}
		}
	}
}
