/*
 * Computes the difference between two index-addressed lists with Myers' algorithm and replays it
 * as insert, remove, move and change callbacks. calculateDiff keeps splitting the pending index
 * range at its middle snake, a run of matching items, until no range has items on both sides, then
 * sorts the collected snakes. DiffResult then marks each old and new position: items in snakes as
 * changed or unchanged and, with move detection, unmatched items that equal an unmatched item
 * elsewhere as moved. dispatchUpdatesTo walks the snakes from the end backwards so earlier
 * positions stay valid while it reports.
 */
package unnamed;

import androidx.recyclerview.widget.ListUpdateCallback;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyersDiff {

    /**
     * Orders snakes by old start, then new start, so the later passes can walk them as one path
     * from the list starts to the list ends.
     */
    public static final Comparator<Snake> SNAKE_ORDER = new Comparator<Snake>() {
        @Override
        public int compare(Snake g1, Snake g2) {
            int i = g1.startX - g2.startX;
            return i == 0 ? g1.startY - g2.startY : i;
        }
    };

    /**
     * One end of a move whose other end is dispatched later: entries queued by dispatchRemovals
     * have isAddition true and hold an old index, those from dispatchInsertions have it false and
     * hold a new index; currentPos tracks the item's position in the list as updated so far.
     */
    public static class PostponedUpdate{
        public int posInOwnerList, currentPos;
        public boolean isAddition;

        public PostponedUpdate(int posInOwnerList, int currentPos, boolean isAddition) {
            this.posInOwnerList = posInOwnerList;
            this.currentPos = currentPos;
            this.isAddition = isAddition;
        }
    }


    /**
     * Diff with move detection turned on.
     */
    public static DiffResult diff(ListCallback callback){
        return calculateDiff(callback,true);
    }

    public static DiffResult calculateDiff(ListCallback callback, boolean detectMoves){
        final int oldSize=callback.getOldListSize();
        final int newSize=callback.getNewListSize();

        List<Snake> snakes=new ArrayList<>();

        List<Range> stack=new ArrayList< >();
        // Work stack of ranges still to split, starting with both whole lists.
        stack.add(new Range(0, oldSize, 0, newSize));

        // Diagonal k is stored at index max + k, so diagonals from -max to max fit; e.g. old 3 and
        // new 5 give max 10 and arrays of 20 ints.
        int max=oldSize+newSize+Math.abs(oldSize-newSize);
        int[] forward=new int[max*2];
        int[] backward=new int[max*2];

        // Finished ranges are kept here and reused for later left halves to avoid allocations.
        List<Range> rangePool=new ArrayList<>();
        while(!stack.isEmpty()){
            Range range=stack.remove(stack.size()-1);

            // Snake coordinates come back relative to the range start and are shifted to absolute
            // indices below.
            Snake snake=findMiddleSnake(callback, range.oldListStart, range.oldListEnd, range.newListStart, range.newListEnd, forward, backward, max);

            if(snake!=null){
                // A zero-length snake still splits the range but is not recorded.
                if(snake.size>0) {
                    snakes.add(snake);
                }

                snake.startX+=range.oldListStart;
                snake.startY+=range.newListStart;

                Range left;
                if(rangePool.isEmpty()){
                    left=new Range();
                }else{
                    left=rangePool.remove(rangePool.size()-1);
                }

                left.oldListStart=range.oldListStart;
                left.newListStart=range.newListStart;
                // The left half ends where the snake starts; for a forward snake the single
                // removal or insertion step just before it is cut off as well.
                if(snake.isReverse){
                    left.oldListEnd=snake.startX;
                    left.newListEnd=snake.startY;
                }else{
                    if(snake.isRemoval){
                        left.oldListEnd=snake.startX-1;
                        left.newListEnd=snake.startY;
                    }else{
                        left.oldListEnd=snake.startX;
                        left.newListEnd=snake.startY-1;
                    }
                }
                stack.add(left);

                // the remaining range continues after the snake
                if(snake.isReverse){
                    // For a reverse snake the edit step just after it is skipped: one old item for
                    // a removal, one new item otherwise.
                    if(snake.isRemoval){
                        range.oldListStart=snake.startX+snake.size+1;
                        range.newListStart=snake.startY+snake.size;
                    }else{
                        range.oldListStart=snake.startX+snake.size;
                        range.newListStart=snake.startY+snake.size+1;
                    }
                }else{
                    range.oldListStart=snake.startX+snake.size;
                    range.newListStart=snake.startY+snake.size;
                }
                stack.add(range);
            }else{
                // findMiddleSnake returns null only when one side of the range is empty, so
                // nothing in it can match and the range is done.
                rangePool.add(range);
            }
        }

        // Ranges pop in stack order, not position order, so the snakes must be sorted before the
        // result walks them.
        Collections.sort(snakes, SNAKE_ORDER);

        // The diagonal arrays are reused as the per-item status arrays; their length 2 * max is at
        // least the size of either list.
        return new DiffResult(callback, snakes, forward, backward, detectMoves);
    }

    /**
     * Runs the forward and backward Myers searches together on one sub-range and returns where
     * they meet, in coordinates relative to the range start. forward holds the furthest old index
     * reached on each diagonal k = x - y from the top-left, backward the smallest reached from the
     * bottom-right, whose diagonals are centered on delta.
     */
    public static Snake findMiddleSnake(ListCallback callback,int oldListStart, int oldListEnd,
                                        int newListStart, int newListEnd,
                                        int[] forward, int[] backward, int kOffset){

        int oldSize = oldListEnd-oldListStart;
        int newSize = newListEnd-newListStart;

        if(oldSize<1||newSize<1)return null;

        int delta = oldSize-newSize;

        // The paths must meet within half the total edit count, e.g. old 4 and new 3 give dLimit
        // 4; the fills reset only the diagonals this range can touch, so the arrays can be shared
        // across ranges.
        int dLimit = (oldSize + newSize + 1) / 2;
        Arrays.fill(forward, kOffset - dLimit - 1, kOffset + dLimit + 1, 0);
        Arrays.fill(backward, kOffset - dLimit - 1 + delta, kOffset + dLimit + 1 + delta, oldSize);

        // With an odd delta the paths can first overlap after a forward step, with an even delta
        // after a backward step, so only one side checks.
        boolean checkInForward=delta%2!=0;

        for(int d=0;d<=dLimit;d++){
            for(int k=-d;k<=d;k+=2){
                int startX;
                boolean removal;
                // Step down, an insertion, from diagonal k + 1 when at the lower edge or when k +
                // 1 reached further; otherwise step right, a removal, from k - 1.
                if(k==-d||(k!=d&&forward[kOffset+k-1]<forward[kOffset+k+1])){
                    startX = forward[kOffset+k+1];
                    removal = false;
                }else{
                    startX = forward[kOffset+k-1]+1;
                    removal = true;
                }
                int startY=startX-k;
                while(startX<oldSize&&startY<newSize&&callback.areItemsTheSame(oldListStart+startX,newListStart+startY)){
                    startX++;
                    startY++;
                }
                forward[kOffset+k]=startX;
                // Compare only on diagonals the backward search covered at step d - 1.
                if(checkInForward&&k>=delta-d+1&&k<=delta+d-1){
                    if(forward[kOffset+k]>=backward[kOffset+k]){
                        Snake snake=new Snake();
                        // The snake spans the overlap on diagonal k, from the backward end to the
                        // forward end.
                        snake.startX=backward[kOffset+k];
                        snake.startY=snake.startX-k;
                        snake.size=forward[kOffset+k]-backward[kOffset+k];
                        snake.isRemoval=removal;
                        snake.isReverse=false;
                        return snake;
                    }
                }
            }
            for(int k=-d;k<=d;k+=2){
                // Backward diagonals are centered on delta, the diagonal of the bottom-right
                // corner.
                int kk=k+delta;
                int startX;
                boolean removal;
                // Mirror of the forward step: coming from kk - 1 keeps x, an insertion; coming
                // from kk + 1 lowers x, a removal.
                if(kk==d+delta||(kk!=-d+delta&&backward[kOffset+kk-1]<backward[kOffset+kk+1])){
                    startX=backward[kOffset+kk-1];
                    removal=false;
                }else{
                    startX=backward[kOffset+kk+1]-1;
                    removal=true;
                }
                int startY=startX-kk;
                while(startX>0&&startY>0&&callback.areItemsTheSame(oldListStart+startX-1,newListStart+startY-1)){
                    startX--;
                    startY--;
                }
                backward[kOffset+kk]=startX;
                // Even delta: compare on the diagonals the forward search covered at this same
                // step d.
                if(!checkInForward&&kk>=-d&&kk<=d){
                    if(forward[kOffset+kk]>=backward[kOffset+kk]){
                        Snake snake=new Snake();
                        snake.startX=backward[kOffset+kk];
                        snake.startY=snake.startX-kk;
                        snake.size=forward[kOffset+kk]-backward[kOffset+kk];
                        snake.isRemoval=removal;
                        snake.isReverse=true;
                        return snake;
                    }
                }
            }
        }
        // For callbacks that answer consistently the paths always meet within dLimit steps, so
        // reaching here means the answers changed mid-diff.
        throw new IllegalStateException("DiffUtil hit an unexpected case while trying to calculate" +
                " the optimal path. Please make sure your data is not changing during the diff" +
                " calculation.");
    }

    /**
     * Holds the sorted snakes and one status word per old and new item, with the flag in the low
     * bits and the partner position in the other list above FLAG_OFFSET. All flags are computed in
     * the constructor, so the dispatch methods only read them.
     */
    public static class DiffResult{

        private static final int FLAG_CHANGED=2;
        /**
         * FLAG_IGNORE marks the end of a move that is reported from its other end.
         */
        private static final int FLAG_IGNORE = 0x10;
        private static final int FLAG_MOVED_CHANGED=0x4;
        private static final int FLAG_MOVED_NOT_CHANGED=0x8;
        /**
         * Covers the five flag bits below FLAG_OFFSET.
         */
        private static final int FLAG_MASK=0x1F;

        private static final int FLAG_NOT_CHANGED = 1;

        public final List<Snake> snakes;

        public final int[] oldItemStatuses;
        public final int[] newItemStatuses;
        public final ListCallback callback;
        public final int oldSize;
        public final int newSize;
        public final boolean detectMoves;

        public DiffResult(ListCallback callback, List<Snake> snakes
                , int[] oldItemStatuses, int[] newItemStatuses
                , boolean detectMoves) {
            this.snakes = snakes;
            this.oldItemStatuses = oldItemStatuses;
            this.newItemStatuses = newItemStatuses;
            // The arrays still hold diagonal data from the search, so they are cleared first.
            Arrays.fill(oldItemStatuses, 0);
            Arrays.fill(newItemStatuses, 0);
            this.callback = callback;
            this.oldSize=callback.getOldListSize();
            this.newSize=callback.getNewListSize();
            this.detectMoves = detectMoves;
            // A size-0 snake at (0,0) lets the backward walks reach the items before the first
            // real snake.
            addInitialSnake();

            populateMatchFlags();
        }

        /**
         * Removes the newest pending entry for this position and kind, then shifts currentPos of
         * the entries queued after it by one, up for a removal and down otherwise; returns null if
         * none matches.
         */
        public static PostponedUpdate takePostponedUpdate(List<PostponedUpdate> updates, int currentPos, boolean removal) {
            PostponedUpdate postponedUpdate = null;
            for (int i = updates.size() - 1; i >= 0; i--) {
                final PostponedUpdate update = updates.get(i);
                if (update.posInOwnerList == currentPos && update.isAddition == removal) {
                    postponedUpdate = update;
                    updates.remove(i);
                    for (int j = i; j < updates.size(); j++)
                        updates.get(j).currentPos += removal ? 1 : -1;
                    break;
                }
            }

            return postponedUpdate;
        }

        public final void addInitialSnake(){
            Snake current=snakes.isEmpty()? null:snakes.get(0);
            // Added only when no snake already starts at (0,0).
            if(current==null||current.startX!=0||current.startY!=0){
                Snake first=new Snake();
                first.startX=0;
                first.startY=0;
                first.isRemoval=false;
                first.size=0;
                first.isReverse=false;
                snakes.add(0, first);
            }
        }

        public final void dispatchInsertions(List<PostponedUpdate> postponedUpdates
                                      , ListUpdateCallback listUpdateCallback
                                      , int startX, int size, int startY){
            // Without move detection the whole block is one insertion at startX.
            if(!detectMoves){
                listUpdateCallback.onInserted(startX, size);
                return;
            }

            // Items go last to first, each inserted at startX, so every earlier item lands before
            // the later ones and the final order matches the new list.
            for (int i=size-1;i>=0;i--){
                final int status = newItemStatuses[startY + i] & FLAG_MASK;
                switch (status) {
                    case 0:
                        // no match in the old list: a plain insertion
                        listUpdateCallback.onInserted(startX, 1);
                        // Pending entries were queued further down the list, so each one shifts
                        // right by one.
                        for (PostponedUpdate pending : postponedUpdates) {
                            pending.currentPos++;
                        }
                        break;
                    case FLAG_MOVED_CHANGED:
                    case FLAG_MOVED_NOT_CHANGED:
                        // The upper bits hold the item's old position; its removal end was queued
                        // earlier, and that entry's currentPos is the source of the move.
                        int oldPos = newItemStatuses[startY + i] >> FLAG_OFFSET;
                        listUpdateCallback.onMoved(takePostponedUpdate(postponedUpdates, oldPos, true).currentPos, startX);
                        if (status == FLAG_MOVED_CHANGED) {
                            listUpdateCallback.onChanged(startX, 1, callback.getChangePayload(oldPos, startY + i));
                        }
                        break;
                    case FLAG_IGNORE:
                        // the matching removal is dispatched later
                        postponedUpdates.add(new PostponedUpdate(startY + i, startX, false));
                        break;
                    default:
                        throw new IllegalStateException("unknown flag for pos " + (startY + i)
                                + " " + Long.toBinaryString(status));
                }
            }
        }

        public final void dispatchRemovals(List<PostponedUpdate> postponedUpdates
                                        , ListUpdateCallback listUpdateCallback
                                        , int startX, int size, int startY){
            // Without move detection the whole block is one removal starting at startX.
            if(!detectMoves){
                listUpdateCallback.onRemoved(startX, size);
                return;
            }

            // Going last to first keeps the lower positions of the block unchanged while items
            // above them are removed.
            for (int i = size - 1; i >= 0; i--) {
                final int status = oldItemStatuses[startY + i] & FLAG_MASK;
                switch (status) {
                    case 0:
                        // no match in the new list: a plain removal
                        listUpdateCallback.onRemoved(startX + i, 1);
                        for (PostponedUpdate pending : postponedUpdates) {
                            pending.currentPos--;
                        }
                        break;
                    case FLAG_MOVED_CHANGED:
                    case FLAG_MOVED_NOT_CHANGED:
                        int newPos = oldItemStatuses[startY + i] >> FLAG_OFFSET;
                        final PostponedUpdate update = takePostponedUpdate(postponedUpdates, newPos, false);
                        // The insertion end was queued with its slot after this item; taking this
                        // item out first shifts that slot left by one.
                        listUpdateCallback.onMoved(startX + i, update.currentPos - 1);
                        if (status == FLAG_MOVED_CHANGED) {
                            listUpdateCallback.onChanged(update.currentPos - 1, 1, callback.getChangePayload(startY + i, newPos));
                        }
                        break;
                    case FLAG_IGNORE:
                        // the matching insertion is dispatched later
                        postponedUpdates.add(new PostponedUpdate(startY + i, startX + i, true));
                        break;
                    default:
                        throw new IllegalStateException("unknown flag for pos " + (startY + i)
                                + " " + Long.toBinaryString(status));
                }
            }
        }

        /**
         * Walks the snakes from last to first, reporting for each gap after a snake its removals,
         * then its insertions, then the changed items inside the snake, so each reported position
         * is still valid for the updates that follow. All calls go through a
         * BatchedUpdateCallback, and dispatchPending is called on it at the end.
         */
        public void dispatchUpdatesTo(ListUpdateCallback updateCallback) {
            final BatchedUpdateCallback batchingCallback;
            // An already batching callback is used as is instead of being wrapped again.
            if (updateCallback instanceof BatchedUpdateCallback) {
                batchingCallback = (BatchedUpdateCallback) updateCallback;
            } else {
                batchingCallback = new BatchedUpdateCallback(updateCallback);
            }
            // Moves whose other end has not been dispatched yet.
            final List<PostponedUpdate> postponedUpdates = new ArrayList<>();
            int posX = oldSize;
            int posY = newSize;
            for (int snakeIndex = snakes.size() - 1; snakeIndex >= 0; snakeIndex--) {
                final Snake snake = snakes.get(snakeIndex);
                final int snakeSize = snake.size;
                final int endX = snake.startX + snakeSize;
                final int endY = snake.startY + snakeSize;
                if (endX < posX) {
                    // Removals use the old index both as the position and as the status index,
                    // since nothing before them has changed yet.
                    dispatchRemovals(postponedUpdates, batchingCallback, endX, posX - endX, endX);
                }
                if (endY < posY) {
                    // Insertions go in at endX, the current position just after the snake, and
                    // read statuses by new index from endY.
                    dispatchInsertions(postponedUpdates, batchingCallback, endX, posY - endY, endY);
                }
                for (int i = snakeSize - 1; i >= 0; i--) {
                    // Only FLAG_CHANGED items in a snake get a change call here; changed moves are
                    // reported by the dispatch methods.
                    if ((oldItemStatuses[snake.startX + i] & FLAG_MASK) == FLAG_CHANGED) {
                        batchingCallback.onChanged(snake.startX + i, 1,
                                callback.getChangePayload(snake.startX + i, snake.startY + i));
                    }
                }
                posX = snake.startX;
                posY = snake.startY;
            }
            batchingCallback.dispatchPending();
        }

        /**
         * Status bits below this shift hold the flag, the bits above it the partner position.
         */
        private static final int FLAG_OFFSET=5;

        /**
         * pos - 1 is the old item being examined; a nonzero status means an earlier search already
         * paired it.
         */
        public final void findMatchingOldItem(final int pos, final int endPos, int snakeIndex) {
            if (oldItemStatuses[pos - 1] != 0) {
                return; // already matched
            }
            findMatchingItem(pos, endPos, snakeIndex, false);
        }

        /**
         * endPos - 1 is the new item being examined; a nonzero status means an earlier search
         * already paired it.
         */
        public final void findMatchingNewItem(final int pos, final int endPos, int snakeIndex) {
            if (newItemStatuses[endPos - 1] != 0) {
                return; // already matched
            }
            findMatchingItem(pos, endPos, snakeIndex, true);
        }


        /**
         * Searches the gaps between snakes, from snakeIndex toward the start, for an item in the
         * other list that is the same item. On a hit the old item gets the move flag and the new
         * item FLAG_IGNORE when a new item is being matched, the reverse when an old item is, each
         * pointing at its partner, and true is returned.
         */
        public final boolean findMatchingItem(final int pos,final int endPos
                                        ,int snakeIndex
                                        , boolean removal){
            final int myItemPos;
            int curX;
            int curY;
            if (removal) {
                myItemPos = endPos - 1;
                curX = pos;
                curY = endPos - 1;
            } else {
                myItemPos = pos - 1;
                curX = pos - 1;
                curY = endPos;
            }
            // Each pass scans the gap between the cursor and the end of this snake, then moves the
            // cursor to the snake's start.
            for (; snakeIndex >= 0; snakeIndex--) {
                final Snake snake = snakes.get(snakeIndex);
                final int endX = snake.startX + snake.size;
                final int endY = snake.startY + snake.size;
                if (removal) {
                    // check removals for a match
                    for (int curX2 = curX - 1; curX2 >= endX; curX2--) {
                        if (callback.areItemsTheSame(curX2, myItemPos)) {
                            final boolean theSame = callback.areContentsTheSame(curX2, myItemPos);
                            final int changeFlag = theSame ? FLAG_MOVED_NOT_CHANGED : FLAG_MOVED_CHANGED;
                            oldItemStatuses[curX2] = (myItemPos << FLAG_OFFSET) | changeFlag;
                            newItemStatuses[myItemPos] = (curX2 << FLAG_OFFSET) | FLAG_IGNORE;
                            return true;
                        }
                    }
                } else {
                    // check additions for a match
                    for (int curY2 = curY - 1; curY2 >= endY; curY2--) {
                        if (callback.areItemsTheSame(myItemPos, curY2)) {
                            final int theSame = callback.areContentsTheSame(myItemPos, curY2) ? FLAG_MOVED_NOT_CHANGED : FLAG_MOVED_CHANGED;
                            oldItemStatuses[pos - 1] = (curY2 << FLAG_OFFSET) | FLAG_IGNORE;
                            newItemStatuses[curY2] = ((pos - 1) << FLAG_OFFSET) | theSame;
                            return true;
                        }
                    }
                }
                curX = snake.startX;
                curY = snake.startY;
            }
            return false;
        }

        /**
         * Walks the snakes backwards with cursors at the end of each gap; with move detection each
         * unmatched old item in the gap, then each new one, is searched against the gaps before
         * it. Items inside the snake are then paired with each other and flagged changed or not.
         */
        public final void populateMatchFlags(){
            int posX = (oldSize);
            int posY = (newSize);

            for (int snakeIndex = snakes.size() - 1; snakeIndex >= 0; snakeIndex--){
                final Snake snake = snakes.get(snakeIndex);
                final int endX = snake.startX + snake.size;
                final int endY = snake.startY + snake.size;

                if (detectMoves) {
                    for (; posX > endX; posX--) {
                        // this is a deletion.

                        findMatchingOldItem(posX, posY, snakeIndex);
                    }
                    for (; posY > endY; posY--) {
                        // this is an addition.

                        findMatchingNewItem(posX, posY, snakeIndex);
                    }
                }

                for (int i = 0; i < snake.size; i++) {
                    int oldItemPos = snake.startX + i;
                    int newItemPos = snake.startY + i;
                    //If the contents are the same, it is considered not changed
                    int changeFlag = callback.areContentsTheSame(oldItemPos, newItemPos) ? FLAG_NOT_CHANGED : FLAG_CHANGED;
                    // E.g. a snake at (2,3) of size 2 pairs old 2 with new 3; old 2 stores (3 <<
                    // 5) | flag, which is 96 plus the flag.
                    oldItemStatuses[oldItemPos] = (newItemPos << FLAG_OFFSET) | changeFlag;
                    newItemStatuses[newItemPos] = (oldItemPos << FLAG_OFFSET) | changeFlag;
                }
                posX = snake.startX;
                posY = snake.startY;
            }
        }

    }

    /**
     * A run of size matching items starting at old index startX and new index startY; isRemoval
     * tells which edit step led to it, isReverse that the backward search found it.
     */
    public static class Snake {
        public int startX;
        public int startY;
        public int size;
        public boolean isRemoval;
        public boolean isReverse;
    }

    /**
     * Half-open ranges [start, end) in both lists that still need diffing.
     */
    public static class Range {
        public int oldListStart, oldListEnd;
        public int newListStart, newListEnd;

        public Range() {
        }

        public Range(int oldListStart, int oldListEnd, int newListStart, int newListEnd) {
            this.oldListStart = oldListStart;
            this.oldListEnd = oldListEnd;
            this.newListStart = newListStart;
            this.newListEnd = newListEnd;
        }

    }

    public static abstract class ItemCallback<T> {

        public abstract boolean areItemsTheSame(T oldItem, T newItem);

        public abstract boolean areContentsTheSame(T oldItem, T newItem);

        public Object getChangePayload(T oldItem, T newItem) {
            return null;
        }
    }

    /**
     * areItemsTheSame decides identity for snakes and moves, areContentsTheSame picks changed
     * versus unchanged, and the payload goes with each onChanged call.
     */
    public static abstract class ListCallback {
        public abstract int getOldListSize();

        public abstract int getNewListSize();

        public abstract boolean areItemsTheSame(int oldItemPosition, int newItemPosition);

        public abstract boolean areContentsTheSame(int oldItemPosition, int newItemPosition);

        public abstract Object getChangePayload(int oldItemPosition, int newItemPosition);
    }

}
