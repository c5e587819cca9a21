/*
 * Callback contract for a device that shows text, messages and incoming-call codes, each with a
 * vibration, sound or light notification.
 */
package com.symetor.pboc;

import com.symetor.bean.IDevice;

public interface INotifiableDevice extends IDevice {
	enum NotificationType {
		VIBRATION, SOUND, LIGHT
	};

	void notifyShowText(String text, NotificationType type);
	
	void notifyMessage(String code, NotificationType type);

	void notifyInComingCall(String code, NotificationType type);
}
