package com.brirotix.imageediting.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;

import unnamed.RouteFragment2;
import unnamed.FragmentFactory;
import unnamed.FragmentRoute;

public class MenuRootFragment extends RouteFragment2 {

	@Override
	public void setupRoute() {
		super.setupRoute();
		setParentRouteTag("com.brirotix.app.AppFragment.ROUTE_FRAGMENT");
	}

	@Override
	public FragmentRoute createRoute() {
		return FragmentFactory.createMenuRoute();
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
