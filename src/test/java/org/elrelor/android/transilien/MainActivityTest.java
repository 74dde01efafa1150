/*
 * Drives MainActivity under Robolectric against a local HTTP server whose page each test sets.
 * Each test starts a fresh TraficSite and stores its URL in the trafic.url system property first.
 * start() then sets the page, builds the activity and waits until a list adapter or an alert
 * appears. Results may land after the activity is built, so every wait polls through await(),
 * which keeps idling the main looper.
 */
package org.elrelor.android.transilien;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import site.TraficSite;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Two list items, rer-a without and rer-b with the perturbation class, then title/paragraph
	 * blocks where an RER A block sits between two RER B ones, so the detail test can check that
	 * only a line's own blocks are gathered, in page order.
	 */
	private static final String PAGE = "<li class=\"rer-a\">A</li><li class=\"rer-b perturbation\">B</li>"
			+ "<div class=\"title\">RER B</div><p>Incident.</p><div class=\"title\">RER A</div><p>Rien.</p>"
			+ "<div class=\"title\">RER B</div><p>Reprise.</p>";
	private static final String UNAVAILABLE = "Les informations de trafic ne sont pas actuellement disponibles.";

	private TraficSite site;

	@Before
	public void startSite() throws Exception {
		site = new TraficSite();
		System.setProperty("trafic.url", site.url());
	}

	@After
	public void stopSite() {
		site.stop();
	}

	/**
	 * Polls up to 1000 times with a 10 ms sleep, about 10 s in all, idling the main looper after
	 * each sleep so work posted to the main thread runs; the check after the loop fails with
	 * "timed out" if the condition never held.
	 */
	private static void await(final BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	private static boolean alertShown() {
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog extends AlertDialog, so a progress dialog is excluded here; only the
		// latest dialog is looked at.
		return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
	}

	private MainActivity start(final String page) throws InterruptedException {
		// The page is set before the activity is built so the first load already sees it; the wait
		// ends on either outcome and the caller asserts which.
		site.setPage(page);
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = activity.findViewById(R.id.TrainListView);
		await(() -> list.getAdapter() != null || alertShown());
		return activity;
	}

	private static String status(final ListView list, final int position) {
		// A null convertView makes the adapter build a fresh row.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.status)).getText().toString();
	}

	@Test
	public void listsThirteenLinesInOrderWithTheirStatus() throws Exception {
		final ListView list = start(PAGE).findViewById(R.id.TrainListView);
		final ListAdapter adapter = list.getAdapter();
		// Thirteen rows although the page names only two lines; the rest read Trafic inconnu.
		assertEquals(13, adapter.getCount());
		final String[] labels = { "RER A", "RER B", "RER C", "RER D", "RER E", "Ligne La Défense - La Verrière (Ligne U)",
				"Paris Est (Ligne P)", "Paris Lyon (Ligne R)", "Paris Montparnasse (Ligne N)", "Paris St Lazare (Ligne J)",
				"Paris St Lazare (Ligne L)", "Paris Nord (Ligne H)", "Paris Nord (Ligne K)" };
		final TextView[] statuses = new TextView[labels.length];
		for (int i = 0; i < labels.length; i++) {
			final View row = adapter.getView(i, null, list);
			statuses[i] = row.findViewById(R.id.status);
			assertEquals(labels[i], ((TextView) row.findViewById(R.id.label)).getText().toString());
			assertEquals(i == 0 ? "Trafic normal" : i == 1 ? "Trafic perturbé" : "Trafic inconnu", statuses[i].getText().toString());
		}
		assertEquals(Color.RED, statuses[1].getCurrentTextColor());
		assertEquals(Typeface.BOLD, statuses[1].getTypeface().getStyle());
		assertTrue(statuses[0].getCurrentTextColor() != Color.RED);
		// A scrolled list hands the KO row's views back for an OK line.
		final TextView reused = adapter.getView(0, (View) statuses[1].getParent(), list).findViewById(R.id.status);
		assertEquals(statuses[0].getCurrentTextColor(), reused.getCurrentTextColor());
		assertEquals(Typeface.NORMAL, reused.getTypeface().getStyle());
	}

	@Test
	public void maintenancePageOrFailedDownloadShowsUnavailable() throws Exception {
		start("<title>Transilien SNCF - Maintenance en cours</title>");
		assertEquals(UNAVAILABLE, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Clearing the latest dialog keeps the second start() from returning at once on the first
		// activity's alert, which is still showing.
		ShadowAlertDialog.reset();
		// A null page makes the server answer 404, the failed-download case.
		start(null);
		assertEquals(UNAVAILABLE, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void koRowOpensDetailOfThatLineAndOkRowNothing() throws Exception {
		final MainActivity activity = start(PAGE);
		final ListView list = activity.findViewById(R.id.TrainListView);
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		list.performItemClick(null, 1, 1);
		final Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		assertEquals("RER B", ((TextView) detail.findViewById(R.id.label)).getText().toString());
		// Only the two RER B blocks, each followed by <hr>, in page order; the RER A block between
		// them is left out.
		assertEquals("<div class=\"title\">RER B</div><p>Incident.</p><hr><div class=\"title\">RER B</div><p>Reprise.</p><hr>",
				shadowOf((WebView) detail.findViewById(R.id.detail)).getLastLoadDataWithBaseURL().data);
		// A failed refresh leaves the list on screen, and its rows still open.
		site.setPage(null);
		shadowOf(activity).clickMenuItem(R.id.refresh);
		await(MainActivityTest::alertShown);
		list.performItemClick(null, 1, 1);
		final DetailActivity stale = Robolectric.buildActivity(DetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		// The detail opened after the failed refresh loads empty data, not the earlier text.
		assertEquals("", shadowOf((WebView) stale.findViewById(R.id.detail)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void refreshShowsTheNewState() throws Exception {
		final MainActivity activity = start(PAGE);
		final ListView list = activity.findViewById(R.id.TrainListView);
		final ListAdapter before = list.getAdapter();
		site.setPage("<li class=\"rer-a perturbation\">A</li>");
		shadowOf(activity).clickMenuItem(R.id.refresh);
		// Waits for a different adapter object, so refresh must install a new adapter rather than
		// update the old one.
		await(() -> list.getAdapter() != before);
		assertEquals("Trafic perturbé", status(list, 0));
		// RER B is gone from the new page, so its row falls back to Trafic inconnu.
		assertEquals("Trafic inconnu", status(list, 1));
	}

	@Test
	public void aboutShowsManifestVersion() throws Exception {
		final MainActivity activity = start(PAGE);
		shadowOf(activity).clickMenuItem(R.id.about);
		final String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(message, message.startsWith("Version 1.0 - Licence LGPL"));
	}

	@Test
	public void closeFinishesTheActivity() throws Exception {
		final MainActivity activity = start(PAGE);
		shadowOf(activity).clickMenuItem(R.id.close);
		assertTrue(activity.isFinishing());
	}
}
