package com.brirotix.ui.components;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectAllButtonTest {

  /** Three items, of which the given number are selected. */
  static class Items implements SelectAllButton.SelectionAdapter {
    int selected;

    Items(int selected) {
      this.selected = selected;
    }

    @Override public boolean isAllSelected() {
      return selected == 3;
    }

    @Override public void selectAll() {
      selected = 3;
    }

    @Override public void deselectAll() {
      selected = 0;
    }

    @Override public boolean isEmpty() {
      return false;
    }
  }

  /**
   * A tap with none or some of the items selected selects them all, and the label then offers to deselect them; a tap
   * with all selected deselects them, and the label offers to select them again.
   */
  @Test
  public void aTapSelectsAllUnlessAllAreSelectedThenDeselectsThem() {
    SelectAllButton_ button = new SelectAllButton_(RuntimeEnvironment.getApplication());
    button.onFinishInflate();
    for (int before : new int[] {0, 1}) {
      Items items = new Items(before);
      button.setAdapter(items);
      button.updateLabel();
      assertEquals("Select all", button.label.getText().toString());
      button.performClick();
      assertEquals(3, items.selected);
      button.updateLabel();
      assertEquals("Deselect all", button.label.getText().toString());
      button.performClick();
      assertEquals(0, items.selected);
      button.updateLabel();
      assertEquals("Select all", button.label.getText().toString());
    }
  }
}
