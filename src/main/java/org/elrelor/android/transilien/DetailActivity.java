/*
 * Shows the detail of one line. It reads the TrainModel that MainActivity put in the intent under
 * "train", then fills the type icon, label and line icon. It then renders the HTML fragment that
 * TraficService cuts out of the page it currently holds.
 */
package org.elrelor.android.transilien;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.elrelor.android.transilien.adapter.TrainAdapter;
import org.elrelor.android.transilien.model.TrainModel;
import org.elrelor.android.transilien.service.TraficService;

public class DetailActivity extends Activity {
	
	/**
	 * Set once in onCreate from the serialized extra; populate reads it on every refresh.
	 */
	private TrainModel trainModel = null;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		
		/* Gets train model from intent */
		trainModel = (TrainModel) getIntent().getExtras().get("train");
		
		refresh();

	}
	
	private void refresh(){
		populate();
	}

	private void populate() {
		ImageView imageView = ((ImageView) findViewById(R.id.type));
		// Any type other than RER, null included, gets the train drawable.
		imageView.setImageResource(TrainAdapter.convertTypeToDrawable(trainModel.getType()));
		
		TextView textView = ((TextView) findViewById(R.id.label));
		textView.setText(trainModel.getLabel());
		
		ImageView id1 = ((ImageView) findViewById(R.id.id1));
		// The drawable is found by reflection from the lowercased id, for example "u" gives
		// R.drawable.u.
		id1.setImageResource(TrainAdapter.convertNameToDrawable(trainModel.getId()));
		
		WebView detail = ((WebView) findViewById(R.id.detail));
		
		// Reads the page stored by MainActivity's last download; with no page or no match this is
		// "".
		String traficDetail = TraficService.getInstance().retrieveTraficDetail(trainModel);
		// The fragment is rendered directly as UTF-8 HTML, with no history URL.
		detail.loadDataWithBaseURL("fake://oh.this.is.so.not.real", traficDetail, "text/html", "utf-8", null);
		
	}

	
}
