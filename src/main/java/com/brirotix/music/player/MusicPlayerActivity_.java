/*
 * Concrete player activity that connects the abstract base to its dependencies, layout and launch
 * extras. onCreate first fills the manager, controller and other singletons and reads the extras
 * under a temporarily swapped EventDispatcher, then runs the base onCreate and sets the
 * music_player layout. Every setContentView hands the activity to injectionHelper; onViewChanged
 * looks up the views, connects the play, shuffle and repeat buttons to the base handlers and
 * finally calls setupPager. The nested IntentBuilder and the create methods build the intent that
 * starts this activity, with the "from" extra becoming the base class's source.
 */
package com.brirotix.music.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import com.brirotix.R;
import com.brirotix.ui.components.MusicPlayerPlayButton;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.components.ToggleButton;
import com.brirotix.ui.components.actionbar.ActionBar;

import unnamed.AccountManager;
import androidx.core.app.ActivityCompat;
import unnamed.BaseRequestBuilder;
import unnamed.ComponentFactory;
import unnamed.ContextHelper;
import unnamed.EventDispatcher;
import unnamed.ViewsReadyListener;
import unnamed.MusicManager;
import android.os.Build;
import unnamed.ViewFinder;

public final class MusicPlayerActivity_ extends MusicPlayerActivity
    implements ViewFinder, ViewsReadyListener
{

    /**
     * Dispatcher handed this activity after each setContentView.
     */
    public final EventDispatcher injectionHelper = new EventDispatcher();

    /**
     * The Intent builder.
     *
     */
    public static class IntentBuilder
        extends BaseRequestBuilder<MusicPlayerActivity_.IntentBuilder>
    {

        /**
         * Platform fragment to launch from; checked after supportFragment in setSelection.
         */
        public android.app.Fragment fragment;

        public androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, MusicPlayerActivity_.class);
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MusicPlayerActivity_.class);
            // Kept so the result is delivered to this fragment.
            supportFragment = fragment;
        }

        @Override
        public void setSelection(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, extras);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, extras);
                    } else {
                        context.startActivity(intent, extras);
                    }
                }
            }
        }

        /**
         * A source from which user have entered to music player
         */
        public MusicPlayerActivity_.IntentBuilder withFrom(String value) {
            // Read back by readIntentExtras into source, which picks the toolbar title.
            return super.put("from", value);
        }

    }

    /**
     * The intent builder for Context.
     */
    public static MusicPlayerActivity_.IntentBuilder createIntentBuilder(Context context) {
        return new MusicPlayerActivity_.IntentBuilder(context);
    }

    /**
     * The intent builder for Fragment.
     */
    public static MusicPlayerActivity_.IntentBuilder createIntentBuilderFromFragment(androidx.fragment.app.Fragment fragment) {
        return new MusicPlayerActivity_.IntentBuilder(fragment);
    }

    private void onNavigationClick(View button) {
        // The toolbar back arrow behaves like the back key.
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The helper stays current only while fields are injected and the base onCreate runs; the
        // previous one is restored afterwards.
        EventDispatcher previousInjector = EventDispatcher.swapCurrent(injectionHelper);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        EventDispatcher.swapCurrent(previousInjector);
        // Goes through the overridden setContentView below, which dispatches to injectionHelper.
        setContentView(R.layout.music_player);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectionHelper.dispatchEvent(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.dispatchEvent(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.dispatchEvent(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent updates source and the fade flag as well.
        readIntentExtras();
    }

    @Override
    public void onViewChanged(ViewFinder finder) {
        this.repeatButton = ((ToggleButton) finder.findViewById(R.id.music_player_play_repeat));
        this.backgroundLayout = ((View) finder.findViewById(R.id.music_player_layout));
        this.playButton = ((MusicPlayerPlayButton) finder.findViewById(R.id.music_player_main_button));
        this.setActionBar(((ActionBar) finder.findViewById(R.id.action_bar)));
        getToolbar().setNavigationBtnClickListener(view -> onNavigationClick(view));
        this.shuffleButton = ((ToggleButton) finder.findViewById(R.id.music_player_shuffle));
        this.durationView = ((TextView) finder.findViewById(R.id.music_player_duration));
        this.seekBar = ((SeekBar) finder.findViewById(R.id.music_player_seek));
        this.currentPositionView = ((TextView) finder.findViewById(R.id.music_player_current_position));
        this.viewPager = ((ViewPager) finder.findViewById(R.id.music_player_view_pager));
        {
            View view = ((View) playButton);
            // Each listener is attached only when its view was found in the layout.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MusicPlayerActivity_.this.onPlayPauseClicked();
                    }

                });
            }
        }
        {
            CompoundButton view = ((CompoundButton) shuffleButton);
            if (view!= null) {
                view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        MusicPlayerActivity_.this.onShuffleToggled();
                    }

                });
            }
        }
        {
            CompoundButton view = ((CompoundButton) repeatButton);
            if (view!= null) {
                view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        MusicPlayerActivity_.this.onRepeatToggled();
                    }

                });
            }
        }
        // Runs last because it uses viewPager, seekBar and backgroundLayout found above.
        this.setupPager();
    }

    public final void injectFields(Bundle savedInstanceState) {
        EventDispatcher.addListener(this);
        dataLoader = ComponentFactory.getInstance(this);
        session = AccountManager.getInstance(this);
        // Shared instances fetched with this context; the base class reads playbackManager and
        // playbackController throughout.
        playbackManager = MusicManager.getInstance(this);
        playbackController = ContextHelper.getInstance(this);
        readIntentExtras();
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        Bundle extras_ = intent.getExtras();
        if (extras_ != null) {
            // Each extra overwrites its field only when present, so missing keys keep the
            // defaults, such as an empty source.
            if (extras_.containsKey("withAnimation")) {
                useFadeTransition = extras_.getBoolean("withAnimation");
            }
            if (extras_.containsKey("from")) {
                source = extras_.getString("from");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed here by hand only on SDK versions below 5; the event goes to super in
        // every case.
        if (Build.VERSION.SDK_INT < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

}
