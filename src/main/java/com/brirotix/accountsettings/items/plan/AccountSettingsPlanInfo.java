/*
 * Shows storage usage: the plan text, the percent used, used and total space in GB, and a
 * segmented usage bar. Construction inflates the layout, finds the views and fills them at once
 * from the UserState singleton's storage stats. refresh repeats the fill, and stats are read fresh
 * on each call rather than kept.
 */
package com.brirotix.accountsettings.items.plan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import com.brirotix.util.view.UsageBar;

import unnamed.ContextColors;
import unnamed.SizeUnit;
import unnamed.UserState;

public class AccountSettingsPlanInfo extends LinearLayout
{
	public UsageBar usageBar;
	public TextView usedSpacePercent;
	public TextView usedSpace;
	public TextView planName;

	public AccountSettingsPlanInfo(Context context)
	{
		super(context);
		init();
	}

	public AccountSettingsPlanInfo(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public AccountSettingsPlanInfo(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	public final void init()
	{
		inflate(getContext(), R.layout.account_settings_plan_info, this);

		findViews();
		updateUsage();
	}

	/**
	 * The percent and GB values go in as format arguments to string resources. The bar works in
	 * bytes, so its total and its segments share one unit.
	 */
	public final void updateUsage()
	{
		usageBar.setEmptyColor(ContextColors.getColor(getContext(), R.color.black_10));

		int photosColor = ContextColors.getColor(getContext(), R.color.account_settings_plan_photos);
		int videosColor = ContextColors.getColor(getContext(), R.color.account_settings_plan_videos);
		int musicColor = ContextColors.getColor(getContext(), R.color.account_settings_plan_music);
		int documentsColor = ContextColors.getColor(getContext(), R.color.account_settings_plan_documents);
		// setColors takes four colors and setData below takes four byte counts, and the two are
		// paired by position.
		usageBar.setColors(photosColor, videosColor, musicColor, documentsColor);

		SizeUnit gb = SizeUnit.GB;

		UserState.StorageStats storageStats = UserState.getInstance().getStorageStats();
		double usedPercent = storageStats.getUsagePercent();
		double usedGb = storageStats.getUsedSpace(gb);
		double totalGb = storageStats.getTotalSpace(gb);

		planName.setText(storageStats.getFormattedStorage());
		usedSpacePercent.setText(getContext().getString(R.string.account_settings_plan_used_percent, usedPercent));

		usedSpace.setText(getContext().getString(R.string.account_settings_plan_used_gb,
			usedGb,
			totalGb));

		SizeUnit byteUnit = SizeUnit.BYTE;
		// The total is set before the segment data, in the same byte unit as the segments.
		usageBar.setTotal(storageStats.getTotalSpace(byteUnit));
		usageBar.setData(
			storageStats.getOtherUsage().getBytes(byteUnit),
			storageStats.getMediaUsage().getBytes(byteUnit),
			storageStats.getDownloadUsage().getBytes(byteUnit),
			storageStats.getCacheUsage().getBytes(byteUnit));
	}

	/**
	 * This must run before updateUsage, which dereferences these fields, and init keeps that
	 * order.
	 */
	public final void findViews()
	{
		planName = (TextView) findViewById(R.id.current_plan_name);
		usageBar = (UsageBar) findViewById(R.id.plan_space_used_bar);
		usedSpacePercent = (TextView) findViewById(R.id.used_space_percent);
		usedSpace = (TextView) findViewById(R.id.used_space);
	}

	public void refresh()
	{
		updateUsage();
	}
}
