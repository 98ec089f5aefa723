/*
 * Snaps a RecyclerView so that the child nearest the middle of the padded area ends centred, on
 * whichever axis the layout manager scrolls. findSnapView picks that child and
 * calculateDistanceToFinalSnap gives its remaining offset. findTargetSnapPosition turns a fling
 * into a number of item jumps from that child, using the average size per position measured from
 * the children laid out. Both OrientationHelper fields are cached and rebuilt when a different
 * layout manager is passed in.
 */
package unnamed;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class ListSnapHelper extends SnapHelper
{
	public OrientationHelper verticalHelper, horizontalHelper;

	@Override
	public int[] calculateDistanceToFinalSnap( RecyclerView.LayoutManager layoutManager, View targetView )
	{
		// Entries are x and y offsets. A positive value means the child's centre lies past the
		// container's centre, so scrolling by that amount centres the child.
		int[] out = new int[2];
		if( layoutManager.canScrollHorizontally() )
		{
			out[0] = distanceToCenter( layoutManager, targetView, getHorizontalHelper( layoutManager ) );
		}
		else
		{
			out[0] = 0;
		}
		if( layoutManager.canScrollVertically() )
		{
			out[1] = distanceToCenter( layoutManager, targetView, getVerticalHelper( layoutManager ) );
		}
		else
		{
			out[1] = 0;
		}
		return out;
	}

	@Override
	public View findSnapView( RecyclerView.LayoutManager layoutManager )
	{
		// Vertical is checked first, so a manager that scrolls both ways snaps on the vertical
		// axis.
		if( layoutManager.canScrollVertically() )
		{
			return findCenterView( layoutManager, getVerticalHelper( layoutManager ) );
		}
		else if( layoutManager.canScrollHorizontally() )
		{
			return findCenterView( layoutManager, getHorizontalHelper( layoutManager ) );
		}
		return null;
	}

	@Override
	public int findTargetSnapPosition( RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY )
	{
		// Without a ScrollVectorProvider there is no way to know which direction positions
		// increase, so NO_POSITION tells SnapHelper not to handle the fling.
		if( !( layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider ) )
		{
			return RecyclerView.NO_POSITION;
		}
		final int itemCount = layoutManager.getItemCount();
		if( itemCount == 0 )
		{
			return RecyclerView.NO_POSITION;
		}
		View currentView = findSnapView( layoutManager );
		if( currentView == null )
		{
			return RecyclerView.NO_POSITION;
		}
		int currentPosition = layoutManager.getPosition( currentView );
		if( currentPosition == RecyclerView.NO_POSITION )
		{
			return RecyclerView.NO_POSITION;
		}
		RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider =
				(RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
		// deltaJumps sign comes from the velocity which may not match the order of children in
		// the LayoutManager. To overcome this, we ask for a vector from the LayoutManager to
		// get the direction.
		PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition( itemCount - 1 );
		if( vectorForEnd == null )
		{
			return RecyclerView.NO_POSITION;
		}
		// If both axes scroll, the vertical estimate overwrites the horizontal one.
		int deltaJumps = 0;
		if( layoutManager.canScrollHorizontally() )
		{
			deltaJumps = estimateSnapDistance( layoutManager,
					getHorizontalHelper( layoutManager ),
					velocityX,
					0 );
			// A negative vector means higher positions lie towards the start, so the jump count is
			// flipped. Example: in a reversed list, a fling that estimates +2 becomes -2.
			if( vectorForEnd.x < 0 )
			{
				deltaJumps = -deltaJumps;
			}
		}
		if( layoutManager.canScrollVertically() )
		{
			deltaJumps = estimateSnapDistance( layoutManager,
					getVerticalHelper( layoutManager ),
					0,
					velocityY );
			if( vectorForEnd.y < 0 )
			{
				deltaJumps = -deltaJumps;
			}
		}
		// Zero jumps gives NO_POSITION rather than the current position.
		if( deltaJumps == 0 )
		{
			return RecyclerView.NO_POSITION;
		}
		// The target is clamped to the list. Example: at position 8 of 10 with +5 jumps, 13 is
		// clamped to 9.
		int targetPos = currentPosition + deltaJumps;
		if( targetPos < 0 )
		{
			targetPos = 0;
		}
		if( targetPos >= itemCount )
		{
			targetPos = itemCount - 1;
		}
		return targetPos;
	}

	/**
	 * Average size of one position: the span from the start of the lowest-position child to the
	 * end of the highest, divided by the number of positions they cover. Example: positions 3 to 6
	 * spanning 400 px gives 400 / 4 = 100. Returns 1 when there are no children with a position or
	 * the span is zero, so no division by zero occurs.
	 */
	public final float computeDistancePerChild( RecyclerView.LayoutManager layoutManager, OrientationHelper helper )
	{
		View minPosView = null;
		View maxPosView = null;
		int minPos = Integer.MAX_VALUE;
		int maxPos = Integer.MIN_VALUE;
		int childCount = layoutManager.getChildCount();
		if( childCount == 0 )
		{
			return 1F;
		}
		for( int i = 0; i < childCount; i++ )
		{
			final View child = layoutManager.getChildAt( i );
			final int pos = layoutManager.getPosition( child );
			if( pos == RecyclerView.NO_POSITION )
			{
				continue;
			}
			if( pos < minPos )
			{
				minPos = pos;
				minPosView = child;
			}
			if( pos > maxPos )
			{
				maxPos = pos;
				maxPosView = child;
			}
		}
		if( minPosView == null || maxPosView == null )
		{
			return 1F;
		}
		// min and max make the span correct whichever of the two children lies first on screen.
		int start = Math.min( helper.getDecoratedStart( minPosView ),
				helper.getDecoratedStart( maxPosView ) );
		int end = Math.max( helper.getDecoratedEnd( minPosView ),
				helper.getDecoratedEnd( maxPosView ) );
		int distance = end - start;
		if( distance == 0 )
		{
			return 1F;
		}
		// Multiplying by 1F makes this a float division.
		return 1F * distance / ( ( maxPos - minPos ) + 1 );
	}

	public final int distanceToCenter( RecyclerView.LayoutManager layoutManager,
	                                   View targetView,
	                                   OrientationHelper helper )
	{
		final int childCenter = helper.getDecoratedStart( targetView ) +
				( helper.getDecoratedMeasurement( targetView ) / 2 );
		// Centre of the area inside the padding, which is the target for the snapped child.
		final int containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
		return childCenter - containerCenter;
	}

	public final int estimateSnapDistance( RecyclerView.LayoutManager layoutManager,
	                                       OrientationHelper helper,
	                                       int velocityX,
	                                       int velocityY )
	{
		final int[] distances = calculateScrollDistance( velocityX, velocityY );
		final float distancePerChild = computeDistancePerChild( layoutManager, helper );
		if( distancePerChild <= 0 )
		{
			return 0;
		}
		// Takes the larger of the two fling distances; callers pass zero velocity for the other
		// axis. Example: 260 px at 100 px per child rounds to 3 jumps.
		final int distance =
				Math.abs( distances[0] ) > Math.abs( distances[1] ) ? distances[0] : distances[1];
		return (int) Math.round( distance / distancePerChild );
	}

	public final View findCenterView( RecyclerView.LayoutManager layoutManager, OrientationHelper helper )
	{
		int childCount = layoutManager.getChildCount();
		if( childCount == 0 )
		{
			return null;
		}
		View closestView = null;
		// No children gives null. On a tie the earlier child in layout order is kept, because only
		// a strictly smaller distance replaces it.
		final int center = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
		int absClosest = Integer.MAX_VALUE;
		for( int i = 0; i < childCount; i++ )
		{
			final View child = layoutManager.getChildAt( i );
			int childCenter = helper.getDecoratedStart( child ) +
					( helper.getDecoratedMeasurement( child ) / 2 );
			int absDistance = Math.abs( childCenter - center );
			/** if child center is closer than previous closest, set it as closest  **/
			if( absDistance < absClosest )
			{
				absClosest = absDistance;
				closestView = child;
			}
		}
		return closestView;
	}

	public final OrientationHelper getHorizontalHelper( RecyclerView.LayoutManager layoutManager )
	{
		// The helper is reused while the same layout manager is passed; a different manager gets a
		// new helper.
		if( horizontalHelper == null || horizontalHelper.layoutManager != layoutManager )
		{
			horizontalHelper = OrientationHelper.createHorizontalHelper( layoutManager );
		}
		return horizontalHelper;
	}

	public final OrientationHelper getVerticalHelper( RecyclerView.LayoutManager layoutManager )
	{
		if( verticalHelper == null || verticalHelper.layoutManager != layoutManager )
		{
			verticalHelper = OrientationHelper.createVerticalHelper( layoutManager );
		}
		return verticalHelper;
	}
}
