/*
 * Holds the provider authority, database file name and schema version that the helper and provider
 * share.
 */
package com.jalvodex.btsplanner.database;

public class DBAuthority {

    public static final String AUTHORITY = "com.jalvodex.btsplanner.database.dbprovider";

    public static final String DATABASE_NAME = "bts_merch";

    public static final int DATABASE_VERSION = 36;
}
