/*
 * Background thread that computes per-category spending for StatisticsActivity and reports only
 * through its handler, using integer codes. It sends 4 first, then 2 with the earliest and latest
 * spend dates, then 3 with the slice list, then 1 or 0 depending on whether a filter was applied,
 * and it always sends 5 last. It builds an SQL selection from the period view's dates and the
 * KEYWORD, CATEGORY and CURRENCY extras. It sums the "spend" rows per category and per currency
 * and folds child categories into their parent. Finally it sorts slices and their money lists in
 * descending order.
 */
package com.fennetia.ispend.view;

import android.database.Cursor;
import android.os.Message;

import com.fennetia.android.view.PeriodInfo;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.BackupRecord;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

final class StatisticsLoader extends Thread {
    final StatisticsActivity activity;
    StatisticsLoader(StatisticsActivity arg0) {
        activity = arg0;
    }
    public final void run() {
        try {
            Cursor cursor;
            // Code 4 goes out before any query; the outer finally sends 5, so the two bracket the
            // whole load even on failure.
            activity.handler.sendEmptyMessage(4);
            // display the period
            cursor = activity.dbHelper.getDatabase().query("spend",new String[]{"date"},null,null,null,null,"date ASC");
            try {
                Date start = cursor.moveToNext() ? new Date(cursor.getLong(0)) : null;
                cursor.close();
                // The variable is reassigned, so the finally below closes this second cursor; the
                // first one was closed just above.
                cursor = activity.dbHelper.getDatabase().query("spend",new String[]{"date"},null,null,null,null,"date DESC");
            	Date end = cursor.moveToNext() ? new Date(cursor.getLong(0)) : null;
                HashMap<String,Object> result = new HashMap<String,Object>();
                result.put("min",start);
                result.put("max",end);
            	// Code 2 carries a map with keys "min" and "max", covering the whole table
            	// regardless of any filter.
            	Message msg = new Message();
            	msg.what = 2;
            	msg.obj = result;
            	activity.handler.sendMessage(msg);
            } finally {
            	cursor.close();
            }
            // load data graph
            ArrayList<PeriodInfo> items = new ArrayList<PeriodInfo>();
            String selection = null;
            String[] selectionArgs = null;
            boolean filtered = false;
            // The user's chosen range, as opposed to the table-wide range sent above.
            Date end = activity.periodView.getEndDate(),start = activity.periodView.getStartDate();
            // swapped only when both dates are set and the end lies before the start
            if (end != null && start != null && end.getTime() < start.getTime()) {
            	Date tmp = start;
            	start = end;
            	end = tmp;
            }
            try {
                // CATEGORY and CURRENCY are comma lists that are trimmed and deduplicated, with
                // blank entries dropped. For example, " food, ,food,car" becomes [food, car].
                String keywords = activity.extras.getString("KEYWORD") != null ? activity.extras.getString("KEYWORD").trim() : "";
                ArrayList<String> categories = new ArrayList<String>();
                for (String value : (activity.extras.getString("CATEGORY") != null ? activity.extras.getString("CATEGORY").trim() : "").split(",")) {
                	value = value.trim();
                	if (value.length() > 0 && !categories.contains(value)) {
                		categories.add(value);
                	}
                }
                ArrayList<String> currencies = new ArrayList<String>();
                for (String value : (activity.extras.getString("CURRENCY") != null ? activity.extras.getString("CURRENCY").trim() : "").split(",")) {
                	value = value.trim();
                	if (value.length() > 0 && !currencies.contains(value)) {
                		currencies.add(value);
                	}
                }
                // The clause and args grow in step, with each "?" appended together with its
                // argument, so the positions always line up. Both date bounds are inclusive
                // millisecond comparisons.
                StringBuffer clause = new StringBuffer();
                ArrayList<String> args = new ArrayList<String>();
                if (start != null) {
                	clause.append((clause.length() > 0) ? " AND " : "").append("date>=?");
                	args.add(String.valueOf(start.getTime()));
                }
                if (end != null) {
                	clause.append((clause.length() > 0) ? " AND " : "").append("date<=?");
                	args.add(String.valueOf(end.getTime()));
                }
                if (keywords != null && keywords.trim().length() > 0) {
                    filtered = true;
                    ArrayList<String> values = new ArrayList<String>();
                    // Keywords may be separated by commas or semicolons.
                    for (String value : keywords.split("[,;]")) {
                        value = value.trim();
                        if (value.length() > 0 && !values.contains(value)) {
                            values.add(value);
                        }
                    }
                    StringBuffer buffer = new StringBuffer();
                    for (String value : values) {
                        // '!' is the LIKE escape, so a literal !, % or _ in a keyword matches only
                        // itself. For example, "50%" becomes the pattern "%50!%%". Each keyword
                        // tests item or note, so it adds two args.
                        String value2 = value.replaceAll("!","!!").replaceAll("%","!%").replaceAll("_","!_");
                        buffer.append((buffer.length() > 0) ? " OR " : "").append("item LIKE ? ESCAPE '!' OR note LIKE ? ESCAPE '!'");
                        args.add("%" + value2 + "%");
                        args.add("%" + value2 + "%");
                    }
                	// The OR group is parenthesized so it stays a single term when joined with the
                	// date bounds by AND.
                	clause.append((clause.length() > 0) ? " AND " : "").append("(").append(buffer.toString()).append(")");
                }
                // Only keyword, category and currency filters set filtered; a date range alone
                // does not. This flag picks message 1 or 0 at the end.
                if (!categories.isEmpty()) {
                    filtered = true;
                    StringBuffer buffer = new StringBuffer();
                    for (String value : categories) {
                        buffer.append((buffer.length() > 0) ? " OR " : "").append("category=?");
                        args.add(value);
                    }
                	clause.append((clause.length() > 0) ? " AND " : "").append("(").append(buffer.toString()).append(")");
                }
                if (!currencies.isEmpty()) {
                    filtered = true;
                    StringBuffer buffer = new StringBuffer();
                    for (String value : currencies) {
                        buffer.append((buffer.length() > 0) ? " OR " : "").append("currency=?");
                        args.add(value);
                    }
                	clause.append((clause.length() > 0) ? " AND " : "").append("(").append(buffer.toString()).append(")");
                }
                // With no conditions, selection stays null and the queries below read every row.
                if (clause.length() > 0) {
                	selection = clause.toString();
                	selectionArgs = args.toArray(new String[args.size()]);
                }
            } catch (Exception ignored) {
            	// A failure while building the selection is logged under "iSpend" and loading
            	// continues.
            	android.util.Log.e("iSpend",ignored.getMessage(),ignored);
            	selectionArgs = null;
            }
            // Grouping by category yields one cursor row per distinct category in the selected
            // rows.
            cursor = activity.dbHelper.getDatabase().query("spend",new String[]{"category"},selection,selectionArgs,"category",null,null);
            try {
                while (cursor.moveToNext()) {
                    String categoryId = cursor.getString(0);
                    // Maps a currency column value to its ExchangeRate; a value missing from the
                    // map gives money with a null currency.
                    LinkedHashMap<String, com.fennetia.ispend.backup.ExchangeRate> currencyMap = com.fennetia.ispend.backup.ExchangeRate.loadAllRates(activity.dbHelper.getDatabase());
                    ArrayList<com.fennetia.ispend.backup.Money> moneyList = new ArrayList<com.fennetia.ispend.backup.Money>();
                    int count = 0;
                    double totalAmount = 0;
                    String[] categoryArgs;
                    // The category id is appended after the shared args to fill the trailing
                    // "category=?" added to the selection below.
                    if (selectionArgs != null) {
                    	categoryArgs = new String[selectionArgs.length + 1];
                    	System.arraycopy(selectionArgs, 0, categoryArgs, 0, selectionArgs.length);
                    	categoryArgs[categoryArgs.length - 1] = categoryId;
                    } else {
                        categoryArgs = new String[] {categoryId};
                    }
                    // Gives one row per currency in this category, with its summed amount and row
                    // count.
                    Cursor categoryCursor = activity.dbHelper.getDatabase().query("spend",new String[]{"currency","SUM(amount)","COUNT(*)"},(selection != null ? selection + " AND " : "") + "category=?",categoryArgs,"currency",null,null);
                    try {
                        while (categoryCursor.moveToNext()) {
                            com.fennetia.ispend.backup.Money money = new com.fennetia.ispend.backup.Money();
                            money.setCurrency(currencyMap.get(categoryCursor.getString(0)));
                            // Going through String.valueOf keeps the short decimal form, so 0.1
                            // stays "0.1" rather than the long binary expansion new
                            // BigDecimal(double) would give.
                            money.setAmount(new BigDecimal(String.valueOf(categoryCursor.getDouble(1))));
                            moneyList.add(money);
                            // The slice size is the sum of the converted amounts across
                            // currencies, and the count adds up the per-currency row counts.
                            totalAmount += money.getConverted().doubleValue();
                            count += categoryCursor.getInt(2);
                        }
                    } finally {
                        categoryCursor.close();
                    }
                    BackupRecord categoryRecord = StatisticsActivity.findCategory(activity, categoryId);
                    PeriodInfo period = new PeriodInfo();
                    // The label is the record's getMimeType when a record exists, otherwise the
                    // category_missing text.
                    period.setLabel((categoryRecord != null) ? categoryRecord.getMimeType() : String.valueOf(activity.getText(R.string.category_missing)));
                    period.setAmount(totalAmount);
                    // Fallback color, kept when the record's version text does not parse as
                    // hexadecimal.
                    int color = -7829368;
                    if (categoryRecord != null) {
                        try {
                            // The version text is read as hexadecimal RGB with alpha forced to
                            // opaque, so "ff0000" gives 0xFFFF0000.
                            color = (int)(0xff000000L|Long.parseLong(categoryRecord.getVersion().trim(),16));
                        } catch (Exception ignored) {
                        }
                    }
                    period.setIndex((categoryRecord != null) ? Integer.valueOf(color) : null);
                    // CATEGORY holds either the record or the raw id String; the grouping below
                    // and the adapter both test for each type.
                    period.putExtra("CATEGORY",(categoryRecord != null) ? categoryRecord : categoryId);
                    period.putExtra("COUNT",Integer.valueOf(count));
                    period.putExtra("SUM",moneyList);
                    items.add(period);
                }
            } finally {
                cursor.close();
            }
            // group with category
            for (int i = 0;i < items.size();i++) {
            	PeriodInfo period1 = items.get(i);
                if (period1.getExtra("CATEGORY") instanceof BackupRecord) {
                	BackupRecord period1category = (BackupRecord)period1.getExtra("CATEGORY");
                	if (period1category.getFilePath() != null && period1category.getFilePath().trim().length() > 0) {
                		String itemCategory = period1category.getFilePath().trim();
                		PeriodInfo period2 = null;
                		for (int j = 0;j < items.size();j++) {
                			PeriodInfo item = items.get(j);
                			Object category = item.getExtra("CATEGORY");
                			if (category instanceof BackupRecord) {
                				if (((BackupRecord)category).getTitle() != null && itemCategory.equals(((BackupRecord)category).getTitle().trim())) {
                					period2 = item;
                					break;
                				}
                			} else if (category instanceof String) {
                				if (itemCategory.equals(((String)category).trim())) {
                					period2 = item;
                					break;
                				}
                			}
                		}
                		if (period2 != null) {
                			period2.setAmount(period2.getAmount()+period1.getAmount());
                			// Counts are added, and a missing or non-Integer count is treated as
                			// 0.
                			period2.putExtra("COUNT",Integer.valueOf((period2.getExtra("COUNT") instanceof Integer ? ((Integer)period2.getExtra("COUNT")).intValue():0)+(period1.getExtra("COUNT") instanceof Integer ? ((Integer)period1.getExtra("COUNT")).intValue() : 0)));
    	                    ArrayList<com.fennetia.ispend.backup.Money> period2money = period2.getExtra("SUM") instanceof ArrayList ? (ArrayList<com.fennetia.ispend.backup.Money>)period2.getExtra("SUM") : null;
    	                    ArrayList<com.fennetia.ispend.backup.Money> period1money = period1.getExtra("SUM") instanceof ArrayList ? (ArrayList<com.fennetia.ispend.backup.Money>)period1.getExtra("SUM") : null;
    	                    if (period2money != null && period1money != null) {
    	                    	for (com.fennetia.ispend.backup.Money period1element : period1money) {
    	                    		boolean exists = false;
    	                    		// Finds the parent's entry for the same currency, if any, so
    	                    		// each currency appears only once after the merge.
    	                    		for (com.fennetia.ispend.backup.Money period2element : period2money) {
    	                    			// Two money entries merge when both currencies are null or
    	                    			// hasSameCode holds. Otherwise the child's entry is
    	                    			// appended to the parent list.
    	                    			if (period1element.getCurrency() == null && period2element.getCurrency() == null || period1element.getCurrency() != null && period1element.getCurrency().hasSameCode(period2element.getCurrency())) {
    	                    				period2element.setAmount(new BigDecimal(String.valueOf(period2element.getAmount().doubleValue()+period1element.getAmount().doubleValue())));
    	                    				exists = true;
    	                    				break;
    	                    			}
    	                    		}
    	                    		if (!exists) {
    	                    			period2money.add(period1element);
    	                    		}
    	                    	}
    	                    } else if (period2money == null && period1money != null) {
    	                    	// A parent without a money list simply takes over the child's
    	                    	// list.
    	                    	period2.putExtra("SUM",period1money);
    	                    }
    	                    items.remove(period1);
    	                    // Removing the child shifts later items down by one, so the index
    	                    // steps back to avoid skipping the item that moved into slot i.
    	                    i--;
                		} else {
	                		// With no parent slice in the list, the child is relabelled as its
	                		// parent using the record found by filePath. If no record is found, it
	                		// gets the missing label, no color and the raw path as CATEGORY.
	                		BackupRecord categoryRecord = StatisticsActivity.findCategory(activity, itemCategory);
	                		if (categoryRecord != null) {
	    		                    period1.setLabel(categoryRecord.getMimeType());
	    	                    int color = -7829368;
                                try {
                                    color = 0xff000000|(int)(Long.parseLong(categoryRecord.getVersion().trim(),16));
                                } catch (Exception ignored) {
                                }
    	                        period1.setIndex(Integer.valueOf(color));
    	                        period1.putExtra("CATEGORY",categoryRecord);
	                		} else {
 	    		                period1.setLabel(String.valueOf(activity.getText(R.string.category_missing)));
	    	                    period1.setIndex(null);
	    	                    period1.putExtra("CATEGORY",itemCategory);
	                		}
                		}
                	}
                }
            }
            // Sorts by amount in descending order by swapping whenever a larger one follows. For
            // example, [5,9,7] becomes [9,5,7] at i=0 and then [9,7,5] at i=1.
            for (int i = 0;i < (items.size() - 1);i++) {
            	PeriodInfo periodInfo = items.get(i);
            	for (int j = (i + 1);j < items.size();j++) {
            		PeriodInfo periodInfo2 = items.get(j);
            		if (periodInfo.getAmount() < periodInfo2.getAmount()) {
            			items.set(i,periodInfo2);
            			items.set(j,periodInfo);
            			periodInfo = periodInfo2;
            		}
            	}
            }
            for (PeriodInfo period : items) {
            	// Each slice's money entries are sorted the same way, in descending order by
            	// converted value, so the adapter lists the largest currency first.
            	ArrayList<com.fennetia.ispend.backup.Money> period2money = period.getExtra("SUM") instanceof ArrayList ? (ArrayList<com.fennetia.ispend.backup.Money>)period.getExtra("SUM") : null;
            	if (period2money != null) {
	            	for (int i = 0;i < (period2money.size() - 1);i++) {
	            		com.fennetia.ispend.backup.Money money = period2money.get(i);
	            		for (int j = (i + 1);j < period2money.size();j++) {
	            			com.fennetia.ispend.backup.Money money2 = period2money.get(j);
	            			if (money.getConverted().compareTo(money2.getConverted()) < 0) {
	            				period2money.set(i,money2);
	            				period2money.set(j,money);
	            				money = money2;
	            			}
	            		}
	            	}
            	}
            }
        	// Code 3 delivers the sorted slices; then 1 follows if any keyword, category or
        	// currency filter applied, otherwise 0.
        	Message msg = new Message();
        	msg.what = 3;
        	msg.obj = items;
        	activity.handler.sendMessage(msg);
        	if (filtered) {
                activity.handler.sendEmptyMessage(1);
        	} else {
                activity.handler.sendEmptyMessage(0);
        	}
        } catch (Exception ex) {
            // On any failure, code 3 is sent with a null list and then code 6 with the failure
            // text and arg1 set to 1.
            android.util.Log.e("iSpend",ex.getMessage(),ex);
        	Message msg = new Message();
        	msg.what = 3;
        	msg.obj = null;
        	activity.handler.sendMessage(msg);
        	msg = new Message();
        	msg.what = 6;
        	msg.obj = activity.getText(R.string.message_operation_failed) + "\n" + ex.getMessage();
        	msg.arg1 = 1;
        	activity.handler.sendMessage(msg);
        } finally {
            // Code 5 is always the last message, whether the load succeeded or failed.
            activity.handler.sendEmptyMessage(5);
        }
    }
}
