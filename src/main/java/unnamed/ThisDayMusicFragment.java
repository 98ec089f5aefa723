/*
 * Plays a day's listened tracks one after another from a TrackQueue whose head is the current
 * item. onDayChanged, also run from setUpContent, clears the queue and playback and reloads the
 * day's tracks. A 100 ms main-thread timer compares the playback position with the head's end and
 * moves on when it is reached. Skip requests and background events mark the head done, and
 * finishCurrentIfDone then restarts the timer. The EventBus registration lives between onStart and
 * onStop.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.brirotix.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThisDayMusicFragment extends ThisDayMusicBaseFragment {
  
  public Disposable tickSubscription;
  public TrackQueue queue;

  private void onTimerTick( Long aLong ) throws Exception {
    checkPlaybackPosition();
  }

  @Override
  public void onDayChanged( DayData day ) {
    super.onDayChanged( day );
    // When the fragment is not resumed, the new day is ignored and the old queue stays.
    if( isResumed() ) {
      cancelTimer();
      queue.getQueue().clear();
      resetPlayback();
      List<MediaMetadata> musicListened = day != null ? day.getTracks() : null;
      // A null day, or one with no track list, shows the refreshed view with an empty queue.
      if( musicListened == null ) {
        AppLog.debug( "ThisDayMusicFragment", "music listened to is null" );
        refreshView();
      } else {
        queue.load( musicListened );
        showCurrentItem();
      }
    }
  }

  @Override
  public String getTitle( Context context, DayData dayData ) {
    Resources resources = context.getResources();
    // The count is passed twice: once to pick the plural form and once as the format argument.
    return resources.getQuantityString( R.plurals.this_day_section_text_music,
                                        dayData.getTrackCount(),
                                        dayData.getTrackCount() );
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    cancelTimer();
    queue.getQueue().clear();
    resetPlayback();
    refreshView();
  }

  public void onItemDismissed() {
    // The head is dropped whether or not it was done.
    queue.getQueue().poll();
    showCurrentItem();
  }

  public void onSkipRequested() {
    ThisDayItem currentTrack = getPlaybackSource();
    if( currentTrack != null ) {
      currentTrack.setDone( true );
      finishCurrentIfDone();
    }
  }

  @Override
  public ThisDayItem getPlaybackSource() {
    return queue.getQueue().peek();
  }

  /**
   * Watching the section again plays the day's tracks from the first.
   */
  @Override
  public void setUpContent() {
    onDayChanged( parentHost.getDay() );
  }

  @Override public int getLayoutId() {
    return 2;
  }

  @Override
  public void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    queue = new TrackQueue();
  }

  @Override
  public void onStart() {
    super.onStart();
    EventBus.getDefault().register( this );
  }

  @Subscribe( threadMode = ThreadMode.MAIN )
  public void onMessageEvent( BackgroundChangedEvent event ) {
    ThisDayItem currentItem = getPlaybackSource();
    // Only events for the current head's id update its progress.
    if( currentItem != null && currentItem.getId() == event.getId() ) {
      currentItem.updateProgress( event.hasBackground() );
      finishCurrentIfDone();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister( this );
    // The timer is not restarted in onStart; only finishCurrentIfDone starts it again.
    cancelTimer();
  }

  public final void finishCurrentIfDone() {
    ThisDayItem item = getPlaybackSource();
    if( item != null && item.isDone() ) {
      releaseCurrent();
      refreshView();
      // The old subscription is disposed before a new one starts, so only one interval runs at a
      // time.
      cancelTimer();
      startTimer();
      onItemChanged();
    }
  }

  public final void showCurrentItem() {
    ThisDayItem item = getPlaybackSource();
    if( item == null ) {
      showEmpty();
    } else {
      showTrack( item.getTrack() );
      refreshView();
    }
  }

  public final void startTimer() {
    tickSubscription = Observable.interval( 100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread() )
        .subscribe( aLong -> onTimerTick( aLong ) );
  }

  public final void cancelTimer() {
    if( tickSubscription != null ) {
      tickSubscription.dispose();
      tickSubscription = null;
    }
  }

  public final void checkPlaybackPosition() {
    long positionInSeconds = getPlaybackPosition();
    ThisDayItem currentTrack = getPlaybackSource();
    if( currentTrack == null ) {
      resetPlayback();
      cancelTimer();
      refreshView();
    } else {
      MediaMetadata track = currentTrack.getTrack();
      if( currentTrack.getTrack().getFileId() != track.getFileId() ) {
        resetPlayback();
        showCurrentItem();
      }
      // Once the end is reached, the head is polled and the next item shown. If the queue is now
      // empty, the next tick takes the null branch and stops the timer.
      if( currentTrack.getEndPosition() <= positionInSeconds ) {
        resetPlayback();
        queue.getQueue().poll();
        showCurrentItem();
      }
    }
  }
}
