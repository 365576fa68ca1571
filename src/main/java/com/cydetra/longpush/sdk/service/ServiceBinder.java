/*
 * Binder handed out by onBind. getUid reads mUid live, so it returns -2 before a connect reply
 * arrives or after unregister.
 */
package com.cydetra.longpush.sdk.service;

import com.cydetra.longpush.sdk.ICydeTraPushInterfaceStub;

public final class ServiceBinder extends ICydeTraPushInterfaceStub {
	private CydeTraPushService	service;

	public ServiceBinder(CydeTraPushService service) {
		super();
		this.service = service;
	}

	@Override
	public final int getUid() {
		return service.mUid;
	};

}
