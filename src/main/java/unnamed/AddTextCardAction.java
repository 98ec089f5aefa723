/*
 * Collects the fields of an add-text-card request (title, text, optional style id, column, width,
 * position, page id) as keys in the inherited args bundle, then starts ActionService with that
 * bundle. Setters return this so they can be chained, and subscribeAsync sends whatever keys are
 * present when it is called.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

public class AddTextCardAction extends ItemSelectionBundle {

    public AddTextCardAction() {}

    public AddTextCardAction(Bundle args) {
        super(args);
    }

    @Override
    public void subscribeAsync(Context context) {
        // The whole bundle travels as the single EXTRA_ACTION_BUILDER extra, and the action string
        // tells the service which request it is.
        Intent intent = new Intent(context, ActionService.class)
            .setAction("ACTION_ADD_TEXT_CARD")
            .putExtra("EXTRA_ACTION_BUILDER", args);

        context.startService(intent);
    }

    public String getTitle() {
        return args.getString("title");
    }

    public AddTextCardAction setTitle(String title) {
        args.putString("title", title);
        return this;
    }

    public String getText() {
        return args.getString("text");
    }

    public AddTextCardAction setText(String s) {
        args.putString("text", s);
        return this;
    }

    public Long getStyleId() {
        // containsKey is checked first because getLong returns 0 for a missing key, so null can
        // mean that no style was set.
        return args.containsKey("styleId") ? args.getLong("styleId") : null;
    }

    public AddTextCardAction setStyleId(Long l) {
        // A null id removes the key instead of storing a value, so getStyleId reports null again.
        if (l != null) {
            args.putLong("styleId", l);
        } else {
            args.remove("styleId");
        }
        return this;
    }

    public int getColumn() {
        // Returns 0 when the column was never set, as getWidth and getPosition do for their keys.
        return args.getInt("column");
    }

    public AddTextCardAction setColumn(int pos) {
        args.putInt("column", pos);
        return this;
    }

    public AddTextCardAction setWidth(int w) {
        args.putInt("width", w);
        return this;
    }

    public int getWidth() {
        return args.getInt("width");
    }

    public AddTextCardAction setPosition(int pos) {
        args.putInt("position", pos);
        return this;
    }

    public int getPosition() {
        return args.getInt("position");
    }

    public long getPageId() {
        return args.getLong("pageId");
    }

    public AddTextCardAction setPageId(long id) {
        args.putLong("pageId", id);
        return this;
    }
}
