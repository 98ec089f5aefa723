/*
 * Bound service that hands every client one DecoderServiceImpl binder built with this service;
 * START_NOT_STICKY keeps the system from recreating it once killed.
 */
package com.brirotix.decoder;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.DecoderServiceImpl;

public class DecoderService extends Service
{
	public final unnamed.DecoderService.DecoderServiceStub binder = new DecoderServiceImpl(this);
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return Service.START_NOT_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
