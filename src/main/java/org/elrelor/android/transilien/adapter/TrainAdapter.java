/*
 * Turns a TrafficModel into list rows. adapt maps each TrainModel, in list order, to a HashMap
 * keyed by the four property names, and SimpleAdapter binds those keys to the type, id1, label and
 * status views of item_train. Icon values are drawable ids: the type picks between two fixed
 * drawables, and the line id is resolved by reflection on R.drawable. Status text comes from
 * string resources through MainActivity's static Resources, and setViewText styles it by comparing
 * the bound text.
 */
package org.elrelor.android.transilien.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elrelor.android.transilien.MainActivity;
import org.elrelor.android.transilien.R;
import org.elrelor.android.transilien.model.TrafficModel;
import org.elrelor.android.transilien.model.TrainModel;

public final class TrainAdapter extends SimpleAdapter {

	public static final String TYPE_PROPERTY = "type";
	public static final String ID1_PROPERTY = "id1";
	public static final String LABEL_PROPERTY = "label";
	public static final String STATUS_PROPERTY = "status";

	/**
	 * Only adapt calls this; data holds one map per row.
	 */
	public TrainAdapter(final Context context, final List<? extends Map<String, ?>> data, final int resource, final String[] from, final int[] to) {
		super(context, data, resource, from, to);
	}

	/**
	 * KO rows are recognised by their displayed text, so this check depends on
	 * convertStatusToString building the same label. A reused status view gets its first colours
	 * and a normal typeface back for any other row; the tag keeps those colours.
	 */
	@Override
	public void setViewText(TextView v, String text) {
		int id = v.getId();
		// Captured on the first binding of each status view, before any red is applied, so the
		// original colours survive view reuse.
		if (id == R.id.status && v.getTag() == null)
			v.setTag(v.getTextColors());
		if (id == R.id.status && text.equals(convertStatusToString(TrainModel.Status.KO))) {
			v.setTextColor(Color.RED);
			v.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		} else if (id == R.id.status) {
			v.setTextColor((ColorStateList) v.getTag());
			v.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		}
		// Styling is set first; the superclass then writes the text.
		super.setViewText(v, text);
	}

	/**
	 * Row i holds the values of trafficModel.getTrain(i). The list view is used only for its
	 * Context, and the adapter is returned without being attached.
	 */
	public static SimpleAdapter adapt(final TrafficModel trafficModel, final ListView trafficView) {
	
		final ArrayList<HashMap<String, Object>> result = new ArrayList<>();
		for (final TrainModel trainModel : trafficModel.getTrains()) {
			final HashMap<String, Object> map = new HashMap<>();
			map.put(TYPE_PROPERTY, convertTypeToDrawable(trainModel.getType()));
			map.put(ID1_PROPERTY, convertNameToDrawable(trainModel.getId()));
			map.put(LABEL_PROPERTY, trainModel.getLabel());
			map.put(STATUS_PROPERTY, convertStatusToString(trainModel.getStatus()));
			result.add(map);
		}

		// The from and to arrays pair by index, so the type key fills R.id.type, id1 fills
		// R.id.id1, and so on; both arrays must keep the same order.
		return new TrainAdapter(trafficView.getContext(), result, R.layout.item_train, new String[] { TYPE_PROPERTY, ID1_PROPERTY, LABEL_PROPERTY,
				STATUS_PROPERTY }, new int[] { R.id.type, R.id.id1, R.id.label, R.id.status });

	}

	/**
	 * Builds the text of R.string.trafic, a space, then the ok, ko or unknown text; a null status
	 * takes the unknown branch. setViewText rebuilds the KO string to recognise disrupted rows.
	 */
	private static String convertStatusToString(final TrainModel.Status status) {

		String result = (String) MainActivity.getAppResources().getText(R.string.trafic);
		result += " ";

		if (status == TrainModel.Status.OK)
			result += (String) MainActivity.getAppResources().getText(R.string.ok);
		else if (status == TrainModel.Status.KO)
			result += (String) MainActivity.getAppResources().getText(R.string.ko);
		else
			result += (String) MainActivity.getAppResources().getText(R.string.unknown);

		return result;
	}


	/**
	 * Lowercases the id, so "U" and "u" both look up the field named "u". Any failure, such as no
	 * such field or a null name, logs the error and returns null.
	 */
	public static Integer convertNameToDrawable(final String name) {
		Integer result = null;
		try {
			final Field field = R.drawable.class.getDeclaredField(name.toLowerCase());
			result = (Integer) field.get(null);
		} catch (final Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Only RER gets the rer drawable; TRAIN and null get the train drawable.
	 */
	public static Integer convertTypeToDrawable(final TrainModel.Type type) {
		if (type == TrainModel.Type.RER)
			return R.drawable.rer;
		else
			return R.drawable.train;
	}

	
}
