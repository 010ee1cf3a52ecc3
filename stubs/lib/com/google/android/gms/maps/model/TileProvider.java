/*
 * Stand-in for Play services' TileProvider: the source of a tile overlay's tiles.
 */
package com.google.android.gms.maps.model;

/**
 * Empty here; the Play services interface declares getTile(x, y, zoom).
 */
public interface TileProvider {
}
