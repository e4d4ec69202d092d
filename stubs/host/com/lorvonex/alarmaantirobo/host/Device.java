package com.lorvonex.alarmaantirobo.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * The phone's side of a run in Robolectric (not part of the app): what a phone has and does that
 * Robolectric leaves out. A new Device has an accelerometer, a back and a front camera with flash,
 * GPS and network location on, media that plays, the app's permissions and the store's billing
 * service (the unpaid StoreService) behind every bind. follow() plays the system's part: it starts
 * the activities and services the app asked for, hands an intent with SINGLE_TOP to the activity of
 * that class on top (CLEAR_TOP closes those above it first), closes finished activities and resumes
 * the one below, and keeps the running services and the top task that ActivityManager reports.
 * Screens of other apps (store, gallery, settings) are not opened.
 */
public final class Device {

	public final Application app = RuntimeEnvironment.getApplication();
	public final StoreService store = new StoreService();
	private final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
	private final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<Class<?>, ServiceController<? extends Service>>();
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	private int startId;

	public Device() throws Exception {
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		for (int facing : new int[] { Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT }) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = facing;
			ShadowCamera.addCameraInfo(facing, info);
		}
		for (String feature : new String[] { PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_CAMERA_FRONT,
				PackageManager.FEATURE_CAMERA_FLASH }) {
			shadowOf(app.getPackageManager()).setSystemFeature(feature, true);
		}
		shadowOf(locationManager).setLocationEnabled(true);
		setGps(true);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
		follow();
	}

	public void setGps(boolean on) {
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
	}

	/** Starts an activity as the launcher does, then follows what it opens. */
	public Activity launch(Class<? extends Activity> activity) {
		// Always pushes a new instance; the phone's launcher would instead bring forward a task of
		// the app that is already open.
		start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, activity));
		follow();
		return top();
	}

	public Activity top() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Service> T service(Class<T> service) {
		ServiceController<? extends Service> controller = services.get(service);
		return controller == null ? null : (T) controller.get();
	}

	/** Lets the given time pass on the main thread, then follows. */
	public void after(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		follow();
	}

	/** Follows until done, while background work (tasks, servers) goes on; false on timeout. */
	public boolean await(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		follow();
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
			follow();
		}
		return true;
	}

	/** The accelerometer reads x, y and z. */
	public void move(float x, float y, float z) {
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, y, z }).build());
		follow();
	}

	/** GPS finds the phone at this place. */
	public void fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(locationManager).simulateLocation(location);
		follow();
	}

	public void follow() {
		boolean moved;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			moved = closeFinished();
			Intent intent = shadowOf(app).getNextStartedActivity();
			if (intent != null) {
				start(intent);
				moved = true;
			}
			intent = shadowOf(app).getNextStartedService();
			if (intent != null) {
				startService(intent);
				moved = true;
			}
			intent = shadowOf(app).getNextStoppedService();
			if (intent != null) {
				// The service is destroyed at once, even while bound; Android keeps a service
				// bound with BIND_AUTO_CREATE until the last unbind.
				ServiceController<? extends Service> stopped = services.remove(serviceClass(intent));
				if (stopped != null) {
					stopped.destroy();
				}
				moved = true;
			}
		} while (moved);
		report();
	}

	private void start(Intent intent) {
		ComponentName component = intent.getComponent();
		// An intent without a component is dropped, even one that Android would resolve by intent
		// filter to an activity of this app.
		if (component == null || !component.getPackageName().equals(app.getPackageName())) {
			return;
		}
		Class<? extends Activity> activity;
		try {
			activity = Class.forName(component.getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && holds(activity)) {
			while (top().getClass() != activity) {
				closeTop();
			}
			if (!singleTop) {
				closeTop();
			}
		}
		if (singleTop && top() != null && top().getClass() == activity) {
			activities.get(activities.size() - 1).newIntent(intent);
			return;
		}
		if (top() != null) {
			activities.get(activities.size() - 1).pause().stop();
		}
		activities.add(Robolectric.buildActivity(activity, intent).setup());
	}

	private boolean holds(Class<? extends Activity> activity) {
		for (ActivityController<? extends Activity> controller : activities) {
			if (controller.get().getClass() == activity) {
				return true;
			}
		}
		return false;
	}

	private void closeTop() {
		activities.remove(activities.size() - 1).pause().stop().destroy();
		if (top() != null) {
			activities.get(activities.size() - 1).restart().resume();
		}
	}

	private boolean closeFinished() {
		boolean closed = false;
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).get().isFinishing()) {
				if (i == activities.size() - 1) {
					closeTop();
				} else {
					activities.remove(i).destroy();
				}
				closed = true;
			}
		}
		return closed;
	}

	/** The app's own service that the intent names, or null for another app's (the store's bind). */
	private Class<? extends Service> serviceClass(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null || !component.getPackageName().equals(app.getPackageName())) {
			return null;
		}
		try {
			return Class.forName(component.getClassName()).asSubclass(Service.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private void startService(Intent intent) {
		Class<? extends Service> service = serviceClass(intent);
		if (service == null) {
			return;
		}
		ServiceController<? extends Service> controller = services.get(service);
		if (controller == null) {
			controller = Robolectric.buildService(service, intent).create();
			services.put(service, controller);
		}
		controller.withIntent(intent).startCommand(0, ++startId);
	}

	/** What ActivityManager reports: the top task (the launcher's when no screen of the app is open). */
	private void report() {
		ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = top() != null ? top().getComponentName()
				: new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
		tasks.add(task);
		shadowOf(manager).setTasks(tasks);
		List<ActivityManager.RunningServiceInfo> running = new ArrayList<ActivityManager.RunningServiceInfo>();
		for (Class<?> service : services.keySet()) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app, service);
			running.add(info);
		}
		shadowOf(manager).setServices(running);
	}
}
