/*
 * Builds the suggestion sentence for a MediaContainer from three parts: a photo and video count
 * phrase, a relative "taken ago" phrase and the item's name. countText and takenText each produce
 * one localized Text, and setSuggestionText formats both into a single string resource that it
 * sets on the view as HTML. applyTagHandler is independent of the others and styles text marked
 * with a "custom" tag.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import com.brirotix.util.text.Text;

public final class DriveSuggestionText {

	public static Text countText(MediaContainer item) {
		int photosCount = item.getPhotoCount();
		int videoCount = item.getVideoCount();

		Text photos = Text.ofPlural(R.plurals.mi_drive_suggestion_photos_count, photosCount, photosCount);
		Text videos = Text.ofPlural(R.plurals.mi_drive_suggestion_videos_count, videoCount, videoCount);

		// With both counts above zero, the two phrases are joined by the split-and resource, for
		// example 3 photos and 2 videos; with only one above zero, that phrase is returned alone.
		if (photosCount > 0 && videoCount > 0) {
			return Text.ofResource(R.string.mi_drive_suggestion_split_and, photos, videos);
		}

		if (photosCount > 0) {
			return photos;
		}

		if (videoCount > 0) {
			return videos;
		}

		// When neither count is above zero, the result is an empty Text.
		return Text.ofString("");
	}

	public static Text takenText(MediaContainer item) {
		// The thresholds below are checked in order, and the first unit under its cutoff decides
		// the phrase: 45 seconds, 45 minutes, 22 hours, 26 days, 11 months, then years.
		long elapsedSinceTaken = System.currentTimeMillis() - item.getTakenTime();

		ElapsedTime elapsedTime = new ElapsedTime(elapsedSinceTaken);

		// Under 45 seconds, the one-minute text is used instead of a seconds phrase.
		if (elapsedTime.getSeconds() < 45) {
			return Text.ofResource(R.string.mi_drive_suggestion_taken_one_minute_ago);
		}

		if (elapsedTime.getMinutes() < 45) {
			// A value of exactly 1 uses a dedicated singular string; any other value uses the
			// plural resource, so 30 minutes gives the minutes-ago plural with 30.
			if (elapsedTime.getMinutes() == 1) {
				return Text.ofResource(R.string.mi_drive_suggestion_taken_one_minute_ago);
			}
			return Text.ofPlural(R.plurals.mi_drive_suggestion_taken_minutes_ago, elapsedTime.getMinutes(), elapsedTime.getMinutes());
		}

		if (elapsedTime.getHours() < 22) {
			if (elapsedTime.getHours() == 1) {
				return Text.ofResource(R.string.mi_drive_suggestion_taken_one_hour_ago);
			}
			return Text.ofPlural(R.plurals.mi_drive_suggestion_taken_hours_ago, elapsedTime.getHours(), elapsedTime.getHours());
		}

		if (elapsedTime.getDays() < 26) {
			if (elapsedTime.getDays() == 1) {
				return Text.ofResource(R.string.mi_drive_suggestion_taken_one_day_ago);
			}
			return Text.ofPlural(R.plurals.mi_drive_suggestion_taken_days_ago, elapsedTime.getDays(), elapsedTime.getDays());
		}

		if (elapsedTime.getMonths() < 11) {
			if (elapsedTime.getMonths() == 1) {
				return Text.ofResource(R.string.mi_drive_suggestion_taken_one_month_ago);
			}
			return Text.ofPlural(R.plurals.mi_drive_suggestion_taken_months_ago, elapsedTime.getMonths(), elapsedTime.getMonths());
		}

		// Years is the fallback with no upper cutoff, so every older item ends here.
		if (elapsedTime.getYears() == 1) {
			return Text.ofResource(R.string.mi_drive_suggestion_taken_one_year_ago);
		}

		return Text.ofPlural(R.plurals.mi_drive_suggestion_taken_years_ago, elapsedTime.getYears(), elapsedTime.getYears());
	}

	/**
	 * Makes the view render text marked with a "custom" tag in the loaded typeface and in white;
	 * the factory returns null for any other tag.
	 */
	public static void applyTagHandler(final TextView textView) {
		final Context ctx = textView.getContext();
		// The typeface is loaded once and shared by every span the handler creates.
		final Typeface typeface = TypefaceLoader.getTypeface(textView.getResources(), 205);

		textView.setTagHandler(new CustomTagHandler(tag -> {
			if ("custom".equals(tag)) {
				// The colour is resolved from the view's context each time a tag is handled.
				int color = ContextColors.getColor(ctx, R.color.white);
				return new CustomTypefaceSpan(typeface).withColor(color);
			}
			return null;
		}));
	}

	public static void setSuggestionText(TextView textView, MediaContainer item) {
		// The name is wrapped with ofString, while count and age are already localized Texts; all
		// three are format arguments of one resource.
		Text suggestionText = Text.ofResource(R.string.mi_drive_suggestion_text, countText(item), takenText(item), Text.ofString(item.getName()));
		textView.setText(suggestionText.asHtml());
	}
}
