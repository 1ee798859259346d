/*
 * Checks that a base currency exists and that no spend row lacks a currency, prompting the user to
 * fix each case through dialogs. check posts a message to the static handler, so checkBase runs on
 * the handler's looper thread; checkBase either prompts for a base currency or goes straight to
 * checkUnassigned. The database writes run on short-lived worker threads inside one transaction
 * each. Those threads never touch the UI themselves: they post toast and follow-up messages back
 * to the shared handler, carrying the Activity in msg.obj. The base check is always meant to come
 * before the unassigned check, since assigning a currency may also have to make it the base.
 */
package com.fennetia.ispend.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennetia.ispend.R;
import com.fennetia.ispend.model.Currency;
import com.fennetia.ispend.model.DbHelper;
import com.fennetia.ispend.view.CurrencyAdapter;

import java.util.ArrayList;

/**
 * The class keeps no per-instance state; the only shared state is the static handler, which binds
 * to the looper of the thread that first loads the class.
 */
@SuppressLint("HandlerLeak")
public class CurrencyRetainer {
	/**
	 * Message codes handled by the handler's switch; workers use them to hand UI work back to the
	 * handler's thread.
	 */
	private static final int MESSAGE_TOAST = 0;
	private static final int MESSAGE_CHECK_BASE = 1;
	private static final int MESSAGE_CHECK_UNASSIGNED = 2;

	/**
	 * Bundle keys for a MESSAGE_TOAST message: the text to show and a Toast duration constant such
	 * as Toast.LENGTH_LONG.
	 */
	private static final String MESSAGE_TOAST_MESSAGE = "MESSAGE";
	private static final String MESSAGE_TOAST_LENGTH = "LENGTH";
	
	// Runs toasts and the follow-up checks on the thread that owns the handler
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every sender puts the Activity into msg.obj, and each case casts it back before use.
			switch (msg.what) {
				case MESSAGE_TOAST:
					Bundle b = msg.getData();
					Toast.makeText((Activity)msg.obj, b.getString(MESSAGE_TOAST_MESSAGE), b.getInt(MESSAGE_TOAST_LENGTH)).show();
					break;
					
				case MESSAGE_CHECK_BASE:
					CurrencyRetainer.checkBase((Activity)msg.obj);
					break;
					
				case MESSAGE_CHECK_UNASSIGNED:
					CurrencyRetainer.checkUnassigned((Activity)msg.obj);
					break;				
			}
			
