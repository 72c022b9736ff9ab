package com.belrorio.util;

import android.os.Environment;

import com.estimote.sdk.Region;

public class SysConfig {
	
	/**
	 * Final boolean and int constants are inlined into classes that read them, so changing one
	 * needs those classes rebuilt too.
	 */
	public static final boolean DEBUG=false;
	public static final boolean SHOW_INTRO_PAGES=true;
	public static final boolean SHOW_NOTIFICATIONS=true;

	// Number of section on drawer menu
	public static final int NUMBER_OF_DRAWER_SECTIONS=2;
	
	// Index of first drawer list element among entire drawer menu list
	public static final int DRAWER_FIRST_ELEMENT_IDX= 2;
	
	/**
	 * Drawer positions where the later sections begin, counted over the whole drawer list.
	 */
	public static final int SECOND_SECTION_IDX=4;
	public static final int THIRD_SECTION_IDX=8;

	// 2 notifications max for each day 
	public static final int BEACON_NOTIF_LIMIT_X_DAY=2;
	
	public static final boolean BANNER=false;	

	/**
	 * These fields are not final. SERVER_IMG and SERVER_URL copy SERVER_CORE once, at class load,
	 * so changing SERVER_CORE later does not update them. The system property "myled.server"
	 * points the app at another LED console.
	 */
	public static String SERVER_CORE = System.getProperty("myled.server", "http://203.0.113.10/MyLed-Console/");
	public static String SERVER_IMG = SERVER_CORE;
	public static String SERVER_URL = SERVER_CORE + "queryServlet?com.eb.mobbingProject.DB_QUERY=";
	public static String FUNCTION_NEWS = "com.eb.mobbingProject.NEWS";
	public static String FUNCTION_LIKE = "com.eb.mobbingProject.NEW_LIKE_VALUE";
	public static String FUNCTION_GETLIKE = "com.eb.mobbingProject.TOTEM_LIKES";
	public static String FUNCTION_GETQUEUE = "com.eb.mobbingProject.WAIT_FOR_QUEUE";
	public static String FUNCTION_APPLYILLUMINATE = "com.eb.mobbingProject.EXECUTE_SCENARIO";


//	imgs
	public static final String APPLICATION_CAMERA_DIRECTORY = Environment.getExternalStorageDirectory()+"/MyLED/Social/";
	public static final int MAX_LOOP_COUNT=2;
	//constants 
	public static String CONSTANT_NEVICATA_NAME = "#Nevicata14";
	public static String CONSTANT_COMETA_NAME = "Cometa";
	/**
	 * These ids carry the same values as SCENARIO_NEVICATA and SCENARIO_COMETA below.
	 */
	public static int CONSTANT_NEVICATA_ID = 1;
	public static int CONSTANT_COMETA_ID= 2;
	
	/**
	 * Preference keys used through SessionData. SESSION_TOTEM holds a JSON array of Scene objects
	 * that saveScene rewrites.
	 */
	public static String SESSION_FAV="SESSION_FAV";
	public static String SESSION_TOTEM="SESSION_TOTEM";
	
	//GPS COMETA and n14
	public static double NEVICATA14_LATITUDE=45.46900939941406;
	public static double NEVICATA14_LONGITUDE=9.181236267089844;
	public static double COMETA_LATITUDE=45.481117248535156;
	public static double COMETA_LONGITUDE=9.153366088867188;
	
	//Ilu ids like
//	Nevicata
//	1.Ice Walkway I, 
//    2.Book, 
//    3.Rainbow 
//	Cometa	
//    4.Waterfall, 
//    5.Copacabana, 
//    6.Jungle, 
//    7.Mixed Berries, 
//    8.Lollipop, 
//    9.Ocean, 
//    10.#Nevicata14 Square, 
//    11.Sunset, 
//    12.Flowerpower, 
//    13.Waves, 
//    14.Aurora Borealls, 
//    15.Universe
	public static String SESSION_LIKE_ICE="SESSION_LIKE_ICE";
	/**
	 * The SESSION_LIKE_ keys follow the same order as the numbered list above.
	 */
	public static String SESSION_LIKE_BOOK="SESSION_LIKE_BOOK";
	public static String SESSION_LIKE_RAINBOW="SESSION_LIKE_RAINBOW";
	public static String SESSION_LIKE_WATERFALL="SESSION_LIKE_WATERFALL";
	public static String SESSION_LIKE_COPACABANA="SESSION_LIKE_COPACABANA";
	public static String SESSION_LIKE_JUNGLE="SESSION_LIKE_JUNGLE";
	public static String SESSION_LIKE_MIXED_BARRIES="SESSION_LIKE_MIXED_BARRIES";
	public static String SESSION_LIKE_LOLLIPOP="SESSION_LIKE_LOLLIPOP";
	public static String SESSION_LIKE_OCEAN="SESSION_LIKE_OCEAN";
	public static String SESSION_LIKE_NEVICATA="SESSION_LIKE_NEVICATA";
	public static String SESSION_LIKE_SUNSET="SESSION_LIKE_SUNSET";
	public static String SESSION_LIKE_FLOWERPOWER="SESSION_LIKE_FLOWERPOWER";
	public static String SESSION_LIKE_WAVES="SESSION_LIKE_WAVES";
	public static String SESSION_LIKE_AURORABOREALLS="SESSION_LIKE_AURORABOREALLS";
	public static String SESSION_LIKE_UNIVERSE="SESSION_LIKE_UNIVERSE";
	//Scenario ids
	public static int SCENARIO_NEVICATA=1;
	public static int SCENARIO_COMETA=2;
	
	//TotemID
	public static int TOTEM_ICE=1;
	/**
	 * The TOTEM_ ids repeat the numbering in the list above, from ICE as 1 to UNIVERSE as 15.
	 */
	public static int TOTEM_BOOK=2;
	public static int TOTEM_RAINBOW=3;
	public static int TOTEM_WATERFALL=4;
	public static int TOTEM_COPACABANA=5;
	public static int TOTEM_JUNGLE=6;
	public static int TOTEM_MIXED_BARRIES=7;
	public static int TOTEM_LOLLIPOP=8;
	public static int TOTEM_OCEAN=9;
	public static int TOTEM_NEVICATA=10;
	public static int TOTEM_SUNSET=11;
	public static int TOTEM_FLOWERPOWER=12;
	public static int TOTEM_WAVES=13;
	public static int TOTEM_AURORABOREALLS=14;
	public static int TOTEM_UNIVERSE=15;
	
	/**
	 * Unlike the flags at the top, BEACON is not final and can be changed at runtime.
	 */
	public static boolean BEACON=true;

	/** Our beacons unique proximity ID. */
    public static final Region ALL_BEACONS_REGION = new Region("beaconRegion", "72EADA2F-A865-4839-94EA-03FD72E3F895", null, null);

    /** Intent request code for Bluetooth enabling. */
    private static final int REQUEST_ENABLE_BT = 4475;

    /** Whether the user wants Bluetooth enabled. */
    private boolean mUserWantBluetooth = true;

	
}
