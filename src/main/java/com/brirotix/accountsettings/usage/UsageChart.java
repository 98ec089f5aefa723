/*
 * Wraps a five-category usage ring together with a total-space label and a details label. The
 * instance initializer inflates the layout and binds all three children as soon as the superclass
 * constructor returns, so they are ready in every constructor. The setters only pass text or data
 * through; the ring does the angle math.
 */
package com.brirotix.accountsettings.usage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

import unnamed.AppViewUtils;

public final class UsageChart extends FrameLayout {

	public final UsageChartCircle chart;
	public final TextView totalSpaceView;
	public final TextView usedSpaceDetailsView;

	{
		inflate(getContext(), R.layout.usage_chart, this);
		chart = (UsageChartCircle) AppViewUtils.requireViewById(this, R.id.usage_chart_circle);
		totalSpaceView = (TextView) AppViewUtils.requireViewById(this, R.id.usage_chart_total_space);
		usedSpaceDetailsView = (TextView) AppViewUtils.requireViewById(this, R.id.usage_chart_space_details);
	}

	public UsageChart(Context context) {
		this(context, null);
	}

	public UsageChart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UsageChart(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setTotalUsedSpace(String g) {
		totalSpaceView.setText(g);
	}

	public void setUsedSpaceDetails(String details) {
		usedSpaceDetailsView.setText(details);
	}

	public void setEmptyData() {
		// All the weight goes to the free category, so the ring draws one full free-colored
		// circle; any positive free value would give the same picture.
		setUsageData(0, 0, 0, 0, 1);
	}

	public void setUsageData(double photos, double videos, double music,
			double documents, double free) {
		chart.setUsageData(photos, videos, music, documents, free);
	}
}
