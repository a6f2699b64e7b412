package com.qualara.vis.specification.data;

/**
 * A data source the calling program hands to the engine itself; its id is the name the program
 * gives the source.
 */
public class UserSourceSpecification extends DataSpecification {

	UserSourceSpecification() {
		super();
	}

	public UserSourceSpecification(String id) {
		super();
		// The id is the name the calling program gives the source when it hands over the data.
		setId(id);
	}
}
