/*
 * Turns GSM signal-strength callbacks into a coarse level from UNDEFINED to BEST. The service
 * reads that level each time it builds a location record. The listener only updates while the
 * service has registered it with TelephonyManager.
 */
package com.jalvodex.location.services;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

public class GsmPhoneStateListener extends PhoneStateListener {

	/**
	 * Volatile because the telephony callback writes it on one thread while the service reads it
	 * on another. It stays UNDEFINED until the first callback.
	 */
	private volatile byte signalLevel;

	public GsmPhoneStateListener() {
		this.signalLevel = SignalLevel.UNDEFINED;
	}

	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
		super.onSignalStrengthsChanged(signalStrength);
		// getGsmSignalStrength reports ASU from 0 to 31, or 99 when unknown. The buckets are 0–5
		// LOW, 6–12 WEAK, 13–19 GOOD, 20–26 HIGH, and 27 and above BEST. 99 is tested first, so it
		// maps to UNDEFINED rather than BEST. A negative value matches no branch and leaves the
		// previous level in place.
		int sStrength = signalStrength.getGsmSignalStrength();
		// Confusing ASU as dBm => ASU =  (dBm + 113) / 2 ; dBm = 2 * ASU - 113

		if (sStrength == SignalLevelValue.UNDEFINED) {
			signalLevel = SignalLevel.UNDEFINED;
		} else if (sStrength >= SignalLevelValue.LOW && sStrength < SignalLevelValue.WEAK) {
			// poor dBm
			signalLevel = SignalLevel.LOW;
		} else if (sStrength >= SignalLevelValue.WEAK && sStrength < SignalLevelValue.GOOD) {
			// moderate dBm
			signalLevel = SignalLevel.WEAK;
		} else if (sStrength >= SignalLevelValue.GOOD && sStrength < SignalLevelValue.HIGH) {
			// good dBm
			signalLevel = SignalLevel.GOOD;
		} else if (sStrength >= SignalLevelValue.HIGH && sStrength < SignalLevelValue.BEST) {
			// great dBm
			signalLevel = SignalLevel.HIGH;
		} else if (sStrength >= SignalLevelValue.BEST) {
			signalLevel = SignalLevel.BEST;
		}
	}

	public byte getSignalLevel() {
		return signalLevel;
	}


	interface SignalLevelValue {
		int LOW = 0;
		int WEAK = 6;
		int GOOD = 13;
		int HIGH = 20;
		int BEST = 27;
		int UNDEFINED = 99;
	}

	/**
	 * These int constants are stored in a byte field. They are compile-time constants within byte
	 * range, so the assignments need no cast.
	 */
	public interface SignalLevel {
		int UNDEFINED = 0;
		int LOW = 1;
		int WEAK = 2;
		int GOOD = 3;
		int HIGH = 4;
		int BEST = 5;
	}
}
