/*
 * Spinner adapter over a fixed array of three section-ordering options, each with an id, a title
 * and a details text. The closed spinner shows only the title through ItemHolder. The drop-down
 * rows show title and details through DropDownHolder and mark the row at the spinner's current
 * position as activated. Each holder is stored in its view's tag under R.id.view_holder, so
 * recycled views skip inflation and child lookups. indexOfId maps a stored option id back to a
 * position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import com.brirotix.util.text.Text;

public class RearrangeSectionsAdapter extends BaseAdapter {
	/**
	 * Kept so drop-down rows can compare their position with the spinner's current selection.
	 */
	public final Spinner spinner;

	public RearrangeSectionsAdapter(Spinner spinner) {
		this.spinner = spinner;
	}

	public static int indexOfId(int id) {
		// A linear search by id: id 2 gives position 2 and id 4 gives 1. An unknown id falls back
		// to position 0, the custom option.
		for (int i = 0; i < SECTION_OPTIONS.length; ++i) {
			if (SECTION_OPTIONS[i].id == id)
				return i;
		}
		return 0;
	}

	public static class SectionOption {
		public SectionOption(int id, Text title, Text details) {
			this.id = id;
			this.title = title;
			this.details = details;
		}

		public final int id;
		public final Text title;
		public final Text details;
	}

	/**
	 * Array order is ids 0, 4, 2, so option ids and positions cannot be used in place of each
	 * other.
	 */
	public static final SectionOption[] SECTION_OPTIONS = {
		new SectionOption(
			0,
			Text.ofResource(R.string.rearrange_sections_custom),
			Text.ofResource(R.string.rearrange_sections_custom_details)),

		new SectionOption(
			4,
			Text.ofResource(R.string.rearrange_sections_date_taken),
			Text.ofResource(R.string.rearrange_sections_date_taken_details)),

		new SectionOption(
			2,
			Text.ofResource(R.string.rearrange_sections_date_added),
			Text.ofResource(R.string.rearrange_sections_date_added_details)),
	};

	@Override
	public int getCount() {
		return SECTION_OPTIONS.length;
	}

	@Override
	public SectionOption getItem(int position) {
		return SECTION_OPTIONS[position];
	}

	@Override
	public long getItemId(int position) {
		// Returns the option id rather than the position; it stays stable because the array never
		// changes.
		return SECTION_OPTIONS[position].id;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = ItemHolder.obtain(convertView, parent);
		holder.bind(getItem(position));
		// The inflated layout's root is itself the TextView that gets returned.
		return holder.label;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		DropDownHolder holder = DropDownHolder.obtain(convertView, parent);
		holder.bind(getItem(position), spinner.getSelectedItemPosition() == position);
		return holder.view;
	}

	public static class ItemHolder {
		public static ItemHolder obtain(View view, ViewGroup parent) {
			if (view != null) {
				// Any convertView is expected to come from inflate below, so its tag holds an
				// ItemHolder.
				return (ItemHolder) view.getTag(R.id.view_holder);
			} else {
				return inflate(parent);
			}
		}

		public static ItemHolder inflate(ViewGroup parent) {
			Context context = parent.getContext();
			View view = LayoutInflater.from(context)
				.inflate(R.layout.rearrange_sections_spinner_item, parent, false);

			ItemHolder holder = new ItemHolder(view);
			view.setTag(R.id.view_holder, holder);
			return holder;
		}

		public final TextView label;

		public ItemHolder(View root) {
			// The root of rearrange_sections_spinner_item must be a TextView, or this cast fails.
			label = (TextView) root;
		}

		public void bind(SectionOption option) {
			label.setText(option.title);
		}
	}

	public static class DropDownHolder {
		public static DropDownHolder obtain(View view, ViewGroup parent) {
			if (view != null) {
				// The tag holds a DropDownHolder for views that inflate below created.
				return (DropDownHolder) view.getTag(R.id.view_holder);
			} else {
				return inflate(parent);
			}
		}

		public static DropDownHolder inflate(ViewGroup parent) {
			Context context = parent.getContext();
			View view = LayoutInflater.from(context)
				.inflate(R.layout.rearrange_sections_spinner_drop_down, parent, false);

			DropDownHolder holder = new DropDownHolder(view);
			view.setTag(R.id.view_holder, holder);
			return holder;
		}

		public final View view;
		public final TextView nameView;
		public final TextView detailsView;

		public DropDownHolder(View root) {
			view = root;
			nameView = (TextView) AppViewUtils.findChildView(view, R.id.rearrange_sections_spinner_drop_down_name);
			detailsView = (TextView) AppViewUtils.findChildView(view, R.id.rearrange_sections_spinner_drop_down_details);
		}

		public void bind(SectionOption option, boolean selected) {
			// The activated state of the name view marks the option currently selected.
			nameView.setActivated(selected);
			nameView.setText(option.title);
			detailsView.setText(option.details);
		}
	}
}
