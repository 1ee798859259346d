/*
 * Background thread that builds the list of backup files to show from Drive. It searches for
 * untrashed folders titled iSpend, takes the first one with an id and lists its non-folder
 * children. It keeps only children whose title ends in .ispend or .csv. The result goes out as
 * what=0 with a map holding the list under "entries", between progress messages what=1 and what=2;
 * any exception posts a null list and an error toast instead.
 */
package com.fennetia.ispend.view;

import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.fennetia.android.csv.DriveClient;
import com.fennetia.ispend.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class ListThread extends Thread {
	
	final ListTaskCallback owner;
	
	ListThread(ListTaskCallback activity) {
		
		this.owner = activity;
		
	}

	@Override
	public final void run() {
		
		owner.activity.handler.sendEmptyMessage(1);
		
		try {
			
			// Stays empty when no folder matches, so a missing folder gives an empty list rather
			// than an error.
			List resultEntries = new ArrayList<JSONObject>();
			
			JSONObject searchResult = DriveClient.searchFiles("trashed!=true and mimeType='application/vnd.google-apps.folder' and title='iSpend'");
			
			if (searchResult != null && searchResult.get("items") instanceof JSONArray) {
				
				for (int i = 0; i < ((JSONArray) searchResult.get("items")).length(); i++) {
					
					Object folder = ((JSONArray) searchResult.get("items")).get(i);
					
					// Entries that are not objects or whose id is null are skipped, and the loop
					// moves on to the next match.
					if (folder instanceof JSONObject && !((JSONObject) folder).isNull("id")) {
						
						// The folder id goes into the query's parents clause; the result replaces
						// searchResult, and the break below ends the folder loop before it is read
						// again.
						searchResult = DriveClient.searchFiles("trashed!=true and mimeType!='application/vnd.google-apps.folder' and '" + ((JSONObject) folder).getString("id") + "' in parents");
						
						if (searchResult.get("items") instanceof JSONArray) {
							
							for (int j = 0; j < ((JSONArray) searchResult.get("items")).length(); j++) {
								
								Object fileJson = ((JSONArray) searchResult.get("items")).get(j);
								
								if (fileJson instanceof JSONObject) {
									
									// Titles are trimmed and lower-cased before the check, so
									// "Budget.CSV " counts as a .csv file.
									String fileName = ((JSONObject) fileJson).isNull("title") ? null : ((JSONObject) fileJson).getString("title").trim().toLowerCase();
									
									if (fileName != null && (fileName.endsWith(".ispend") || fileName.endsWith(".csv"))) {
										
										resultEntries.add(fileJson);
										
									}
									
								}
								
							}
							
						}
						
						// only the first folder with an id is scanned
						break;
						
					}
					
				}
				
			}
			
			// The list is sent inside a map under the key "entries", not on its own.
			Map resultMap = new HashMap<String, List<JSONObject>>();
			resultMap.put("entries", resultEntries);
			
			Message msg = new Message();
			msg.what = 0;
			msg.obj = resultMap;
			owner.activity.handler.sendMessage(msg);
			
		} catch (Exception e) {

			Log.e("iSpend", e.getMessage(), e);
			
			Message msg = new Message();
			msg.what = 0;
			msg.obj = null;
			owner.activity.handler.sendMessage(msg);
			
			msg = new Message();
			msg.what = 3;
			msg.obj = owner.activity.getText(R.string.message_operation_failed) + "\n" + e.getMessage();
			msg.arg1 = Toast.LENGTH_LONG;
			owner.activity.handler.sendMessage(msg);
			
		} finally {

			// Posted in finally so the dialog opened at the start is closed on success and on
			// failure alike.
			owner.activity.handler.sendEmptyMessage(2);

		}
		
	}

}
