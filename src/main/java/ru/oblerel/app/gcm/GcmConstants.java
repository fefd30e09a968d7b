/*
 * Package-private string constants naming registration properties, the sender id and the message
 * extra.
 */
package ru.oblerel.app.gcm;

interface GcmConstants {
	String PROPERTY_REG_ID = "registration_id";
	String PROPERTY_APP_VERSION = "appVersion";
	String SENDER_ID = "YOUR_GCM_SENDER_ID";

	String EXTRA_MESSAGE = "message";
}
