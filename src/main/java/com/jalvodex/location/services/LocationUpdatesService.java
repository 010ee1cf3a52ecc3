/*
 * Runs tracking as a foreground service driven by start intents. Each static factory puts a
 * TrackingEvent code under one extra key, and onStartCommand dispatches on it to start or stop
 * updates, the check worker and the send timer. Every fix passes SaveLocationFilter, then
 * handleNew, which also records non-location events. handleNew adds time, battery, network and GSM
 * data to a LocationBox, stores it, posts it on EventBus and refreshes the notification.
 * lastLocationBox, the failure counter and TrackingStateManager's requesting flag are the state
 * these paths share.
 */
package com.jalvodex.location.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.jalvodex.location.data.LocationBox;
import com.jalvodex.location.data.LocationBoxDataSource;
import com.jalvodex.location.data.TrackerDB;
import com.jalvodex.location.network.SendDataService;
import com.jalvodex.location.network.SendDataTimer;
import com.jalvodex.location.receivers.BootUpReceiver;
import com.jalvodex.location.services.TrackingStateManager.TrackingEvent;
import com.jalvodex.location.services.time.CurrentDate;
import com.jalvodex.location.services.time.NmeaListener;
import com.jalvodex.location.services.time.NmeaListenerAndroidN;
import com.jalvodex.message.repository.AppExecutors;
import com.jalvodex.location.utils.Constansts;
import com.jalvodex.location.utils.LocationNotifications;
import com.jalvodex.location.utils.LocationUtils;
import com.jalvodex.location.utils.SettingsUtils;
import com.jalvodex.logger.Logger;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Foreground service that tracks the device location and stores it together with
 * battery, network and GSM signal state.
 */
public class LocationUpdatesService extends Service {

	private static final String TAG = "LocationUpdatesService";

	private static final int NOTIFICATION_ID = 12345678;

	private FusedLocationProviderClient mFusedLocationClient;
	private LocationCallback locationCallbackFused;

	private LocationListener locationCallbackGPS;
	private LocationManager locationManager;
	/**
	 * Read once in onCreate, so a changed provider setting takes effect only when the service is
	 * recreated. Request and remove branch on it identically, so the same callback is always
	 * removed.
	 */
	private boolean isFusedProvider;

	/**
	 * Contains parameters used by {@link com.google.android.gms.location.FusedLocationProviderApi}.
	 */
	private LocationRequest mLocationRequest;

	private GsmPhoneStateListener gsmLevelListener;
	private LocationBoxDataSource locationBoxDataSource;
	private NmeaListener nmeaListener;

	private SaveLocationFilter saveLocationFilter;

	private BootUpReceiver bootUpReceiver;

	private NotificationManagerCompat mNotificationManager;

	private ProviderChangeReceiver providerChangeReceiver;

	private Timer sendDataTimer;

	private Timer saveDataTimer;

	/**
	 * The most recently handled box, whether from a fix or an event. onNewEvent reuses it,
	 * checkTracking measures staleness from its time, and the foreground notification shows it. It
	 * is null until the first handleNew.
	 */
	private LocationBox lastLocationBox;
	/**
	 * Consecutive CAN_NOT_FIND_LOCATION events since the last other event, shown in the
	 * notification.
	 */
	private int canNotFindLocationEventCount;

	PowerManager.WakeLock wakeLock;


	/**
	 * Интент для старта сервиса
	 */
	public static Intent getStartIntent(Context context) {
		// Every factory uses this same extra key, and onStartCommand reads the event code back
		// from it.
		Intent intent = new Intent(context, LocationUpdatesService.class);
		intent.putExtra("com.jalvodex.location.location_event", TrackingEvent.START_TRACKING);
		return intent;
	}

	/**
	 * Интент для остановки сервиса
	 */
	public static Intent getStopIntent(Context context) {
		Intent intent = new Intent(context, LocationUpdatesService.class);
		intent.putExtra("com.jalvodex.location.location_event", TrackingEvent.TRACKING_DISABLED);
		return intent;
	}

