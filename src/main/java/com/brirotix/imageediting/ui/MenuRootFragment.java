package com.brirotix.imageediting.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;

import unnamed.BaseRouteFragment;
import unnamed.RouteHostFragment;
import unnamed.FragmentFactory;
import unnamed.FragmentRoute;

public class MenuRootFragment extends RouteHostFragment {

	@Override
	public void onRouteSetup() {
		super.onRouteSetup();
		navigateToRoute("com.brirotix.app.AppFragment.ROUTE_FRAGMENT");
	}

	/**
	 * The screen shown in the menu sets its title and buttons on the editor's action bar.
	 */
	@Override
	public void notifyListenersShown() {
		super.notifyListenersShown();
		BaseRouteFragment route = getChildRoute();
		if (route != null) {
			route.setRouter(getRouter());
		}
	}

	/**
	 * Back (the editor's back arrow or cross, or the system Back) closes the tool screen shown
	 * over the menu, which drops the edit it shows; on the menu itself the editor takes it.
	 */
	@Override
	public boolean isNestedRoute() {
		boolean nested = presenter.getEntries().size() > 1;
		if (nested) {
			getChildRoute().navigateBack();
		}
		return nested;
	}

	@Override
	public FragmentRoute createPresenter() {
		return FragmentFactory.createEditorPanelFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.image_editing_menu_root, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
