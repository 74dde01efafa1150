package org.elrelor.android.transilien.model;

import java.io.Serializable;

/**
 * Etat du trafic d'une ligne de train du réseau Transilien
 */
public final class TrainModel implements Serializable {

	/**
	 * RER selects the rer icon and the "RER" detail header; every other value uses "Ligne".
	 */
	public enum Type {
		RER, TRAIN
	}

	/**
	 * UNKNOWN is used when the line's marker is absent from the page.
	 */
	public enum Status {
		OK, KO, UNKNOWN

	}


	/**
	 * Serializable so the model can be carried in an Intent extra to DetailActivity.
	 */
	private Type type = null;
	private String id = null;
	private String label = null;
	private Status status = null;

	/**
	 * @param type
	 * @param detailId
	 * @param label
	 * @param id
	 * @param status
	 */
	public TrainModel(final Type type,final int detailId, final String label, final String id, final Status status) {
		this.type = type;
		this.id = id;
		this.status = status;
		this.label = label;
	}

	public String getId() {
		return id;
	}

	public Status getStatus() {
		return status;
	}


	public String getLabel() {
		return label;
	}

	public Type getType() {
		return type;
	}
}
