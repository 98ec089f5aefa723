/*
 * Places a list of layout ids into a grid with a fixed column count, pads empty cells with stub
 * slots, then flood-fills outward from a start cell to give every reachable non-stub slot its step
 * distance and the direction it was reached from. Callers add slots, set the start row and column,
 * then call buildSlots; the grid, row count and distances exist only after that call and are not
 * parceled, so a descriptor read back from a Parcel needs buildSlots again. Stub cells never get a
 * distance and block the fill.
 */
package com.brirotix.ui.components.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.brirotix.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import unnamed.NullSafe;

/**
 * Arranges action slots in a grid and computes each slot's entry direction
 * and distance from the start cell
 */
public class ActionsDescriptor implements Parcelable {

    /**
     * Equality and hash use only the layout id, so every stub slot equals every other stub slot.
     * Distance Integer.MAX_VALUE and direction -1 mark a slot the fill has not reached.
     */
    public static class Slot {

        public final int layoutId;

        public int distance, direction;

        public Slot(int layoutId) {
            this.layoutId = layoutId;
            distance = Integer.MAX_VALUE;
            direction = -1;
        }

        public int getDirection() {
            return direction;
        }

        public int getDistance() {
            return distance;
        }

        public int getLayoutId() {
            return layoutId;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || obj.getClass() != Slot.class) {
                return false;
            }
            Slot other = (Slot) obj;
            return layoutId == other.layoutId;
        }

