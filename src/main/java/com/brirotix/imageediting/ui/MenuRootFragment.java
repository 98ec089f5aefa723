package com.brirotix.imageediting.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;

import unnamed.RouteFragment2;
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
		RouteFragment2 route = getChildRoute();
		if (route != null) {
			route.setRouter(getRouter());
		}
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
