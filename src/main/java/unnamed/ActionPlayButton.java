/*
 * Action-bar button that shows a pause icon while playing and a play icon otherwise. A playing
 * state set before the view attaches is kept and applied in attachView.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.brirotix.R;

public class ActionPlayButton extends ActionBarButton {
    public boolean playing = false;
    public ImageView playButton;

    public ActionPlayButton(View.OnClickListener onClickListener) {
        super(R.layout.action_slideshow_play, onClickListener);
    }

    @Override
    public void attachView(View actionView) {
        super.attachView(actionView);
        playButton = getClickableView().findViewById(R.id.action_slideshow_play);
        // Falls back to the clickable view itself when the layout has no inner view with that id;
        // the cast requires that view to be an ImageView.
        if (playButton == null) playButton = (ImageView) getClickableView();
        setPlaying(playing);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        // With no view attached, only the flag is stored, and attachView applies it later.
        if (getClickableView() != null) {
            playButton.setImageResource(this.playing ? R.drawable.i_24_other_pause : R.drawable.i_24_other_play);
        }
    }
}
