package unnamed;

import com.brirotix.util.text.Text;

/**
 * An in-app notification: what it shows, how it looks and what a tap on it does. Its type and
 * category let a screen decide whether to show it.
 */
public class BackEvent {

    public int id;
    public int type;
    public int category;
    public Text title;
    public Text text;
    /**
     * Binds the title and text itself when set, in place of {@link #title} and {@link #text}.
     */
    public NameFormatter textBinder;
    public ImageOrigin icon;
    public int backgroundRes;
    public ActivityHook action;
    /**
     * A persistent notification stays until it is tapped; it cannot be swiped away.
     */
    public boolean persistent;
    public boolean largeHeight;
    /**
     * Whether showing it plays the notification sound and vibrates.
     */
    public boolean sound;
    public boolean vibrate;
    public boolean progress;
    /**
     * Set once the user touches it on screen; a persistent notification that was touched is not
     * hidden by time.
     */
    public boolean touched;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getCategory() {
        return category;
    }

    public Text getTitle() {
        return title;
    }

    public Text getText() {
        return text;
    }

    public NameFormatter getTextBinder() {
        return textBinder;
    }

    public ImageOrigin getIcon() {
        return icon;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public ActivityHook getAction() {
        return action;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public boolean isTouched() {
        return touched;
    }

    public boolean isLargeHeight() {
        return largeHeight;
    }

    public boolean hasProgress() {
        return progress;
    }
}
