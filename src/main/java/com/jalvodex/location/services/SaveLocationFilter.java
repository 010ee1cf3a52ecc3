package com.jalvodex.location.services;

import android.location.Location;

/**
 * Decides whether a new fix differs enough from the last saved one to be stored.
 */
public class SaveLocationFilter {

	private static final String TAG = "SaveLocationFilter";

	private final int saveAccuracy;
	private final int saveTime;
	private final int saveDistance;
	private final int saveDegree;

	private Location oldLocation;

	public SaveLocationFilter(int saveAccuracy, int saveTime, int saveDistance, int saveDegree) {
		this.saveAccuracy = saveAccuracy;
		this.saveTime = saveTime;
		this.saveDistance = saveDistance;
		this.saveDegree = saveDegree;
	}

	/**
	 * Сохраняем если обрабатываемая локация имеет заданную точность и:
	 * - ещё нет предыдущей сохранённой локации
	 * - время новой локации отличается от старой больше заданного
	 * - новая локация отстоит от старой более чем на заданное кол-во метров
	 * - новая локация отличается от старой по курсу более чем на заданное кол-во градусов
	 *
	 * @return true если нужно сохранять локацию
	 */
	boolean isNeedSave(Location l) {
		boolean isSave = false;

		// Accuracy is checked first, so an inaccurate fix is never saved, even as the first one.
		if (l.getAccuracy() > saveAccuracy) {
			isSave = false;
		} else if (oldLocation == null) {
			isSave = true;
		} else if (l.getTime() - oldLocation.getTime() > saveTime) {
			isSave = true;
		} else if (l.distanceTo(oldLocation) > saveDistance) {
			isSave = true;
		} else if (l.getBearing() != 0
			&& (180 - Math.abs(Math.abs(l.getBearing() - oldLocation.getBearing()) - 180) > saveDegree)) {
			isSave = true;
		}

		if (isSave) {
			// Only saved fixes become the reference, so small steps add up until a threshold is
			// crossed.
			oldLocation = l;
		}

		return isSave;
	}

}