			// Codes not in the switch reach only this default handling, so they do nothing.
			super.handleMessage(msg);
		}
	};
	
	
	/**
	 * Posting instead of calling checkBase directly defers the check until the current message is
	 * done, and runs it on the handler's thread wherever check was called from.
	 */
	public static void check(Activity activity) {
		Message msg = new Message();
		msg.what = MESSAGE_CHECK_BASE;
		msg.obj = activity;
		handler.sendMessage(msg);
	}
	
	
	public static void checkBase(final Activity activity) {
		final DbHelper db = new DbHelper(activity);
		
		boolean base = false;
		
		try {
			final SQLiteDatabase database = db.getWritableDatabase();
			
			try {
				// Any row with base above zero counts as a base currency, so two base rows still
				// pass the check.
				Cursor c = database.rawQuery("SELECT COUNT(*) FROM currency WHERE base>0", null);
				
				try {
					// An empty cursor leaves base false, which leads to the prompt below.
					if (c.moveToNext()) base = c.getInt(0) > 0;
				} finally {
					c.close();
				}
			} finally {
				// The cursor, the database and the helper are closed in reverse order of opening,
				// even when the query throws.
				database.close();
			}
		} finally {
			db.close();
		}
			
		// Without a base currency the user is asked to pick one; with a base currency the flow
		// goes straight on to checkUnassigned.
		if (!base) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	        ScrollView svView = new ScrollView(activity);
	        
	        TextView tvText = new TextView(activity);
	        tvText.setText(R.string.message_currency_specify_default);
	        tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
	        svView.addView(tvText);
	        
	        builder.setView(svView);
	        
	        builder.setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	// The chooser opens only if the adapter has items. With an empty adapter,
	            	// tapping OK does nothing more, and checkUnassigned is not reached on this
	            	// path.
	            	final CurrencyAdapter caChooserAdapter = new CurrencyAdapter(activity, null);
	            	
	        		if ((caChooserAdapter != null) && (!caChooserAdapter.isEmpty())) {
	        			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	        			
	        	        builder.setTitle(R.string.title_currency_specify_default);
	        	        // Passing -1 pre-selects no row, and tapping a row acts at once, with no
	        	        // separate confirm button.
	        	        builder.setSingleChoiceItems(caChooserAdapter, -1, new DialogInterface.OnClickListener() {
        			        public void onClick(DialogInterface dialog, final int which) {
        			        	dialog.dismiss();
        			        	
        			        	// The indeterminate progress dialog is shown on the UI thread
        			        	// before the worker starts. The worker's finally block dismisses
        			        	// it whatever the outcome.
        			        	@SuppressWarnings("resource")
								final ProgressDialog pdProgress = ProgressDialog.show(activity, null, activity.getText(R.string.message_currency_rate_updating), true);
        						
        						(new Thread() {
        							@Override
        							public void run() {
        								try {
        									// The item is looked up inside the worker; anything
        									// that is not a Currency skips the database work but
        									// still triggers the unassigned check below.
        									Object item = caChooserAdapter.getItem(which);
        									
        									if (item instanceof Currency) {
        										DbHelper db = new DbHelper(activity);
        										
        										try {
        											SQLiteDatabase database = db.getWritableDatabase();
        											
        											try {
        												Bundle b = null;
        												int effects = 0;
        												
        												// The insert and updateBase share one transaction.
        												// If either throws, endTransaction runs without
        												// setTransactionSuccessful and both are rolled back.
        												database.beginTransaction();
        												
        												try {
        													ContentValues cv = new ContentValues();
        													
        													cv.put("_id", ((Currency)item).get_id());
        													cv.put("name", ((Currency)item).getName());
        													cv.put("base", 1);
        													// The new base is stored with rate 1.0 because a
        													// base currency converts to itself one to one.
        													cv.put("rate", 1.0);
        													cv.put("modify_ts", System.currentTimeMillis());
        													
        													// SQLiteDatabase.insert reports a failure such as a
        													// conflicting _id by returning -1, not by throwing,
        													// so updateBase still runs when the row already
        													// exists.
        													database.insert("currency", null, cv);
        													
        													// updateBase runs on the same open transaction. Its
        													// Bundle is read only after the commit, for the
        													// EFFECTS count and the DEFAULT_RATES list.
        													b = Currency.updateBase(activity, database, ((Currency)item).get_id());
        													
        													database.setTransactionSuccessful();
        												} finally {
        													database.endTransaction();
        												}
        												
        												// A null Bundle or zero effects means no toast is
        												// posted.
        												if (b != null) effects = b.getInt("EFFECTS");
        												
        												if (effects > 0) {
        													Message msg = new Message();
        													msg.what = CurrencyRetainer.MESSAGE_TOAST;
        													msg.obj = activity;
        													
        													Bundle data = new Bundle();
        													data.putInt(CurrencyRetainer.MESSAGE_TOAST_LENGTH, Toast.LENGTH_LONG);
        													
        													// When DEFAULT_RATES holds ids, they are joined with
        													// commas and the message variant that reports them
        													// is used instead of the plain one.
        													ArrayList<String> defaultRates = (b != null ? (ArrayList<String>)b.getSerializable("DEFAULT_RATES") : null); 
        													
        													if ((defaultRates != null) && (!defaultRates.isEmpty())) {
        														StringBuffer sbMessage = new StringBuffer();
        														
        														for (String id : defaultRates) {
        															// A comma goes before every id except the first, so
        															// ["EUR", "JPY"] becomes "EUR,JPY".
        															sbMessage.append((sbMessage.length() > 0 ? "," : "") + id);
        														}
        														
        														data.putString(CurrencyRetainer.MESSAGE_TOAST_MESSAGE, activity.getString(R.string.message_currency_set_as_default_completed_with_failure, ((Currency)item).get_id(), sbMessage.toString()));
        													} else {
        														data.putString(CurrencyRetainer.MESSAGE_TOAST_MESSAGE, activity.getString(R.string.message_currency_set_as_default_completed, ((Currency)item).get_id()));
        													}
        													
        													msg.setData(data);
        													
        													// The toast goes through the handler, not straight
        													// from the worker, because this thread has no looper
        													// of its own.
        													CurrencyRetainer.handler.sendMessage(msg);
        												}
        											} finally {
        												database.close();
        											}
        										} finally {
        											db.close();
        										}
        									}
        								} finally {
        		        					if (pdProgress != null) pdProgress.dismiss();
        								}
        								
        								// This is reached only if the block above finished without
        								// throwing. The unassigned check is then posted back to
        								// the handler's thread, because it opens dialogs.
        								Message msg = new Message();
        								msg.what = CurrencyRetainer.MESSAGE_CHECK_UNASSIGNED;
        								msg.obj = activity;
        								CurrencyRetainer.handler.sendMessage(msg);
        							}
        						}).start();
        			        }
	        	        });
	        	        
	        	        // Cancelling the base chooser still goes on to the unassigned check, so
	        	        // the two checks stay in order even when no base is picked.
	        	        builder.setNegativeButton(R.string.option_negative, new DialogInterface.OnClickListener() {
	        	            public void onClick(DialogInterface dialog, int whichButton) {
	        	            	Message msg = new Message();
	        	            	msg.what = CurrencyRetainer.MESSAGE_CHECK_UNASSIGNED;
	        	            	msg.obj = activity;
	        	            	CurrencyRetainer.handler.sendMessage(msg);
	        	            }
	        	        });
	        	        
	        			builder.show();
	        		}
	            }
	        });
	        
	        builder.show();
		} else {
			checkUnassigned(activity);
		}
	}
	
	
	/**
	 * Finds spend rows without a currency and, after the user picks and confirms one, assigns it
	 * to all of them, inserting the currency and making it the base if needed.
	 */
	public static void checkUnassigned(final Activity activity) {
		final DbHelper db = new DbHelper(activity);
		
		boolean unassigned = false;
		
		try {
			SQLiteDatabase database = db.getWritableDatabase();
			
			try {
				// A currency counts as missing when it is NULL or only whitespace: "  " trims to
				// length 0.
				Cursor c = database.rawQuery("SELECT COUNT(*) FROM spend WHERE (currency IS NULL OR LENGTH(TRIM(currency)) <= 0)", null);
				
				try {
					if (c.moveToNext()) unassigned = c.getInt(0) > 0;
				} finally {
					c.close();
				}
			} finally {
				database.close();
			}
		} finally {
			db.close();
		}
			
		// When no such rows exist, nothing is shown.
		if (unassigned) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	        ScrollView svView = new ScrollView(activity);
	        
	        TextView tvText = new TextView(activity);
	        tvText.setText(R.string.message_currency_specify_unassigned);
	        tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
	        svView.addView(tvText);
	        
	        builder.setView(svView);
	        
	        builder.setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	final CurrencyAdapter caChooserAdapter = new CurrencyAdapter(activity, null);
	            	
	        		if ((caChooserAdapter != null) && (!caChooserAdapter.isEmpty())) {
	        			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	        			
	        	        builder.setTitle(R.string.title_currency_specify_unassigned);
	        	        builder.setSingleChoiceItems(caChooserAdapter, -1, new DialogInterface.OnClickListener() {
        			        public void onClick(DialogInterface dialog, int which) {
        			        	dialog.dismiss();
        			        	
        			        	// Here the picked item is resolved on the UI thread, before the
        			        	// confirmation dialog, which needs the currency's name and id.
        			        	final Object item = caChooserAdapter.getItem(which);
        			        	
        			        	if (item instanceof Currency) {
        			        		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        			        		
        			        		ScrollView svView = new ScrollView(activity);
        			        		LinearLayout llView = new LinearLayout(activity);
        			        		
        			        		llView.setOrientation(LinearLayout.VERTICAL);
        		        	        
        		        			TextView tvMessage = new TextView(activity);
        		        			tvMessage.setText(activity.getString(R.string.message_currency_specify_unassigned_confirm, ((Currency)item).getName(), ((Currency)item).get_id()));
        		        			tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        		        			tvMessage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        		        			llView.addView(tvMessage);
        		        			
        		        	        svView.addView(llView);
        		        	        builder.setView(svView);
        		        	        
        		        	        builder.setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
        		        	            @SuppressWarnings("resource")
									public void onClick(DialogInterface dialog, int whichButton) {
        		        	            	dialog.dismiss();

        		        	            	// The progress dialog stays up while the worker runs
        		        	            	// and is dismissed in the worker's finally block. No
        		        	            	// follow-up check is posted afterwards.
        		        	            	final ProgressDialog pdProgress = ProgressDialog.show(activity, null, activity.getText(R.string.message_currency_rate_updating), true);
        						        	
        		        	            	(new Thread() {
        		        			        	@Override
        		        			        	public void run() {
        		        			        		try {
		        				        			    	DbHelper db = new DbHelper(activity);
		        				        					
		        				        					try {
		        				        						SQLiteDatabase database = db.getWritableDatabase();
		        				        						
		        				        						try {
			        				        						int effects = 0;
			        				        						
			        				        						boolean baseExists = false;
			        				        						boolean baseSet = false;
			        				        						
			        				        						// The existence check, the optional insert, the
			        				        						// optional base update and the spend update commit
			        				        						// together or not at all.
			        				        						database.beginTransaction();
			        				        						
			        				        						try {
			        				                					// The chosen currency is inserted only if no row
			        				                					// with its _id exists. An existing row is used as it
			        				                					// is.
			        				                					Cursor c = database.rawQuery("SELECT COUNT(*) FROM currency WHERE _id=?", new String[] { ((Currency)item).get_id() });
	
			        				                					try {
			        				                						if (c.moveToNext()) baseExists = c.getInt(0) > 0;
			        				                					} finally {
			        				                						c.close();
			        				                					}
			        				                					
			        				        							if (!baseExists) {
			        				        								ArrayList<String> defaultRates = new ArrayList<String>();
			        				        								
			        				        							       	String baseCurrency = null;
			        				        									
			        				        									c = database.rawQuery("SELECT _id FROM currency WHERE base>0", null);
			        				        			
			        				        							       	try {
			        				        									// If several rows are marked as base, the first one
			        				        									// returned is used. Its id is trimmed before it is
			        				        									// used in the rate lookup.
			        				        									if (c.moveToNext()) baseCurrency = c.getString(0).trim();
			        				        				   		    	} finally {
			        				        				   		    		c.close();
			        				        				   		    	}
			        				        									
			        				        									Double baseRate = null;
			        				        									
			        				        									// With no base at all, the chosen currency becomes
			        				        									// the base, with rate 1.0, and no rate lookup is
			        				        									// done.
			        				        									if (baseCurrency == null) {
			        				        										baseRate = 1.0;
			        				        									} else {
			        				        										try {
			        				        											// The rate runs from the base currency to the chosen
			        				        											// one. A thrown exception is logged and leaves
			        				        											// baseRate null, which triggers the fallback below.
			        				        											baseRate = Currency.fetchRate(baseCurrency, ((Currency)item).get_id());
			        				        										} catch (Exception e) {
			        				        											Log.e("iSpend", e.getMessage(), e);
			        				        										}
			        				        										
			        				        										// Fall back to the bundled default rate
			        				        										if (baseRate == null) {
			        				        											baseRate = Currency.fetchRateDefault(activity, baseCurrency, ((Currency)item).get_id());
	
			        				        											defaultRates.add(((Currency)item).get_id());
			        				        										}
			        				        									}
			        				        										
			        				        									ContentValues cv = new ContentValues();
			        				        									
			        				        									cv.put("_id", ((Currency)item).get_id());
			        				        									cv.put("name", ((Currency)item).getName());
			        				        									// The base flag is 1 only when no base currency
			        				        									// existed before this insert.
			        				        									cv.put("base", (baseCurrency == null ? 1 : 0));
			        				        									cv.put("rate", baseRate);
			        				        									cv.put("modify_ts", System.currentTimeMillis());
			        				        									
			        				        									database.insert("currency", null, cv);
			        				        									
			        				        									if (baseCurrency == null) {
			        				        										// The effects reported by updateBase are added to
			        				        										// the running count. baseSet selects the toast text
			        				        										// that mentions the new default.
			        				        										Bundle b = Currency.updateBase(activity, database, ((Currency)item).get_id());
			        				        										
			        				        										effects += (b != null ? b.getInt("EFFECTS") : 0);
			        				        										
			        				        										baseSet = true;	
			        				        									}
			        				        							}                    
			        				                				
			        											    	ContentValues cv = new ContentValues();
			        											    	
			        											    	cv.put("currency", ((Currency)item).get_id());
			        											    	
			        											    	// The WHERE clause matches the counting query, so
			        											    	// every row that triggered the prompt gets the
			        											    	// chosen id. For example, 3 rows updated with no new
			        											    	// base gives effects 3 and a toast.
			        											    	effects += database.update("spend", cv, "(currency IS NULL OR LENGTH(TRIM(currency)) <= 0)", null);
			        						
			        											    	database.setTransactionSuccessful();
			        				        						} finally {
			        				        							database.endTransaction();
			        				        						}
			        				        						
			        				        						// The toast is posted only when at least one row
			        				        						// changed or updateBase reported effects.
			        				        						if (effects > 0) {
			        				        							Message msg = new Message();
			        				        							msg.what = CurrencyRetainer.MESSAGE_TOAST;
			        				        							msg.obj = activity;
			        				        								
		        				        				   		 		Bundle b = new Bundle();
		        				        				   		 		b.putInt(CurrencyRetainer.MESSAGE_TOAST_LENGTH, Toast.LENGTH_LONG);
		        				        				   		 		
			        				        				   	 		if (baseSet) {
			        				        					   			b.putString(CurrencyRetainer.MESSAGE_TOAST_MESSAGE, activity.getString(R.string.message_currency_specify_unassigned_with_default_completed, ((Currency)item).getName(), ((Currency)item).get_id()));
			        				        						   	} else {
			        				        						   		b.putString(CurrencyRetainer.MESSAGE_TOAST_MESSAGE, activity.getString(R.string.message_currency_specify_unassigned_completed, ((Currency)item).getName(), ((Currency)item).get_id()));
			        				        						}
			        				        						   	
			        				        							msg.setData(b);
			        				        							   	
			        				        							CurrencyRetainer.handler.sendMessage(msg);
			        				        						}
		        				        						} finally {
		        				        							database.close();
		        				        						}
		        				        			    } finally {
		        				        			    	db.close();
		        				        			    }
        		        			        		} finally {
        				        		             	if (pdProgress != null) pdProgress.dismiss();
        		        			        		}
        			        				    }
        		        	            	}).start();
        		        	            }
        		        	        });
        		        	        
        		        	        // Cancelling the confirmation only closes it. The spend rows
        		        	        // stay unassigned until the next check.
        		        	        builder.setNegativeButton(R.string.option_negative, new DialogInterface.OnClickListener() {
        		        	            public void onClick(DialogInterface dialog, int whichButton) {
        		        	            }
        		        	        });
        		        	        
        		        	        builder.show();
        			        	}
        			        }
	        	        });
	        	        
	        	        // Cancelling the chooser only closes it; no further check is posted.
	        	        builder.setNegativeButton(R.string.option_negative, new DialogInterface.OnClickListener() {
	        	            public void onClick(DialogInterface dialog, int whichButton) {
	        	            }
	        	        });
	        	        
	        			builder.show();
	        		}
	            }
	        });
	        
	        builder.show();
		}
	}
}
