package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the support library's notification builder (not the real library): it hands on to
 * android.app.Notification.Builder. a(int) small icon, a(Bitmap) large icon, a(CharSequence)
 * title, b(CharSequence) text, a(PendingIntent) content intent, c(CharSequence) ticker,
 * a(icon, title, intent) an action, a() builds.
 */
public class ap {

	private final Notification.Builder builder;

	public ap(Context context) {
		builder = new Notification.Builder(context);
	}

	public ap a(int icon) {
		builder.setSmallIcon(icon);
		return this;
	}

	public ap a(Bitmap icon) {
		builder.setLargeIcon(icon);
		return this;
	}

	public ap a(CharSequence title) {
		builder.setContentTitle(title);
		return this;
	}

	public ap b(CharSequence text) {
		builder.setContentText(text);
		return this;
	}

	public ap a(PendingIntent intent) {
		builder.setContentIntent(intent);
		return this;
	}

	public ap c(CharSequence ticker) {
		builder.setTicker(ticker);
		return this;
	}

	public ap a(int icon, CharSequence title, PendingIntent intent) {
		builder.addAction(icon, title, intent);
		return this;
	}

	public Notification a() {
		return builder.build();
	}
}
