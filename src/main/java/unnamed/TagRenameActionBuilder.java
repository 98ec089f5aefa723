/*
 * Wraps a Bundle of tag-rename parameters in typed getters and chainable setters; start then
 * attaches that same Bundle as an extra on an ACTION_TAG_RENAME intent to ActionService. Setters
 * write straight into the wrapped Bundle, so a bundle passed to the constructor is changed in
 * place.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

public class TagRenameActionBuilder
{
  private final Bundle arguments;

  public TagRenameActionBuilder()
  {
    this(null);
  }

  public TagRenameActionBuilder(Bundle bundle)
  {
    // A null bundle is replaced by a fresh empty one, so getters and setters never work on null.
    arguments = (bundle == null) ? new Bundle() : bundle;
  }

  public PageTarget getFromScreen()
  {
    return PageTarget.fromBundle(arguments, "fromScreen");
  }

  public String getName()
  {
    return arguments.getString("name");
  }

  public String getOperationId()
  {
    return arguments.getString("operationId");
  }

  public long getTagId()
  {
    // Long.MIN_VALUE is the result when no tag id was ever set.
    return arguments.getLong("tagId", Long.MIN_VALUE);
  }

  public boolean isConfirmedMerge()
  {
    return arguments.getBoolean("confirmedMerge");
  }

  public TagRenameActionBuilder setConfirmedMerge(boolean confirmed)
  {
    arguments.putBoolean("confirmedMerge", confirmed);
    return this;
  }

  public TagRenameActionBuilder setFromScreen(PageTarget value)
  {
    PageTarget.putTarget(arguments, "fromScreen", value);
    return this;
  }

  public TagRenameActionBuilder setName(String value)
  {
    arguments.putString("name", value);
    return this;
  }

  public TagRenameActionBuilder setOperationId(String value)
  {
    arguments.putString("operationId", value);
    return this;
  }

  public TagRenameActionBuilder setTagId(long value)
  {
    arguments.putLong("tagId", value);
    return this;
  }

  public void start(Context context)
  {
    Intent intent = new Intent(context, ActionService.class);
    intent.setAction("ACTION_TAG_RENAME");
    intent.putExtra("EXTRA_ACTION_BUILDER", this.arguments);
    context.startService(intent);
  }

  /**
   * Returns the wrapped Bundle itself rather than a copy, so edits to it change this builder's
   * state.
   */
  public Bundle getBundle()
  {
    return arguments;
  }
}
