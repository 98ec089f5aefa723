/*
 * Holds the step's progress through a DriveCreateState, which is saved as an int together with the
 * new drive id. It starts at initial on first creation or is restored from saved state. submit
 * behaves differently in the initial and ready states, and only a waiting state accepts a bus
 * result. notifyListenersShown shows the progress view while the state is waiting.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.midrive.list.suggestion.createflow.FlowCreateMiDriveActivity;
import com.brirotix.ui.components.EditText;
import com.brirotix.ui.components.actionbar.ActionBar;
import com.brirotix.ui.sidebar.SidebarActivity;

/**
 * Name step of the create-drive flow. The user enters a name, submit() requests creation through
 * ChatNavigator, the result arrives through SharedValueBus, and then the new drive is opened.
 */
public final class FlowAddMiDriveNameFragment
	extends BaseRouteFragment
	implements MiDriveActionBarHolder.OnNavigateUpListener, BackPressListener
{
	/**
	 * Visible only while the state is waiting; it is set in notifyListenersShown.
	 */
	@Nullable
	public View progressView;
	
	@Nullable
	public EditText nameInput;
	
	@Nullable
	public View nextButton;
	
	public DriveCreateState state;
	/**
	 * Set from the creation result's position value; it is kept across recreation and used when
	 * submitting in the ready state.
	 */
	public long midriveId;
	
	/**
	 * Handles the creation result posted on SharedValueBus under this fragment's "requestId" argument.
	 * It is ignored unless the state is waiting. A disabled result resets the state to initial so
	 * the user can submit again.
	 */
	public final void onDriveCreated(SharedValueBus bus) {
		if (!state.isWaiting()) {
			return;
		}
		String requestId = getStringArgument("requestId");
		// The bus may hold other keys, so only this fragment's request id is acted on.
		if (bus.contains(requestId)) {
			MiDriveAnalytics.logDriveCreated();
			PlaybackPosition position = (PlaybackPosition) bus.get(requestId);
			if (!position.isEnabled()) {
				state = DriveCreateState.initial();
				notifyActivityResumed();
				return;
			}
			// The new drive's id is carried in the result's position value.
			midriveId = position.getPositionUs();
			
			// The activity records the id before the flow finishes in openDrive.
			FlowCreateMiDriveActivity activity = (FlowCreateMiDriveActivity) getActivity();
			activity.setMiDriveId(midriveId);
			
			state = DriveCreateState.created();
			openDrive(midriveId);
		}
	}

	/**
	 * The Done action or the Enter key counts as handled, but submit runs only on key-down or when
	 * no key event came with it. A single Enter press therefore submits once, and the up event is
	 * still consumed.
	 */
	private boolean onEditorAction(TextView v, int actionId, @Nullable KeyEvent event) {
		boolean handled = actionId == EditorInfo.IME_ACTION_DONE;

		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			handled = true;
		}

		if (handled && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
			submit();
		}

		return handled;
	}
	
	private void onNextClicked(View v) {
		onSubmit();
	}
	
	@Override
	public boolean onBackPressed() {
		// Returning false leaves back handling to the host.
		return false;
	}
	
	public final void onSubmit() {
		submit();
	}
	
	private void onBackClicked(View v) {
		navigateBack();
	}
	
	@Override
	public void onNavigateUp() {
		// Ignored when the fragment is not active; otherwise the whole flow ends.
		if (isActive()) {
			//noinspection ConstantConditions
			((FlowCreateMiDriveActivity) getActivity()).finishWithResult();
		}
	}
	
	/**
	 * Needs nameInput and nextButton, so it must run after bindViews. The watcher ties the
	 * button's enabled state to the input's text.
	 */
	public final void setupInput(Bundle savedInstanceState) {
		//noinspection ConstantConditions
		nameInput.addTextChangedListener(new ButtonEnablingTextWatcher(nextButton, nameInput));
		nameInput.setOnEditorActionListener(this::onEditorAction);
		nextButton.setOnClickListener(this::onNextClicked);
		
		// The caret is moved to the end and focus is requested only on first creation, so a
		// restored screen keeps its own selection.
		if (savedInstanceState == null) {
			nameInput.setSelection(nameInput.length());
			nameInput.requestFocus();
		}
	}
	
	public final void submit() {
		if (!isActive()) {
			return;
		}
		FlowCreateMiDriveActivity activity = (FlowCreateMiDriveActivity) getActivity();
		MediaContainer suggestion = activity.getMiDrive();
		if (suggestion == null) {
			AppLog.error("FlowAddMiDriveNameFragment", "suggestion is null");
			return;
		}
		
		// The trimmed name is stored on the activity in every state, even when nothing is sent.
		String title = nameInput.getText().toString().trim();
		activity.setMiDriveName(title);
		
		if (state.isInitial()) {
			String requestId = getStringArgument("requestId");
			// A blank entry such as "  " trims to empty, so nothing is sent and the state stays
			// initial.
			if (title.length() > 0) {
				state = DriveCreateState.pending();
				
				// The request adds the suggestion's items silently, marks the suggestion accepted
				// and carries the name; the reply comes back through the bus under requestId.
				AddToCollectionDialog addToDrive = new AddToCollectionDialog()
					.setMediaItemIds(suggestion.getItemIds())
					.setSilent(true);
					
				UserResponseAction userResponse = new UserResponseAction()
					.setUserResponse(ReplyState.accepted())
					.setRequestId(suggestion.getId());
				
				ActionArguments args = new ActionArguments()
					.setMiDriveName(title)
					.setAddToMiDriveBuilder(addToDrive)
					.setSuggestionActionsBuilder(userResponse);
				
				ChatNavigator.navigateWith(getContext(), requestId, args);
	
				hideSoftInput();
				notifyActivityResumed();
			}
		} else if (state.isReady()) {
			// In the ready state the drive id from the earlier result is used to create the drive
			// directly, and the drive is then opened.
			MiDriveAnalytics.logSubmit();
			
			ChatNavigator.createMiDrive(getActivity(), midriveId, title);
			openDrive(midriveId);
		}
	}
	
	/**
	 * Used both when a creation result arrives and by a ready-state submit; after it runs, the
	 * flow activity is finished.
	 */
	public final void openDrive(long midriveId) {
		// The step stands straight in the flow's activity, which has no route host: the drive
		// opens in the sidebar, and the flow ends.
		App.navigate(getActivity(), MenuFactory.DriveRouteHelper.drive(midriveId), SidebarActivity.class);
		((FlowCreateMiDriveActivity) getActivity()).finishWithResult();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Registers onDriveCreated for updates on the shared bus.
		SharedValueBus.getInstance().bindTo(this, this::onDriveCreated);
		
		if (savedInstanceState != null) {
			// Restores the values written by onSaveInstanceState under the keys "state" and
			// "midriveId".
			state = DriveCreateState.fromInt(savedInstanceState.getInt("state"));
			midriveId = savedInstanceState.getLong("midriveId");
		} else {
			state = DriveCreateState.initial();
		}
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_create_mi_drive, container, false);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("state", state.toInt());
		outState.putLong("midriveId", midriveId);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupActionBar(view);
		// Views are bound before setupInput, which uses them.
		bindViews(view);
		setupInput(savedInstanceState);
	}
	
	public final void bindViews(View root) {
		progressView = AppViewUtils.findChildView(root, R.id.progress);
		nameInput = AppViewUtils.findChildView(root, R.id.create_mi_drive_input);
		nextButton = AppViewUtils.findChildView(root, R.id.flow_next_btn);
	}

	public final void setupActionBar(View root) {
		ActionBar actionBar = AppViewUtils.findChildView(root, R.id.action_bar);
		// A layout without an action bar skips all title and navigation setup.
		if (actionBar == null) {
			return;
		}
		Resources res = getResources();
		
		String title = getTitle(res);
		String description = getDescription(res);
		
		MiDriveActionBarHolder holder = new MiDriveActionBarHolder();
		
		actionBar.showDefaultState();
		actionBar.setCustomLayout(holder);
		
		// The holder forwards up-navigation to onNavigateUp, while the navigation button goes back
		// through navigateBack.
		holder.setListener(this);
		holder.setTitle(title);
		holder.setDescription(description);
		actionBar.setNavigationBtnClickListener(this::onBackClicked);
		actionBar.reset();
	}

	public String getTitle(Resources res) {
		return res.getString(R.string.flow_add_mi_drive_title);
	}
	
	public String getDescription(Resources res) {
		return res.getString(R.string.flow_description, 1, 3);
	}
	
	@Override
	public void notifyListenersShown() {
		super.notifyListenersShown();
		
		//noinspection ConstantConditions
		progressView.setVisibility(state.isWaiting() ? View.VISIBLE : View.GONE);
	}
}
