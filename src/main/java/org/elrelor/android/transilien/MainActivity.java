/*
 * Main screen listing the traffic state of each line. On create and on the refresh menu item, it
 * shows a progress dialog and downloads the page on a worker thread. The worker stores the page in
 * TraficService and parses it into the trafficModel field. It then signals a Handler bound to the
 * UI thread, which fills the list or shows an alert. Clicking a KO row opens DetailActivity with
 * that TrainModel. The static Resources field must be set before any rows are built, because
 * TrainAdapter reads it to build status text.
 */
package org.elrelor.android.transilien;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import org.elrelor.android.transilien.adapter.TrainAdapter;
import org.elrelor.android.transilien.model.TrafficModel;
import org.elrelor.android.transilien.model.TrainModel;
import org.elrelor.android.transilien.service.HttpClientService;
import org.elrelor.android.transilien.service.TraficService;

public class MainActivity extends Activity {

	/**
	 * Static so that TrainAdapter can reach string resources without a Context; it is null until
	 * the first onCreate.
	 */
	private static Resources resources = null;
	/**
	 * Written by the worker thread and read by the handler after the message arrives; it is null
	 * when the download failed or the page reported maintenance.
	 */
	private TrafficModel trafficModel;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();
		setContentView(R.layout.main);
		refresh();
	}

	private void refresh() {
		// Indeterminate and cancellable: back dismisses the dialog, but the worker thread keeps
		// running and the handler still fires.
		final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Veuillez patienter...", true, true);
		// Created here on the UI thread, so it binds to the main looper and handleMessage may
		// touch views.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				// The rows keep the model they were built from: a later refresh may set the field
				// to null while they are still on screen.
				final TrafficModel shownModel = trafficModel;

				// There is nothing to list, so an alert replaces the list and the previous rows
				// stay as they were.
				if (shownModel == null) {
					progressDialog.dismiss();
					final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setTitle("Trafic Transilien");
					builder.setNeutralButton("Fermer", null);
					builder.setIcon(android.R.drawable.ic_dialog_alert);
					builder.setMessage("Les informations de trafic ne sont pas actuellement disponibles.");
					final AlertDialog alert = builder.create();
					alert.show();
					return;
				}

				final ListView trainListView = (ListView) findViewById(R.id.TrainListView);

				// Rows are built in getTrains order, so a list position equals the index into
				// shownModel.
				final SimpleAdapter simpleAdapter = TrainAdapter.adapt(shownModel, trainListView);
				trainListView.setAdapter(simpleAdapter);
				trainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
						// The position given by the list is used directly as the model index; see
						// the adapt call above.
						final TrainModel trainModel = shownModel.getTrain(position);

						/* Only disrupted lines have a detail page */
						if (trainModel.getStatus() == TrainModel.Status.KO) {

							/* Starts detail activity */
							Intent intent = new Intent(MainActivity.this, DetailActivity.class);
							// Allowed because TrainModel is Serializable.
							intent.putExtra("train", trainModel);
							startActivity(intent);
						}
					}
				});
				progressDialog.dismiss();
			}
		};

		// download the traffic page in a background thread and notify the handler when done
		new Thread() {
			@Override
			public void run() {
				// This is null when the connection or the read fails.
				final String pageContent = new HttpClientService().downloadTrafic();
				// Must come before retrieveTraffic, which parses this stored content.
				// DetailActivity later reads the same content, and a null here makes
				// retrieveTraffic return null.
				TraficService.getInstance().setContent(pageContent);
				trafficModel = TraficService.getInstance().retrieveTraffic();
				// The message carries no data; the handler reads the trafficModel field.
				handler.sendEmptyMessage(0);
			}
		}.start();

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.close:
			finish();
			break;
		case R.id.refresh:
			refresh();
			break;
		case R.id.about:
			about();
			break;
		default:
			break;
		}
		// Returns false for every item, including the ones handled above.
		return false;
	}

	private void about() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Trafic Transilien");
		builder.setNeutralButton("Fermer", null);
		builder.setMessage("Version " + getVersion() + " - Licence LGPL \nPierre Martin");
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Returns null if no MainActivity has been created yet in this process.
	 */
	public static Resources getAppResources() {
		return resources;
	}

	/**
	 * Reads versionName from the package manager, and returns a marker string if this package
	 * cannot be found.
	 */
	private String getVersion() {

		String versionName;
		try {
			final PackageInfo pInfo = getApplication().getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// should never happen
			versionName = "???version???";
		}

		return versionName;
	}

}
