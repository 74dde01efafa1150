/*
 * Holds the ordered list of lines parsed from one page. Insertion order through addTrain sets the
 * row positions used by the list.
 */
package org.elrelor.android.transilien.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *  Ensemble des informations de trafic
 */
public final class TrafficModel implements Serializable {

	private List<TrainModel> trainsModels = new ArrayList<TrainModel>();

	public void addTrain(final TrainModel.Type type,final int detailId, final String label, final String id, final TrainModel.Status status) {
		trainsModels.add(new TrainModel(type, detailId,label,id, status));
	}

	/**
	 * @return All trains models
	 */
	public List<TrainModel> getTrains() {
		return Collections.unmodifiableList(trainsModels);
	}

	/**
	 * Throws IndexOutOfBoundsException when the index is outside 0 to size-1.
	 */
	public TrainModel getTrain(final int index) {
		return trainsModels.get(index);
	}
}
