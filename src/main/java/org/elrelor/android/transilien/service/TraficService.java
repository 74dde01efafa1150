package org.elrelor.android.transilien.service;

import org.elrelor.android.transilien.model.TrafficModel;
import org.elrelor.android.transilien.model.TrainModel;

/**
 * Trafic Service
 */
public class TraficService {

	/**
	 * Shared by all callers. It is written from the download thread and read on the UI thread when
	 * the list and detail pages are built.
	 */
	private static String content;

	private static TraficService traficService = new TraficService();
	
	private TraficService(){}
	
	public void setContent(String content){
		TraficService.content = content;
	}
	
	public static TraficService getInstance() {
		return traficService;
	}

	public TrafficModel retrieveTraffic() {
		
		TrafficModel trafficModel = null;
		
		// Null means "information unavailable" to MainActivity: there is no page, or the page
		// carries the maintenance banner.
		if (content == null ||  content.contains("Transilien SNCF - Maintenance en cours")) {
			return trafficModel;
		}
		
		trafficModel = new TrafficModel();
		
		// Call order fixes the list order on screen. Each call adds exactly one entry, so the list
		// always has thirteen rows.
		getTrainStatusFromPage(trafficModel, content, 7, TrainModel.Type.RER, "RER A", "a");
		getTrainStatusFromPage(trafficModel, content, 8, TrainModel.Type.RER, "RER B", "b");
		getTrainStatusFromPage(trafficModel, content, 9, TrainModel.Type.RER, "RER C", "c");
		getTrainStatusFromPage(trafficModel, content, 10, TrainModel.Type.RER, "RER D", "d");
		getTrainStatusFromPage(trafficModel, content, 11, TrainModel.Type.RER, "RER E", "e");
		
		// Voir si ces infos sont toujours d'actualité...
		getTrainStatusFromPage(trafficModel, content, 6, TrainModel.Type.TRAIN, "Ligne La Défense - La Verrière (Ligne U)", "u");
		getTrainStatusFromPage(trafficModel, content, 4, TrainModel.Type.TRAIN, "Paris Est (Ligne P)", "p");
		getTrainStatusFromPage(trafficModel, content, 2, TrainModel.Type.TRAIN, "Paris Lyon (Ligne R)", "r");
		
		getTrainStatusFromPage(trafficModel, content, 1, TrainModel.Type.TRAIN, "Paris Montparnasse (Ligne N)", "n");
		getTrainStatusFromPage(trafficModel, content, 5, TrainModel.Type.TRAIN, "Paris St Lazare (Ligne J)", "j");
		getTrainStatusFromPage(trafficModel, content, 5, TrainModel.Type.TRAIN, "Paris St Lazare (Ligne L)", "l");
		getTrainStatusFromPage(trafficModel, content, 3, TrainModel.Type.TRAIN, "Paris Nord (Ligne H)", "h");
		getTrainStatusFromPage(trafficModel, content, 3, TrainModel.Type.TRAIN, "Paris Nord (Ligne K)", "k");
		
		return trafficModel;
	}

	/**
	 * Retrieves informations from page data provided by the website
	 */
	private void getTrainStatusFromPage(final TrafficModel trafficModel, final String data, final int detailId, final TrainModel.Type type, final String label, final String id) {

		// For RER "b" the method looks for "rer-b". The status is KO if "rer-b perturbation" also
		// appears, OK if only "rer-b" does, and UNKNOWN if neither does.
		final String BEGIN_PATTERN = (type == TrainModel.Type.RER) ? "rer" : "train";
		final String END_PATTERN = " perturbation";

		if (data.contains(BEGIN_PATTERN + "-" + id)) {
			if (data.contains(BEGIN_PATTERN + "-" + id + END_PATTERN)) {
				trafficModel.addTrain(type, detailId, label, id, TrainModel.Status.KO);
			} else {
				trafficModel.addTrain(type, detailId, label, id, TrainModel.Status.OK);
			}
		} else {
			trafficModel.addTrain(type, detailId, label, id, TrainModel.Status.UNKNOWN);
		}
	}

	/**
	 * Recherche le détail du trafic d'une ligne
	 * @param trainModel
	 * @return Détail du trafic
	 */
	
	public String retrieveTraficDetail(TrainModel trainModel) {

		// For RER "b" this searches "<div class=\"title\">RER B"; other lines use "Ligne", as in
		// "Ligne U". Every match becomes one block followed by "<hr>", and the result is "" when
		// nothing matches or no page is held, as after a failed download.
		final String START_PATTERN = "<div class=\"title\">" +(trainModel.getType() == TrainModel.Type.RER ? "RER":"Ligne");
		final String END_PATTERN = "</p>";

		int start = 0;
		String result = "";
		while (content != null) {
			
			start = content.indexOf(START_PATTERN + " " + trainModel.getId().toUpperCase(), start);
			if (start == -1){
				break;
			}	
			
			final int end = content.indexOf(END_PATTERN, start);
						
			result += content.substring(start, end + END_PATTERN.length()).trim();
			result += "<hr>";	
		
			// The search resumes after the previous block, so each occurrence is taken once.
			start = end;
		}
		
		return result;
	}

	

}
