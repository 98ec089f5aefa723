/*
 * Six-slot code entry field. The real code lives in a StringSequence of six items with "_"
 * placeholders, and the visible text is rebuilt from it after every change. A TextWatcher turns
 * each edit into a set or reset at the current slot, then calls updateSpans, which rewrites the
 * text, narrows the separators, tints the unfilled slots and notifies the listener once the joined
 * items match the challenge pattern. The items and position survive recreation through SavedState.
 */
package com.brirotix.accountsettings.security.tfa.code.challengeview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.brirotix.R;
import com.brirotix.ui.components.EditText;

import unnamed.CodePatterns;
import unnamed.ContextColors;
import unnamed.StringSequence;

@SuppressWarnings("deprecation")
public final class ChallengeEditText extends EditText
{
	public int highlightColor;
	/**
	 * position is the index of the last filled slot, and -1 means no slot is filled.
	 */
	public StringSequence code = new StringSequence("_", 6);
	public int position = -1;

	public interface ChallengeListener
	{
		void onCodeEntered(String code);
		void onTextChanged2();
	}

	public ChallengeListener listener;

	public TextWatcher textWatcher = new TextWatcher()
	{
		public boolean ignoreChanges = false;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			if (ignoreChanges)
				return;

			// Edits that keep the length unchanged are ignored, including the full-text
			// replacement from setText, whose old and new lengths are equal.
			if (count == before)
				return;

			// A deletion resets the slot at position and then steps back, while an insertion steps
			// forward and stores the inserted text there, and is dropped once position is 5. For
			// example, at -1, typing "4" sets slot 0 to "4" and position to 0.
			boolean deleting = count < before;

			String newText = s.subSequence(start, start + count).toString();

			if (deleting)
				code.resetItem(position--);
			else if (position + 1 < 6)
				code.setItem(++position, newText);

			if (listener != null)
				listener.onTextChanged2();

			// updateSpans calls setText, which fires this watcher again, and the flag stops that
			// re-entry.
			ignoreChanges = true;
			updateSpans();
			ignoreChanges = false;
		}

		@Override
		public void afterTextChanged(Editable s)
		{

		}
	};

	public ChallengeEditText(Context context)
	{
		super(context);
		init();
	}

	public ChallengeEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public ChallengeEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	public final void init()
	{
		highlightColor = ContextColors.getColor(getContext(), R.color.black_15);

		setLongClickable(false);
		setCustomSelectionActionModeCallback(new ActionCallback());

		// With one-character items the rendered text is 11 characters (six items and five
		// separators), so the limit of 12 leaves room for one new keystroke.
		setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
		updateSpans();

		requestFocusFromTouch();
		requestFocus();

		addTextChangedListener(textWatcher);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		// The cursor goes to 0 at -1 and to 1 + 2·position otherwise, just after the last filled
		// item. For example, position 2 gives 5, right after the item at index 4.
		int start = position > 0 ? 1 + position * 2 : position == 0 ? 1 : 0;
		setSelection(start);

		super.onDraw(canvas);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state)
	{
		if (!(state instanceof SavedState))
		{
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());

		// The sequence is rebuilt from the saved items with "_" as the placeholder, and the saved
		// position is kept with it.
		code = new StringSequence(savedState.codes, "_");
		position = savedState.position;

		updateSpans();
	}

	@Override
	public Parcelable onSaveInstanceState()
	{
		Parcelable superState = super.onSaveInstanceState();
		SavedState savedState = new SavedState(superState);

		savedState.codes = code.getItems();
		savedState.position = position;
		return savedState;
	}

	public void setListener(ChallengeListener listener)
	{
		this.listener = listener;
	}

	public String getOriginalText()
	{
		return code.toString();
	}

	public final void updateSpans()
	{
		String[] codeItems = code.getItems();

		// The items are joined with non-breaking spaces and no trailing separator, so items fall
		// on even indices and separators on odd ones when each item is one character.
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < codeItems.length; i++)
		{
			if (i == codeItems.length - 1)
			{
				builder.append(codeItems[i]);
				break;
			}

			builder.append(codeItems[i]);
			builder.append("\u00A0");
		}

		String codeString = builder.toString();
		SpannableString spannableString = new SpannableString(codeString);

		// Each odd-index separator is scaled to 22% width so the slots sit close together.
		for (int i = 1; i < codeString.length(); i = i + 2)
		{
			spannableString.setSpan(
				new ScaleXSpan(.22f),
				i,
				i + 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// Tinting starts at the item after position: -1 gives 0, which tints every slot, and
		// position 1 gives 4, which tints slots 2 to 5.
		int startIndex = position > 0 ? 2 + position * 2 : position == 0 ? 2 : 0;

		for (int i = startIndex; i < codeString.length(); i = i + 2)
		{
			spannableString.setSpan(
				new ForegroundColorSpan(highlightColor),
				i,
				i + 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		setText(spannableString, TextView.BufferType.SPANNABLE);
		// The items are joined without separators for the pattern check, and the listener hears
		// only when that check passes.
		String resultCode = "";
		for (int i = 0; i < codeItems.length; i++)
			resultCode = resultCode + codeItems[i];

		if (!CodePatterns.CHALLENGE_CODE_PATTERN.matcher(resultCode).matches())
			return;

		if (listener != null)
			listener.onCodeEntered(resultCode);
	}

	/**
	 * A reset restores six placeholders and position -1. Its setText keeps the same length, so the
	 * watcher ignores it.
	 */
	public void reset()
	{
		clearComposingText();
		code = new StringSequence("_", 6);
		position = -1;

		updateSpans();
	}

	// Returning false keeps the selection action mode (copy/paste menu) from starting.
	public class ActionCallback implements ActionMode.Callback
	{
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu)
		{
			return false;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu)
		{
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item)
		{
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode)
		{

		}
	}

	/**
	 * Holds the slot items and position next to the EditText's own saved state.
	 */
	public static class SavedState extends BaseSavedState
	{
		public static final Parcelable.Creator<SavedState> CREATOR =
			new Creator<SavedState>()
			{
				@Override
				public SavedState createFromParcel(Parcel source)
				{
					return new SavedState(source);
				}

				@Override
				public SavedState[] newArray(int size)
				{
					return new SavedState[size];
				}
			};

		public int position;
		public String[] codes;

		public SavedState(Parcelable superState)
		{
			super(superState);
		}

		public SavedState(Parcel parcel)
		{
			super(parcel);
			this.position = parcel.readInt();
			// The length is read first because readStringArray fills an array that must already
			// have the right size. This matches the write order of position, length and then the
			// array.
			this.codes = new String[parcel.readInt()];
			parcel.readStringArray(codes);
		}

		@Override
		public void writeToParcel(Parcel out, int flags)
		{
			super.writeToParcel(out, flags);

			out.writeInt(this.position);
			out.writeInt(this.codes.length);
			out.writeStringArray(this.codes);
		}
	}
}
