/*
 * Builds the main menu. It fills the help strip with an ad-free item, rate, share and email
 * actions, and wires each menu tile to a listener that receives this activity. It also runs the
 * default currency check using a DatabaseHelper that stays open until onDestroy. A RESULT_OK from
 * any screen started for a result replaces this activity with a new one. Back is intercepted and
 * answered with a confirmation dialog.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.ArrayList;

import com.fennetia.android.view.EmailAction;
import com.fennetia.android.view.HelpView;
import com.fennetia.android.view.RateAppAction;
import com.fennetia.android.view.ShareAction;
import com.fennetia.android.view.Titled;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.DatabaseHelper;
import com.fennetia.ispend.service.Starter;

/**
 * The main menu. Back asks before the app is closed.
 */
public class MainActivity extends ManagedActivity implements Titled {

	DatabaseHelper dbHelper;

	@Override
	public final String getThemePack() {
		return "main";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main);
		// Created before the currency check below, which needs it, and closed only in onDestroy.
		this.dbHelper = new DatabaseHelper(this);
		AdFreeHelpItem adFree = new AdFreeHelpItem(this);
		// The ad-free item is enabled only while the app is not yet ad-free.
		adFree.setAdFreeEnabled(!DatabaseHelper.isAdFree(this));
		ArrayList<Object> helpItems = new ArrayList<Object>();
		helpItems.add(adFree);
		helpItems.add(new RateAppAction(this));
		helpItems.add(new ShareAction(this, this.getString(R.string.share_subject),
				this.getString(R.string.share_text), this.getString(R.string.share_text)));
		helpItems.add(new EmailAction(this));
		((HelpView) this.findViewById(R.id.main_help)).setHelpItems(helpItems);
		this.findViewById(R.id.main_system).setOnClickListener(new OpenSystemClickListener(this));
		// Runs on every creation of the menu, including the restart done in onActivityResult.
		Starter.checkDefaultCurrency(this, this.dbHelper);
		this.findViewById(R.id.main_new_spend).setOnClickListener(new NewSpendClickListener(this));
		this.findViewById(R.id.main_spend_list).setOnClickListener(new OpenSpendListClickListener(this));
		this.findViewById(R.id.main_shopping_list).setOnClickListener(new OpenShoppingListClickListener(this));
		this.findViewById(R.id.title_main).setOnClickListener(new BackupTapClickListener(this));
		this.findViewById(R.id.main_statistics).setOnClickListener(new OpenStatisticsClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// the system menu answers OK after a new theme or language: restart so it shows
		if (resultCode == RESULT_OK) {
			// The new instance is started before finish, so a main menu stays in the task
			// throughout.
			this.startActivity(new Intent(this, MainActivity.class));
			this.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.title_exit_are_you_sure);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setPositiveButton(R.string.option_ok, new ExitConfirmClickListener(this));
			builder.setNegativeButton(R.string.option_cancel, new CancelExitClickListener(this));
			builder.show();
			// Returning true consumes Back, so the default finish does not run; leaving goes
			// through the dialog's OK listener.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closed after super.onDestroy; the helper is no longer used after this point.
		this.dbHelper.close();
	}
}