	/**
	 * Интент для остановки сервиса
	 */
	public static Intent getDeviceShutdownIntent(Context context) {
		Intent intent = new Intent(context, LocationUpdatesService.class);
		intent.putExtra("com.jalvodex.location.location_event", TrackingEvent.DEVICE_SHUTDOWN);
		return intent;
	}

	/**
	 * Интент для старта сервиса
	 */
	public static Intent getRegimeStartIntent(Context context) {
		Intent intent = new Intent(context, LocationUpdatesService.class);
		intent.putExtra("com.jalvodex.location.location_event", TrackingEvent.REGIME_START);
		return intent;
	}

	/**
	 * Интент для остановки сервиса
	 */
	public static Intent getRegimeStopIntent(Context context) {
		Intent intent = new Intent(context, LocationUpdatesService.class);
		intent.putExtra("com.jalvodex.location.location_event", TrackingEvent.REGIME_STOP);
		return intent;
	}

	/**
	 * Интент о включении геолокации
	 */
	public static Intent getLocationEnabledIntent(Context context) {
		Intent intent = new Intent(context, LocationUpdatesService.class);
		intent.putExtra("com.jalvodex.location.location_event", TrackingEvent.LOCATION_ENABLED);
		return intent;
	}

	/**
	 * Интент з ошибкой
	 */
	public static Intent getGpsDisabledIntent(Context context) {
		Intent intent = new Intent(context, LocationUpdatesService.class);
		intent.putExtra("com.jalvodex.location.location_event", TrackingEvent.GPS_DISABLED);
		return intent;
	}

	/**
	 * Интент з ошибкой
	 */
	public static Intent getCanNotFindLocationIntent(Context context) {
		Intent intent = new Intent(context, LocationUpdatesService.class);
		intent.putExtra("com.jalvodex.location.location_event", TrackingEvent.CAN_NOT_FIND_LOCATION);
		return intent;
	}

	public static Intent getCheckTrackingIntent(Context context) {
		Intent intent = new Intent(context, LocationUpdatesService.class);
		intent.putExtra("com.jalvodex.location.location_event", TrackingEvent.CHECK_TRACKING);
		return intent;
	}