        @Override
        public int hashCode() {
            return layoutId;
        }
    }

    /**
     * Decides which direction a slot keeps when two paths reach it at the same distance: the start
     * code 0 ranks highest, and a horizontal code (1 or 2) ranks above a vertical one (3 or 4). A
     * slot reached first at distance 2 from the left (1) and then from above (3) keeps 1, since
     * compare(1, 3) is 1; reached in the opposite order it switches to 1, since compare(3, 1) is
     * −1.
     */
    public static final Comparator<Integer> ORDER_COMPARATOR = (lhs, rhs) -> {
        // -1 for slots not reached yet
        // 0 for the start cell
        // 1, 2 for the left and right neighbours
        // 3, 4 for the neighbours above and below

        if (lhs == -1)
            return -1;
        if (rhs == -1)
            return 1;

        if (NullSafe.equalsSafe(rhs, lhs))
            return 0;

        if (lhs == 0)
            return 1;
        if (rhs == 0)
            return -1;

        if (
                (lhs == 1 || lhs == 2) && (rhs == 3 || rhs == 4)
                ) {
            return 1;
        }

        return -1;
    };

    /**
     * Reads fields in the exact order writeToParcel writes them: four ints (columns, start row,
     * start column, slot count), one boolean, then one layout id per slot.
     */
    public static final Creator<ActionsDescriptor> CREATOR =
            new Creator<ActionsDescriptor>() {
                @Override
                public ActionsDescriptor createFromParcel(Parcel in) {
                    int[] ints = new int[] { 0, 0, 0, 0 };
                    in.readIntArray(ints);
                    boolean[] booleans = new boolean[1];
                    in.readBooleanArray(booleans);
                    ActionsDescriptor actionsDescriptor =
                            new ActionsDescriptor(ints[0], booleans[0]);
                    actionsDescriptor.setStartRow(ints[1]);
                    actionsDescriptor.setStartColumn(ints[2]);
                    for (int i = 0; i < ints[3]; i++) {
                        actionsDescriptor.addSlot(in.readInt());
                    }
                    return actionsDescriptor;
                }

                @Override
                public ActionsDescriptor[] newArray(int size) {
                    return new ActionsDescriptor[size];
                }
            };

    /**
     * In insertion order before buildSlots; afterwards the whole grid in row-major order, stubs
     * included.
     */
    public List<Slot> slots;

    /**
     * Indexed [row][column].
     */
    public Slot[][] grid;

    public int columns, rowCount;

    public boolean offsetRows;

    public int startRow, startColumn;

    public ActionsDescriptor(int columns, boolean offsetRows) {
        this.slots = new ArrayList<>();
        this.columns = columns;
        this.offsetRows = offsetRows;
    }

    public final Slot createSlot(int layoutId) {
        if (layoutId != -1) {
            return new Slot(layoutId);
        } else {
            // create stub here to conform the equality contract
            return new Slot(R.layout.act_stub);
        }
    }

    public ActionsDescriptor addSlot(int layoutId) {
        slots.add(createSlot(layoutId));
        return this;
    }

    public ActionsDescriptor addStub() {
        return addSlot(-1);
    }

    /**
     * The row count is the slot count divided by columns, rounded up: 7 slots in 3 columns give 2
     * + 1 = 3 rows and 9 cells.
     */
    public List<Slot> buildSlots() {
        // distribute to grid
        rowCount = slots.size() / columns + (slots.size() % columns != 0 ? 1 : 0);
        grid = new Slot[rowCount][columns];
        int i = 0, j = 0;
        // With an odd column count, a single slot left for the last row moves one column right:
        // for 7 slots in 3 columns, placing index 5 at row 1, column 2 wraps to row 2, column 0,
        // the check below bumps that to column 1, and index 6 lands in the middle cell.
        boolean firstRowNeedIncrement = (columns & 1) != 0;
        for (int index = 0; index < slots.size(); index++) {
            Slot slot = slots.get(index);
            grid[i][j] = slot;

            ++j;
            if (j == columns) {
                ++i;
                j = 0;
            }
            if (index == slots.size() - 2 &&
                    firstRowNeedIncrement &&
                    j == 0 &&
                    i == rowCount - 1) {
                ++j;
            }
        }

        // fill grid with slots
        slots.clear();
        // Every empty cell becomes a stub and the list is rebuilt row by row, so afterwards it
        // holds rows × columns slots.
        for (i = 0; i < grid.length; i++) {
            for (j = 0; j < grid[0].length; j++) {
                if (grid[i][j] == null) {
                    grid[i][j] = new Slot(R.layout.act_stub);
                }
                slots.add(grid[i][j]);
            }
        }

        // computing distance
        computeDistances();

        return slots;
    }

    public int getColumns() {
        return columns;
    }

    public int getRowCount() {
        return rowCount;
    }

    /**
     * The first argument is checked against columns and the second against rows, which is why
     * spread passes its (row, column) swapped.
     */
    public final boolean isOutOfBounds(int i, int j) {
        return i < 0 || i >= columns || j < 0 || j >= rowCount;
    }

    /**
     * Depth-first fill: a slot is rewritten when the new distance is smaller, or equal and the
     * comparator does not rank its current direction higher; each rewrite passes distance + 1 on
     * to the left (1), right (2), upper (3) and lower (4) neighbour. Later, shorter paths
     * overwrite earlier ones, so the final distances are the fewest steps around stubs.
     */
    public final void spread(int i, int j, int direction, int distance) {
        if (isOutOfBounds(j, i)) return;
        int layoutId = grid[i][j].layoutId;
        if (layoutId == R.layout.act_stub) return;

        if (grid[i][j].distance < distance) {
            return;
        }
        if (grid[i][j].distance == distance &&
                ORDER_COMPARATOR.compare(grid[i][j].direction, direction) > 0) {
            return;
        }

        grid[i][j].direction = direction;
        grid[i][j].distance = distance;

        int count = distance + 1;

        spread(i, j - 1, 1, count);
        spread(i, j + 1, 2, count);
        spread(i - 1, j, 3, count);
        spread(i + 1, j, 4, count);
    }

    public ActionsDescriptor setStartColumn(int startColumn) {
        this.startColumn = startColumn;
        return this;
    }

    public ActionsDescriptor setStartRow(int startRow) {
        this.startRow = startRow;
        return this;
    }

    public final void computeDistances() {
        // The loop variable holds one row and shadows the field; null cells are replaced so spread
        // never dereferences null. A start cell that is a stub or outside the grid leaves every
        // distance unset.
        for (Slot[] grid : grid) {
            for (int j = 0; j < grid.length; j++) {
                if (grid[j] == null) {
                    grid[j] = createSlot(R.layout.act_stub);
                }
            }
        }

        spread(startRow, startColumn, 0, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the slot list as it stands at call time, which after buildSlots includes the
        // padding stubs.
        dest.writeIntArray(new int[] { columns, startRow, startColumn, slots.size() });
        dest.writeBooleanArray(new boolean[] { offsetRows });
        for (Slot slot : slots) {
            dest.writeInt(slot.layoutId);
        }
    }
}
