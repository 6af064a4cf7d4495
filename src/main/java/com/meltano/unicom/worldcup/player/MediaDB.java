/*
 * Keeps per-video playback offsets in a static in-memory map and writes them to SharedDB on flush.
 * Reads fall back to SharedDB and cache the result. One lazily created instance is shared, and the
 * first getInstance call chooses the context.
 */
package com.meltano.unicom.worldcup.player;

import android.content.Context;

import com.meltano.unicom.worldcup.application.UnicomApplication;
import com.meltano.unicom.worldcup.utils.SharedDB;

import java.util.HashMap;
import java.util.Map;

public class MediaDB {
	private static MediaDB instance = null;
	private SharedDB shareDB;
	private MediaDB(Context context) {
		shareDB = SharedDB.getInstance(context);
	}
	private MediaDB(){
		this(UnicomApplication.getInstance().getApplicationContext());
	}
	public static MediaDB getInstance(){
		if(instance==null)
			instance = new MediaDB();
		return instance;
	}
	public static MediaDB getInstance(Context context){
		if(instance==null)
			instance = new MediaDB(context);
		return instance;
	}

	/**
	 * Static, so buffered offsets are shared by every caller. flush empties it.
	 */
	private static Map<String, Integer> data=new HashMap<String, Integer>();
	
	public synchronized void savePosition(String videoid, int offset) {
		data.put(videoid, offset);
	}
	public synchronized void flush() {
		shareDB.OpenEditor();
		// Writes every buffered entry in one editor session and then clears the map, so later
		// reads go back to SharedDB.
		for(String key:data.keySet()){
			shareDB.putValue(key, data.get(key).intValue());
		}
		shareDB.commitEditor();
		shareDB.closeEditor();
		data.clear();
	}

	public synchronized int getPosition(String videoid) {
		Integer offset = data.get(videoid);
		if(offset==null){
			// An id not yet stored reads 0, and that value is cached.
			offset = shareDB.getValue(videoid, 0);
			data.put(videoid, offset);
		}
		return offset;
	}

}