	@Override
	public void onCreate() {

		// Provider choice, filter thresholds and the data source are all fixed here for the
		// service's lifetime.
		isFusedProvider = SettingsUtils.isFusedProvider(this);
		mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
		locationCallbackFused = new LocationCallback() {
			@Override
			public void onLocationResult(LocationResult locationResult) {
				super.onLocationResult(locationResult);
				// Fused results are tagged with the FUSED provider code instead of being derived
				// from the Location.
				onNewLocation(locationResult.getLastLocation(), Constansts.LocationProvider.FUSED);
			}
		};
		locationCallbackGPS = new LocationListener() {
			@Override
			public void onLocationChanged(@NonNull Location location) {
				onNewLocation(location, Constansts.getProviderFromLocation(location));
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {

			}

			@Override
			public void onProviderEnabled(@NonNull String provider) {

			}

			@Override
			public void onProviderDisabled(@NonNull String provider) {

			}
		};

		mLocationRequest = getLocationRequest();

		mNotificationManager = NotificationManagerCompat.from(this);
		LocationNotifications.createNotificationChannel(this, mNotificationManager);

		AppExecutors appExecutors = new AppExecutors();
		TrackerDB database = TrackerDB.getInstance(this);
		locationBoxDataSource = LocationBoxDataSource.getInstance(appExecutors, database.locationBoxDao());

		gsmLevelListener = new GsmPhoneStateListener();

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Accuracy, time, distance and bearing thresholds come from settings. Changing them needs
		// a new service instance.
		saveLocationFilter = new SaveLocationFilter(SettingsUtils.getSaveAccuracy(this), SettingsUtils.getSaveTimeMilliseconds(this),
			SettingsUtils.getSaveDistance(this), SettingsUtils.getSaveDegree(this));

		// Acquired once per service instance and released in onDestroy.
		startWakeLock();
	}

	@Override
	public int onStartCommand(Intent startIntent, int flags, int startId) {

		// A null intent carries no event, so the service resumes tracking and the worker directly.
		// No event record is stored in this case.
		if (startIntent == null) {
			Logger.e(TAG, "Service started with null intent");
			requestLocationUpdates();
			CheckTrackingUtil.startCheckTrackingWorker(this);
			return START_REDELIVER_INTENT;
		}

		// A missing extra defaults to GPS_DISABLED, so it is handled like a GPS-disabled event.
		int subtype = startIntent.getIntExtra("com.jalvodex.location.location_event", TrackingEvent.GPS_DISABLED);

		Logger.i(TAG, "Service started,  event = " + subtype);

		// START_TRACKING and REGIME_START behave the same, as do TRACKING_DISABLED and
		// REGIME_STOP. DEVICE_SHUTDOWN stops without a final send and leaves the worker scheduled.
		// CHECK_TRACKING records no event. An unknown code does nothing beyond the log line.
		switch (subtype) {
			case TrackingEvent.START_TRACKING: // старт
				onNewEvent(subtype);
				requestLocationUpdates();
				CheckTrackingUtil.startCheckTrackingWorker(this);
				break;
			case TrackingEvent.TRACKING_DISABLED: // остановка
				onNewEvent(subtype);
				// The final send is queued before updates are removed, so records stored so far
				// are handed to SendDataService.
				SendDataService.enqueueWork(getApplicationContext(), new Intent());
				removeLocationUpdates();
				CheckTrackingUtil.stopCheckTrackingWorker(this);
				stopSelf();
				break;
			case TrackingEvent.LOCATION_ENABLED: // геолокация включена
				onNewEvent(subtype);
				break;
			case TrackingEvent.REGIME_START: // старт режима
				onNewEvent(subtype);
				requestLocationUpdates();
				CheckTrackingUtil.startCheckTrackingWorker(this);
				break;
			case TrackingEvent.REGIME_STOP: // остановка режима
				onNewEvent(subtype);
				SendDataService.enqueueWork(getApplicationContext(), new Intent());
				removeLocationUpdates();
				CheckTrackingUtil.stopCheckTrackingWorker(this);
				stopSelf();
				break;
			case TrackingEvent.DEVICE_SHUTDOWN: // выключение устройства
				onNewEvent(subtype);
				removeLocationUpdates();
				stopSelf();
				break;
			case TrackingEvent.GPS_DISABLED: // gps выключен
				onNewEvent(subtype);
				break;
			case TrackingEvent.CAN_NOT_FIND_LOCATION: // не удаётся определить локацию
				onNewEvent(subtype);
				break;
			case TrackingEvent.CHECK_TRACKING: // проверка трекинга
				checkTracking();
				break;
		}
		// START_REDELIVER_INTENT asks the system to restart the service and redeliver the last
		// intent if the process is killed.
		return START_REDELIVER_INTENT;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.i(TAG, "onDestroy()");
		// Clears the persisted flag so checkTracking and other readers do not treat a destroyed
		// service as still tracking.
		if (TrackingStateManager.requestingLocationUpdates(this)) {
			TrackingStateManager.setRequestingLocationUpdates(this, false);
			Logger.i(TAG, "setRequestingLocationUpdates(false)");
		}

		stopSelf();
		stopWakeLock();
	}

	/**
	 * High-accuracy request shared with any caller through this static method. Intervals come from
	 * Constansts.
	 */
	public static LocationRequest getLocationRequest() {
		LocationRequest mLocationRequest = LocationRequest.create();
		mLocationRequest.setInterval(Constansts.LOCATION_UPDATE_INTERVAL);
		mLocationRequest.setFastestInterval(Constansts.FASTEST_UPDATE_INTERVAL);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		return mLocationRequest;
	}

	private void startWakeLock() {
		try {
			String tag;
			// The wake-lock tag depends on the manufacturer. All other devices use the same fixed
			// tag.
			if (Build.MANUFACTURER.toLowerCase().equals("huawei")) {
				tag = "LocationManagerService";
			} else tag = "BTSLocation::" + "ServiceWakelockTag";
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
			// The timeout releases the lock after ten minutes even if stopWakeLock is never
			// reached. Any failure is only logged.
			wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage());
		}
	}

	private void stopWakeLock() {
		try {
			if (wakeLock != null) {
				wakeLock.release();
			}
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage());
		}
	}

	public void checkTracking() {

		// When tracking is off, a worker run does nothing.
		if (!TrackingStateManager.requestingLocationUpdates(this)) {
			return;
		}

		// Updates are restarted only if no box is known, or the last one is older than the save
		// interval plus one minute. With a 30 000 ms save interval, a box 80 s old is kept and one
		// 100 s old triggers a restart. Event boxes also count, because handleNew stamps the
		// current time on them.
		int threshold = SettingsUtils.getSaveTimeMilliseconds(this) + CheckTrackingUtil.CHECK_TRACKING_EXTRA_TIME;
		if (lastLocationBox != null && CurrentDate.getTime() - lastLocationBox.getTime() < threshold) {
			return;
		}

		Logger.i(TAG, "Restart location updates");
		// Remove first, then pause one second before requesting again, so the provider sees a full
		// stop before the new request.
		removeLocationUpdates();
		try {
			Thread.sleep(1_000L);
		} catch (InterruptedException e) {
			Logger.e(TAG, e.getMessage());
		}
		requestLocationUpdates();
	}

	/**
	 * Makes a request for location updates.
	 */
	public void requestLocationUpdates() {
		Logger.i(TAG, "Requesting location updates");

		// Side listeners, the send timer and the receivers are started before the location
		// request. They run even if the request below fails with SecurityException.
		startListenGsmSignal();

		startListenNMEA();

		startSendTimer();

		startProviderChangeReceiver();

		startBootUpReceiver();

		// The flag is set before the request and cleared again if permission is missing.
		TrackingStateManager.setRequestingLocationUpdates(this, true);
		try {
			if (isFusedProvider) {
				// Fused results arrive on the calling thread's looper, which is the main looper
				// when called from onStartCommand.
				mFusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallbackFused,
					Looper.myLooper());
			} else {
				// Raw GPS updates no more often than every 5 s, with no minimum distance.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5_000L, 0, locationCallbackGPS);
			}

			// Promotes the service to the foreground with the last known box and a failure count
			// of 0.
			startForeground(NOTIFICATION_ID, LocationNotifications.getNotification(this, lastLocationBox, 0));
		} catch (SecurityException e) {
			TrackingStateManager.setRequestingLocationUpdates(this, false);
			Logger.e(TAG, "Lost location permission. Could not request updates. " + e);
		}
	}

	/**
	 * Removes location updates.
	 */
	public void removeLocationUpdates() {
		Logger.i(TAG, "Removing location updates");

		stopListenGsmSignal();

		stopListenNMEA();

		stopSendTimer();

		stopProviderChangeReceiver();

		stopBootUpReceiver();

		// The flag is cleared and the notification cancelled only after removal succeeds.
		try {
			if (isFusedProvider) {
				mFusedLocationClient.removeLocationUpdates(locationCallbackFused);
			} else {
				locationManager.removeUpdates(locationCallbackGPS);
			}
			TrackingStateManager.setRequestingLocationUpdates(this, false);
			// Tell the user we stopped.
			mNotificationManager.cancel(NOTIFICATION_ID);
		} catch (SecurityException e) {
			// If removal fails, updates may still be active, so the flag goes back to true and the
			// user is told permission is missing.
			TrackingStateManager.setRequestingLocationUpdates(this, true);
			Toast.makeText(this, "Разрешение на получение локации не выдано", Toast.LENGTH_LONG).show();
			Logger.e(TAG, "Lost location permission. Could not remove updates. " + e);
		}
	}

	/**
	 * Включаем отслеживание gsm сигнала
	 */
	private void startListenGsmSignal() {

		// Registers the shared listener, whose level then feeds setGsmSignalInfo.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// register telephony listener for signal strength changes
		telephonyManager.listen(gsmLevelListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}

	/**
	 * Отключаем отслеживание gsm сигнала
	 */
	private void stopListenGsmSignal() {

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(gsmLevelListener, PhoneStateListener.LISTEN_NONE);
	}

	/**
	 * регистрируем обработчик nmea сообщений для получения точного времени
	 */
	private void startListenNMEA() {
		// The NmeaListenerAndroidN type is used only from API 24 (N); older versions get no NMEA time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// One NMEA listener is created lazily and reused across restarts.
			if (nmeaListener == null) {
				nmeaListener = new NmeaListenerAndroidN();
			}

			locationManager.addNmeaListener((NmeaListenerAndroidN) nmeaListener);
		}
	}

	/**
	 * Диерегистрируем обработчик nmea сообщений
	 */
	private void stopListenNMEA() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			locationManager.removeNmeaListener((NmeaListenerAndroidN) nmeaListener);
		}
	}

	/**
	 * Запускаем таймер для отправки данных на сервер
	 */
	private void startSendTimer() {
		// stopSendTimer cancels the old timer and leaves a fresh one. A cancelled java.util.Timer
		// cannot schedule again. The first send runs after 2 s, then repeats at the configured
		// send interval.
		stopSendTimer();
		sendDataTimer.schedule(new SendDataTimer(getApplicationContext()), 2_000L, SettingsUtils.getSendInterval(this));
	}

	/**
	 * Отключаем таймер отправки данных на сервер
	 */
	private void stopSendTimer() {
		if (sendDataTimer != null) {
			sendDataTimer.cancel();
		}
		// Always leaves a new, idle Timer, so startSendTimer can schedule on it right away.
		sendDataTimer = new Timer();
	}

	private void startSaveTimer() {
		int saveInterval = SettingsUtils.getSaveTimeMilliseconds(this);
		int obsoleteLocationTime = saveInterval + 5_000;
		stopSaveTimer();
		saveDataTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (CurrentDate.getTime() - lastLocationBox.getTime() < obsoleteLocationTime) {
					return;
				}

				if (!LocationUtils.isLocationProviderON(LocationUpdatesService.this)) {
					ContextCompat.startForegroundService(LocationUpdatesService.this,
						LocationUpdatesService.getGpsDisabledIntent(LocationUpdatesService.this));
				} else {
					ContextCompat.startForegroundService(LocationUpdatesService.this,
						LocationUpdatesService.getCanNotFindLocationIntent(LocationUpdatesService.this));
				}

				Logger.i(TAG, "Save location on timer");
			}
		}, saveInterval + 10_000L, saveInterval + 10_000L);

	}

	private void stopSaveTimer() {
		if (saveDataTimer != null) {
			saveDataTimer.cancel();
		}
		saveDataTimer = new Timer();
	}

	/**
	 * Запускаем ресивер для отслеживание состояния вкл/выкл gps
	 */
	private void startProviderChangeReceiver() {

		// The receiver instance is reused, so the same object is later passed to
		// unregisterReceiver.
		if (providerChangeReceiver == null) {
			providerChangeReceiver = new ProviderChangeReceiver();
		}

		IntentFilter intentFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
		// Registered on every request, so state changes reach the service only while tracking.
		registerReceiver(providerChangeReceiver, intentFilter);
	}

	private void stopProviderChangeReceiver() {
		if (providerChangeReceiver == null) return;
		unregisterReceiver(providerChangeReceiver);
	}


	/**
	 * Запускаем ресивер для отслеживание перезагрузки/выключения устройства
	 */
	private void startBootUpReceiver() {

		if (bootUpReceiver == null) {
			bootUpReceiver = new BootUpReceiver();
		}

		// Listens for ACTION_SHUTDOWN, letting BootUpReceiver react to the device powering off.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SHUTDOWN);
		registerReceiver(bootUpReceiver, intentFilter);
	}

	private void stopBootUpReceiver() {
		if (bootUpReceiver == null) return;
		unregisterReceiver(bootUpReceiver);
	}

	/**
	 * определяем тип нового события и оповещаем клиентов
	 */
	private void onNewEvent(int event) {

		// Reusing the last box stores the event with the most recent coordinates. That same object
		// is modified in place by handleNew. Before any box exists, an empty LocationBox is used
		// instead.
		if (lastLocationBox == null) {
			handleNew(new LocationBox(), event);
		} else {
			handleNew(lastLocationBox, event);
		}
	}

	/**
	 * уведомляем клиентов о получении новых данных
	 * locationBox - сведения о состоянии устройства и локации
	 */
	private void onNewLocation(Location location, byte locationProvider) {
		Logger.i(TAG, "onNewLocation");

		// Only fixes accepted by the filter are stored. Rejected fixes leave lastLocationBox
		// unchanged.
		if (saveLocationFilter.isNeedSave(location)) {
			// Fresh locations that pass the filter are stored with the LOCATION_ENABLED code, the
			// same code as the location-enabled event.
			handleNew(new LocationBox(location, locationProvider), TrackingEvent.LOCATION_ENABLED);
		}
	}

	private void handleNew(@NonNull LocationBox locationBox, int event) {
		// Order matters here. The event is saved as the last tracking event and set as the box
		// type. Time, battery, network and GSM level are filled in before the box becomes
		// lastLocationBox, is stored and is published, so subscribers see a complete record.
		TrackingStateManager.setLastTrackingEvent(this, event);
		locationBox.setLocationType(event);
		setLocationBoxInfo(locationBox);

		lastLocationBox = locationBox;

		// The save completion is ignored, so failures are not reported here.
		locationBoxDataSource.saveLocationBox(locationBox, savedBox -> {
		});

		EventBus.getDefault().post(locationBox);

		// The notification's failure count advances only for CAN_NOT_FIND_LOCATION and resets on
		// anything else.
		mNotificationManager.notify(NOTIFICATION_ID, LocationNotifications.getNotification(
				this,
				locationBox,
				checkCanNotFindLocationEventCount(event)
			)
		);
	}

	/**
	 * Counts consecutive CAN_NOT_FIND_LOCATION events; any other event resets it to 0.
	 */
	private int checkCanNotFindLocationEventCount(int event) {

		// Three CAN_NOT_FIND_LOCATION events in a row give 1, 2, 3. A following LOCATION_ENABLED
		// gives 0.
		if (event == TrackingEvent.CAN_NOT_FIND_LOCATION) {
			canNotFindLocationEventCount++;
		} else {
			canNotFindLocationEventCount = 0;
		}

		return canNotFindLocationEventCount;
	}

	private void setLocationBoxInfo(LocationBox locationBox) {
		setTime(locationBox);
		setBatteryInfo(locationBox);
		setNetworkInfo(locationBox);
		setGsmSignalInfo(locationBox);
	}

	private void setTime(LocationBox locationBox) {
		locationBox.setTime(CurrentDate.getTime());
	}

	private void setBatteryInfo(LocationBox locationBox) {

		IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Registering a null receiver for the sticky battery broadcast returns its last intent
		// without staying registered.
		Intent batteryStatus = getApplicationContext().registerReceiver(null, iFilter);

		if (batteryStatus != null) {

			int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			// Any nonzero plug type, such as AC, USB or wireless, counts as charging.
			boolean isCharging = status > 0;
			locationBox.setBatteryExtraPlugged(isCharging);

			int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			// The raw EXTRA_LEVEL is multiplied by ten, so a level of 57 is stored as 570. A
			// missing extra stores 0.
			locationBox.setBatteryLevel(level * 10);

			int voltage = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
			locationBox.setBatteryVoltage(voltage);
		}
	}

	private void setNetworkInfo(LocationBox locationBox) {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Wi-Fi wins when connected. Any other connected network is recorded as NETWORK, and no
		// active or unconnected network as NONE.
		if (info != null && info.isConnected()) {
			NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (Objects.requireNonNull(wifi).isConnected()) {
				// подключен wifi
				locationBox.setNetworkState(Constansts.NetworkType.WIFI);
			} else {
				// подключена мобильная сеть
				locationBox.setNetworkState(Constansts.NetworkType.NETWORK);
			}
		} else {
			// нет подключения
			locationBox.setNetworkState(Constansts.NetworkType.NONE);
		}
	}

	private void setGsmSignalInfo(LocationBox locationBox) {
		// Copies the latest cached level. It is UNDEFINED if no strength callback has arrived yet.
		locationBox.setGsmStrength(gsmLevelListener.getSignalLevel());
	}
}
